package fr.lanvatia.dypal.kernel.ui;

import static org.junit.Assert.assertEquals;

import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.model.ModelManager;
import fr.lanvatia.dypal.ui.layer.LayerPanel;
import fr.lanvatia.dypal.ui.simulation.SimulationDefinition;
import fr.lanvatia.dypal.ui.simulation.SimulationMain;
import fr.lanvatia.dypal.ui.views.ViewMonoScale;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The wizard opened by the main window's Simulation button (run under Xvfb).
 */
public class MainFrameWizardTest {

    /**
     * Cancel on the last step of the wizard adds and runs no simulation.
     */
    @Test
    public void cancelInTheWizardRunsNothing() throws Exception {
        final MainFrame[] frame = new MainFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            SimulationMain wizard = openWizard(frame);
            click(wizard, "jButtonNext");
            click(wizard, "jButtonNext");
            click(wizard, "jButtonCancel");
        });
        // windowClosed is posted after the dispose: let it run before looking.
        SwingUtilities.invokeAndWait(() -> { });
        final int[] simulations = new int[1];
        SwingUtilities.invokeAndWait(() -> simulations[0] = ((DefaultListModel) get(frame[0], "simulationModel")).size());
        assertEquals(0, simulations[0]);
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }

    /**
     * Step 2: a polygon layer Unit, then a set layer Cells of 5 elements built on it; Finish: the
     * run fills the tabs of both layers with the images of iterations 0 to 2.
     */
    @Test
    public void runWithASetLayerFillsBothTabs() throws Exception {
        MainFrame frame = run(definition -> {
            Object creation = get(definition, "currentPanel");
            LayerPanel[] panels = (LayerPanel[]) get(creation, "panels");
            ((JSpinner) get(panels[0], "jSpinnerCenters")).setValue(20);
            ((JSpinner) get(panels[0], "jSpinnerParameter")).setValue(3);
            click(definition, "jButtonAdd");
            ((JComboBox) get(creation, "jComboBoxKind")).setSelectedItem("Set");
            ((JSpinner) get(panels[3], "jSpinnerNumber")).setValue(5);
            ((JSpinner) get(panels[3], "jSpinnerParameter")).setValue(2);
            ((JComboBox) get(panels[3], "jComboBoxBasedLayer")).setSelectedIndex(1);
            ((JTextField) get(definition, "jTextField1")).setText("Cells");
            click(definition, "jButtonAdd");
        }, 6);
        assertEquals(3, images(frame, "Unit"));
        assertEquals(3, images(frame, "Cells"));
    }

    /**
     * A run of duration 2 on a polygon layer with Merge ticked: the Merge tab gets the merged
     * image of iterations 0, 1 and 2.
     */
    @Test
    public void mergeTabShowsOneImagePerIteration() throws Exception {
        MainFrame frame = run(definition -> {
            Object polygons = ((Object[]) get(get(definition, "currentPanel"), "panels"))[0];
            ((JSpinner) get(polygons, "jSpinnerCenters")).setValue(20);
            ((JSpinner) get(polygons, "jSpinnerParameter")).setValue(3);
            ((JTextField) get(definition, "jTextField1")).setText("Cells");
            click(definition, "jButtonAdd");
            ((JTable) get(get(definition, "jPanelVizualisationOptions1"), "jTableLayerSelection")).setValueAt(true, 0, 1);
        }, 6);
        assertEquals(3, images(frame, "Merge"));
    }

    /**
     * From a new main window, the wizard of duration 2 with the layers that step2 adds to the
     * landscape definition; Finish, then wait for the run and its given number of images.
     */
    private static MainFrame run(Consumer<Object> step2, int images) throws Exception {
        final MainFrame[] frame = new MainFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            SimulationMain wizard = openWizard(frame);
            ((SimulationDefinition) get(wizard, "simDef")).setDuration(2);
            click(wizard, "jButtonNext");
            step2.accept(get(wizard, "landscapeDefinition"));
            click(wizard, "jButtonNext");
            click(wizard, "jButtonNext");
        });
        // windowClosed adds and runs the simulation after the dispose: let it run before looking.
        SwingUtilities.invokeAndWait(() -> { });
        final Simulation simulation = (Simulation) ((DefaultListModel) get(frame[0], "simulationModel")).get(0);
        for (int i = 0; i < 600 && !(simulation.isDone() && simulation.getListImageIntermediaire().size() == images); i++) {
            Thread.sleep(100);
        }
        return frame[0];
    }

    /**
     * A new main window, kept in frame[0], with the base model; its Simulation button opens the
     * wizard, which is returned.
     */
    private static SimulationMain openWizard(MainFrame[] frame) {
        frame[0] = new MainFrame();
        new ModelManager(frame[0]).setModel("BASE_MODEL");
        click(frame[0], "jButtonSimulation");
        SimulationMain wizard = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof SimulationMain && w.isShowing()) {
                wizard = (SimulationMain) w;
            }
        }
        return wizard;
    }

    private static int images(MainFrame frame, String tab) throws Exception {
        final int[] images = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = (JTabbedPane) get(frame, "tabbedPane");
            images[0] = ((ViewMonoScale) tabs.getComponentAt(tabs.indexOfTab(tab))).getViewImages().getImagesList1().getModel().getSize();
        });
        return images[0];
    }

    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static void click(Object owner, String button) {
        ((AbstractButton) get(owner, button)).doClick();
    }
}
