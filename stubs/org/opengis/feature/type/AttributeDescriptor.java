// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.opengis.feature.type;

/**
 * Name and value class of one attribute of a feature type.
 */
public interface AttributeDescriptor {

    String getLocalName();

    Class<?> getBinding();
}
