/*
 * Drives one shared MainFrame the way a user would. setUp builds a 20-centre layer through
 * JPanelPolygonalCreation, validates it into a Simulation of duration 2, and writes inBatch.xml
 * with ExportFileWriter. It then resets LayerManager and shows the window on the event thread.
 * Tests find buttons, menu items, lists and tabs by walking the component tree or by their text.
 * They click them on the event thread, open modal dialogs with invokeLater, and poll with waitFor
 * until a window shows or a run ends. The frame, the temporary folder and the batch file are
 * static and shared, so simulations and tabs pile up from test to test, and the helpers pick the
 * newest ones.
 */
package fr.lanvatia.dypal.kernel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.simulation.ExportFileWriter;
import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.SimpleLayer;
import fr.lanvatia.dypal.ui.AboutDypal;
import fr.lanvatia.dypal.ui.JDialogExport;
import fr.lanvatia.dypal.ui.JDialogImport;
import fr.lanvatia.dypal.ui.layer.JPanelPolygonalCreation;
import fr.lanvatia.dypal.ui.views.ViewMonoScale;
import fr.lanvatia.dypal.util.Variables;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the main window, driven through its buttons and menu items. A simulation of one
 * generated layer is saved with ExportFileWriter, then imported and run by the window.
 */
public class MainFrameTest {

    /**
     * Created once in setUp and used by every test. Each import adds a simulation and tabs to it.
     */
    private static MainFrame frame;
    /**
     * Temporary folder for the input batch and every exported file.
     */
    private static File dir;
    private static File batch;

    @BeforeClass
    public static void setUp() throws Exception {
        // A fresh temporary directory for this test class.
        dir = Files.createTempDirectory("mainframe").toFile();
        JPanelPolygonalCreation creation = new JPanelPolygonalCreation();
        // The spinners are private fields, read through reflection. The layer gets parameter 3 and
        // 20 centres.
        spinner(creation, "jSpinnerParameter").setValue(3);
        spinner(creation, "jSpinnerCenters").setValue(20);
        Layer layer = creation.createLayer("Unit");
        // The constructor arguments give a duration of 2 and a width of 20, which the import test
        // checks. A duration of 2 means images for iterations 0, 1 and 2.
        Simulation saved = new Simulation(new ArrayList<Operation>(), 2, 1, 20, 20);
        LayerManager.getInstance().addLayer(layer);
        LayerManager.getInstance().validate(saved);
        // createBatchFile appends Batch.xml to the prefix, so the prefix dir/in gives
        // dir/inBatch.xml, the file named just below.
        new ExportFileWriter(new File(dir, "in").getPath()).createBatchFile(saved);
        // Cleared after the batch is written, so the window starts with no current layers and the
        // layer comes back only through an import.
        LayerManager.getInstance().resetCurrent();
        batch = new File(dir, "inBatch.xml");
        // Swing components are built and shown on the event thread, and invokeAndWait returns only
        // once the frame is visible.
        SwingUtilities.invokeAndWait(() -> {
            frame = new MainFrame();
            frame.setVisible(true);
        });
    }

    /**
     * getDeclaredField looks only at the panel's own class, not its superclasses. setAccessible
     * opens the private field.
     */
    private static JSpinner spinner(Object panel, String name) throws Exception {
        Field f = panel.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (JSpinner) f.get(panel);
    }

    @Test
    public void importRunsTheSavedSimulationAndFillsItsTab() throws Exception {
        Simulation simulation = importAndRun(button(frame, "Import"), batch);
        assertEquals(20, simulation.getWidth());
        // The last tab titled Unit belongs to this import, since earlier tests may have added tabs
        // with the same title.
        ViewMonoScale view = (ViewMonoScale) tabNamed("Unit");
        // Iterations 0, 1 and 2.
        assertEquals(3, view.getViewImages().getImagesList1().getModel().getSize());
    }

