/*
 * Dialog that loads a layer from a shape file or matrix under a typed name. The constructor
 * builds, packs and centres the dialog but does not show it; the caller calls setVisible, which
 * for a modal dialog blocks until dispose. Ok passes the name to the load panel's createLayer and
 * then disposes; Cancel and the window close only dispose.
 */
package fr.lanvatia.dypal.ui.layer;

import fr.lanvatia.dypal.ui.simulation.JPanelLandscapeLoad;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Dialog that loads a shape file or a matrix as a new layer. Ok registers it with LayerManager
 * under the given name and closes; Cancel closes without adding anything.
 */
public class LayerLoading extends javax.swing.JDialog {

    public LayerLoading(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Comes after initComponents, whose pack fixes the size that centring on the screen needs.
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        jPanelLoad = new JPanelLandscapeLoad();
        jLabel1 = new JLabel();
        jTextFieldName = new JTextField();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Load a layer");

        jLabel1.setText("Name :");
        // Default name "Unit"; the text goes to createLayer as typed, with no check for empty or
        // duplicate names.
        jTextFieldName.setText("Unit");

        jButtonOk.setText("Ok");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // dispose follows createLayer, so if createLayer throws, the dialog stays open.
                jPanelLoad.createLayer(jTextFieldName.getText());
                dispose();
            }
        });

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // A stretchable gap pushes Ok and Cancel to the right edge of the name row.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelLoad, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButtonOk)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelLoad, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextFieldName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonOk)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );
        // pack sizes the dialog to its preferred layout before the constructor centres it.
        pack();
    }

    private JButton jButtonCancel;
    private JButton jButtonOk;
    private JLabel jLabel1;
    private JPanelLandscapeLoad jPanelLoad;
    private JTextField jTextFieldName;
}
