package fr.lanvatia.dypal.ui.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.transformer.ErosionTransformer;
import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.OperationDisappearance;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.simulation.ExportFileWriter;
import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.layer.LayerFactory;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.SimpleLayer;
import fr.lanvatia.dypal.model.ModelManager;
import fr.lanvatia.dypal.model.ModelsTest;
import fr.lanvatia.dypal.ui.operations.automaton.JDialogOperationAutomaton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each operation dialog registered by the base model, used as the dynamics window uses it
 * (newInstance, setDuration, setLayer, updateModel, Ok), hands back a set-up operation that changes
 * a small Voronoi layer as its kind says.
 */
public class OperationDialogsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SimpleLayer layer;
    private HashMap<String, JDialog> composition;
    private HashMap<String, JDialog> configuration;

    @Before
    public void setUp() {
        ModelManager manager = new ModelManager(null);
        manager.setModel("BASE_MODEL");
        composition = ModelManager.getModel().getCompositionOperations();
        configuration = ModelManager.getModel().getConfigurationOperations();
        layer = layer("land" + System.nanoTime(), 10);
    }

    /**
     * The layers built here leave the layer manager, so later tests do not see them.
     */
    @After
    public void forgetLayers() {
        LayerManager.getInstance().validate(new Simulation());
        LayerManager.getInstance().resetCurrent();
    }

    public static SimpleLayer layer(String name, int size) {
        ParametersTable table = new ParametersTable("TYPE");
        Parameter forest = new Parameter("TYPE", 0, Color.GREEN);
        Parameter crop = new Parameter("TYPE", 1, Color.YELLOW);
        table.addParameter(forest);
        table.addToPercent(forest, 50);
        table.addParameter(crop);
        table.addToPercent(crop, 50);
        SimpleLayer layer = new SimpleLayer(name);
        layer.setGeometryType(Polygone.GEOMETRYTYPE);
        layer.setBounds(0, 0, 1000, 1000);
        layer.setParametersTable(table);
        layer.setType("TYPE");
        layer.setId("ID");
        table.setId("ID");
        layer.setupGraph(LayerFactory.getVoronoi(table, size, name));
        LayerManager.getInstance().addLayer(layer);
        return layer;
    }

    /**
     * Nine unit squares, three by three.
     */
    private static SimpleLayer grid() throws Exception {
        ArrayList<Element> cells = new ArrayList<Element>();
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                cells.add(square(x, y, 1));
            }
        }
        SimpleLayer grid = layer("grid" + System.nanoTime(), 1);
        // setupGraph adds to the layer: the one Voronoi cell, which covers the grid with no
        // neighbour, goes first (its disappearance would never end).
        grid.removeNode(grid.getNodes().iterator().next());
        grid.setupGraph(cells);
        return grid;
    }

    /**
     * An element whose shape is the square of the given side with its lower left corner at x, y.
     */
    private static Element square(int x, int y, int side) throws Exception {
        return ElementFactory.createElement("grid", ShapeFactory.create(new WKTReader().read("POLYGON ((" + x + " " + y + ", "
                + (x + side) + " " + y + ", " + (x + side) + " " + (y + side) + ", " + x + " " + (y + side) + ", " + x + " " + y + "))")));
    }

    /**
     * The area of each element of the layer, before an operation changes them.
     */
    private HashMap<Element, Double> areas() {
        HashMap<Element, Double> areas = new HashMap<Element, Double>();
        for (Element e : layer.getNodes()) {
            areas.put(e, e.getArea());
        }
        return areas;
    }

    public static <T extends Component> ArrayList<T> find(Container container, Class<T> type) {
        ArrayList<T> found = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    public static void click(Container container, String text) {
        for (AbstractButton b : find(container, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                b.doClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Adds a random selection of the given share of the elements to a selection panel.
     */
    static void selectRandom(JPanelSelection selection, double share) {
        find(selection, JSpinner.class).get(0).setValue(share);
        click(selection, "+");
    }

    /**
     * The dialog stored under key, opened as the dynamics window does, before its values are set.
     */
    private JDialogOperation open(HashMap<String, JDialog> operations, String key) {
        JDialogOperation dialog = ((JDialogOperation) operations.get(key)).newInstance();
        dialog.setDuration(10);
        dialog.setLayer(layer);
        dialog.updateModel();
        return dialog;
    }

    /**
     * Ok, then one iteration of the operation handed back.
     */
    private AbstractOperation okAndRun(JDialogOperation dialog) {
        click(dialog, "Ok");
        AbstractOperation operation = dialog.getOperation();
        operation.setLayer(layer);
        assertTrue(operation.isSetup());
        operation.decideDoOperation(layer, 1);
        return operation;
    }

    private int count(Object typeValue) {
        int n = 0;
        for (Element e : layer.getNodes()) {
            if (e.getType().getValue().equals(typeValue)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void rotationGivesTheChosenTypeToTheSelectedElements() {
        JDialogOperation dialog = open(composition, "Unit Rotation");
        selectRandom(dialog.jPanelSelection, 1.0);
        JList types = find(dialog.attPanel, JList.class).get(0);
        types.setSelectedIndex(1);
        okAndRun(dialog);
        assertEquals(10, count(1));
    }

    @Test
    public void successionMovesEachElementToTheNextStep() {
        JDialogOperation dialog = open(composition, "Unit Succession");
        selectRandom(dialog.jPanelSelection, 1.0);
        find(dialog.attPanel, JComboBox.class).get(0).setSelectedItem("TYPE");
        find(dialog.attPanel, JSpinner.class).get(0).setValue(2);
        ArrayList<JList> steps = find(dialog.attPanel, JList.class);
        steps.get(0).setSelectedIndex(0);
        steps.get(1).setSelectedIndex(1);
        HashMap<Element, Object> before = new HashMap<Element, Object>();
        for (Element e : layer.getNodes()) {
            before.put(e, e.getType().getValue());
        }
        okAndRun(dialog);
        // Two steps: each type moves to the other one.
        for (Element e : layer.getNodes()) {
            assertEquals(1 - (Integer) before.get(e), e.getType().getValue());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void automatonReassignsTypesToReachTheTargetShares() throws Exception {
        // The stored dialog itself is shown on each opening, as the dynamics window does.
        JDialogOperationAutomaton dialog = (JDialogOperationAutomaton) composition.get("automaton");
        DefaultListModel operations = new DefaultListModel();
        dialog.setOperationModel(operations);
        dialog.setLayer(layer);
        dialog.setLayer(layer);
        dialog.setDuration(10);
        ArrayList<JList> columns = (ArrayList<JList>) field(dialog, "jLists");
        assertEquals(2, columns.size());
        // Both types may become crops, and crops should cover the whole area.
        columns.get(1).setSelectedIndices(new int[] { 0, 1 });
        JPanelAttribute percents = (JPanelAttribute) field(dialog, "attPanel");
        find(percents, JList.class).get(0).setSelectedIndex(1);
        find(percents, JSpinner.class).get(0).setValue(100);
        click(dialog, "Ok");
        ((AbstractOperation) operations.get(0)).decideDoOperation(layer, 1);
        assertEquals(10, count(1));
    }

    static Object field(Object object, String name) throws Exception {
        java.lang.reflect.Field f = JDialogOperationAutomaton.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(object);
    }

    @Test
    public void dilationGrowsTheSelectedElement() {
        JDialogOperation dialog = open(configuration, "Unit Dilation");
        selectRandom(dialog.jPanelSelection, 0.1);
        selectRandom(find(dialog.attPanel, JPanelSelection.class).get(0), 1.0);
        find(dialog.attPanel, JSpinner.class).get(0).setValue(50.0);
        double before = layer.getArea();
        HashMap<Element, Double> areas = areas();
        okAndRun(dialog);
        int grown = 0;
        for (Element e : layer.getNodes()) {
            if (areas.containsKey(e) && e.getArea() > areas.get(e) + 1) {
                grown++;
            }
        }
        assertEquals(1, grown);
        assertEquals(before, layer.getArea(), 1);
    }

    /**
     * A multipolygon element grows part by part: parts that stay apart stay two, parts that meet
     * become one.
     */
    @Test
    public void multiPolygonBufferKeepsEveryPart() throws Exception {
        WKTReader wkt = new WKTReader(ShapeFactory.GEOMETRYFACTORY);
        Polygon a = (Polygon) wkt.read("POLYGON ((0 0, 10 0, 10 10, 0 10, 0 0))");
        Polygon far = (Polygon) wkt.read("POLYGON ((100 0, 110 0, 110 10, 100 10, 100 0))");
        Polygon near = (Polygon) wkt.read("POLYGON ((11 0, 21 0, 21 10, 11 10, 11 0))");
        MultiPolygon grown = new MultiPolygone(new Polygon[] {a, far}).buff(1);
        assertEquals(2, grown.getNumGeometries());
        assertTrue(grown.getArea() > 200);
        assertEquals(1, new MultiPolygone(new Polygon[] {a, near}).buff(1).getNumGeometries());
    }

    /**
     * A union of merged parts that closes around a hole keeps the hole.
     */
    @Test
    public void multiPolygonUnionKeepsItsHole() throws Exception {
        WKTReader wkt = new WKTReader(ShapeFactory.GEOMETRYFACTORY);
        Polygon left = (Polygon) wkt.read("POLYGON ((0 0, 1 0, 1 3, 0 3, 0 0))");
        Polygon right = (Polygon) wkt.read("POLYGON ((2 0, 3 0, 3 3, 2 3, 2 0))");
        Polygon c = (Polygon) wkt.read("POLYGON ((0 0, 3 0, 3 1, 1 1, 1 2, 3 2, 3 3, 0 3, 0 0))");
        assertEquals(8, new MultiPolygone(new Polygon[] {left, right}).union(new Polygone(c)).getGeometry().getArea(), 1e-9);
    }

    /**
     * Erosion on a 4 by 4 grid read back from a shapefile whose ID and OS fields are N(19,0), read
     * as Long like any numeric field of 10 digits or more: the eroded elements and their neighbours
     * change area.
     */
    @Test
    public void erosionWorksOnLongIds() throws Exception {
        ParametersTable table = new ParametersTable("OS");
        table.setId("ID");
        ArrayList<Element> cells = new ArrayList<Element>();
        for (int i = 0; i < 16; i++) {
            Element cell = square(100 * (i % 4), 100 * (i / 4), 100);
            cell.setParameters(new Parameters("OS", "ID"));
            cell.getParameters().add(new Parameter("OS", (long) (i % 2)));
            cell.getParameters().add(new Parameter("ID", (long) i));
            table.addParameter(cell.getType());
            table.addParameter(cell.getId());
            cells.add(cell);
        }
        SimpleLayer grid = new SimpleLayer("grid");
        grid.setParametersTable(table);
        grid.setGeometryType(Polygone.GEOMETRYTYPE);
        grid.setupGraph(cells);
        File shp = folder.newFile("grid.shp");
        new ExportFileWriter("").write(shp.getPath(), grid);
        layer = new SimpleLayer(shp.toURI().toURL());
        layer.setName("grid");
        layer.setType("OS");
        layer.setId("ID");
        layer.readShapeFile();
        assertTrue(layer.getNodes().iterator().next().getId().getValue() instanceof Long);

        JDialogOperation dialog = open(configuration, "Unit Erosion");
        selectRandom(dialog.jPanelSelection, 0.3);
        selectRandom(find(dialog.attPanel, JPanelSelection.class).get(0), 1.0);
        find(dialog.attPanel, JSpinner.class).get(0).setValue(10.0);
        HashMap<Element, Double> areas = areas();
        okAndRun(dialog);
        int changed = 0;
        for (Element e : layer.getNodes()) {
            if (Math.abs(e.getArea() - areas.get(e)) > 1) {
                changed++;
            }
        }
        assertTrue(changed > 0);
    }

    /**
     * A fractional erosion that would leave a line a single vertex leaves it as it is.
     */
    @Test
    public void lineErosionKeepsTwoVertices() throws Exception {
        Element line = ElementFactory.createElement("lines", ShapeFactory.create(new WKTReader().read("LINESTRING (0 0, 1 0, 2 0, 3 0, 4 0)")));
        SimpleLayer lines = new SimpleLayer("lines");
        lines.setupGraph(new ArrayList<Element>(Arrays.asList(line)));
        new ErosionTransformer(lines, new ArrayList<Element>(), 3.5).linearTransform(line);
        assertEquals(5, line.getCoordinates().length);
    }

    @Test
    public void apparitionAddsElementsAndDisappearanceRemovesThem() throws Exception {
        JDialogOperation dialog = open(configuration, "Unit Apparition");
        selectRandom(dialog.jPanelSelection, 0.2);
        click(dialog, "Ok");
        // Saved and read back, as an exported simulation is imported again.
        AbstractOperation apparition = ModelsTest.reload(dialog.getOperation());
        apparition.setLayer(layer);
        apparition.decideDoOperation(layer, 1);
        assertTrue(layer.getNodes().size() > 10);

        // Disappearance runs on a grid of squares: on Voronoi cells the triangles it hands out may
        // meet the neighbours at single points only, and those stay with no one.
        layer = grid();
        int size = layer.getNodes().size();
        dialog = open(configuration, "Unit Disappearance");
        selectRandom(dialog.jPanelSelection, 0.1);
        okAndRun(dialog);
        assertTrue(layer.getNodes().size() < size);
    }

    /**
     * Both parts of a two-part element go to its neighbour, which then fills the whole strip.
     */
    @Test
    public void disappearanceGivesEveryPartAway() throws Exception {
        WKTReader wkt = new WKTReader();
        Element middle = ElementFactory.createElement("strip", ShapeFactory.create(wkt.read("POLYGON ((1 0, 2 0, 2 1, 1 1, 1 0))")));
        Element ends = ElementFactory.createElement("strip", ShapeFactory.create(
                wkt.read("MULTIPOLYGON (((0 0, 1 0, 1 1, 0 1, 0 0)), ((2 0, 3 0, 3 1, 2 1, 2 0)))")));
        SimpleLayer strip = new SimpleLayer("strip");
        strip.setupGraph(new ArrayList<Element>(Arrays.asList(middle, ends)));
        OperationDisappearance disappearance = new OperationDisappearance();
        disappearance.setNbPolyDisappearing(1);
        disappearance.doOperation(strip, new ArrayList<Element>(Arrays.asList(ends)));
        assertEquals(1, strip.getNodes().size());
        assertEquals(3, middle.getArea(), 1e-9);
    }

    @Test
    public void divideSplitsAndUnionMerges() {
        JDialogOperation dialog = open(configuration, "Unit Divide");
        selectRandom(dialog.jPanelSelection, 0.2);
        find(dialog.attPanel, JComboBox.class).get(0).setSelectedItem("Divide Segment");
        okAndRun(dialog);
        assertTrue(layer.getNodes().size() > 10);

        int size = layer.getNodes().size();
        dialog = open(configuration, "Unit Union");
        selectRandom(dialog.jPanelSelection, 0.1);
        selectRandom(find(dialog.attPanel, JPanelSelection.class).get(0), 1.0);
        okAndRun(dialog);
        assertTrue(layer.getNodes().size() < size);
    }
}
