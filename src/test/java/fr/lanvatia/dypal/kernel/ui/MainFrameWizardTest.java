package fr.lanvatia.dypal.kernel.ui;

import static org.junit.Assert.assertEquals;

import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.model.ModelManager;
import fr.lanvatia.dypal.ui.simulation.SimulationDefinition;
import fr.lanvatia.dypal.ui.simulation.SimulationMain;
import fr.lanvatia.dypal.ui.views.ViewMonoScale;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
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
        final SimulationMain[] wizard = new SimulationMain[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new MainFrame();
            new ModelManager(frame[0]).setModel("BASE_MODEL");
            click(frame[0], "jButtonSimulation");
            for (Window w : Window.getWindows()) {
                if (w instanceof SimulationMain && w.isShowing()) {
                    wizard[0] = (SimulationMain) w;
                }
            }
            click(wizard[0], "jButtonNext");
            click(wizard[0], "jButtonNext");
            click(wizard[0], "jButtonCancel");
        });
        // windowClosed is posted after the dispose: let it run before looking.
        SwingUtilities.invokeAndWait(() -> { });
        final int[] simulations = new int[1];
        SwingUtilities.invokeAndWait(() -> simulations[0] = ((DefaultListModel) get(frame[0], "simulationModel")).size());
        assertEquals(0, simulations[0]);
        SwingUtilities.invokeAndWait(() -> frame[0].dispose());
    }

    /**
     * A run of duration 2 on a polygon layer with Merge ticked: the Merge tab gets the merged
     * image of iterations 0, 1 and 2.
     */
    @Test
    public void mergeTabShowsOneImagePerIteration() throws Exception {
        final MainFrame[] frame = new MainFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new MainFrame();
            new ModelManager(frame[0]).setModel("BASE_MODEL");
            click(frame[0], "jButtonSimulation");
            SimulationMain wizard = null;
            for (Window w : Window.getWindows()) {
                if (w instanceof SimulationMain && w.isShowing()) {
                    wizard = (SimulationMain) w;
                }
            }
            ((SimulationDefinition) get(wizard, "simDef")).setDuration(2);
            click(wizard, "jButtonNext");
            Object definition = get(wizard, "landscapeDefinition");
            Object polygons = ((Object[]) get(get(definition, "currentPanel"), "panels"))[0];
            ((JSpinner) get(polygons, "jSpinnerCenters")).setValue(20);
            ((JSpinner) get(polygons, "jSpinnerParameter")).setValue(3);
            ((JTextField) get(definition, "jTextField1")).setText("Cells");
            click(definition, "jButtonAdd");
            ((JTable) get(get(definition, "jPanelVizualisationOptions1"), "jTableLayerSelection")).setValueAt(true, 0, 1);
            click(wizard, "jButtonNext");
            click(wizard, "jButtonNext");
        });
        // windowClosed adds and runs the simulation; then wait for its 3 layer and 3 merged images.
        SwingUtilities.invokeAndWait(() -> { });
        final Simulation simulation = (Simulation) ((DefaultListModel) get(frame[0], "simulationModel")).get(0);
        for (int i = 0; i < 600 && !(simulation.isDone() && simulation.getListImageIntermediaire().size() == 6); i++) {
            Thread.sleep(100);
        }
        final int[] images = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = (JTabbedPane) get(frame[0], "tabbedPane");
            images[0] = ((ViewMonoScale) tabs.getComponentAt(tabs.indexOfTab("Merge"))).getViewImages().getImagesList1().getModel().getSize();
            frame[0].dispose();
        });
        assertEquals(3, images[0]);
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
