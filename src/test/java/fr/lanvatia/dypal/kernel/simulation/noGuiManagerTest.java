/*
 * Checks the batch mode of noGuiManager end to end. Each test writes a 12-cell Voronoi landscape
 * as a shapefile in a temporary folder and a batch XML that names it as layer Unit and lists some
 * operations. It then calls noGuiManager.run with "-f", the XML, a shapefile to compare with and a
 * Kappa output path, plus two more paths in one test. The tests check the exit code, the Kappa
 * value written to the file, and the shapefile landscape_batch.shp written beside the compared
 * one. The LayerManager singleton is shared across tests, so it is cleared before each one.
 */
package fr.lanvatia.dypal.kernel.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.layer.LayerFactory;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.SimpleLayer;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Batch runs (no GUI) on a Voronoi landscape written as a shapefile, and compared with it.
 */
public class noGuiManagerTest {

    /**
     * One Random selection on layer Unit with NBR_POLYGON 100.0, wrapped as a multiple selection.
     * It serves as both an operation selection and a dilation neighbour selection, and
     * operationsAfterDilation counts on it reaching every one of the 12 cells.
     */
    private static final String ALL = "<SELECTION_MULTIPLE><SELECTION_UNIQUE>false</SELECTION_UNIQUE>"
            + "<SELECTION><NAME>Random</NAME><LAYER>Unit</LAYER><NBR_POLYGON>100.0</NBR_POLYGON></SELECTION>"
            + "</SELECTION_MULTIPLE>";

    /**
     * Each test gets a fresh root, so the fixed names landscape.shp, batch.xml and kappa.txt never
     * meet files from another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A batch run is alone in its JVM: no layer left pending by another test.
     */
    @Before
    public void clearPendingLayers() {
        // Pending layers are first handed to a throwaway Simulation, as MainFrameTest does after
        // addLayer, and only then is the current state reset.
        LayerManager.getInstance().validate(new Simulation());
        LayerManager.getInstance().resetCurrent();
    }

    private File landscape() throws Exception {
        // Writes the landscape straight into the test's temporary root.
        return landscape(folder.getRoot());
    }

    /**
     * Writes 12 Voronoi cells of types 1 and 2 as landscape.shp in dir.
     */
    private File landscape(File dir) throws Exception {
        // Two types, 1 and 2, each given 50 percent, so the generated cells are drawn from both.
        ParametersTable table = new ParametersTable("TYPE");
        Parameter one = new Parameter("TYPE", 1);
        Parameter two = new Parameter("TYPE", 2);
        table.addParameter(one);
        table.addParameter(two);
        table.setPercent(one, 50);
        table.setPercent(two, 50);
        SimpleLayer layer = new SimpleLayer("Unit");
        layer.setParametersTable(table);
        layer.setGeometryType(Polygone.GEOMETRYTYPE);
        // The Voronoi generator is asked for 12 cells; kappaAndFinalShapeFile checks that the
        // final shapefile still holds 12.
        layer.setupGraph(LayerFactory.getVoronoi(table, 12, "Unit"));
        File shp = new File(dir, "landscape.shp");
        // The layer is written at the exact path given, so the returned file is the landscape.shp
        // that later reads expect.
        new ExportFileWriter("").write(shp.getPath(), layer);
        return shp;
    }

    /**
     * Reads a shapefile back as layer Unit, the name the operations' LAYER tags refer to. The TYPE
     * and ID field names and the path are set before readShapeFile, which is called last.
     */
    private static SimpleLayer open(File shp) throws Exception {
        SimpleLayer layer = new SimpleLayer(shp.toURI().toURL());
        layer.setName("Unit");
        layer.setPath(shp.getPath());
        layer.setType("TYPE");
        layer.setId("ID");
        layer.readShapeFile();
        return layer;
    }

