/*
 * Exercises SimpleLayer and the code around it. The tests cover a shapefile round trip through
 * ExportFileWriter, the disappear and appear transformers on small hand-built polygon layers,
 * region growing in LayerFactory, and MatrixLayer's reading of an ASCII grid. The helpers poly and
 * polygons build polygons from coordinate lists and put them in layers without any edges. Tests
 * that need neighbours add the edges themselves. One test registers layers in the LayerManager
 * singleton and clears its pending state before and after.
 */
package fr.lanvatia.dypal.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.element.transformer.AppearTransformer;
import fr.lanvatia.dypal.kernel.element.transformer.DisappearTransformer;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.simulation.ExportFileWriter;

import com.vividsolutions.jts.geom.Coordinate;

import edu.uci.ics.jung.graph.util.Pair;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleLayerTest {

    /**
     * A fresh folder per test for the exported shapefile and the grid file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A generated polygonal layer exported as a shapefile and loaded back as the landscape panel
     * does: same elements, geometries and values, and shares from the areas of each type.
     */
    @Test
    public void exportedLayerReadsBackWithElementsTypesAndShares() throws Exception {
        // Type 0 is given 70 percent and type 1 is given 30.
        ParametersTable table = new ParametersTable("TYPE");
        Parameter forest = new Parameter("TYPE", 0, Color.GREEN);
        Parameter crop = new Parameter("TYPE", 1, Color.YELLOW);
        table.addParameter(forest);
        table.addToPercent(forest, 70);
        table.addParameter(crop);
        table.addToPercent(crop, 30);
        SimpleLayer source = new SimpleLayer("land");
        source.setGeometryType(Polygone.GEOMETRYTYPE);
        source.setParametersTable(table);
        source.setType("TYPE");
        source.setId("ID");
        source.setupGraph(LayerFactory.getVoronoi(table, 6, "land"));

        String prefix = new File(folder.getRoot(), "out").getPath();
        // The shapefile is named by the prefix plus the layer name plus .shp, giving outland.shp
        // here.
        new ExportFileWriter(prefix).exportShapeFile(source);

        SimpleLayer read = new SimpleLayer(new File(prefix + "land.shp").toURI().toURL());
        read.setType("TYPE");
        read.setId("ID");
        // The field names are set before the read, as the landscape panel does.
        read.readShapeFile();

        assertEquals(6, read.getNodes().size());
        assertEquals(Polygone.GEOMETRYTYPE, read.getGeometryType());
        // Total source area per type value, used for the share check below.
        HashMap<Object, Double> areas = new HashMap<Object, Double>();
        for (Element e : source.getNodes()) {
            Element r = null;
            // Read elements are matched to source elements by ID value, and a missing match fails
            // at assertNotNull.
            for (Element candidate : read.getNodes()) {
                if (candidate.getId().getValue().equals(e.getId().getValue())) {
                    r = candidate;
                }
            }
            assertNotNull(r);
            // equalsTopo compares the point sets, so vertex order or the starting vertex may
            // differ.
            assertTrue(r.getShape().getGeometry().equalsTopo(e.getShape().getGeometry()));
            assertEquals(e.getType().getValue(), r.getType().getValue());
            // Elements hold the table's own instance of their type.
            assertSame(read.getParametersTable().toTableParameter(r.getType()), r.getType());
            Double a = areas.get(e.getType().getValue());
            areas.put(e.getType().getValue(), (a == null ? 0 : a) + e.getArea());
        }
        for (Parameter type : read.types()) {
            // A type's share is 100 times its area over the layer's area. For example, 14 out of
            // 20 gives 70.
            double expected = 100 * areas.get(type.getValue()) / read.getArea();
            assertEquals(expected, read.getParametersTable().getPercent(type), 0.01);
        }
    }

    /**
     * Takes x, y pairs, so an odd last value is dropped. Callers repeat the first point to close
     * the ring.
     */
    private static Polygone poly(double... xy) {
        Coordinate[] c = new Coordinate[xy.length / 2];
        for (int i = 0; i < c.length; i++) {
            c[i] = new Coordinate(xy[2 * i], xy[2 * i + 1]);
        }
        return new Polygone(c);
    }

    /**
     * One element per shape, named after the layer, with no edges between them.
     */
    private static SimpleLayer polygons(String name, Polygone... shapes) {
        SimpleLayer layer = new SimpleLayer(name);
        layer.setGeometryType(Polygone.GEOMETRYTYPE);
        for (Polygone shape : shapes) {
            layer.addSingleNode(ElementFactory.createElement(name, shape));
        }
        return layer;
    }

    /**
     * A disappearing patch gives its own area to its neighbour, no more, even when it is concave;
     * one with no neighbour is simply removed.
     */
    @Test(timeout = 10000)
    public void disappearedPatchGivesOnlyItsOwnArea() {
        // The first polygon is an L-shape of area 10 + 9 = 19, whose bounding box has area 100.
        // Below it is a 10 by 5 rectangle of area 50, and far away is a 10 by 10 square.
        SimpleLayer land = polygons("land", poly(0, 0, 0, 10, 1, 10, 1, 1, 10, 1, 10, 0, 0, 0),
                poly(0, -5, 0, 0, 10, 0, 10, -5, 0, -5), poly(50, 50, 50, 60, 60, 60, 60, 50, 50, 50));
        Element[] e = land.getNodes().toArray(new Element[0]);
        // Sorted by the sum of the centroid's x and y. The rectangle gives 2.5, the L about 5.74
        // and the square 110, which fixes the order below, field, lone.
        Arrays.sort(e, (a, b) -> Double.compare(a.getShape().getGeometry().getCentroid().getX()
                + a.getShape().getGeometry().getCentroid().getY(), b.getShape().getGeometry().getCentroid().getX()
                + b.getShape().getGeometry().getCentroid().getY()));
        Element below = e[0], field = e[1], lone = e[2];
        // The only edge joins the L to the rectangle, so the square has no neighbour.
        land.addEdge(new Edge(), new Pair<Element>(field, below));

        new DisappearTransformer(land, field).transform(field);
        new DisappearTransformer(land, lone).transform(lone);

        // 50 + 19 = 69. Anything more, such as area from the L's hull or bounding box, would break
        // the assertion.
        assertEquals(69, below.getArea(), 1e-6);
        assertFalse(land.getNodes().contains(lone));
    }

    /**
     * An appearance over a set with an area above 1 takes every member of the set and ends.
     */
    @Test(timeout = 10000)
    public void appearanceOnSetWithLargeAreaEnds() {
        // Cleared before and after, so pending layers in the LayerManager singleton do not leak
        // between tests.
        LayerManager.getInstance().resetPending();
        // Three unit squares in a row, so each has area 1 and the set built from them has area 3.
        SimpleLayer units = polygons("units", poly(0, 0, 0, 1, 1, 1, 1, 0, 0, 0),
                poly(1, 0, 1, 1, 2, 1, 2, 0, 1, 0), poly(2, 0, 2, 1, 3, 1, 3, 0, 2, 0));
        ArrayList<Element> cells = new ArrayList<Element>(units.getNodes());
        // Adds an edge for each touching pair that has none yet. The 1-2 and 2-3 pairs get one
        // edge each, and 1-3 do not touch.
        for (Element a : cells) {
            for (Element b : cells) {
                if (a != b && a.getShape().getGeometry().touches(b.getShape().getGeometry())
                        && !units.getNeighbors(a).contains(b)) {
                    units.addEdge(new Edge(), new Pair<Element>(a, b));
                }
            }
        }
        LayerManager.getInstance().addLayer(units);
        LayerManager.getInstance().addPropertyLayer(new PropertyLayer());
        SimpleLayer sets = new SimpleLayer("sets");
        // A set element made of all three squares, added as the only node of its layer.
        Element set = ElementFactory.createSet("sets", cells);
        sets.addSingleNode(set);

        new AppearTransformer(sets, set, cells.get(0).getShape().getGeometry(), 100, 5, set.getParameters()).transform(set);

        // The layer ends with one element more than the single set it started with, and the
        // timeout makes sure the call returns.
        assertEquals(2, sets.getNodes().size());
        LayerManager.getInstance().resetPending();
    }

    /**
     * Regions grown from one seed over a base layer take every cell once and end.
     */
    @Test(timeout = 10000)
    public void regionGrownFromOneSeedTakesBothCellsOnce() throws Exception {
        // The nanoTime suffix gives this base layer a name no other layer uses.
        SimpleLayer base = new SimpleLayer("base" + System.nanoTime());
        base.setGeometryType(Polygone.GEOMETRYTYPE);
        // Bounds cover exactly the two unit squares below.
        base.setBounds(0, 0, 2, 1);
        base.setupGraph(new ArrayList<Element>(Arrays.asList(
                ElementFactory.createElement(base.getName(), poly(0, 0, 1, 0, 1, 1, 0, 1, 0, 0)),
                ElementFactory.createElement(base.getName(), poly(1, 0, 2, 0, 2, 1, 1, 1, 1, 0)))));
        ParametersTable table = new ParametersTable("TYPE");
        Parameter forest = new Parameter("TYPE", 0, Color.GREEN);
        table.addParameter(forest);
        table.addToPercent(forest, 0);

        // Asks for regions grown from one seed over the base layer.
        ArrayList<Element> regions = LayerFactory.createMultiPolygonFromPoint(base, table, "regions", 1);

        assertEquals(1, regions.size());
        // One region made of two parts, one for each square of the base.
        assertEquals(2, regions.get(0).getShape().getGeometry().getNumGeometries());
    }

    /**
     * An ASCII grid keeps every value of rows with extra spaces or a decimal comma.
     */
    @Test
    public void ascRowsWithExtraSpacesKeepEveryValue() throws Exception {
        File asc = folder.newFile("dem.asc");
        FileWriter w = new FileWriter(asc);
        // A 2 by 2 grid. The first row starts with a space, and the second has a double space and
        // a decimal comma in 4,5.
        w.write("ncols 2\nnrows 2\n 1 2\n3  4,5\n");
        w.close();
        MatrixLayer m = new MatrixLayer();
        m.add(asc.getPath(), "dem");
        // Rows are stored bottom-up.
        assertEquals(Arrays.asList(3.0, 4.5), m.getMatrix("dem").get(0));
        assertEquals(Arrays.asList(1.0, 2.0), m.getMatrix("dem").get(1));
        // The largest value read from the grid is kept per matrix name.
        assertEquals(4.5, m.maxValues.get("dem"), 0.0);
    }
}
