/*
 * Checks that switching the model through ModelManager changes which dialogs and element class are
 * registered, and how the chize rotation and automaton operations respect field durations. reload
 * round-trips an operation through StAX XML. iterate runs one step and then resets the changed
 * flags. count tallies elements by type value. The chize dialogs are driven by reflection on their
 * private Swing fields. ModelManager.getModel() is read statically, so each test picks its model
 * first, and the @After hook restores the base model and drops the layers registered in the
 * LayerManager singleton.
 */
package fr.lanvatia.dypal.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.SimpleElement;
import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.layer.SimpleLayer;
import fr.lanvatia.dypal.model.aoupinie.operation.ui.JDialogAoupinieOperationDilation;
import fr.lanvatia.dypal.model.chize.Field;
import fr.lanvatia.dypal.model.chize.operation.ui.JDialogChizeOperationAutomaton;
import fr.lanvatia.dypal.model.chize.operation.ui.JDialogChizeOperationRotation;
import fr.lanvatia.dypal.model.kottoli.operation.ui.JDialogKottoliOperationRotation;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;
import fr.lanvatia.dypal.ui.operations.JPanelSelection;
import fr.lanvatia.dypal.ui.operations.OperationDialogsTest;
import fr.lanvatia.dypal.ui.operations.automaton.JDialogOperationAutomaton;
import fr.lanvatia.dypal.ui.operations.dilation.JDialogOperationDilation;
import fr.lanvatia.dypal.ui.operations.rotation.JDialogOperationRotation;

import com.vividsolutions.jts.geom.Coordinate;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.junit.After;
import org.junit.Test;

/**
 * Each model, set by the model manager, registers its dialogs and element class; the chize
 * operations, set up through their dialogs and read back from their XML, keep fields under a
 * parameter for the durations entered.
 */
public class ModelsTest {

    @After
    public void backToBaseModel() {
        // Reuses the other test class's cleanup so the Voronoi layers added to LayerManager by
        // layer(...) do not carry over to the next test.
        new OperationDialogsTest().forgetLayers();
        // A test that switched to another model would otherwise leave it for whatever runs next.
        new ModelManager(null).setModel("BASE_MODEL");
    }

    /**
     * getDeclaredField does not search superclasses, so owner must be the class that declares the
     * field; callers pass JDialogOperation.class rather than the dialog's runtime class.
     */
    static Object field(Object object, Class<?> owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(object);
    }

