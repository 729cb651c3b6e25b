/*
 * The dialog fills two layer combos from LayerManager once, when it is built, so layers added
 * while it is open are not offered. Each layer combo drives a parameter combo that holds
 * "Topology" followed by that layer's parameter names. The parameter combo is refilled whenever
 * its layer changes. Connect passes the two layers and two parameter names to the manager's
 * property layer, creating and registering that layer first if the manager has none, and appends
 * the result to the list. Reset registers a fresh property layer and swaps in an empty list model.
 */
package fr.lanvatia.dypal.ui.simulation;

import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.PropertyLayer;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

/**
 * Dialog that connects two layers of the LayerManager through its property layer: the elements of
 * the first layer are linked to those of the second whose chosen parameters have equal values, or
 * whose geometries meet when "Topology" is chosen. The property layer is created and registered on
 * the first connection.
 */
public class JDialogLayerConnection extends javax.swing.JDialog {

    /**
     * Pseudo-parameter of PropertyLayer.connect that links elements by geometry.
     */
    private static final String TOPOLOGY = "Topology";

    public JDialogLayerConnection(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        Layer[] layers = LayerManager.getInstance().getLayers();
        // Each combo gets its own model over the same array, so the two selections stay
        // independent. A DefaultComboBoxModel built from a non-empty array starts on its first
        // item, so both combos begin on layers[0].
        jComboBoxLayer1.setModel(new DefaultComboBoxModel(layers));
        jComboBoxLayer2.setModel(new DefaultComboBoxModel(layers));
        // The second layer starts on another layer than the first one when there is one.
        if (layers.length > 1) {
            // With layers [A, B, C], the first combo stays on A and the second moves to B. This
            // fires the second combo's listener, which already fills its parameter combo.
            jComboBoxLayer2.setSelectedIndex(1);
        }
        // Setting a model fires no action listener here, so both parameter combos are filled
        // explicitly from the initial selections. With no layers, the selected item is null and
        // only "Topology" is offered.
        jComboBoxParam1.setModel(paramModel((Layer) jComboBoxLayer1.getSelectedItem()));
        jComboBoxParam2.setModel(paramModel((Layer) jComboBoxLayer2.getSelectedItem()));
        // A null component centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * "Topology" followed by the parameter names of the layer.
     */
    private DefaultComboBoxModel paramModel(Layer layer) {
        // "Topology" goes first, so it is the default choice after every refill. A layer with
        // parameters TYPE and HEIGHT gives [Topology, TYPE, HEIGHT].
        ArrayList<String> names = new ArrayList<String>();
        names.add(TOPOLOGY);
        // Guards against an empty layer combo, whose selected item is null.
        if (layer != null) {
            names.addAll(layer.getParametersTable().getNames());
        }
        // The combo therefore holds Strings, which the connect handler casts back.
        return new DefaultComboBoxModel(names.toArray(new String[names.size()]));
    }

    private void initComponents() {
        jComboBoxLayer1 = new JComboBox();
        jComboBoxLayer2 = new JComboBox();
        jComboBoxParam1 = new JComboBox();
        jComboBoxParam2 = new JComboBox();
        jScrollPane1 = new JScrollPane();
        jListConnect = new JList();
        jButtonConnect = new JButton();
        jButtonReset = new JButton();
        jButtonClose = new JButton();

        // Closing the window disposes of the dialog but leaves any connections already made in
        // place.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Connect layers");

        // Each layer change rebuilds the parameter model, so a parameter picked earlier falls back
        // to "Topology".
        jComboBoxLayer1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxParam1.setModel(paramModel((Layer) jComboBoxLayer1.getSelectedItem()));
            }
        });
        jComboBoxLayer2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxParam2.setModel(paramModel((Layer) jComboBoxLayer2.getSelectedItem()));
            }
        });

        // The list must hold a DefaultListModel, because the connect handler casts to it. Reset
        // also installs one.
        jListConnect.setModel(new DefaultListModel());
        jScrollPane1.setViewportView(jListConnect);

        jButtonConnect.setText("Connect");
        jButtonConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConnectActionPerformed(evt);
            }
        });

        jButtonReset.setText("Reset");
        jButtonReset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonResetActionPerformed(evt);
            }
        });

        jButtonClose.setText("Close");
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Close only disposes; it undoes no connection.
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The layout forms two columns: layer, parameter and Connect on the left; layer, parameter
        // and Reset on the right. The result list spans both columns, with Close aligned to the
        // right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jComboBoxLayer1, 0, 137, Short.MAX_VALUE)
                            .addComponent(jComboBoxParam1, 0, 137, Short.MAX_VALUE)
                            .addComponent(jButtonConnect, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jComboBoxLayer2, 0, 137, Short.MAX_VALUE)
                            .addComponent(jComboBoxParam2, 0, 137, Short.MAX_VALUE)
                            .addComponent(jButtonReset, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(jButtonClose, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        // Rows of combos and buttons share a baseline. The list keeps a fixed height of 80 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxLayer1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBoxLayer2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxParam1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBoxParam2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonConnect)
                    .addComponent(jButtonReset))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonClose)
                .addContainerGap())
        );
        // pack sizes the dialog from the preferred sizes given above.
        pack();
    }

    /**
     * Connects the two chosen layers; the outcome is written in the list.
     */
    private void jButtonConnectActionPerformed(java.awt.event.ActionEvent evt) {
        // The cast holds because the list model is only ever a DefaultListModel.
        DefaultListModel connectModel = (DefaultListModel) jListConnect.getModel();
        Layer layer1 = (Layer) jComboBoxLayer1.getSelectedItem();
        Layer layer2 = (Layer) jComboBoxLayer2.getSelectedItem();
        // No layers, or the same layer on both sides, only adds a message. No property layer is
        // created in that case.
        if (layer1 == null || layer2 == null || layer1.equals(layer2)) {
            connectModel.addElement("Choose two different layers");
            return;
        }
        // The property layer is fetched on every click, so one registered by Reset is used by the
        // next connection.
        PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();
        if (propertyLayer == null) {
            // A property layer is created only when the manager has none, so successive
            // connections accumulate on the same one.
            propertyLayer = new PropertyLayer();
            LayerManager.getInstance().addPropertyLayer(propertyLayer);
        }
        try {
            // Either parameter may be the "Topology" entry rather than a real parameter name.
            propertyLayer.connect(layer1, (String) jComboBoxParam1.getSelectedItem(),
                    layer2, (String) jComboBoxParam2.getSelectedItem());
            // The line shows each layer through its toString.
            connectModel.addElement(layer1 + " <--> " + layer2);
        } catch (Exception ex) {
            ex.printStackTrace();
            connectModel.addElement("Connection failed: " + ex);
        }
    }

    /**
     * Drops every connection by registering a new, empty property layer.
     */
    private void jButtonResetActionPerformed(java.awt.event.ActionEvent evt) {
        LayerManager.getInstance().addPropertyLayer(new PropertyLayer());
        // Replacing the model also clears the messages of earlier attempts.
        jListConnect.setModel(new DefaultListModel());
    }

    private JButton jButtonClose;
    private JButton jButtonConnect;
    private JButton jButtonReset;
    /**
     * The layer combos hold Layer objects, while the parameter combos hold the String names built
     * by paramModel.
     */
    private JComboBox jComboBoxLayer1;
    private JComboBox jComboBoxLayer2;
    private JComboBox jComboBoxParam1;
    private JComboBox jComboBoxParam2;
    private JList jListConnect;
    private JScrollPane jScrollPane1;
}