    @Test
    public void exportWritesEveryFileAndItsBatchImportsAgain() throws Exception {
        Simulation exported = importAndRun(button(frame, "Import"), batch);
        select(exported);
        final String prefix = new File(dir, "out").getPath();
        // The Export dialog is modal, so it is opened with openModal and not with click.
        JDialogExport export = (JDialogExport) openModal(button(frame, "Export"), JDialogExport.class);
        // The first text field in the dialog takes the output prefix.
        onEdt(() -> find(export, JTextField.class, null).setText(prefix));
        click(find(export, JButton.class, "OK"));
        // The export has finished its work once the dialog is disposed and no longer displayable.
        waitFor(() -> !export.isDisplayable());

        // Every name is the prefix, then the layer name Unit, then a suffix, and each file must be
        // non-empty.
        for (String name : Arrays.asList("outBatch.xml", "outUnitBasic.txt", "outUnitArea.txt",
                "outUnitNeighbourMatrix.txt", "outUnitStat.txt", "outUnit.txt", "outUnitSpatial.txt",
                "outUnitSimulationAvi.avi")) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        // One JPEG per iteration, from 0 to the duration of 2. ImageIO.read gives null if the file
        // cannot be decoded.
        for (int i = 0; i < 3; i++) {
            assertNotNull(ImageIO.read(new File(dir, "outUnitIteration" + i + ".jpg")));
        }
        // getLayers returns the simulation's layers, and the first one here is the generated Unit
        // layer.
        int elements = LayerManager.getInstance().getLayers(exported)[0].getNodes().size();
        // A row per element and iteration under the header.
        assertTrue(Files.readAllLines(new File(dir, "outUnitStat.txt").toPath()).size() > elements);
        // The exported shapefile is read back with the same TYPE and ID field names. It must hold
        // as many elements as the layer.
        SimpleLayer shape = new SimpleLayer(new File(dir, "outUnit.shp").toURI().toURL());
        shape.setType("TYPE");
        shape.setId("ID");
        shape.readShapeFile();
        assertEquals(elements, shape.getNodes().size());
        // The exported batch is loaded again, this time through the menu item, and keeps the
        // duration of 2.
        assertEquals(2, importAndRun(menuItem("Import"), new File(dir, "outBatch.xml")).getDuree());
    }

    @Test
    public void basicStatisticsAndSpatialAnalysesShowCharts() throws Exception {
        select(importAndRun(button(frame, "Import"), batch));
        click(button(frame, "Basic Statistics"));
        // The chart window is found by its title, then searched for a JFreeChart panel.
        assertNotNull(find(waitForFrame("Basic Statistics"), ChartPanel.class, null));
        click(button(frame, "Spatial Analyses"));
        // The window title really reads Special Analyses, so the search text must match it
        // exactly.
        assertNotNull(find(waitForFrame("Special Analyses - Histograms"), ChartPanel.class, null));
    }

    @Test
    public void exportAndStatisticsDoNothingWithoutSelection() throws Exception {
        // With no simulation selected in the list, the three buttons below must open nothing.
        onEdt(() -> find(frame, JList.class, null).clearSelection());
        int windows = showing();
        click(button(frame, "Export"));
        click(button(frame, "Basic Statistics"));
        click(button(frame, "Spatial Analyses"));
        // The same number of showing windows means none of the three clicks opened one.
        assertEquals(windows, showing());
    }

