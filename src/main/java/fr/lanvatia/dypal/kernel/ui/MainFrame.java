/*
 * Main window of the DYPAL application: it keeps a list of simulations, shows each one's images in
 * tabs, and opens the statistics, export, import and help windows for the selected one. A
 * simulation arrives either when the SimulationMain window closes with status 0 or from the modal
 * JDialogImport. It is appended to the list and selected, then addTabLayer and addtabMerge build
 * one ViewMonoScale tab per viewable layer, per graph layer and per merge name, and calculerUI
 * runs it and updates the views. Two shared maps tie this together: tabbedPanes gives every view
 * ever created its tab title, and simulationTab gives each simulation its own views and titles.
 * These maps let a list selection swap the tab set, and let export and statistics find the layer
 * behind the selected tab. The constructor's helpers must run in their written order, and main
 * either passes its arguments to the batch runner or asks for a model before showing the frame.
 */
package fr.lanvatia.dypal.kernel.ui;

import fr.lanvatia.dypal.kernel.LogFile;
import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.kernel.simulation.noGuiManager;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.model.ModelManager;
import fr.lanvatia.dypal.model.aoupinie.AoupinieModel;
import fr.lanvatia.dypal.model.base.BaseModel;
import fr.lanvatia.dypal.model.chize.ChizeModel;
import fr.lanvatia.dypal.model.kottoli.KottoliModel;
import fr.lanvatia.dypal.ui.AboutDypal;
import fr.lanvatia.dypal.ui.JDialogExport;
import fr.lanvatia.dypal.ui.JDialogImport;
import fr.lanvatia.dypal.ui.simulation.SimulationMain;
import fr.lanvatia.dypal.ui.views.JPanelBaseHistogram;
import fr.lanvatia.dypal.ui.views.JPanelSpatialHistogram;
import fr.lanvatia.dypal.ui.views.ViewImage;
import fr.lanvatia.dypal.ui.views.ViewImagesTree;
import fr.lanvatia.dypal.ui.views.ViewMonoScale;
import fr.lanvatia.dypal.ui.views.ViewTask;
import fr.lanvatia.dypal.ui.views.Viewable;
import fr.lanvatia.dypal.util.UtilGeneral;
import fr.lanvatia.dypal.util.extensions.ImagesFiltrer;
import fr.lanvatia.dypal.util.extensions.XmlFilter;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.math.MathException;

/**
 * Interface principale permettant à l'utilisateur d'interagir avec le logiciel :
 * lancer ou importer des simulations, visualiser les images produites et
 * demander les calculs statistiques souhaités.
 */
public class MainFrame extends JFrame {

    public static final String CALCULATE = "calc";
    /**
     * Backing model of jListSimulation, attached in createModel; it holds Simulation objects in
     * the order they were added, and getSelectedSimulation casts its elements back to Simulation,
     * so nothing else may be added to it.
     */
    private DefaultListModel simulationModel = new DefaultListModel();
    // variables
    JFrame f;
    // le panneau des images
    private DefaultTreeModel imagesTreeModel;
    /**
     * Root of imagesTreeModel, labelled with an empty string; it is created in createModel before
     * the tree model that wraps it.
     */
    private DefaultMutableTreeNode rootNodeImagesTreeModel;
    /**
     * Created in createViews and given imagesTreeModel in setModels, so createViews has to run
     * first.
     */
    private ViewImagesTree viewImagesTree;
    // les visualiseurs
    private ViewImage viewImage;
    /**
     * Receives the final image file from the listener that calculerUI attaches, once the
     * simulation holds as many intermediate images as its duration.
     */
    private ViewImage viewImageFinale;
    /**
     * The only ViewMonoScale built in createViews; setListener wires it like the tab views, but it
     * is never put in tabbedPanes, so changeViews does not update it.
     */
    private ViewMonoScale viewImageIntermediaire;
    /**
     * Static, so the one instance is shared through the class; each MainFrame constructor replaces
     * it. It sits below the tabs and stays hidden until calculerUI shows it.
     */
    public static ViewTask viewTask;
    // onglets affichés et leur nom
    HashMap<JPanel, String> tabbedPanes = new HashMap();
    /**
     * Holds only the tabs of the selected simulation; jListSimulationValueChanged empties and
     * refills it, while the views themselves live on in tabbedPanes and simulationTab.
     */
    private JTabbedPane tabbedPane;
    JPanel mainPanel;
    /**
     * Single-file chooser limited by XmlFilter; it is set up in createUI.
     */
    private JFileChooser fileImportChooser;
    /**
     * Multi-file chooser limited by ImagesFiltrer; it is set up in createUI.
     */
    private JFileChooser fileImageChooser;
    /**
     * For each simulation, its views and their tab titles. Because the inner map is a HashMap,
     * tabs restored from it on a list selection come back in hash order, not in the order
     * addTabLayer and addtabMerge created them.
     */
    private HashMap<Simulation, HashMap<ViewMonoScale, String>> simulationTab =
            new HashMap<Simulation, HashMap<ViewMonoScale, String>>();
    JPanel JPanelTempHistogram = new JPanel();
    // Basic Statistics Objects
    JPanelBaseHistogram histogramObject;
    /**
     * Set to the JPanelSpatialHistogram singleton each time Spatial Analyses opens a window.
     */
    JPanelSpatialHistogram histogramObjectSpecial;
    Calendar calendar1 = new GregorianCalendar();
    /**
     * Position that calculerUI selects, the first tab of the pane; after addTabLayer this is the
     * first viewable layer's tab, or its graph tab if that layer is not viewable.
     */
    private static final int INDEX_TAB_IMAGE = 0;
    public static int NBR_IMAGE_GENERATED = 0;
    /**
     * Null until the first Log action creates it; afterwards later Log actions find it set and do
     * nothing.
     */
    LogFile logFile;
    /**
     * The simulation whose tabs are on show; jListSimulationValueChanged compares the new
     * selection with it to decide whether to rebuild the tab pane.
     */
    private Simulation selectedSimulation;
    // Zoom actions of the view whose tab is selected, the ones on the zoom buttons.
    private ActionListener zoomIn, zoomOut;
    /**
     * The fillers have zero minimum and preferred size and a maximum of 32767, so they stretch to
     * share the toolbar's spare width and push the button groups apart.
     */
    private Box.Filler filler1;
    private Box.Filler filler2;
    private Box.Filler filler3;
    private Box.Filler filler4;
    private Box.Filler filler5;
    private Box.Filler filler6;
    private Box.Filler filler7;
    private Box.Filler filler8;
    private JButton jButtonBasic;
    private JButton jButtonExport;
    private JButton jButtonHelp;
    private JButton jButtonImport;
    private JButton jButtonLineAnalyses;
    private JButton jButtonLog;
    private JButton jButtonPointAnalyses;
    private JButton jButtonSimulation;
    private JButton jButtonSpatial;
    private JButton jButtonZoomIn;
    private JButton jButtonZoomOut;
    private JLabel jLabel1;
    private JList jListSimulation;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu4;
    private JMenu jMenu5;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem10;
    private JMenuItem jMenuItem11;
    private JMenuItem jMenuItem12;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JPanel jPanel1;
    private JPanel jPanelCompute;
    private JScrollPane jScrollPane1;
    private JToolBar jToolBar1;

