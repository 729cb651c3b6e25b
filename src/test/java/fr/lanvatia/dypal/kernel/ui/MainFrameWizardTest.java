package fr.lanvatia.dypal.kernel.ui;

import static org.junit.Assert.assertEquals;

import fr.lanvatia.dypal.model.ModelManager;
import fr.lanvatia.dypal.ui.simulation.SimulationMain;

import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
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
