// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.feature;

/**
 * Thrown when a feature type cannot be built from its description.
 */
public class SchemaException extends Exception {

    public SchemaException(String message) {
        super(message);
    }
}
