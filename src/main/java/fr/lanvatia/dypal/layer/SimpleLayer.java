/*
 * Loads a shapefile through GeoTools into one element per feature and builds a graph that links
 * elements whose geometries touch, cross, cover, contain or intersect. Loading can run in two
 * steps, where the URL constructor reads only the schema into the ParameterFactory and
 * readShapeFile() later reads the features from the stored source, or in one step through
 * readShapeFile(URL). Each load fills the bounds arrays, the parameter table with the share of
 * total area per element type, and the layer geometry type taken from the first feature.
 * setupGraph() then adds the edges and keeps elements without a neighbour as single nodes.
 */
package fr.lanvatia.dypal.layer;

import com.vividsolutions.jts.geom.Geometry;

import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;
import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.geometry.DMath;
import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParameterFactory;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.MultiPoint;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Point;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.shape.Shape;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.util.UtilGeometry;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.FeatureSource;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.feature.FeatureCollection;
import org.geotools.feature.FeatureIterator;
import org.geotools.feature.simple.SimpleFeatureImpl;
import org.geotools.feature.simple.SimpleFeatureTypeImpl;

/**
 *
 * Class used to manage a spatial layer
 */
public class SimpleLayer extends AbstractLayer {

    /**
     * Set by setParameters(URL) or readShapeFile(URL); readShapeFile() reads from it, so it needs
     * one of these to have succeeded first.
     */
    private FeatureSource source;

    /**
     *
     * Constructor
     * @param name layer name
     */
    public SimpleLayer(String name) {
        // Leaves source and the parameter factory unset, so features must be loaded through
        // readShapeFile(URL).
        graph = new UndirectedSparseMultigraph<Element, Edge>();

        viewable = true;
        this.name = name;
    }