    /**
     * The steps depend on each other: initComponents creates the widgets that starting() gives
     * icons and createModel gives a list model; createViews builds viewTask, which createUI adds
     * to the center panel; setModels needs viewImagesTree; and createUI's pack gives the frame the
     * size that setLocationRelativeTo(null) then centers on screen.
     */
    public MainFrame() {
        initComponents();
        starting();

        createModel();
        createViews();
        setModels();
        createUI();
        createListeners();

        setLocationRelativeTo(null);
    }

    /**
     * Each icon path is the bundle value of imgToolBarLocation followed directly by a file name,
     * so that value must end with a path separator. The second ImageIcon argument becomes the
     * icon's description.
     */
    private void starting() {
        this.setTitle("DYnamic PAtchy Landscape Modelling Platform");
        ResourceBundle res = ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/Util");
        jButtonSimulation.setIcon(new ImageIcon(getClass().getResource(res.getString("imgToolBarLocation") + "accessories-calculator.png"), "Simulation"));
        jButtonLog.setIcon(new ImageIcon(getClass().getResource(res.getString("imgToolBarLocation") + "utilities-system-monitor.png"), "Log Info"));
        jButtonImport.setIcon(new ImageIcon(getClass().getResource(res.getString("imgToolBarLocation") + "package-x-generic.png"), "Import/Read"));
        jButtonExport.setIcon(new ImageIcon(getClass().getResource(res.getString("imgToolBarLocation") + "document-save-as.png"), "Export/Save"));
        jButtonHelp.setIcon(new ImageIcon(getClass().getResource(res.getString("imgToolBarLocation") + "help-faq.png"), "Help"));
        jButtonBasic.setIcon(new ImageIcon(getClass().getResource(res.getString("imgToolBarLocation") + "statistics.png"), "Basic"));
        jButtonSpatial.setIcon(new ImageIcon(getClass().getResource(res.getString("imgToolBarLocation") + "emblem-web.png"), "Spatial"));
    }

    /**
     * The list model is attached here, so jListSimulation shows each Simulation through its
     * toString, the default JList rendering.
     */
    private void createModel() {
        rootNodeImagesTreeModel = new DefaultMutableTreeNode("");
        //modele d'arbre d'images = objet DefaultTreeModel > JTree
        imagesTreeModel = new DefaultTreeModel(rootNodeImagesTreeModel);

        jListSimulation.setModel(simulationModel);
    }

    /**
     * Only viewImageIntermediaire gets its selection and close listeners here; the tab views get
     * theirs when addTabLayer, addTabGraph and addtabMerge create them.
     */
    private void createViews() {
        // le JTree contenant les noms d'images
        viewImagesTree = new ViewImagesTree();
        // l'onglet
        viewImage = new ViewImage();
        viewImageIntermediaire = new ViewMonoScale();
        setListener(viewImageIntermediaire);
        viewImageFinale = new ViewImage();
        viewTask = new ViewTask();
        viewTask.setVisible(false);
    }

    private void setModels() {
        // a l'interieur du JTree, on fait entrer l'objet DefaultTreeModel
        viewImagesTree.getImagesTree().setModel(imagesTreeModel);
    }

    /**
     * The GroupLayout that initComponents gave jPanelCompute is replaced by a BorderLayout, so
     * mainPanel fills the whole compute area. The 900 by 750 preferred size is what the final pack
     * uses for the center of the window.
     */
    private void createUI() {
        mainPanel = new JPanel();
        jPanelCompute.setLayout(new BorderLayout());
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(createPanelCenter(), BorderLayout.CENTER);

        mainPanel.setVisible(true);
        mainPanel.setPreferredSize(new Dimension(900, 750));
        mainPanel.setOpaque(true);
        jPanelCompute.add(mainPanel);

        fileImageChooser = new JFileChooser();
        fileImageChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileImageChooser.setMultiSelectionEnabled(true);
        fileImageChooser.addChoosableFileFilter(new ImagesFiltrer());

        fileImportChooser = new JFileChooser();
        fileImportChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileImportChooser.setMultiSelectionEnabled(false);
        fileImportChooser.addChoosableFileFilter(new XmlFilter());
        pack();
    }

    /**
     * A JList allows multiple selection by default; getSelectedIndex then gives the lowest
     * selected index, so only that simulation is returned. Returns null when nothing is selected.
     */
    public Simulation getSelectedSimulation() {
        if (!this.jListSimulation.isSelectionEmpty()) {
            return (Simulation) simulationModel.get(jListSimulation.getSelectedIndex());
        }
        return null;
    }

