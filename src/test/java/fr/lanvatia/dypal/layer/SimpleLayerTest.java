package fr.lanvatia.dypal.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.simulation.ExportFileWriter;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleLayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A generated polygonal layer exported as a shapefile and loaded back as the landscape panel
     * does: same elements, geometries and values, and shares from the areas of each type.
     */
    @Test
    public void exportedLayerReadsBackWithElementsTypesAndShares() throws Exception {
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
        new ExportFileWriter(prefix).exportShapeFile(source);

        SimpleLayer read = new SimpleLayer(new File(prefix + "land.shp").toURI().toURL());
        read.setType("TYPE");
        read.setId("ID");
        read.readShapeFile();

        assertEquals(6, read.getNodes().size());
        assertEquals(Polygone.GEOMETRYTYPE, read.getGeometryType());
        HashMap<Object, Double> areas = new HashMap<Object, Double>();
        for (Element e : source.getNodes()) {
            Element r = null;
            for (Element candidate : read.getNodes()) {
                if (candidate.getId().getValue().equals(e.getId().getValue())) {
                    r = candidate;
                }
            }
            assertNotNull(r);
            assertTrue(r.getShape().getGeometry().equalsTopo(e.getShape().getGeometry()));
            assertEquals(e.getType().getValue(), r.getType().getValue());
            // Elements hold the table's own instance of their type.
            assertSame(read.getParametersTable().toTableParameter(r.getType()), r.getType());
            Double a = areas.get(e.getType().getValue());
            areas.put(e.getType().getValue(), (a == null ? 0 : a) + e.getArea());
        }
        for (Parameter type : read.types()) {
            double expected = 100 * areas.get(type.getValue()) / read.getArea();
            assertEquals(expected, read.getParametersTable().getPercent(type), 0.01);
        }
    }
}
