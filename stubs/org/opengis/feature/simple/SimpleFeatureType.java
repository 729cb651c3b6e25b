// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.opengis.feature.simple;

import java.util.List;

import org.opengis.feature.type.AttributeDescriptor;

/**
 * Ordered list of attributes shared by the features of one layer.
 */
public interface SimpleFeatureType {

    List<AttributeDescriptor> getAttributeDescriptors();

    int getAttributeCount();

    /** Index of the first geometry attribute, or -1 if there is none. */
    int getGeometryIndex();
}
