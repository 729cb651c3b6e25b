/*
 * Wizard panel where the user generates layers one by one and sets their visualisation options.
 * Add Layer asks the generation panel to create a layer under the typed name, rebuilds the list
 * from every layer in the LayerManager singleton, then tells the options panel and the generation
 * panel to refresh. getMerges hands back what the options panel holds; this panel keeps no layer
 * state beyond the list it shows.
 */
package fr.lanvatia.dypal.ui;

import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.ui.simulation.JPanelLandscapeCreation;
import fr.lanvatia.dypal.ui.simulation.JPanelVizualisationOptions;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * classe corresponding to the wizard panel for
 * landscape creation: generated layers (polygonal, linear, point, set)
 * and their vizualisation options
 */
public class LandscapeDefnCreate extends JPanel {

    public LandscapeDefnCreate() {
        initComponents();
    }

    private void initComponents() {
        jPanelCreation = new JPanelLandscapeCreation();
        jLabel1 = new JLabel();
        jTextFieldName = new JTextField();
        jButtonAddLayer = new JButton();
        jScrollPane1 = new JScrollPane();
        jListLayerCreated = new JList();
        jPanelMergeLayers = new JPanelVizualisationOptions();

        jLabel1.setText("Name :");
        // The default name is "Unit"; the text is passed on as typed, and this panel checks
        // neither empty nor duplicate names.
        jTextFieldName.setText("Unit");

        jButtonAddLayer.setText("Add Layer");
        jButtonAddLayer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddLayerActionPerformed(evt);
            }
        });

        // Empty until the first Add Layer click replaces the model.
        jListLayerCreated.setModel(new DefaultListModel());
        jScrollPane1.setViewportView(jListLayerCreated);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The generation panel sits left of a column of name row, button and list; the options
        // panel spans the full width below both.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanelCreation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jButtonAddLayer)
                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)))
                    .addComponent(jPanelMergeLayers, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The layer list is fixed at 99 pixels high and scrolls past that.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelCreation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonAddLayer)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelMergeLayers, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Generates a layer under the given name, then lists every layer of the LayerManager.
     */
    private void jButtonAddLayerActionPerformed(java.awt.event.ActionEvent evt) {
        jPanelCreation.createLayer(jTextFieldName.getText());
        // A fresh model, not appended to, so the list shows exactly the LayerManager's layers,
        // including any added or removed outside this panel.
        DefaultListModel model = new DefaultListModel();
        for (Layer l : LayerManager.getInstance().getLayers()) {
            model.addElement(l);
        }
        jListLayerCreated.setModel(model);
        // Both sub-panels are refreshed only after createLayer, so they run with the new layer
        // already in the LayerManager.
        jPanelMergeLayers.update();
        jPanelCreation.refresh();
    }

    /**
     *
     * @return the merged layers by name
     */
    public HashMap<String, ArrayList<Layer>> getMerges() {
        // Returns the options panel's map as is, with no copy made here.
        return jPanelMergeLayers.getMerges();
    }

    private JButton jButtonAddLayer;
    private JLabel jLabel1;
    private JList jListLayerCreated;
    private JPanelVizualisationOptions jPanelMergeLayers;
    private JPanelLandscapeCreation jPanelCreation;
    private JScrollPane jScrollPane1;
    private JTextField jTextFieldName;
}
