// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.feature.type;

import org.opengis.feature.type.AttributeDescriptor;

/**
 * Attribute name and value class.
 */
public class AttributeDescriptorImpl implements AttributeDescriptor {

    private final String name;
    private final Class<?> binding;

    public AttributeDescriptorImpl(String name, Class<?> binding) {
        this.name = name;
        this.binding = binding;
    }

    @Override
    public String getLocalName() {
        return name;
    }

    @Override
    public Class<?> getBinding() {
        return binding;
    }
}
