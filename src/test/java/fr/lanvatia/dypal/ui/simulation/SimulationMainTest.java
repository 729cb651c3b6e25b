/*
 * Drives the simulation wizard and its landscape panels the way a user would: private fields are
 * reached by reflection through get, and buttons are pressed with doClick through click. Every
 * Swing step runs through onEdt, which waits for the step on the event thread and rethrows its
 * failure on the test thread. A button that opens a modal dialog blocks the event thread until
 * that dialog closes. Such a button is therefore queued with invokeLater, waitFor polls from the
 * test thread until the dialog shows, and a later onEdt call answers it. The shared LayerManager
 * instance is reset at the start of the tests that read its layers.
 */
package fr.lanvatia.dypal.ui.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.model.ModelManager;
import fr.lanvatia.dypal.ui.LandscapeDynamicDefn;
import fr.lanvatia.dypal.ui.layer.JPanelPolygonalCreation;
import fr.lanvatia.dypal.ui.layer.LayerPanel;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The simulation wizard driven through its own panels, as a user would (run under Xvfb).
 */
public class SimulationMainTest {

    /**
     * Like Runnable, but it may throw checked exceptions, so onEdt can catch them and rethrow
     * them.
     */
    interface Step {
        void run() throws Exception;
    }

    @BeforeClass
    public static void setBaseModel() throws Exception {
        // Runs once before all tests, on the event thread like every other Swing call in this
        // class.
        onEdt(() -> new ModelManager(null).setModel("BASE_MODEL"));
    }

    /**
     * Step 1 two iterations, step 2 a generated polygon layer, step 3 a division of every
     * polygon and a succession, Finish: the simulation handed back holds them once each and its
     * run divides the polygons.
     */
    @Test
    public void wizardBuildsASimulationThatRuns() throws Exception {
        // A one-element array, because a lambda can capture only effectively final locals, and the
        // wizard built inside onEdt is read again later on the test thread.
        final SimulationMain[] wizard = new SimulationMain[1];
        onEdt(() -> {
            // LayerManager is one instance shared by all tests, so it is reset before the "Cells"
            // layer is created and later looked up by name.
            LayerManager.getInstance().resetCurrent();
            wizard[0] = new SimulationMain();
            wizard[0].setVisible(true);
            ((SimulationDefinition) get(wizard[0], "simDef")).setDuration(2);
            // Next leaves step 1 only when its values are accepted; the last test shows that
            // landscapeDefinition stays null on refusal.
            click(wizard[0], "jButtonNext");
            JPanelLandscapeDefinition definition = (JPanelLandscapeDefinition) get(wizard[0], "landscapeDefinition");
            LayerPanel creation = (LayerPanel) get(definition, "currentPanel");
            // The first form in the creation panel's array is the polygonal one; it gets 20
            // centres, which the final node count is compared against.
            JPanelPolygonalCreation polygons = (JPanelPolygonalCreation) ((LayerPanel[]) get(creation, "panels"))[0];
            ((JSpinner) get(polygons, "jSpinnerCenters")).setValue(20);
            ((JSpinner) get(polygons, "jSpinnerParameter")).setValue(3);
            ((JTextField) get(definition, "jTextField1")).setText("Cells");
            click(definition, "jButtonAdd");
            // The second Next builds dyndefn, which the rest of this test reads.
            click(wizard[0], "jButtonNext");
        });
        final LandscapeDynamicDefn dynamics = (LandscapeDynamicDefn) get(wizard[0], "dyndefn");
        // The operation dialog is modal: it is opened later on the event thread and answered here.
        SwingUtilities.invokeLater(() -> click(get(dynamics, "jPanelConfiguration"), "jButtonDivide"));
        // At most 200 polls 50 ms apart, about 10 s, before the test fails.
        final JDialogOperation dialog = waitFor(JDialogOperation.class);
        onEdt(() -> {
            Object selection = get(dialog, "jPanelSelection");
            ((JSpinner) get(selection, "jSpinnerRandom")).setValue(1.0);
            click(selection, "jButtonAdd");
            // Ok closes the modal dialog, which lets the queued click task return and frees the
            // event thread.
            click(dialog, "jButtonOk");
        });
        // A succession through the 3 types; its fourth step list is left without a choice.
        SwingUtilities.invokeLater(() -> click(get(dynamics, "jPanelComposition"), "jButtonSuccession"));
        final JDialogOperation succession = waitFor(JDialogOperation.class);
        onEdt(() -> {
            Object steps = get(succession, "attPanel");
            ((JComboBox) get(steps, "jComboBoxParameter")).setSelectedItem("TYPE");
            ((JSpinner) get(steps, "jSpinnerSuccessionNbr")).setValue(4);
            // List i gets item i, so the three chosen steps are items 0, 1 and 2, and the fourth
            // list keeps no selection.
            for (int i = 0; i < 3; i++) {
                ((ArrayList<JList>) get(steps, "jLists")).get(i).setSelectedIndex(i);
            }
            // Each painted cell reuses the renderer's panel, which keeps a single button.
            JList first = ((ArrayList<JList>) get(steps, "jLists")).get(0);
            // Three render calls with the same renderer; if each call added a child, the count
            // checked below would be greater than 1.
            for (int i = 0; i < 3; i++) {
                first.getCellRenderer().getListCellRendererComponent(first, first.getModel().getElementAt(i), i, false, false);
            }
            assertEquals(1, ((Container) first.getCellRenderer()).getComponentCount());
            Object selection = get(succession, "jPanelSelection");
            ((JSpinner) get(selection, "jSpinnerRandom")).setValue(1.0);
            click(selection, "jButtonAdd");
            click(succession, "jButtonOk");
        });
        // On step 3 this Next ends the wizard, so it must no longer be displayable afterwards.
        onEdt(() -> click(wizard[0], "jButtonNext"));

        assertFalse(wizard[0].isDisplayable());
        Simulation simulation = wizard[0].getSimulation();
        // Each Ok added one operation, so a count other than 2 means one was lost or registered
        // twice.
        assertEquals(2, simulation.getListOperation().size());
        // Runs on the test thread after the wizard is gone.
        simulation.compute();
        Layer layer = LayerManager.getInstance().getLayer("Cells");
        // The layer started with 20 centres, so more than 20 nodes means the division took effect.
        assertTrue(layer.getNodes().size() > 20);
    }