    /**
     * Saved and read back as a simulation file does; the reader must stop at the operation's end.
     */
    public static AbstractOperation reload(AbstractOperation operation) throws Exception {
        StringWriter out = new StringWriter();
        XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
        operation.saveXML(writer);
        writer.close();
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(out.toString()));
        // nextTag lands on the operation's root start tag, and next() must land directly on a
        // child start element holding the class name, since getElementText needs the reader on a
        // start element.
        reader.nextTag();
        reader.next();
        // Class.newInstance needs an accessible no-argument constructor on every operation class
        // that can be saved.
        AbstractOperation read = (AbstractOperation) Class.forName(reader.getElementText()).newInstance();
        read.readXML(reader);
        // readXML has to consume exactly the operation's content; stopping early or reading past
        // the OPERATION end tag fails here.
        assertTrue(reader.isEndElement());
        assertEquals("OPERATION", reader.getLocalName());
        return read;
    }

    /**
     * One iteration of a simulation: the operation, then the changed flags cleared.
     */
    static void iterate(AbstractOperation operation, SimpleLayer layer) {
        // Without the reset, elements changed by this call would still be flagged when the next
        // iterate runs.
        operation.decideDoOperation(layer, 1);
        for (Element e : layer.getNodes()) {
            e.setChanged(false);
        }
    }

    static int count(SimpleLayer layer, Object typeValue) {
        int n = 0;
        for (Element e : layer.getNodes()) {
            // equals compares boxed values, so count(layer, 1) passes an Integer and would not
            // match a type value stored as a Long 1.
            if (e.getType().getValue().equals(typeValue)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void eachModelRegistersItsDialogsAndElementClass() {
        // Each row holds the model name, the expected classes behind "Unit Rotation", "automaton"
        // and "Unit Dilation", then the element class ElementFactory builds under that model.
        Object[][] expected = {
            { "BASE_MODEL", JDialogOperationRotation.class, JDialogOperationAutomaton.class, JDialogOperationDilation.class, SimpleElement.class },
            { "AOUPINIE_MODEL", JDialogOperationRotation.class, JDialogOperationAutomaton.class, JDialogAoupinieOperationDilation.class, SimpleElement.class },
            { "CHIZE_MODEL", JDialogChizeOperationRotation.class, JDialogChizeOperationAutomaton.class, JDialogOperationDilation.class, Field.class },
            { "KOTTOLI_MODEL", JDialogKottoliOperationRotation.class, JDialogOperationAutomaton.class, JDialogOperationDilation.class, SimpleElement.class },
        };
        ModelManager manager = new ModelManager(null);
        for (Object[] model : expected) {
            manager.setModel((String) model[0]);
            assertEquals(model[0], ModelManager.getModel().getName());
            assertSame(model[1], ModelManager.getModel().getCompositionOperations().get("Unit Rotation").getClass());
            assertSame(model[2], ModelManager.getModel().getCompositionOperations().get("automaton").getClass());
            assertSame(model[3], ModelManager.getModel().getConfigurationOperations().get("Unit Dilation").getClass());
            // The sizes are the same for every model: the models swap dialog classes but keep 3
            // composition and 6 configuration entries.
            assertEquals(3, ModelManager.getModel().getCompositionOperations().size());
            assertEquals(6, ModelManager.getModel().getConfigurationOperations().size());
            // The ring ends on its first coordinate, as a closed JTS ring must.
            Polygone square = new Polygone(new Coordinate[] {
                new Coordinate(0, 0), new Coordinate(0, 1), new Coordinate(1, 1), new Coordinate(0, 0) });
            assertSame(model[4], ElementFactory.createElement("land", square).getClass());
        }
    }

    @Test
    public void chizeRotationHoldsFieldsForTheirDurations() throws Exception {
        // chizeRotation reads its dialog from ModelManager.getModel(), so the chize model is set
        // before anything is built.
        new ModelManager(null).setModel("CHIZE_MODEL");
        SimpleLayer layer = OperationDialogsTest.layer("fields", 10);
        // Both operations go through reload, so the durations checked below are those that
        // survived saving. Row 1 gives type 1 with durations of 2, and row 0 gives type 0 with
        // durations of 0.
        AbstractOperation toCrop = reload(chizeRotation(layer, 1, 2));
        AbstractOperation toForest = reload(chizeRotation(layer, 0, 0));
        toCrop.setLayer(layer);
        toForest.setLayer(layer);

        iterate(toCrop, layer);
        // Each of the 10 Voronoi cells is now type 1 and held for 2 iterations.
        assertEquals(10, count(layer, 1));
        // Min and max of 2: two iterations count them down, the third one rotates.
        iterate(toForest, layer);
        iterate(toForest, layer);
        assertEquals(10, count(layer, 1));
        iterate(toForest, layer);
        assertEquals(10, count(layer, 0));
    }

    /**
     * The chize rotation dialog of the model, set to give the type of the given row, with that
     * row's min and max durations, to every field.
     */
    private AbstractOperation chizeRotation(SimpleLayer layer, int row, int duration) throws Exception {
        // newInstance gives a fresh dialog. Duration, layer and then updateModel are set in the
        // order the dynamics window uses before values are entered.
        JDialogOperation dialog = ((JDialogOperation) ModelManager.getModel().getCompositionOperations()
                .get("Unit Rotation")).newInstance();
        dialog.setDuration(10);
        dialog.setLayer(layer);
        dialog.updateModel();
        JPanelSelection selection = (JPanelSelection) field(dialog, JDialogOperation.class, "jPanelSelection");
        // A share of 1.0 followed by "+" selects every element of the layer.
        OperationDialogsTest.find(selection, JSpinner.class).get(0).setValue(1.0);
        OperationDialogsTest.click(selection, "+");
        // attPanel's class depends on the model, so its fields are looked up on the panel's
        // runtime class.
        Object panel = field(dialog, JDialogOperation.class, "attPanel");
        ((JList) field(panel, panel.getClass(), "jListParameterSelection")).setSelectedIndex(row);
        ((JList) field(panel, panel.getClass(), "jListDelay")).setSelectedIndex(row);
        ((JSpinner) field(panel, panel.getClass(), "jSpinnerMinDuration")).setValue(duration);
        ((JSpinner) field(panel, panel.getClass(), "jSpinnerMaxDuration")).setValue(duration);
        OperationDialogsTest.click(dialog, "Ok");
        AbstractOperation operation = dialog.getOperation();
        // The layer is set before isSetup is asserted, as okAndRun does.
        operation.setLayer(layer);
        assertTrue(operation.isSetup());
        return operation;
    }

    @Test
    public void chizeAutomatonLeavesHeldFieldsAndHoldsTheFieldsItChanges() throws Exception {
        new ModelManager(null).setModel("CHIZE_MODEL");
        // nanoTime keeps this layer's name distinct from those of other tests in the shared
        // LayerManager.
        SimpleLayer layer = OperationDialogsTest.layer("fields" + System.nanoTime(), 10);
        // This counts forests before any change; they are the fields toCrop will turn and hold.
        int forests = count(layer, 0);
        AbstractOperation toCrop = reload(chizeAutomaton(layer, 1, 3));
        iterate(toCrop, layer);
        assertEquals(10, count(layer, 1));
        // The former forests are held for 3 iterations, the other fields may change.
        AbstractOperation toForest = reload(chizeAutomaton(layer, 0, 0));
        iterate(toForest, layer);
        assertEquals(10 - forests, count(layer, 0));
    }

    @Test
    public void chizeAutomatonGoesOnWhileEveryFieldIsHeld() throws Exception {
        new ModelManager(null).setModel("CHIZE_MODEL");
        SimpleLayer layer = OperationDialogsTest.layer("held" + System.nanoTime(), 10);
        // These two operations are not reloaded, so they come straight from the dialog.
        AbstractOperation toCrop = chizeAutomaton(layer, 1, 3);
        // Both calls reuse the one stored dialog. Each sets a new list model, so each returned
        // operation is the first entry of its own list.
        AbstractOperation toForest = chizeAutomaton(layer, 0, 3);
        iterate(toCrop, layer);
        iterate(toForest, layer);
        // toCrop held the former forests and toForest held the fields it turned, so every field
        // now has a duration running.
        int forests = count(layer, 0);
        // Every field is now held for its durations, so this iteration changes none of them.
        iterate(toCrop, layer);
        assertEquals(forests, count(layer, 0));
    }

    /**
     * The model's stored automaton dialog, set to turn every field to the type of the given row,
     * with that row's min and max durations.
     */
    @SuppressWarnings("unchecked")
    private AbstractOperation chizeAutomaton(SimpleLayer layer, int row, int duration) throws Exception {
        // Unlike chizeRotation, this takes the stored dialog itself rather than a newInstance
        // copy.
        JDialogOperationAutomaton dialog = (JDialogOperationAutomaton) ModelManager.getModel()
                .getCompositionOperations().get("automaton");
        // The Ok button adds the built operation to this list model, which is where the caller
        // picks it up.
        DefaultListModel operations = new DefaultListModel();
        dialog.setOperationModel(operations);
        dialog.setLayer(layer);
        dialog.setDuration(10);
        ((ArrayList<JList>) field(dialog, JDialogOperationAutomaton.class, "jLists")).get(row)
                .setSelectedIndices(new int[] { 0, 1 });
        Object panel = field(dialog, JDialogOperationAutomaton.class, "attPanel");
        ((JList) field(panel, panel.getClass(), "jListParameters")).setSelectedIndex(row);
        ((JSpinner) field(panel, panel.getClass(), "jSpinnerPercent")).setValue(100.0);
        ((JList) field(panel, panel.getClass(), "jListDelays")).setSelectedIndex(row);
        ((JSpinner) field(panel, panel.getClass(), "jSpinnerMinDuration")).setValue(duration);
        ((JSpinner) field(panel, panel.getClass(), "jSpinnerMaxDuration")).setValue(duration);
        OperationDialogsTest.click(dialog, "Ok");
        // The operation returned has no layer set here; iterate passes the layer to
        // decideDoOperation directly.
        return (AbstractOperation) operations.get(0);
    }
}
