package fr.lanvatia.dypal.ui.simulation;

import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.ui.layer.JPanelLinearCreation;
import fr.lanvatia.dypal.ui.layer.JPanelPointCreation;
import fr.lanvatia.dypal.ui.layer.JPanelPolygonalCreation;
import fr.lanvatia.dypal.ui.layer.JPanelSetCreation;
import fr.lanvatia.dypal.ui.layer.LayerPanel;

import java.awt.CardLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Creation of a generated layer: a combo chooses the kind of layer (polygonal, linear, point or
 * set) and shows the form that generates it. Linear, point and set layers are built on a layer
 * that already exists.
 */
public class JPanelLandscapeCreation extends LayerPanel {

    private static final String[] KINDS = {"Polygonal", "Linear", "Point", "Set"};
    private LayerPanel[] panels = new LayerPanel[KINDS.length];

    public JPanelLandscapeCreation() {
        initComponents();
        for (int i = 0; i < KINDS.length; i++) {
            newForm(i);
        }
    }

    /**
     * Puts a new form of the kind in its card. A form hands its own parameters table to the layer
     * it creates and changes that table later, so each layer is created by a form of its own.
     */
    private void newForm(int kind) {
        if (panels[kind] != null) {
            jPanelCards.remove(panels[kind]);
        }
        switch (kind) {
            case 0: panels[kind] = new JPanelPolygonalCreation(); break;
            case 1: panels[kind] = new JPanelLinearCreation(); break;
            case 2: panels[kind] = new JPanelPointCreation(); break;
            default: panels[kind] = new JPanelSetCreation();
        }
        jPanelCards.add(panels[kind], KINDS[kind], kind);
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        jComboBoxKind = new JComboBox();
        jPanelCards = new JPanel();

        jLabel1.setText("Layer :");

        jComboBoxKind.setModel(new DefaultComboBoxModel(KINDS));
        jComboBoxKind.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxKindActionPerformed(evt);
            }
        });

        jPanelCards.setLayout(new CardLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxKind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanelCards, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jComboBoxKind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelCards, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void jComboBoxKindActionPerformed(java.awt.event.ActionEvent evt) {
        ((CardLayout) jPanelCards.getLayout()).show(jPanelCards, (String) jComboBoxKind.getSelectedItem());
    }

    /**
     * Generates the layer with the form shown and registers it with LayerManager; a new form of
     * that kind then takes the card.
     */
    @Override
    public Layer createLayer(String name) {
        int kind = jComboBoxKind.getSelectedIndex();
        Layer layer = panels[kind].createLayer(name);
        if (layer != null) {
            LayerManager.getInstance().addLayer(layer);
            newForm(kind);
            ((CardLayout) jPanelCards.getLayout()).show(jPanelCards, KINDS[kind]);
        }
        return layer;
    }

    /**
     * Brings the based-layer choices of every form up to date.
     */
    @Override
    public void refresh() {
        for (LayerPanel panel : panels) {
            panel.refresh();
        }
    }

    private JComboBox jComboBoxKind;
    private JLabel jLabel1;
    private JPanel jPanelCards;
}
