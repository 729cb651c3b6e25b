// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.opengis.feature.simple;

/**
 * One feature: an identifier and one value per attribute of its type.
 */
public interface SimpleFeature {

    String getID();

    Object getAttribute(int index);

    Object getDefaultGeometry();
}