    /**
     * Writes batch.xml: the shapefile as layer Unit, run for 2 iterations, then the operations.
     */
    private File batch(File shp, String operations) throws Exception {
        // The LAYERS block is the XML that the reopened layer writes of itself, so the batch
        // points at the shapefile path set in open.
        StringWriter layers = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(layers);
        open(shp).saveXML(writer);
        writer.flush();
        File xml = new File(folder.getRoot(), "batch.xml");
        FileWriter out = new FileWriter(xml);
        // CALCUL_DUREE gives the run 2 iterations. The layer XML is pasted in as text, not
        // escaped, so it must already be well formed.
        out.write("<?xml version=\"1.0\"?><SAVE><CALCUL><CALCUL_DUREE>2</CALCUL_DUREE>"
                + "<FREQUENCE_VISUALISATION>1</FREQUENCE_VISUALISATION><LAYERS>" + layers
                + "</LAYERS></CALCUL><OPERATIONS>" + operations + "</OPERATIONS></SAVE>");
        // Closed here, so the whole file is flushed before noGuiManager reads it.
        out.close();
        return xml;
    }

    /**
     * Builds one OPERATION on layer Unit. The class name is completed with the operation package,
     * and beginning is the iteration at which it starts. For example, operation("OperationDivide",
     * 5, ...) starts at iteration 5, later than the 2 iterations of the run. The other fields are
     * fixed for every test.
     */
    private static String operation(String name, int beginning, String selection, String attribute) {
        return "<OPERATION><OPERATION_CLASS>fr.lanvatia.dypal.kernel.operation." + name + "</OPERATION_CLASS>"
                + "<LAYER>Unit</LAYER><RUN>10</RUN><PERIOD>1</PERIOD><PRIORITY>0</PRIORITY><BEGINNING>" + beginning
                + "</BEGINNING><TOTAL_RUN>10</TOTAL_RUN><PROBILITY>100</PROBILITY>" + selection
                + "<OPERATION_ATTRIBUTE>" + attribute + "</OPERATION_ATTRIBUTE></OPERATION>";
    }

    /**
     * A TYPE parameter of class Integer with the given value and COLOR NULL, used both to select
     * cells and as a rotation target.
     */
    private static String type(int value) {
        return "<VALUE_DEF><TYPE>java.lang.Integer</TYPE><VALUE>" + value + "</VALUE><NAME>TYPE</NAME>"
                + "<COLOR>NULL</COLOR></VALUE_DEF>";
    }

    /**
     * A dilation of size 5.0 whose selection and neighbour selection are both ALL.
     */
    private static String dilation(int beginning) {
        return operation("OperationDilation", beginning, ALL, "<DILATION_SIZE>5.0</DILATION_SIZE>"
                + "<DILATION_NEIGHBOUR_SELECTION>" + ALL + "</DILATION_NEIGHBOUR_SELECTION>");
    }

    /**
     * A rotation of type 1 to 1 changes nothing and the dilation and division start after the last
     * iteration, so the Kappa of the result against its own source is 1.
     */
    @Test
    public void kappaAndFinalShapeFile() throws Exception {
        File shp = landscape();
        // Attribute Selection on TYPE 1, so the rotation only touches cells already of type 1.
        String selectOne = "<SELECTION_MULTIPLE><SELECTION_UNIQUE>false</SELECTION_UNIQUE><SELECTION>"
                + "<NAME>Attribute Selection</NAME><LAYER>Unit</LAYER><PARAMETERS>" + type(1)
                + "</PARAMETERS></SELECTION></SELECTION_MULTIPLE>";
        File xml = batch(shp, operation("OperationRotation", 1, selectOne, "<PARAM>" + type(1) + "</PARAM>")
                + dilation(5)
                + operation("OperationDivide", 5, ALL, "<DIVIDETYPE>Divide Angle</DIVIDETYPE>"));
        File kappa = new File(folder.getRoot(), "kappa.txt");

        // Exit code 0 means the four-argument form was accepted and the run finished.
        assertEquals(0, noGuiManager.run(new String[]{"-f", xml.getPath(), shp.getPath(), kappa.getPath()}));

        // The Kappa file holds a single number, so trimming it leaves text that parses as a
        // double.
        assertEquals(1.0, Double.parseDouble(new String(Files.readAllBytes(kappa.toPath())).trim()), 1e-9);
        // The output name is the compared shapefile's name with _batch before the extension.
        SimpleLayer result = open(new File(folder.getRoot(), "landscape_batch.shp"));
        assertEquals(12, result.size());
    }