    /**
     * Step 2, Create landscape: Land of 3 colours, then Unit of 2; Land keeps its own 3 types.
     */
    @Test
    public void createdLayersKeepTheirOwnTypes() throws Exception {
        onEdt(() -> {
            LayerManager.getInstance().resetCurrent();
            // Both the current and pending layer state are cleared, so getLayers holds only the
            // two layers added below.
            LayerManager.getInstance().resetPending();
            JPanelLandscapeDefinition definition = new JPanelLandscapeDefinition();
            LayerPanel[] forms = (LayerPanel[]) get(get(definition, "currentPanel"), "panels");
            // Two passes: the first with 3 colours, the second with 2, each on 10 centres;
            // layers[0] is the first pass.
            for (int colours = 3; colours > 1; colours--) {
                ((JSpinner) get(forms[0], "jSpinnerCenters")).setValue(10);
                ((JSpinner) get(forms[0], "jSpinnerParameter")).setValue(colours);
                click(definition, "jButtonAdd");
            }
            Layer[] layers = LayerManager.getInstance().getLayers();
            assertEquals(3, layers[0].getParametersTable().getTypes().size());
            assertEquals(2, layers[1].getParametersTable().getTypes().size());
            // Cleared again so the pending layers do not reach later tests.
            LayerManager.getInstance().resetPending();
        });
    }

    /**
     * Step 2, Create landscape: linear and point layers are built on the layer that their forms
     * offer first, the polygon layer added before them.
     */
    @Test
    public void linearAndPointLayersOnTheOfferedLayer() throws Exception {
        onEdt(() -> {
            LayerManager.getInstance().resetCurrent();
            LayerManager.getInstance().resetPending();
            JPanelLandscapeDefinition definition = new JPanelLandscapeDefinition();
            Object creation = get(definition, "currentPanel");
            LayerPanel[] forms = (LayerPanel[]) get(creation, "panels");
            ((JSpinner) get(forms[0], "jSpinnerCenters")).setValue(10);
            ((JSpinner) get(forms[0], "jSpinnerParameter")).setValue(2);
            // The polygon layer is added first, so it is the layer the linear and point forms
            // offer.
            click(definition, "jButtonAdd");
            ((JSpinner) get(forms[1], "jSpinnerParameterNbr")).setValue(2);
            ((JSpinner) get(forms[2], "jSpinnerParameter")).setValue(2);
            // kind 1 and then kind 2 select the second and third forms in the combo, each added
            // once; with the polygon layer this gives 3 layers.
            for (int kind = 1; kind < 3; kind++) {
                ((JComboBox) get(creation, "jComboBoxKind")).setSelectedIndex(kind);
                click(definition, "jButtonAdd");
            }
            assertEquals(3, LayerManager.getInstance().getLayers().length);
            LayerManager.getInstance().resetPending();
        });
    }

    /**
     * Next is refused on step 1 while the frequency is over half the duration.
     */
    @Test
    public void frequencyOverHalfTheDurationIsRefused() throws Exception {
        final SimulationMain[] wizard = new SimulationMain[1];
        onEdt(() -> {
            wizard[0] = new SimulationMain();
            ((SimulationDefinition) get(wizard[0], "simDef")).setFrequenceVisu(6);
        });
        // Queued with invokeLater, because the refusal alert is modal and would block an onEdt
        // call.
        SwingUtilities.invokeLater(() -> click(wizard[0], "jButtonNext"));
        // Any showing JDialog matches; the wizard is never made visible in this test, so it cannot
        // be the window returned.
        final JDialog alert = waitFor(JDialog.class);
        onEdt(() -> alert.dispose());
        final Object[] step2 = new Object[1];
        onEdt(() -> {
            step2[0] = get(wizard[0], "landscapeDefinition");
            wizard[0].dispose();
        });
        // Null shows that step 2 was never built.
        assertNull(step2[0]);
    }

    /**
     * Must not be called on the event thread, where invokeAndWait throws. An assertion failure
     * inside the step is an Error, not an Exception, so it is not caught here and reaches the
     * caller wrapped in the InvocationTargetException that invokeAndWait throws.
     */
    static void onEdt(final Step step) throws Exception {
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /**
     * getDeclaredField sees only a class's own fields, so the loop climbs superclasses, and a
     * subclass field hides one of the same name higher up. setAccessible makes private fields
     * readable. A name found nowhere gives IllegalArgumentException.
     */
    static Object get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ex) {
                // declared higher up
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * doClick runs the action listeners at once on the calling thread, so it belongs on the event
     * thread, and it returns only after any modal dialog it opens has closed.
     */
    static void click(Object owner, String button) {
        ((AbstractButton) get(owner, button)).doClick();
    }

    /**
     * Called from the test thread: sleeping here on the event thread would stop the dialog from
     * ever showing. The first showing window of the type is returned, in the order
     * Window.getWindows gives.
     */
    static <T extends Window> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