    /**
     * JFrame runs registered window listeners before it applies EXIT_ON_CLOSE, so this cleanup
     * happens before the process exits.
     */
    private void createListeners() {
        this.addWindowListener(new WindowListener() {

            public void windowOpened(WindowEvent e) {
            }

            // Only plain files directly inside the temp folder are deleted; subfolders and their
            // contents stay. A failed delete is ignored and leaves that file behind.
            public void windowClosing(WindowEvent e) {
                // suppression des fichiers temporaires
                File repertoire = UtilGeneral.getTempAppFolder();

                // listFiles returns null when the folder is missing or cannot be read; the check
                // below then skips the cleanup.
                File[] list = repertoire.listFiles();
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        if (list[i].isFile()) {
                            list[i].delete();

                        }
                    }
                }
            }

            public void windowClosed(WindowEvent e) {
            }

            public void windowIconified(WindowEvent e) {
            }

            public void windowDeiconified(WindowEvent e) {
            }

            public void windowActivated(WindowEvent e) {
            }

            public void windowDeactivated(WindowEvent e) {
            }
        });
    }

    /**
     * Must run after createPanelCenter has created tabbedPane; it is called from there right after
     * the pane is built.
     */
    public void createViewPane() {
        ResourceBundle res = ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/AppResources");
        // brancher les boutons de zoom sur l'onglet sélectionné
        tabbedPane.addChangeListener(new ChangeListener() {

            // An index of -1 means no tab is selected, for example while removeAll empties the
            // pane. Only ViewMonoScale tabs supply zoom actions; they replace the previous tab's.
            public void stateChanged(ChangeEvent e) {
                if (tabbedPane.getSelectedIndex() != -1) {
                    // A tab that is not a ViewMonoScale leaves the buttons bound to the last
                    // ViewMonoScale tab's actions. Removing the previous listeners first keeps
                    // exactly one zoom action on each button; on the first change zoomIn and
                    // zoomOut are still null, and removing a null listener does nothing.
                    if (tabbedPane.getSelectedComponent() instanceof ViewMonoScale) {
                        jButtonZoomIn.removeActionListener(zoomIn);
                        jButtonZoomOut.removeActionListener(zoomOut);
                        // Each call asks the view for its action; keeping it in the field is what
                        // lets the next tab change unhook it.
                        zoomIn = ((ViewMonoScale) (tabbedPane.getSelectedComponent())).zoomIn();
                        zoomOut = ((ViewMonoScale) (tabbedPane.getSelectedComponent())).zoomOut();
                        jButtonZoomIn.addActionListener(zoomIn);
                        jButtonZoomOut.addActionListener(zoomOut);
                        mainPanel.validate();
                    }
                }

            }
        });
    }

    /**
     * viewTask has to exist already, which createViews ensures; it is placed under the tabs so the
     * task view stays visible whichever tab is selected.
     */
    private JComponent createPanelCenter() {

        ResourceBundle res = ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/AppResources");
        JPanel centerPanel = new JPanel(new BorderLayout());
        // créer un JTABBEDPANE
        tabbedPane = new JTabbedPane();
        createViewPane();
        centerPanel.add(tabbedPane, BorderLayout.CENTER);
        centerPanel.add(viewTask, BorderLayout.PAGE_END);
        return centerPanel;

    }

    /**
     * List 1 and list 2 get listeners that mirror each other's selection and load the chosen
     * image; the view's own action events go to a ButtonsActionListener, which reacts only to the
     * close command.
     */
    public void setListener(ViewMonoScale view) {
        view.getViewImages().getImagesList1().addListSelectionListener(new ViewImagesListSelectionListener(view));
        view.getViewImages().getImagesList2().addListSelectionListener(new ViewImagesOnTopListSelectionListener(view));
        ButtonsActionListener buttonsActionListener = new ButtonsActionListener(view);
        view.addActionListener(buttonsActionListener);
    }

    /**
     * Bound to one view; any action command other than CLOSE_VIEW_MONO_SCALE is ignored.
     */
    private class ButtonsActionListener implements ActionListener {

        private Viewable viewable;

        public ButtonsActionListener(Viewable viewable) {
            this.viewable = viewable;
        }

        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            if (command.equals("CLOSE_VIEW_MONO_SCALE")) {
                closeEvent(viewable);
            }
        }

        /**
         * Clearing both selections first makes the two list listeners see index -1 and skip
         * loading an image. Card "1" is then shown, the opposite of card "2", which the list-1
         * listener shows when an image is picked.
         */
        private void closeEvent(Viewable viewable) {
            // get back to selection state of Tree (deselect)
            viewable.getViewImages().getImagesList1().clearSelection();
            viewable.getViewImages().getImagesList2().clearSelection();

            CardLayout cl = (CardLayout) viewable.getViewImages().getLayout();
            cl.show(viewable.getViewImages(), "1");
        }
    }

    // surveiller le changement de selection dans la liste des images
    private class ViewImagesListSelectionListener implements ListSelectionListener {

        private Viewable viewable;

        public ViewImagesListSelectionListener(Viewable viewable) {
            this.viewable = viewable;
        }

        /**
         * Events with getValueIsAdjusting true are skipped, so only the final event of a drag or a
         * key-repeat selection loads an image.
         */
        public void valueChanged(ListSelectionEvent evt) {
            if (evt.getValueIsAdjusting()) {
                return;
            }
            // obtenir l'image corespondante à la selection d'image
            int indexImagesList1 = viewable.getViewImages().getImagesList1().getSelectedIndex();
            // Charger à l'ecran l'image selectionne
            if (indexImagesList1 >= 0) { // ce if est là pour stopper le rappel
                // lors du changement de carte.
                int indexTree = indexImagesList1;
                // Setting list 2 runs its listener at once. That listener sets list 1 to the index
                // it already holds, which changes nothing in the selection model and fires no new
                // event, so the exchange stops. It also loads the image. For example, clicking
                // item 3 here selects item 3 in list 2, then card "2" is shown, the image is
                // loaded in STANDARD mode and list 2 scrolls to item 3.
                viewable.getViewImages().getImagesList2().setSelectedIndex(indexTree);
                CardLayout cl = (CardLayout) viewable.getViewImages().getLayout();
                cl.show(viewable.getViewImages(), "2");
                viewable.getViewImages().loadImageSelected("STANDARD");
                viewable.getViewImages().getImagesList2().ensureIndexIsVisible(indexTree);
            }
            // Runs also when the index is -1, for example after closeEvent clears the list, so the
            // tab pane is laid out again in both cases.
            tabbedPane.validate();
        }
    }

    // surveiller le changement de selection dans la liste des images
    private class ViewImagesOnTopListSelectionListener implements ListSelectionListener {

        private Viewable viewable;

        public ViewImagesOnTopListSelectionListener(Viewable viewable) {
            this.viewable = viewable;
        }

        /**
         * Same guard as the list-1 listener: only the settled selection is acted on, and -1 from a
         * cleared list is ignored.
         */
        public void valueChanged(ListSelectionEvent evt) {
            if (evt.getValueIsAdjusting()) {
                return;
            }
            // obtenir l'image corespondante à la selection d'image
            int indexImagesOnTop = viewable.getViewImages().getImagesList2().getSelectedIndex();
            // Charger à l'ecran l'image selectionne
            if (indexImagesOnTop >= 0) { // ce if est là pour stopper le rappel
                // lors du changement de carte.
                viewable.getViewImages().getImagesList2().ensureIndexIsVisible(indexImagesOnTop);
                int indexTree = indexImagesOnTop;
                // Mirrors the index into list 1; when list 1 already has it, no event follows.
                // This listener loads the image but leaves the shown card as it is.
                viewable.getViewImages().getImagesList1().setSelectedIndex(indexTree);
                viewable.getViewImages().loadImageSelected("STANDARD");
            }
        }
    }

    /**
     * The order matters: the task view is shown and the views are reset before the run. The
     * listener is attached before execute, so property changes from the very start of the run
     * reach it.
     */
    private void calculerUI(final Simulation simulation, final int width, final int height) {
        viewTask.setVisible(true);
        // Clears the single-image view; the null file means no image is shown until a new one is
        // given.
        viewImage.changed(true, null);
        // Passing null as state updates every ViewMonoScale registered in tabbedPanes with this
        // simulation's model for its title.
        changeViews(simulation, null);
        this.tabbedPane.setSelectedIndex(INDEX_TAB_IMAGE);
        this.tabbedPane.repaint();
        simulation.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                // afficher l'image finale une fois toutes les images intermédiaires produites
                if (simulation.getListImageIntermediaire().size() != simulation.getDuree()) {
                    return;
                }

                viewImageFinale.changed(true, simulation.getImageFinale().getFile(null));
            }
        });
        simulation.execute();
    }

    /**
     * Walks every view ever registered, not just the visible tabs. With a null simulation each
     * view gets changed(null, null). Otherwise each view gets the model named by the title
     * recorded for it under calcul, so calcul must already have an entry in simulationTab or the
     * lookup throws NullPointerException.
     */
    public void changeViews(Simulation calcul, String state) {
        for (JPanel v : this.tabbedPanes.keySet()) {
            if (v instanceof ViewMonoScale) {
                ViewMonoScale view = (ViewMonoScale) v;
                if (calcul == null) {
                    view.changed(null, null);
                } else {
                    view.changed(calcul.getViewModel().getModel(this.simulationTab.get(calcul).get(view)), state);
                    this.validate();
                }
            }

        }
    }

    /**
     * One tab per merge name. Each view is registered in both tabbedPanes and this simulation's
     * map in simulationTab; the inner map is created on the first view.
     */
    private void addtabMerge(Simulation simulation) {
        for (String name : simulation.mergeNames()) {
            ViewMonoScale view = new ViewMonoScale();
            setListener(view);
            this.tabbedPane.addTab(name, null, view, name);
            this.tabbedPanes.put(view, name);
            if (this.simulationTab.get(simulation) != null) {
                this.simulationTab.get(simulation).put(view, name);
            } else {
                HashMap<ViewMonoScale, String> viewNames = new HashMap<ViewMonoScale, String>();
                viewNames.put(view, name);
                this.simulationTab.put(simulation, viewNames);
            }
        }
        // Lays the main panel out again once all merge tabs are in.
        this.mainPanel.validate();
    }

    /**
     * The title is the layer name followed by " graph"; selectedLayerIndex and both export actions
     * rely on that exact suffix to find the layer behind a graph tab. Both branches below add the
     * view to the simulation's inner map, creating that map if absent.
     */
    private void addTabGraph(Layer l, Simulation simulation) {
        ViewMonoScale view = new ViewMonoScale();
        setListener(view);
        String name = l.getName() + " graph";
        this.tabbedPane.addTab(name, null, view, name);
        this.tabbedPanes.put(view, name);
        if (!this.simulationTab.keySet().contains(simulation)) {
            if (this.simulationTab.get(simulation) != null) {
                this.simulationTab.get(simulation).put(view, name);
            } else {
                HashMap<ViewMonoScale, String> viewNames = new HashMap<ViewMonoScale, String>();
                viewNames.put(view, name);
                this.simulationTab.put(simulation, viewNames);
            }
        } else {
            if (this.simulationTab.get(simulation) != null) {
                this.simulationTab.get(simulation).put(view, name);
            } else {
                HashMap<ViewMonoScale, String> viewNames = new HashMap<ViewMonoScale, String>();
                viewNames.put(view, name);
                this.simulationTab.put(simulation, viewNames);
            }
        }
    }

    /**
     * Uses LayerManager's current layers. For each one, a viewable layer gets a tab titled with
     * its name, and a layer with graphView gets a graph tab right after it. For example, layers A
     * (viewable and graph) and B (viewable only) give tabs A, "A graph", B. Every view is recorded
     * under the simulation in simulationTab, so a later list selection can restore these tabs.
     */
    public void addTabLayer(Simulation simulation) {
        Layer[] ls = LayerManager.getInstance().getLayers();
        for (int i = 0; i < ls.length; i++) {
            if (ls[i].viewable()) {
                ViewMonoScale view = new ViewMonoScale();
                setListener(view);
                tabbedPane.addTab(ls[i].getName(), null, view, ls[i].getName());
                this.tabbedPanes.put(view, ls[i].getName());

                // Both branches do the same: add the view to the simulation's inner map, or create
                // that map when there is none yet.
                if (!this.simulationTab.keySet().contains(simulation)) {
                    if (this.simulationTab.get(simulation) != null) {
                        this.simulationTab.get(simulation).put(view, ls[i].getName());
                    } else {
                        HashMap<ViewMonoScale, String> viewNames = new HashMap<ViewMonoScale, String>();
                        viewNames.put(view, ls[i].getName());
                        this.simulationTab.put(simulation, viewNames);
                    }
                } else {
                    if (this.simulationTab.get(simulation) != null) {
                        this.simulationTab.get(simulation).put(view, ls[i].getName());
                    } else {
                        HashMap<ViewMonoScale, String> viewNames = new HashMap<ViewMonoScale, String>();
                        viewNames.put(view, ls[i].getName());
                        this.simulationTab.put(simulation, viewNames);
                    }
                }
            }

            if (ls[i].graphView()) {
                addTabGraph(ls[i], simulation);
            }
        }
        // One layout pass after all layer and graph tabs are added, since addTabGraph does not
        // validate by itself.
        this.mainPanel.validate();
    }

    /**
     * Looks up the JavaHelp set DYPAL_Help_en.hs through this class's loader and opens its window.
     * Any failure, including a help set that cannot be found, is caught and printed to the error
     * stream, and no window appears.
     */
    public void help() throws InterruptedException {
        ClassLoader cl = getClass().getClassLoader();

        try {
            // Declare variables.
            URL hsURL;
            HelpSet hs;
            HelpBroker hb;

            // Specify the name of the help file.
            String helpHS = "DYPAL_Help_en.hs";

            // Find the HelpSet file and create the HelpSet object:
            hsURL = HelpSet.findHelpSet(cl, helpHS);
            hs = new HelpSet(null, hsURL);

            // Create a HelpBroker object:
            hb = hs.createHelpBroker();

            // Display the Help window:
            hb.setDisplayed(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * SwingWorker runs done on the event dispatch thread after doInBackground returns, which is
     * why repainting the tab pane from done is allowed.
     */
    public class SwingWorkerLoadViewImage extends SwingWorker<Integer, String> {

        private Simulation simulation;

        public SwingWorkerLoadViewImage(Simulation simulation) {
            this.simulation = simulation;
        }

        @Override
        protected Integer doInBackground() throws Exception {

            return 1;
        }

        @Override
        protected void done() {
            super.done();
            tabbedPane.repaint();
        }
    }

    /**
     * Initialise les composants du formulaire.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jToolBar1 = new JToolBar();
        jButtonSimulation = new JButton();
        jButtonLog = new JButton();
        // Each filler has minimum and preferred size 0 and maximum 32767, so it takes space only
        // when the toolbar is wider than its buttons.
        filler1 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        jButtonZoomIn = new JButton();
        jButtonZoomOut = new JButton();
        filler3 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        jButtonBasic = new JButton();
        jButtonSpatial = new JButton();
        jButtonLineAnalyses = new JButton();
        jButtonPointAnalyses = new JButton();
        filler2 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        jButtonImport = new JButton();
        jButtonExport = new JButton();
        jButtonHelp = new JButton();
        filler8 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        filler7 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        filler6 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        filler5 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        filler4 = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
        jPanelCompute = new JPanel();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListSimulation = new JList<>();
        jLabel1 = new JLabel();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem3 = new JMenuItem();
        jMenuItem4 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jMenu2 = new JMenu();
        jMenuItem6 = new JMenuItem();
        jMenuItem12 = new JMenuItem();
        jMenu5 = new JMenu();
        jMenuItem7 = new JMenuItem();
        jMenu4 = new JMenu();
        jMenuItem10 = new JMenuItem();
        jMenuItem11 = new JMenuItem();

        // The window listener added in createListeners still runs first, emptying the temp folder
        // before the exit.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        this.jButtonSimulation.setText("Simulation");
        this.jButtonSimulation.setFocusable(false);
        this.jButtonSimulation.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonSimulation.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonSimulation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSimulationActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonSimulation);

        this.jButtonLog.setText("Log File");
        this.jButtonLog.setFocusable(false);
        this.jButtonLog.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonLog.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonLog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLogActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonLog);
        this.jToolBar1.add(this.filler1);

        // These two icons, and the Line and Point Analyses ones, are loaded from fixed classpath
        // paths, unlike the bundle-based icons set in starting().
        this.jButtonZoomIn.setIcon(new ImageIcon(getClass().getResource("/fr/lanvatia/dypal/ui/Images/zoom+.png"))); // NOI18N
        this.jButtonZoomIn.setText("Zoom in");
        this.jButtonZoomIn.setFocusable(false);
        this.jButtonZoomIn.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonZoomIn.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonZoomIn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonZoomInActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonZoomIn);

        this.jButtonZoomOut.setIcon(new ImageIcon(getClass().getResource("/fr/lanvatia/dypal/ui/Images/zoom-.png"))); // NOI18N
        this.jButtonZoomOut.setText("Zoom out");
        this.jButtonZoomOut.setFocusable(false);
        this.jButtonZoomOut.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonZoomOut.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonZoomOut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonZoomOutActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonZoomOut);
        this.jToolBar1.add(this.filler3);

        this.jButtonBasic.setText("Basic Statistics");
        this.jButtonBasic.setFocusable(false);
        this.jButtonBasic.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonBasic.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonBasic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBasicActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonBasic);

        this.jButtonSpatial.setText("Spatial Analyses");
        this.jButtonSpatial.setFocusable(false);
        this.jButtonSpatial.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonSpatial.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonSpatial.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSpatialActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonSpatial);

        this.jButtonLineAnalyses.setIcon(new ImageIcon(getClass().getResource("/fr/lanvatia/dypal/ui/Images/LineAnalysys.png"))); // NOI18N
        this.jButtonLineAnalyses.setText("Line Analyses");
        this.jButtonLineAnalyses.setFocusable(false);
        this.jButtonLineAnalyses.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonLineAnalyses.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonLineAnalyses.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLineAnalysesActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonLineAnalyses);

        this.jButtonPointAnalyses.setIcon(new ImageIcon(getClass().getResource("/fr/lanvatia/dypal/ui/Images/PointAnalyses.png"))); // NOI18N
        this.jButtonPointAnalyses.setText("Point Analyses");
        this.jButtonPointAnalyses.setFocusable(false);
        this.jButtonPointAnalyses.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonPointAnalyses.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonPointAnalyses.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonPointAnalysesActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonPointAnalyses);
        this.jToolBar1.add(this.filler2);

        this.jButtonImport.setText("Import");
        this.jButtonImport.setFocusable(false);
        this.jButtonImport.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonImport.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonImportActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonImport);

        this.jButtonExport.setText("Export");
        this.jButtonExport.setFocusable(false);
        this.jButtonExport.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonExport.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExportActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonExport);

        this.jButtonHelp.setText("Help");
        this.jButtonHelp.setFocusable(false);
        this.jButtonHelp.setHorizontalTextPosition(SwingConstants.CENTER);
        this.jButtonHelp.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.jButtonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonHelpActionPerformed(evt);
            }
        });
        this.jToolBar1.add(this.jButtonHelp);
        this.jToolBar1.add(this.filler8);
        this.jToolBar1.add(this.filler7);
        this.jToolBar1.add(this.filler6);
        this.jToolBar1.add(this.filler5);
        this.jToolBar1.add(this.filler4);

        GroupLayout jPanelComputeLayout = new GroupLayout(this.jPanelCompute);
        this.jPanelCompute.setLayout(jPanelComputeLayout);
        // This layout only gives the empty panel a starting size of 787 by 633; createUI replaces
        // it with a BorderLayout holding mainPanel.
        jPanelComputeLayout.setHorizontalGroup(
            jPanelComputeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 787, Short.MAX_VALUE)
        );
        jPanelComputeLayout.setVerticalGroup(
            jPanelComputeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 633, Short.MAX_VALUE)
        );

        this.jPanel1.setBorder(BorderFactory.createTitledBorder(""));
        // Limits the simulation list panel to 125 pixels wide, so extra width goes to the compute
        // panel.
        this.jPanel1.setMaximumSize(new Dimension(125, 631));

        this.jListSimulation.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jListSimulationValueChanged(evt);
            }
        });
        this.jScrollPane1.setViewportView(this.jListSimulation);

        this.jLabel1.setText("Simulations");

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(this.jScrollPane1, -2, 115, -2)
                    .addComponent(this.jLabel1))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(this.jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.jScrollPane1, -1, 586, Short.MAX_VALUE)
                .addContainerGap())
        );

        this.jMenu1.setText("File");

        this.jMenuItem1.setText("Open");
        this.jMenu1.add(this.jMenuItem1);

        // Close exits through System.exit directly. Unlike Quit, it skips the window-closing
        // event, so the temp-folder cleanup in createListeners does not run.
        this.jMenuItem3.setText("Close");
        this.jMenuItem3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        this.jMenu1.add(this.jMenuItem3);

        this.jMenuItem4.setText("Import");
        this.jMenuItem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        this.jMenu1.add(this.jMenuItem4);

        this.jMenuItem5.setText("Export");
        this.jMenuItem5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        this.jMenu1.add(this.jMenuItem5);

        this.jMenuItem2.setText("Quit");
        this.jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Closes as the window's close box does: temp files deleted, then exit.
                dispatchEvent(new WindowEvent(MainFrame.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        this.jMenu1.add(this.jMenuItem2);

        this.jMenuBar1.add(this.jMenu1);

        this.jMenu2.setText("Project");

        this.jMenuItem6.setText("Simulate");
        this.jMenuItem6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        this.jMenu2.add(this.jMenuItem6);

        // Shares its handler with the Log toolbar button.
        this.jMenuItem12.setText("Log");
        this.jMenuItem12.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLogActionPerformed(evt);
            }
        });
        this.jMenu2.add(this.jMenuItem12);

        this.jMenuBar1.add(this.jMenu2);

        this.jMenu5.setText("Window");

        this.jMenuItem7.setText("Check for Updates");
        this.jMenu5.add(this.jMenuItem7);

        this.jMenuBar1.add(this.jMenu5);

        this.jMenu4.setText("Help");

        // F1 opens help from anywhere in the frame, through the same path as the Help button.
        this.jMenuItem10.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        this.jMenuItem10.setText("Help for Contents");
        this.jMenuItem10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        this.jMenu4.add(this.jMenuItem10);

        this.jMenuItem11.setText("About");
        this.jMenuItem11.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItem11ActionPerformed(evt);
            }
        });
        this.jMenu4.add(this.jMenuItem11);

        this.jMenuBar1.add(this.jMenu4);

        setJMenuBar(this.jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The toolbar spans the full width. Below it, the simulation list panel keeps its
        // preferred width and the compute panel takes the rest.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.jPanel1, -2, -1, -2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.jPanelCompute, -1, -1, Short.MAX_VALUE))
                    .addComponent(this.jToolBar1, -1, 942, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically: the toolbar at 71 pixels, an 18 pixel gap, then the list and compute panels
        // stretching to the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(this.jToolBar1, -2, 71, -2)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(this.jPanelCompute, -1, -1, Short.MAX_VALUE)
                    .addComponent(this.jPanel1, -1, -1, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }

    /**
     * LayerManager's current state is reset before a new SimulationMain is built. The window is
     * not modal, so this method returns at once and the rest happens in the windowClosed listener.
     */
    private void jButtonSimulationActionPerformed(ActionEvent evt) {
        LayerManager.getInstance().resetCurrent();
        final SimulationMain simulateMain = new SimulationMain();
        // Its close box then acts as Cancel and leaves this window open.
        simulateMain.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        simulateMain.setLocationRelativeTo(null);
        simulateMain.setVisible(true);

        simulateMain.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // With DISPOSE_ON_CLOSE, windowClosed fires after disposal. Any status other than
                // 0 leaves this frame unchanged.
                if (simulateMain.getReturnStatus() != 0) return;
                Simulation computedSimulation = null;
                try {
                    computedSimulation = simulateMain.getSimulation();
                    // Selecting the new entry first lets jListSimulationValueChanged clear the
                    // previous simulation's tabs while this one has no entry in simulationTab yet.
                    // The tabs built next are therefore the only ones and appear in layer order.
                    simulationModel.addElement(computedSimulation);
                    jListSimulation.setSelectedIndex(simulationModel.getSize() - 1);
                    addTabLayer(computedSimulation);
                    addtabMerge(computedSimulation);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                // The matrix width and height chosen in SimulationMain are passed on with the new
                // simulation.
                calculerUI(computedSimulation, simulateMain.getMatrixWidth(), simulateMain.getMatrixHeight());

            }
        });
    }

    /**
     * Does nothing unless a simulation is selected. The singleton is set up first, then a new
     * panel is built for the window from the same simulation and selectedLayerIndex(), which is
     * -1 when there is no tab.
     */
    private void jButtonBasicActionPerformed(ActionEvent evt) {
        Simulation simulation = getSelectedSimulation();
        if (simulation != null) {
            // The singleton is given the simulation and layer index before a separate panel is
            // built from the same two values.
            JPanelBaseHistogram.getInstance().setCalcul(simulation, selectedLayerIndex());

            JPanelBaseHistogram histoPanel = new JPanelBaseHistogram(getSelectedSimulation(), selectedLayerIndex());
            JFrame f = new JFrame("Basic Statistics");
            // The field keeps the singleton, while the new window shows histoPanel, which is a
            // different instance.
            histogramObject = JPanelBaseHistogram.getInstance();
            f.getContentPane().add(histoPanel);
            f.pack();
            f.setLocationRelativeTo(null);
            f.setVisible(true);
        }
    }

    /**
     * The index, among the selected simulation's layers, of the layer whose tab or graph tab is
     * selected; for any other tab, the tab's position.
     */
    private int selectedLayerIndex() {
        // With no tab, getSelectedComponent is null and the HashMap lookup gives a null title,
        // which matches no layer. For example, with layers [Forest, Water], a tab titled "Water
        // graph" gives 1, and a merge tab at position 4 gives 4.
        String title = this.tabbedPanes.get(this.tabbedPane.getSelectedComponent());
        Layer[] layers = LayerManager.getInstance().getLayers(getSelectedSimulation());
        for (int i = 0; i < layers.length; i++) {
            if (layers[i].getName().equals(title) || (layers[i].getName() + " graph").equals(title)) {
                return i;
            }
        }
        return this.tabbedPane.getSelectedIndex();
    }

    /**
     * Sends the console output to the log file; it stays there once started.
     */
    private void jButtonLogActionPerformed(ActionEvent evt) {
        // After the first call logFile is set, so later calls from the button or the Log menu item
        // do nothing.
        if (logFile == null) {
            logFile = new LogFile();
            logFile.getLog1();
        }
    }

    /**
     * A new About window is built on each use.
     */
    private void jMenuItem11ActionPerformed(ActionEvent evt) {
        AboutDypal about = new AboutDypal();
        about.setVisible(true);
    }

    /**
     * help() catches its own failures; only an InterruptedException from it would reach this
     * logger.
     */
    private void jButtonHelpActionPerformed(ActionEvent evt) {

        try {
            help();
        } catch (InterruptedException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void jButtonImportActionPerformed(ActionEvent evt) {
        // The toolbar Import does what File › Import does.
        jMenuItem4ActionPerformed(evt);
    }

    /**
     * Nothing happens without a selected simulation. setCalcul runs before any window is built, so
     * when it throws one of the four checked exceptions, the error is logged at SEVERE and no
     * window opens.
     */
    private void jButtonSpatialActionPerformed(ActionEvent evt) {
        Simulation simulation = this.getSelectedSimulation();
        if (simulation != null) {
            try {
                JPanelSpatialHistogram.getInstance().setCalcul(this.getSelectedSimulation(), selectedLayerIndex());
                JFrame f = new JFrame("Special Analyses - Histograms");
                // Every Spatial window shows the same singleton panel, loaded with the simulation
                // and the layer behind the selected tab.
                histogramObjectSpecial = JPanelSpatialHistogram.getInstance();
                f.getContentPane().add(histogramObjectSpecial);
                f.pack();
                f.setLocationRelativeTo(null);
                f.setVisible(true);
            } catch (FileNotFoundException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            } catch (MathException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            } catch (XMLStreamException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * Collects, for the selected simulation, each layer's image list model: a tab whose title
     * equals a layer name fills images, and a tab titled with the layer name plus " graph" fills
     * graphs. For example, tabs "Forest" and "Forest graph" give images[Forest] and
     * graphs[Forest]. Merge tabs match no layer and are left out.
     */
    private void jButtonExportActionPerformed(ActionEvent evt) {
        Simulation simulation = getSelectedSimulation();

        if (simulation != null) {
            HashMap<Layer, DefaultListModel> images = new HashMap();
            HashMap<Layer, DefaultListModel> graphs = new HashMap();

            // The simulation must have an entry in simulationTab, which exists once at least one
            // tab was built for it; otherwise this loop throws NullPointerException.
            for (JPanel p : this.simulationTab.get(simulation).keySet()) {
                ViewMonoScale view = (ViewMonoScale) p;
                String name = this.tabbedPanes.get(view);

                for (Layer l : LayerManager.getInstance().getLayers(simulation)) {
                    if (l.getName().equals(name)) {
                        // The list model of the view's second image list is taken as it stands and
                        // cast, so that list must use a DefaultListModel.
                        images.put(l, (DefaultListModel) (view.getViewImages().getImagesList2().getModel()));
                    }
                    if (l.graphView()) {
                        if ((l.getName() + " graph").equals(name)) {
                            graphs.put(l, (DefaultListModel) (view.getViewImages().getImagesList2().getModel()));
                        }
                    }
                }
            }
            JDialogExport diag = new JDialogExport(this, true, simulation, images, graphs);

        }
    }

    /**
     * A null selection changes nothing, so the last simulation's tabs stay on show. Picking the
     * simulation already shown does nothing either. Picking another one empties the pane and adds
     * back that simulation's own views, the same instances with their state, so each addition runs
     * the tab change listener that rewires the zoom buttons.
     */
    private void jListSimulationValueChanged(ListSelectionEvent evt) {
        Simulation calcul = getSelectedSimulation();
        // On the first selection there is no previous simulation; it is recorded here so the
        // equality check below finds nothing to rebuild.
        if (this.selectedSimulation == null) {
            this.selectedSimulation = calcul;
        }
        if (calcul != null && !calcul.equals(this.selectedSimulation)) {
            this.tabbedPane.removeAll();
            this.selectedSimulation = calcul;
            if (this.selectedSimulation != null) {

                if (this.simulationTab.get(this.selectedSimulation) != null) {
                    for (ViewMonoScale v : this.simulationTab.get(this.selectedSimulation).keySet()) {
                        this.tabbedPane.addTab(this.simulationTab.get(this.selectedSimulation).get(v), null, v, this.simulationTab.get(this.selectedSimulation).get(v));
                    }
                }
                this.tabbedPane.repaint();
                this.validate();
            }

        }
    }

    private void jButtonLineAnalysesActionPerformed(ActionEvent evt) {
    }

    private void jButtonPointAnalysesActionPerformed(ActionEvent evt) {
        this.viewImageIntermediaire.zoomIn();
    }

    private void jButtonZoomInActionPerformed(ActionEvent evt) {
    }

    private void jButtonZoomOutActionPerformed(ActionEvent evt) {
    }

    private void jMenuItem4FocusGained(FocusEvent evt) {
        LayerManager.getInstance().resetCurrent();
        JDialogImport diag = new JDialogImport(this, true);
        diag.setVisible(true);
        Simulation simulation = diag.getSimulation();
        if (simulation != null) {
            this.simulationModel.addElement(simulation);
            this.jListSimulation.setSelectedIndex(this.simulationModel.getSize() - 1);

            this.addTabLayer(simulation);
            this.addtabMerge(simulation);
            this.calculerUI(simulation, 0, 0);
            this.validate();
        }
    }

    /**
     * The dialog is modal, so getSimulation runs only after it closes; a null result means nothing
     * was imported and the frame is left as it was. The new simulation is selected before its tabs
     * are built.
     */
    private void jMenuItem4ActionPerformed(ActionEvent evt) {
        // Resets LayerManager's current state before the dialog builds the imported simulation, as
        // the Simulation button does before SimulationMain.
        LayerManager.getInstance().resetCurrent();
        JDialogImport diag = new JDialogImport(this, true);
        diag.setVisible(true);
        Simulation simulation = diag.getSimulation();
        if (simulation != null) {
            this.simulationModel.addElement(simulation);
            this.jListSimulation.setSelectedIndex(this.simulationModel.getSize() - 1);

            this.addTabLayer(simulation);
            this.addtabMerge(simulation);
            // An imported simulation also goes through calculerUI, which executes it and updates
            // its views; 0 is passed for both matrix sizes.
            this.calculerUI(simulation, 0, 0);
            this.validate();
        }
    }

    private void jMenuItem3ActionPerformed(ActionEvent evt) {
        System.exit(0);
    }

    /**
     * Builds the same two maps as jButtonExportActionPerformed, with the same requirement that the
     * selected simulation has an entry in simulationTab, and hands them to a modal JDialogExport.
     */
    private void jMenuItem5ActionPerformed(ActionEvent evt) {
        Simulation simulation = this.getSelectedSimulation();
        if (simulation != null) {

            HashMap<Layer, DefaultListModel> images = new HashMap();
            HashMap<Layer, DefaultListModel> graphs = new HashMap();

            for (JPanel p : this.simulationTab.get(simulation).keySet()) {
                ViewMonoScale view = (ViewMonoScale) p;
                String name = this.tabbedPanes.get(view);

                for (Layer l : LayerManager.getInstance().getLayers(simulation)) {
                    if (l.getName().equals(name)) {
                        images.put(l, (DefaultListModel) (view.getViewImages().getImagesList2().getModel()));
                    }
                    if (l.graphView()) {
                        if ((l.getName() + " graph").equals(name)) {
                            graphs.put(l, (DefaultListModel) (view.getViewImages().getImagesList2().getModel()));
                        }
                    }
                }
            }

            new JDialogExport(this, true, simulation, images, graphs);

        }
    }

    private void jMenuItem6ActionPerformed(ActionEvent evt) {
        // Project › Simulate does what the Simulation button does.
        jButtonSimulationActionPerformed(evt);
    }

    /**
     * Reached from the Help menu item and its F1 shortcut.
     */
    private void jMenuItem10ActionPerformed(ActionEvent evt) {
        try {
            help();
        } catch (InterruptedException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Starts DYPAL: with arguments, the batch run of noGuiManager (noGui's argument line);
     * without, the main window, once the user has chosen the model.
     */
    public static void main(final String[] args) {
        if (args.length > 0) {
            // System.exit ends the process with noGuiManager's return value, so with arguments the
            // window code below is never reached.
            System.exit(noGuiManager.run(args));
        }
        // The frame is built and shown on the event dispatch thread, where Swing components have
        // to be created.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                MainFrame frame = new MainFrame();
                // The four model names are offered, with the first one selected by default.
                String[] keys = {BaseModel.name, AoupinieModel.name, ChizeModel.name, KottoliModel.name};
                Object key = JOptionPane.showInputDialog(frame, "Model", frame.getTitle(),
                        JOptionPane.QUESTION_MESSAGE, null, keys, keys[0]);
                // Cancelling or closing the chooser gives null, and the application exits before
                // the frame is ever made visible.
                if (key == null) {
                    System.exit(0);
                }
                // The chosen model is set through a ModelManager bound to this frame before the
                // frame becomes visible.
                new ModelManager(frame).setModel((String) key);
                frame.setVisible(true);
            }
        });
    }
}
