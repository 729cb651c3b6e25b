// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.data;

import java.io.IOException;

/**
 * Groups writes so that they happen together on commit.
 */
public interface Transaction {

    void commit() throws IOException;

    void rollback() throws IOException;

    void close() throws IOException;
}