    /**
     * A type of the compared shapefile that the run's layer lacks counts as disagreement.
     */
    @Test
    public void kappaAgainstATypeTheRunLacks() throws Exception {
        File shp = landscape();
        SimpleLayer other = open(shp);
        // Changes the value of the type at index 1 to 3. Elements hold the table's own instance of
        // their type, as SimpleLayerTest checks, so every cell of that type now reads 3. That
        // value is missing from the run's layer.
        other.types().get(1).set(3);
        // A separate folder keeps compared.shp apart from landscape.shp. The batch that follows
        // has no operations, so the run keeps the source types.
        File compared = new File(folder.newFolder("b"), "compared.shp");
        new ExportFileWriter("").write(compared.getPath(), other);
        File kappa = new File(folder.getRoot(), "kappa.txt");

        assertEquals(0, noGuiManager.run(new String[]{"-f", batch(shp, "").getPath(), compared.getPath(), kappa.getPath()}));

        double value = Double.parseDouble(new String(Files.readAllBytes(kappa.toPath())).trim());
        // Cells of the unchanged type still agree and the others do not, so Kappa falls strictly
        // between 0 and 1.
        assertTrue(value > 0 && value < 1);
    }

    /**
     * The final shapefile is written beside the compared one, named after it, also in a folder
     * whose name holds a dot.
     */
    @Test
    public void finalShapeFileInDottedFolder() throws Exception {
        // The landscape is written in a folder named run.1, so its full path holds a dot before
        // the file name.
        File shp = landscape(folder.newFolder("run.1"));
        File xml = batch(shp, operation("OperationDivide", 5, ALL, "<DIVIDETYPE>Divide Angle</DIVIDETYPE>"));

        assertEquals(0, noGuiManager.run(new String[]{"-f", xml.getPath(), shp.getPath(),
            new File(folder.getRoot(), "kappa.txt").getPath()}));

        // The output file must appear in that same dotted folder.
        assertTrue(new File(shp.getParentFile(), "landscape_batch.shp").isFile());
    }

    /**
     * Operations after a dilation are read and run: the rotation that follows it turns every cell
     * to type 2. With five files, the dilation files are written.
     */
    @Test
    public void operationsAfterDilation() throws Exception {
        File shp = landscape();
        // Both operations begin at iteration 1, with the rotation listed after the dilation. The
        // rotation turns every selected cell to type 2.
        File xml = batch(shp, dilation(1) + operation("OperationRotation", 1, ALL, "<PARAM>" + type(2) + "</PARAM>"));
        File errors = new File(folder.getRoot(), "errors.txt");
        File disappeared = new File(folder.getRoot(), "disappeared.txt");

        // With five arguments the fourth and fifth are the output paths for the errors and
        // disappeared files.
        assertEquals(0, noGuiManager.run(new String[]{"-f", xml.getPath(), shp.getPath(),
            new File(folder.getRoot(), "kappa.txt").getPath(), errors.getPath(), disappeared.getPath()}));

        // Each cell of the final shapefile must carry type 2, which proves that the rotation after
        // the dilation ran.
        for (Element e : open(new File(folder.getRoot(), "landscape_batch.shp")).getNodes()) {
            assertEquals(2, e.getType().getValue());
        }
        assertTrue(errors.isFile() && disappeared.isFile());
    }

    @Test
    public void invalidCommandLine() throws Exception {
        File shp = landscape();
        File txt = folder.newFile("batch.txt");
        String kappa = new File(folder.getRoot(), "kappa.txt").getPath();

        // A .txt file with no "-f" flag is refused, and so is a call with "-f" missing and only
        // two paths. Both give a non-zero code.
        assertNotEquals(0, noGuiManager.run(new String[]{txt.getPath(), shp.getPath(), kappa}));
        assertNotEquals(0, noGuiManager.run(new String[]{batch(shp, "").getPath(), shp.getPath()}));
    }
}
