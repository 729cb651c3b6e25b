package fr.lanvatia.dypal.ui;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.ui.renderer.RendererContainer;

import java.awt.Color;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.LayoutStyle;

/**
 * Dialog that picks the colour of a type value. The type values are the parameters of the
 * renderers of a container; Ok gives the chosen colour to the parameter at the given index (and to
 * the following ones when more than one is asked for) and updates the lists that show the
 * container. Cancel leaves the colours as they were.
 */
public class JDialogColor extends javax.swing.JDialog {

    private RendererContainer rc;
    private int index;
    private int number;

    /**
     * @param parent the frame the dialog belongs to, may be null
     * @param modal true to block until the dialog is closed
     * @param rc the container holding the type values
     * @param index the row of the first type value to recolour
     * @param number how many rows, from index on, take the colour
     */
    public JDialogColor(java.awt.Frame parent, boolean modal, RendererContainer rc, int index, int number) {
        super(parent, modal);
        this.rc = rc;
        this.index = index;
        this.number = number;
        initComponents();
        jColorChooser.setColor(rc.get(index).getColor());
    }

    /**
     * Same dialog without a parent frame.
     */
    public JDialogColor(boolean modal, RendererContainer rc, int index, int number) {
        this(null, modal, rc, index, number);
    }

    /**
     * Shows the dialog; when it is modal this returns once the user closed it.
     */
    public void run() {
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void initComponents() {
        jColorChooser = new JColorChooser();
        jButtonOk = new JButton();
        jButtonCancel = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Color");

        jButtonOk.setText("Ok");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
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
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jColorChooser, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonOk)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jColorChooser, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOk)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );
        pack();
    }

    private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
        Color color = jColorChooser.getColor();
        for (int i = index; i < index + number && i < rc.size(); i++) {
            Parameter param = rc.getParameter(i);
            if (param != null) {
                param.setColor(color);
            }
            // Setting the row again tells the lists bound to the model to repaint it.
            rc.getModel().set(i, rc.get(i));
        }
        dispose();
    }

    private JButton jButtonCancel;
    private JButton jButtonOk;
    private JColorChooser jColorChooser;
}