    /**
     * Constructor with an URL
     * @param url URL of the file
     */
    public SimpleLayer(URL url) {
        graph = new UndirectedSparseMultigraph<Element, Edge>();

        viewable = true;

        // Failures are only logged, leaving source null; readShapeFile() then cannot read
        // features.
        try {
            setParameters(url);
        } catch (MalformedURLException ex) {
            Logger.getLogger(SimpleLayer.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(SimpleLayer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Methods used to parse the dbf file
     * @param url URL of the file
     * @throws MalformedURLException
     * @throws IOException
     */
    private void setParameters(URL url) throws MalformedURLException, IOException {


        ShapefileDataStore store = new ShapefileDataStore(url);
        // Only the first feature type in the store is used.
        String typeName = store.getTypeNames()[0];
        source = store.getFeatureSource(typeName);
        SimpleFeatureTypeImpl featureType = (SimpleFeatureTypeImpl) source.getSchema();

        pf = new ParameterFactory();
        pf.setParameterLink(featureType);
        path = url.toString();

    }

    /**
     * Method used to load a shapefile file
     * It create the elements of the layer
     * @param url URL of the file
     * @throws java.io.IOException
     */
    @Override
    public void readShapeFile(URL url) throws IOException {
        layerGenerated = false;
        // Reloads the store from the URL, even if a source was already set.
        ShapefileDataStore store = new ShapefileDataStore(url);

        String typeName = store.getTypeNames()[0];
        source = store.getFeatureSource(typeName);
        SimpleFeatureTypeImpl featureType = (SimpleFeatureTypeImpl) source.getSchema();
        // A factory linked by an earlier load is kept, together with its parameter links.
        if (pf == null) {
            pf = new ParameterFactory();
            pf.setParameterLink(featureType);
        }

        ArrayList<Element> pList = new ArrayList<Element>();
        FeatureCollection featureCollection = source.getFeatures();
        setMinMax(source);
        // tabBounds holds origin and size (minX, minY, width, height), unlike minMax which holds
        // the two corners.
        tabBounds[0] = source.getBounds().getMinX();
        tabBounds[1] = source.getBounds().getMinY();
        tabBounds[2] = source.getBounds().getWidth();
        tabBounds[3] = source.getBounds().getHeight();
        System.out.println(tabBounds[0] + " " + tabBounds[1] + " " + tabBounds[2] + " " + tabBounds[3]);
        System.out.println(source.getBounds().getMaxX() + " " + source.getBounds().getMaxY());


        HashMap<Parameter, Double> areas = new HashMap<Parameter, Double>();
        FeatureIterator i = featureCollection.features();
        try {
            while (i.hasNext()) {

                SimpleFeatureImpl feature = (SimpleFeatureImpl) i.next();
                Parameters ps = pf.createFromShapeFile(feature, type, id);

                Geometry mainGeometry = (Geometry) feature.getDefaultGeometry();

                // A collection with one member, such as a MultiPolygon holding one polygon, is
                // replaced by that member, so ShapeFactory builds the single shape type.
                if (mainGeometry.getNumGeometries() == 1) {
                    mainGeometry = mainGeometry.getGeometryN(0);
                }

                UtilGeometry.logPolyValidity(mainGeometry, feature.getID().toString());
                Shape shape = ShapeFactory.create(mainGeometry);
                // Adds to the existing area field, which is not reset here, so it is the total
                // that the percentages below are divided by.
                area += shape.getArea();

                Element element = ElementFactory.createElement(name, shape);
                element.setParameters(pf.linkRef(parametersTable, ps, id, type));
                // Sums area per element type; the type Parameter is the map key, so grouping
                // depends on its equals and hashCode.
                if (areas.keySet().contains(element.getType())) {
                    areas.put(element.getType(), element.getArea() + areas.get(element.getType()));
                } else {
                    areas.put(element.getType(), element.getArea());
                }
                pList.add(element);
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            i.close();
        }
        for (Parameter p : areas.keySet()) {

            // Share of total area per type, rounded to two decimals: types covering 30 and 70 of a
            // total of 100 get 30.0 and 70.0.
            parametersTable.setPercent(p, DMath.round(100.0 * areas.get(p) / area, 2));
        }


        Element test = pList.get(0);
        // The layer geometry type comes from the first element only; a shapefile with no features
        // makes get(0) throw IndexOutOfBoundsException.
        if (pList.get(0).getShape() instanceof Polygone) {
            setGeometryType(Polygone.GEOMETRYTYPE);
        } else if (pList.get(0).getShape() instanceof MultiPolygone) {
            setGeometryType(MultiPolygone.GEOMETRYTYPE);
        } else if (pList.get(0).getShape() instanceof Line) {
            setGeometryType(Line.GEOMETRYTYPE);
        } else if (pList.get(0).getShape() instanceof MultiLine) {
            setGeometryType(MultiLine.GEOMETRYTYPE);
        } else if (pList.get(0).getShape() instanceof Point) {
            setGeometryType(Point.GEOMETRYTYPE);
        } else if (pList.get(0).getShape() instanceof MultiPoint) {
            setGeometryType(MultiPoint.GEOMETRYTYPE);
        }

        setupGraph(pList);
    }

    /**
     * Method used to load a shapefile file
     * It create the elements of the layer
     * @throws java.io.IOException
     */
    public void readShapeFile() throws IOException {
        // Reads features from the source set by the URL constructor and, unlike
        // readShapeFile(URL), also builds the parameter table, its type and its id.
        layerGenerated = false;

        ArrayList<Element> pList = new ArrayList<Element>();
        FeatureCollection featureCollection = source.getFeatures();
        setMinMax(source);
        tabBounds[0] = source.getBounds().getMinX();
        tabBounds[1] = source.getBounds().getMinY();
        tabBounds[2] = source.getBounds().getWidth();
        tabBounds[3] = source.getBounds().getHeight();

        HashMap<Parameter, Double> areas = new HashMap<Parameter, Double>();
        System.out.println(tabBounds[0] + " " + tabBounds[1] + " " + tabBounds[2] + " " + tabBounds[3]);
        System.out.println(source.getBounds().getMaxX() + " " + source.getBounds().getMaxY());
        int index = 0;
        ArrayList<Geometry> geometries = new ArrayList<Geometry>();
        HashMap<Element, Geometry> elements = new HashMap<Element, Geometry>();
        FeatureIterator i = featureCollection.features();
        try {
            while (i.hasNext()) {

                SimpleFeatureImpl feature = (SimpleFeatureImpl) i.next();
                Parameters ps = pf.createFromShapeFile(feature, type, id);
                // id only changes after the loop, so when no id column is configured every feature
                // gets an "ID" parameter equal to its position: 0, 1, 2 and so on.
                if (id == null) {
                    ps.add("ID", index);
                }
                // Every parameter of every feature is added to the shared table before linking.
                for (int j = 0; j < ps.getSize(); j++) {
                    parametersTable.addParameter(ps.get(j));
                }
                Geometry mainGeometry = (Geometry) feature.getDefaultGeometry();

                if (mainGeometry.getNumGeometries() == 1) {
                    mainGeometry = mainGeometry.getGeometryN(0);
                }
                // The geometry's SRID slot is set to the feature's position in the file.
                mainGeometry.setSRID(index);
                geometries.add(mainGeometry);

                UtilGeometry.logPolyValidity(mainGeometry, feature.getID().toString());
                Shape shape = ShapeFactory.create(mainGeometry);
                area += shape.getArea();


                Element element = ElementFactory.createElement(name, shape);
                element.setParameters(pf.linkRef(parametersTable, ps, id, type));
                if (areas.keySet().contains(element.getType())) {
                    areas.put(element.getType(), element.getArea() + areas.get(element.getType()));
                } else {
                    areas.put(element.getType(), element.getArea());
                }

                pList.add(element);

                elements.put(element, mainGeometry);
                index++;
            }
            parametersTable.setType(type);
            // With no configured id, the generated "ID" column becomes the layer id and the
            // factory is told to link on it.
            if (id == null) {
                id = "ID";
                parametersTable.setId("ID");
                pf.setIdLink();
            } else {
                parametersTable.setId(id);
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            i.close();
        }
        for (Parameter p : areas.keySet()) {

            // Same per-type percentage as in readShapeFile(URL), here written as ratio times 100.
            parametersTable.setPercent(p, DMath.round((areas.get(p) / area) * 100, 2));
        }

        if (pList.get(0).getShape() instanceof Polygone) {
            setGeometryType(Polygone.GEOMETRYTYPE);
        } else if (pList.get(0).getShape() instanceof MultiPolygone) {
            setGeometryType(MultiPolygone.GEOMETRYTYPE);
        } else if (pList.get(0).getShape() instanceof Line) {
            setGeometryType(Line.GEOMETRYTYPE);
        } else if (pList.get(0).getShape() instanceof MultiLine) {
            setGeometryType(MultiLine.GEOMETRYTYPE);
        } else if (pList.get(0).getShape() instanceof Point) {
            setGeometryType(Point.GEOMETRYTYPE);
        } else if (pList.get(0).getShape() instanceof MultiPoint) {
            setGeometryType(MultiPoint.GEOMETRYTYPE);
        }

        setupGraph(pList);
    }

    /**
     * Method used to create the graph
     * @param list list of elements
     */
    public void setupGraph(ArrayList<Element> list) {

        boolean areaSet = false;
        // The area is summed from the elements only when no load has set it yet; an area that
        // cannot be read is skipped.
        if (area != 0) {
            areaSet = true;
        }
        for (Element e : list) {
            if (!areaSet) {
                try {
                    area += e.getArea();
                } catch (Exception ee) {
                }
            }
            // Set only by edges added while e is the outer element, not by edges added earlier
            // from the other side.
            boolean touche = false;

            for (Element j : list) {
                try {

                    boolean neighbour = false;
                    // The graph is asked only when both elements are already vertices; an element
                    // becomes one through its first edge or addSingleNode.
                    if (!e.equals(j) && graph.containsVertex(e) && graph.containsVertex(j)) {

                        neighbour = graph.isNeighbor(e, j);


                    }
                    // Skipping pairs already linked keeps one edge per pair: the pair (j, e) seen
                    // later finds the edge added for (e, j).
                    if (!e.equals(j) && !neighbour) {

                        if (e.crosses(j) || e.covers(j) || e.touches(j) || e.intersect(j) || e.contains(j)) {
                            Pair<Element> pair = new Pair<Element>(e, j);
                            graph.addEdge(new Edge(), pair);

                            touche = true;
                        }
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            if (!touche) {

                addSingleNode(e);
            }
        }



    }

    /**
     *
     * Method used to set the minimum and maximum
     * @param fs a feature source
     * @throws java.io.IOException
     */
    private void setMinMax(FeatureSource fs) throws IOException {


        // Stored as minX, minY, maxX, maxY, read from the source bounds.
        minMax = new double[4];
        minMax[0] = fs.getBounds().getMinX();
        minMax[1] = fs.getBounds().getMinY();
        minMax[2] = fs.getBounds().getMaxX();
        minMax[3] = fs.getBounds().getMaxY();


    }

    @Override
    public String toString() {
        return "Layer : " + name;
    }

    /**
     * Returns the id column name held by the parameter table, which readShapeFile() sets to "ID"
     * when none was configured.
     */
    public String getId() {
        return parametersTable.getId();
    }

    public void setParameters(HashMap<String, ArrayList<Parameter>> parameters) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addParameters(String name, ArrayList<Parameter> dataList) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Names known to the parameter factory, which is set up only by the URL constructor or a
     * readShapeFile(URL) call.
     */
    public ArrayList<String> getTempParam() {
        return pf.getNames();
    }
}
