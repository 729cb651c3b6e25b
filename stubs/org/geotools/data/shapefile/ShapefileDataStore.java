// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.data.shapefile;

import com.vividsolutions.jts.geom.Envelope;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.Transaction;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.DefaultFeatureCollection;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Store over one ESRI shapefile (.shp with its .shx, .dbf and .prj). Its one type is named after
 * the file; features are read whole when the feature source is asked for.
 */
public class ShapefileDataStore implements DataStore {

    private final File shp;

    public ShapefileDataStore(URL url) {
        File file;
        try {
            file = new File(url.toURI());
        } catch (Exception e) {
            // e.g. "file://data/x.shp", whose first folder was parsed as the URL authority
            String path = url.getAuthority() == null ? url.getPath() : "//" + url.getAuthority() + url.getPath();
            file = new File(URLDecoder.decode(path, StandardCharsets.UTF_8));
        }
        shp = file;
    }

    /** Sibling file with the given extension, in the case of the .shp extension if none exists. */
    private File sibling(String ext) {
        String path = shp.getPath();
        String base = path.toLowerCase().endsWith(".shp") ? path.substring(0, path.length() - 4) : path;
        boolean upper = path.endsWith(".SHP");
        File first = new File(base + "." + (upper ? ext.toUpperCase() : ext));
        File other = new File(base + "." + (upper ? ext : ext.toUpperCase()));
        return !first.exists() && other.exists() ? other : first;
    }

    private String typeName() {
        String name = shp.getName();
        return name.toLowerCase().endsWith(".shp") ? name.substring(0, name.length() - 4) : name;
    }

    @Override
    public String[] getTypeNames() throws IOException {
        return new String[]{typeName()};
    }

    /** Reads the whole shapefile; a missing or broken file gives an IOException. */
    @Override
    public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
        return new Store(ShapefileIO.read(shp, sibling("dbf"), typeName()));
    }

    /** Writes an empty .shp, .shx and .dbf for features of this type. */
    @Override
    public void createSchema(SimpleFeatureType type) throws IOException {
        ShapefileIO.write(shp, sibling("shx"), sibling("dbf"), type, Collections.<SimpleFeature>emptyList());
    }

    /** Writes the .prj with the WKT of the given system. */
    public void forceSchemaCRS(CoordinateReferenceSystem crs) throws IOException {
        Files.write(sibling("prj").toPath(), crs.toWKT().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Features read from the file; added features rewrite the file with the old ones first. */
    private class Store implements SimpleFeatureStore {

        private final ShapefileIO.Content content;
        private Transaction transaction;

        Store(ShapefileIO.Content content) {
            this.content = content;
        }

        @Override
        public SimpleFeatureType getSchema() {
            return content.type;
        }

        @Override
        public SimpleFeatureCollection getFeatures() throws IOException {
            return new DefaultFeatureCollection(content.features);
        }

        @Override
        public Envelope getBounds() throws IOException {
            return new Envelope(content.bounds);
        }

        @Override
        public void setTransaction(Transaction transaction) {
            this.transaction = transaction;
        }

        @Override
        public void addFeatures(FeatureCollection features) throws IOException {
            final List<SimpleFeature> all = new ArrayList<SimpleFeature>(content.features);
            FeatureIterator it = features.features();
            while (it.hasNext()) {
                all.add(it.next());
            }
            DefaultTransaction.Action write = new DefaultTransaction.Action() {
                @Override
                public void run() throws IOException {
                    ShapefileIO.write(shp, sibling("shx"), sibling("dbf"), content.type, all);
                }
            };
            if (transaction instanceof DefaultTransaction) {
                ((DefaultTransaction) transaction).stage(write);
            } else {
                write.run();
            }
        }
    }
}
