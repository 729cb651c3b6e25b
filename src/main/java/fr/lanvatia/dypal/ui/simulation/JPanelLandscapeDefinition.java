/*
 * Builds the simulation-definition panel, where the user either creates or loads landscape layers
 * and then registers them. Two radio buttons pick the mode. Each switch puts a new creation or
 * load sub-panel into jPanelLayer and keeps it in currentPanel. The Add Layer button passes the
 * typed name to that sub-panel's createLayer. It then rebuilds the list from the LayerManager
 * singleton, with one extra entry per matrix name, and refreshes the visualisation options and the
 * sub-panel. getMerges and setVizualisation forward straight to the embedded visualisation-options
 * panel.
 */
package fr.lanvatia.dypal.ui.simulation;

import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;
import fr.lanvatia.dypal.ui.layer.LayerPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class JPanelLandscapeDefinition extends javax.swing.JPanel {

    /**
     * Raw list model filled by the add handler and by update(); it mixes Layer objects with plain
     * "Matrix : name" strings, so code reading its elements cannot assume one element type.
     */
    DefaultListModel layerModel = new DefaultListModel();

    /**
     * The sub-panel now on screen; it starts in creation mode to match the radio button the
     * constructor selects, and each real mode switch replaces it.
     */
    private LayerPanel currentPanel = new JPanelLandscapeCreation();

    public JPanelLandscapeDefinition() {
        super();

        // initComponents must run first because it creates every widget used below; it left
        // jPanelLayer with an empty GroupLayout, and the BorderLayout set next lets the single
        // added sub-panel fill the whole area.
        initComponents();
        this.jPanelLayer.setLayout(new BorderLayout());
        // The two radio buttons share no ButtonGroup, so the starting selection is set here and
        // the handlers keep them exclusive by hand.
        this.jRadioButtonCreation.setSelected(true);
        this.jPanelLayer.add(currentPanel);
        this.jList1.setModel(layerModel);
    }

    private void initComponents() {
        jRadioButtonLoad = new JRadioButton();
        jRadioButtonCreation = new JRadioButton();
        jPanelLayer = new JPanel();
        jPanelVizualisationOptions1 = new JPanelVizualisationOptions();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jList1 = new JList();
        jButtonAdd = new JButton();
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jButtonConnectLayer = new JButton();

        setBorder(BorderFactory.createTitledBorder("Simulation Definition"));

        jRadioButtonLoad.setText("Load shape or matrix file");
        jRadioButtonLoad.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButtonLoadActionPerformed(evt);
            }
        });

        jRadioButtonCreation.setText("Create landscape");
        jRadioButtonCreation.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButtonCreationActionPerformed(evt);
            }
        });

        // Placeholder layout with a preferred size of 458 by 280 and no children; the constructor
        // replaces it as soon as this method returns.
        GroupLayout jPanelLayerLayout = new GroupLayout(jPanelLayer);
        jPanelLayer.setLayout(jPanelLayerLayout);
        jPanelLayerLayout.setHorizontalGroup(
                jPanelLayerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 458, Short.MAX_VALUE));
        jPanelLayerLayout.setVerticalGroup(
                jPanelLayerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 280, Short.MAX_VALUE));

        jScrollPane1.setViewportView(jList1);

        jButtonAdd.setText("Add Layer");
        jButtonAdd.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jLabel1.setText("Name :");

        jTextField1.setText("Unit");

        jButtonConnectLayer.setText("Connect layers");
        jButtonConnectLayer.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonConnectLayerActionPerformed(evt);
            }
        });

        // Right-hand column, top to bottom: name label and field, Add Layer button, the
        // 143-pixel-high layer list, then the connect button, all sharing a default width of 151.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                .addComponent(jButtonAdd, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE))
                .addComponent(jButtonConnectLayer, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE))
                .addContainerGap()));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonAdd)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jButtonConnectLayer)
                .addContainerGap(40, Short.MAX_VALUE)));

        // Outer layout: the radio buttons sit on one row, the layer sub-panel and the right-hand
        // column sit side by side beneath them, and the visualisation options span the bottom.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelVizualisationOptions1, GroupLayout.DEFAULT_SIZE, 647, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jRadioButtonCreation)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonLoad))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jPanelLayer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jRadioButtonCreation)
                .addComponent(jRadioButtonLoad))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanelLayer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jPanelVizualisationOptions1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    /**
     * The list is cleared and refilled rather than appended to, so it mirrors LayerManager exactly
     * and a layer is never listed twice.
     */
    private void jButtonAddActionPerformed(ActionEvent evt) {
        String name = this.jTextField1.getText();
        // The current sub-panel does the actual creation, so one button serves both modes; the
        // name is passed exactly as typed, including when it is empty.
        this.currentPanel.createLayer(name);
        ArrayList<String> names = new ArrayList<String>();
        this.layerModel.clear();
        for (Layer layer : LayerManager.getInstance().getLayers()) {

            this.layerModel.addElement(layer);
            names.add(layer.getName());
        }
        // Matrix entries come after the layers: a matrix layer whose getNames yields "a" and "b"
        // adds "Matrix : a" and "Matrix : b"; with no matrix layer, only Layer objects appear.
        MatrixLayer ml = LayerManager.getInstance().getMatrixLayer();
        if (ml != null) {
            for (String s : ml.getNames()) {
                this.layerModel.addElement("Matrix : " + s);
            }
        }
        this.jList1.repaint();

        // These run after the manager already holds the new layer, so both the options panel and
        // the sub-panel see it.
        this.jPanelVizualisationOptions1.update();
        this.currentPanel.refresh();
    }

    private void jRadioButtonLoadActionPerformed(ActionEvent evt) {
        // A JRadioButton toggles on each click, and without a ButtonGroup a click on the already
        // selected button would clear it; in that case this branch selects it again and keeps the
        // existing sub-panel and its input.
        this.jRadioButtonCreation.setSelected(false);
        if (currentPanel instanceof JPanelLandscapeLoad) {
            this.jRadioButtonLoad.setSelected(true);
            return;
        }

        // Each mode switch builds a fresh panel, so any input left in the previous sub-panel is
        // discarded.
        currentPanel = new JPanelLandscapeLoad();
        // removeAll before add keeps exactly one child in the BorderLayout centre; revalidate and
        // repaint are needed because the children of an already displayed container change.
        jPanelLayer.removeAll();
        jPanelLayer.add(currentPanel);
        jPanelLayer.revalidate();
        jPanelLayer.repaint();
    }

    private void createLayer() {
    }

    /**
     * Mirror of the load handler for creation mode: it clears the other button, re-selects this
     * one on a repeated click, and otherwise swaps in a fresh creation sub-panel.
     */
    private void jRadioButtonCreationActionPerformed(ActionEvent evt) {
        this.jRadioButtonLoad.setSelected(false);
        if (currentPanel instanceof JPanelLandscapeCreation) {
            this.jRadioButtonCreation.setSelected(true);
            return;
        }

        currentPanel = new JPanelLandscapeCreation();
        this.jPanelLayer.removeAll();
        jPanelLayer.add(currentPanel);
        jPanelLayer.revalidate();
        jPanelLayer.repaint();
    }

    public void setVizualisation() {
        this.jPanelVizualisationOptions1.setVizualisation();
    }

    /**
     * Refreshes the list from LayerManager for callers outside this panel; unlike the add handler
     * it lists only Layer objects, with no matrix entries, and leaves the visualisation options
     * and sub-panel untouched.
     */
    public void update() {
        this.layerModel.clear();
        for (Layer layer : LayerManager.getInstance().getLayers()) {
            this.layerModel.addElement(layer);
        }
    }

    /**
     * Returns the merge groups, keyed by string, exactly as the visualisation-options panel holds
     * them; this panel adds nothing of its own.
     */
    public HashMap<String, ArrayList<Layer>> getMerges() {
        return this.jPanelVizualisationOptions1.getMerges();
    }

    /**
     * Each click builds a new JDialogLayerConnection, passing null and true, and shows it; nothing
     * from the dialog is read back here.
     */
    private void jButtonConnectLayerActionPerformed(ActionEvent evt) {
        JDialogLayerConnection diag = new JDialogLayerConnection(null, true);
        diag.setVisible(true);
    }
    private JButton jButtonAdd;
    private JButton jButtonConnectLayer;
    private JLabel jLabel1;
    private JList jList1;
    private JPanel jPanel2;
    /**
     * Host for currentPanel; after construction it holds exactly one sub-panel at a time, because
     * each handler clears it before adding.
     */
    private JPanel jPanelLayer;
    private JPanelVizualisationOptions jPanelVizualisationOptions1;
    private JRadioButton jRadioButtonCreation;
    private JRadioButton jRadioButtonLoad;
    private JScrollPane jScrollPane1;
    private JTextField jTextField1;
}