    /**
     * Counts every showing window of the JVM, including the main frame.
     */
    private static int showing() {
        int n = 0;
        for (Window w : Window.getWindows()) {
            n += w.isShowing() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void helpOpensTheHelpWindow() throws Exception {
        click(button(frame, "Help"));
        waitForFrame("Help");
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        click(menuItem("About"));
        AboutDypal about = (AboutDypal) waitForWindow(AboutDypal.class);
        assertNotNull(find(about, JLabel.class, Variables.APP_NAME + " " + Variables.APP_VERSION_SHORT));
    }

    @Test
    public void logFileTakesTheConsole() throws Exception {
        // The console streams are saved, because the Log File button redirects them.
        PrintStream out = System.out;
        PrintStream err = System.err;
        // The log file is looked up in the working directory.
        File log = new File("log.txt");
        // Remembered, so a log.txt that was there before the test is not deleted.
        boolean existed = log.exists();
        try {
            click(button(frame, "Log File"));
            System.out.println("logged line");
            System.out.flush();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("logged line"));
        if (!existed) {
            log.delete();
        }
    }

    // ---- driving the window

    /**
     * Opens the import dialog from the given control, chooses the file, and waits until the new
     * simulation has run.
     */
    private static Simulation importAndRun(AbstractButton control, final File file) throws Exception {
        // The first JList in the frame is the list of simulations.
        final JList list = find(frame, JList.class, null);
        final int before = list.getModel().getSize();
        // The import dialog is modal and holds a file chooser. Approving a file closes the dialog
        // and starts the run.
        JDialogImport dialog = (JDialogImport) openModal(control, JDialogImport.class);
        final JFileChooser chooser = find(dialog, JFileChooser.class, null);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // A new simulation is appended, so it ends up at the old size as its index.
        waitFor(() -> list.getModel().getSize() == before + 1);
        Simulation simulation = (Simulation) list.getModel().getElementAt(before);
        // One layer: the images of iterations 0 to the duration.
        waitFor(() -> simulation.isDone()
                && simulation.getListImageIntermediaire().size() == simulation.getDuree() + 1);
        return simulation;
    }

    private static void select(final Simulation simulation) throws Exception {
        // The second argument scrolls the list so the selected simulation is shown.
        onEdt(() -> find(frame, JList.class, null).setSelectedValue(simulation, true));
    }

    /**
     * Clicks a control that opens a modal dialog and returns the dialog once it shows.
     */
    private static Window openModal(final AbstractButton control, Class<? extends Window> type) throws Exception {
        // doClick on a control that opens a modal dialog does not return until the dialog closes.
        // It is therefore posted with invokeLater, and the test thread waits for the window
        // instead.
        SwingUtilities.invokeLater(() -> control.doClick());
        return waitForWindow(type);
    }

    private static void click(final AbstractButton control) throws Exception {
        // invokeAndWait returns only after the control's actions have finished on the event
        // thread.
        onEdt(() -> control.doClick());
    }

    private static AbstractButton button(Container c, String text) {
        return find(c, JButton.class, text);
    }

    /**
     * Searches only the items directly under each menu of the menu bar, not submenus. It returns
     * null if no item has that text.
     */
    private static AbstractButton menuItem(String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
                if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                    return (AbstractButton) c;
                }
            }
        }
        return null;
    }

    /**
     * First component of the type under c; with a text, the first whose text is that text.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        // A depth-first search in component order. A text matches only a button's or a label's
        // text, so other component types are found only when text is null.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null
                    || (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                    || (child instanceof JLabel && text.equals(((JLabel) child).getText())))) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The last tab with this title: tabs of a new simulation are added at the end.
     */
    private static Component tabNamed(String title) {
        // The first tabbed pane in the frame holds the layer tabs.
        JTabbedPane tabs = find(frame, JTabbedPane.class, null);
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            if (title.equals(tabs.getTitleAt(i))) {
                return tabs.getComponentAt(i);
            }
        }
        return null;
    }

    /**
     * Of the showing windows of that type, the last one in getWindows order is kept.
     */
    private static Window waitForWindow(final Class<? extends Window> type) throws Exception {
        final Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Matches on part of the title, so Help also matches any longer title that contains it.
     */
    private static Frame waitForFrame(final String title) throws Exception {
        final Frame[] found = new Frame[1];
        waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && f.getTitle().contains(title)) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Polls every 100 ms, up to 600 times, or about 60 seconds. It then checks once more, so a
     * condition still false fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Exceptions thrown inside r come back wrapped in an InvocationTargetException.
     */
    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
