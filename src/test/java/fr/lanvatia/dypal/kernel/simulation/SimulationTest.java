package fr.lanvatia.dypal.kernel.simulation;

import static org.junit.Assert.assertEquals;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.layer.LayerFactory;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.SimpleLayer;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimulationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A generated layer's parameters table saved in the batch file reads back with the same names,
     * values, colours, shares and type/id names, and the layer is generated again from it.
     */
    @Test
    public void parametersTableReadsBackFromBatchFile() throws Exception {
        ParametersTable table = new ParametersTable("TYPE");
        Parameter forest = new Parameter("TYPE", 0, Color.GREEN);
        Parameter crop = new Parameter("TYPE", 1, null);
        table.addParameter(forest);
        table.addToPercent(forest, 62.5);
        table.addParameter(crop);
        table.addToPercent(crop, 37.5);
        addLayer("saved", table);
        Simulation simulation = new Simulation(new ArrayList<Operation>(), 2, 1);
        simulation.updateLayers();

        String prefix = new File(folder.getRoot(), "run").getPath();
        new ExportFileWriter(prefix).createBatchFile(simulation);
        LayerManager.getInstance().resetCurrent();
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(
                new FileInputStream(prefix + "Batch.xml"));
        new Simulation().readXML(reader);

        SimpleLayer read = (SimpleLayer) LayerManager.getInstance().getLayer("saved");
        ParametersTable readTable = read.getParametersTable();
        assertEquals("TYPE", readTable.getType());
        assertEquals("ID", readTable.getId());
        assertEquals(new ArrayList<String>(table.getNames()), new ArrayList<String>(readTable.getNames()));
        for (String name : table.getNames()) {
            assertEquals(table.get(name).size(), readTable.get(name).size());
            for (int i = 0; i < table.get(name).size(); i++) {
                Parameter p = table.get(name).get(i);
                Parameter r = readTable.get(name).get(i);
                assertEquals(p.getValue(), r.getValue());
                assertEquals(p.getColor(), r.getColor());
                assertEquals(table.getPercent(p), readTable.getPercent(r));
            }
        }
        assertEquals(5, read.getNodes().size());
    }

    /**
     * Simulation 1, exported after Simulation 2 has been validated, writes its own layers.
     */
    @Test
    public void batchFileOfAnEarlierSimulationHoldsItsLayers() throws Exception {
        LayerManager.getInstance().resetPending();
        ParametersTable table = new ParametersTable("TYPE");
        Parameter field = new Parameter("TYPE", 0, Color.GREEN);
        table.addParameter(field);
        table.addToPercent(field, 100);
        addLayer("Land", table);
        Simulation first = new Simulation(new ArrayList<Operation>(), 2, 1);
        first.updateLayers();
        addLayer("Unit", table);
        new Simulation(new ArrayList<Operation>(), 2, 1).updateLayers();

        String prefix = new File(folder.getRoot(), "first").getPath();
        new ExportFileWriter(prefix).createBatchFile(first);
        LayerManager.getInstance().resetCurrent();
        Simulation.read(new File(prefix + "Batch.xml"));
        assertEquals("Land", LayerManager.getInstance().getLayers()[0].getName());
        LayerManager.getInstance().resetPending();
    }

    private static void addLayer(String name, ParametersTable table) {
        SimpleLayer layer = new SimpleLayer(name);
        layer.setNbrCenter(5);
        layer.setGeometryType(Polygone.GEOMETRYTYPE);
        layer.setBounds(0, 0, 1000, 1000);
        layer.setParametersTable(table);
        layer.setType("TYPE");
        layer.setId("ID");
        layer.setupGraph(LayerFactory.getVoronoi(table, 5, name));
        LayerManager.getInstance().addLayer(layer);
    }
}
