/*
 * These tests exercise batch-file export and reading, the XML reading of multiple selections, a
 * global area selection, and the FenetreCalcul comparison figures. They share the LayerManager
 * singleton, which addLayer fills, so the reset calls at the start and end of tests matter. The
 * first two tests write a batch file with ExportFileWriter and read it back into a fresh
 * Simulation.
 */
package fr.lanvatia.dypal.kernel.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.layer.LayerFactory;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.SimpleLayer;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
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
        // The two shares sum to 100. The second parameter has a null colour, so the comparison at
        // the colour check also covers a null colour.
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

        // The writer takes a path prefix; the file read back below is this prefix followed by
        // "Batch.xml".
        String prefix = new File(folder.getRoot(), "run").getPath();
        new ExportFileWriter(prefix).createBatchFile(simulation);
        LayerManager.getInstance().resetCurrent();
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(
                new FileInputStream(prefix + "Batch.xml"));
        // A new Simulation reads the file from the start of the document.
        new Simulation().readXML(reader);

        SimpleLayer read = (SimpleLayer) LayerManager.getInstance().getLayer("saved");
        ParametersTable readTable = read.getParametersTable();
        assertEquals("TYPE", readTable.getType());
        // "ID" is the id that addLayer sets.
        assertEquals("ID", readTable.getId());
        // The names are compared as lists, so their order must also survive the round trip.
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
        // Five nodes match the five centres given to the layer and to getVoronoi in addLayer.
        assertEquals(5, read.getNodes().size());
    }

    /**
     * Simulation 1, exported after Simulation 2 has been validated, writes its own layers.
     */
    @Test
    public void batchFileOfAnEarlierSimulationHoldsItsLayers() throws Exception {
        // The pending state is reset here and again at the end of the test, so this test neither
        // inherits state from other tests nor leaves any behind.
        LayerManager.getInstance().resetPending();
        ParametersTable table = new ParametersTable("TYPE");
        Parameter field = new Parameter("TYPE", 0, Color.GREEN);
        table.addParameter(field);
        table.addToPercent(field, 100);
        addLayer("Land", table);
        Simulation first = new Simulation(new ArrayList<Operation>(), 2, 1);
        first.updateLayers();
        // A second layer and a second simulation are validated after the first. The check at the
        // end requires the first simulation's file to still begin with "Land".
        addLayer("Unit", table);
        new Simulation(new ArrayList<Operation>(), 2, 1).updateLayers();

        String prefix = new File(folder.getRoot(), "first").getPath();
        new ExportFileWriter(prefix).createBatchFile(first);
        LayerManager.getInstance().resetCurrent();
        // The static read takes the file itself rather than a positioned reader.
        Simulation.read(new File(prefix + "Batch.xml"));
        assertEquals("Land", LayerManager.getInstance().getLayers()[0].getName());
        LayerManager.getInstance().resetPending();
    }

    /**
     * The selections after a Matrix, a Geometry or a Number neighbour selection of a batch file
     * are read too, and the reader stops on the end of the list.
     */
    @Test
    public void everySelectionOfTheListIsRead() throws Exception {
        // There are four selections of different kinds. &lt; and &gt; reach the reader as "<" and
        // ">".
        String xml = "<SELECTION_MULTIPLE><SELECTION_UNIQUE>false</SELECTION_UNIQUE>"
                + "<SELECTION><NAME>Selection Matrix</NAME><LAYER>Unit</LAYER><NAME>dem</NAME>"
                + "<OPERATOR>&lt;</OPERATOR><VALUE>3.0</VALUE><FUNCTION>Mean</FUNCTION></SELECTION>"
                + "<SELECTION><NAME>Selection Geometry</NAME><LAYER>Unit</LAYER><TYPE>Area</TYPE>"
                + "<OPERATOR>&lt;</OPERATOR><VALUE>3.0</VALUE></SELECTION>"
                + "<SELECTION><NAME>Selection Neighbour</NAME><LAYER>Unit</LAYER><TYPE>Number</TYPE>"
                + "<OPERATOR>&gt;</OPERATOR><NUMBER>2</NUMBER></SELECTION>"
                + "<SELECTION><NAME>Random</NAME><LAYER>Unit</LAYER><NBR_POLYGON>20.0</NBR_POLYGON></SELECTION>"
                + "</SELECTION_MULTIPLE>";
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
        // On SELECTION_MULTIPLE, where an operation's reader hands over.
        reader.next();
        SelectionMultiple selection = new SelectionMultiple();
        selection.readXML(reader);
        assertEquals(4, selection.getSelection().size());
        // The reader must be left on the closing SELECTION_MULTIPLE tag, not beyond it.
        assertTrue(reader.isEndElement() && reader.getLocalName().equals("SELECTION_MULTIPLE"));
    }

    /**
     * A global area selection with ">" takes the elements after the share that "<" takes, on a
     * layer and on a list alike.
     */
    @Test
    public void globalAreaSelectionAboveAShare() throws Exception {
        // The layer has 12 Voronoi cells and is not registered with LayerManager; the XML still
        // names it "Unit".
        ParametersTable table = new ParametersTable("TYPE");
        Parameter field = new Parameter("TYPE", 0, Color.GREEN);
        table.addParameter(field);
        table.addToPercent(field, 100);
        SimpleLayer layer = new SimpleLayer("Unit");
        layer.setGeometryType(Polygone.GEOMETRYTYPE);
        layer.setupGraph(LayerFactory.getVoronoi(table, 12, "Unit"));
        ArrayList<ArrayList<Element>> selected = new ArrayList<ArrayList<Element>>();
        // The first pass uses "<" and the second ">", so selected holds their results at indexes 0
        // and 1.
        for (String operator : new String[] {"&lt;", "&gt;"}) {
            String xml = "<SELECTION_MULTIPLE><SELECTION_UNIQUE>false</SELECTION_UNIQUE><SELECTION>"
                    + "<NAME>Selection Geometry</NAME><LAYER>Unit</LAYER><TYPE>Global Area Selection</TYPE>"
                    + "<OPERATOR>" + operator + "</OPERATOR><VALUE>50.0</VALUE></SELECTION></SELECTION_MULTIPLE>";
            XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
            reader.next();
            SelectionMultiple selection = new SelectionMultiple();
            selection.readXML(reader);
            selected.add(selection.executeElement(layer));
            // Selecting from the layer and from a list of its nodes must give the same elements.
            assertEquals(selected.get(selected.size() - 1),
                    selection.executeElementList(new ArrayList<Element>(layer.getNodes())));
        }
        assertTrue(!selected.get(1).isEmpty());
        // The two operators split the 12 cells between them. If "<" takes 5, then ">" must take 7.
        assertEquals(12, selected.get(0).size() + selected.get(1).size());
    }

    /**
     * The Spatial Analyses comparison: Kappa with a uniform observed grid is the share of agreeing
     * cells, the accuracies are fractions and the Bhattacharyya distance is not rounded.
     */
    @Test
    public void kappaAndDistancesAreNotTruncated() {
        FenetreCalcul uniform = new FenetreCalcul(new int[] {1, 1, 1, 1}, new int[] {1, 1, 2, 2}, 1, 1, 100, 100, 3);
        // Two of the four cells agree (1 with 1, twice), which gives 0.5.
        assertEquals(0.5, uniform.getKappa(uniform.getMatrix(), true)[0], 1e-9);
        assertEquals(0.5, uniform.getKappaModifie(uniform.getMatrix(), true)[0], 1e-9);

        FenetreCalcul swapped = new FenetreCalcul(new int[] {1, 2}, new int[] {2, 1}, 1, 1, 2, 2, 3);
        // For this matrix the total is 50 and the diagonal is 35, so observed agreement is 0.7.
        // Row sums are 25 and 25, column sums 30 and 20, so expected agreement is (750+500)/2500 =
        // 0.5. Kappa is (0.7−0.5)/(1−0.5) = 0.4.
        double[] kappa = swapped.getKappa(new int[][] {{20, 5}, {10, 15}}, false);
        assertEquals(0.4, kappa[0], 1e-9);
        // The second figure adds each diagonal cell over its column sum: 20/30 + 15/20.
        assertEquals(20.0 / 30 + 15.0 / 20, kappa[1], 1e-9);
        // The expected value is exact, so any rounding of the distance would fail this check.
        assertEquals(-Math.log(2 * Math.sqrt(2)), swapped.getDistanceBhattacharyya(), 1e-9);
    }

    /**
     * The helper builds five Voronoi cells over a 1000×1000 area and registers the layer. Each
     * call therefore adds to the shared LayerManager.
     */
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
