/*
 * Offers a fixed list of three divide type names in a combo box and passes the chosen name, as a
 * plain string, to the divide operation. The choice is read only when setOperationInfo runs, and
 * update does nothing since the names do not depend on the layer.
 */
package fr.lanvatia.dypal.ui.operations.divide;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.OperationDivide;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Panel to choose how the divide operation splits each element
 */
public class JPanelOperationDivideAttributes extends JPanelAttribute {

    private JLabel jLabel1;
    /**
     * The combo box holds only the String names set in initComponents, which is why
     * setOperationInfo can cast its selection to String.
     */
    private JComboBox jComboBoxType;

    public JPanelOperationDivideAttributes() {
        initComponents();
    }

    /**
     * Nothing to refresh, because the split types do not depend on the layer.
     */
    @Override
    public void update() {}

    /**
     * Until the user changes it, the selected item is "Divide Angle", because the array model
     * selects its first element.
     */
    @Override
    public void setOperationInfo(AbstractOperation op) {
        // Any other operation type throws ClassCastException.
        ((OperationDivide) op).setDivideType((String) jComboBoxType.getSelectedItem());
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jComboBoxType = new JComboBox();

        jLabel1.setText("Divide type :");
        // These are the only names the divide transformer knows.
        jComboBoxType.setModel(new DefaultComboBoxModel(
                new String[] { "Divide Angle", "Divide Segment", "Divide MonteCarlo" }));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The label and the combo box sit on one row after the container gap; the trailing gap is
        // at least 139 pixels and takes any extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel1)
                                .addGap(18, 18, 18)
                                .addComponent(jComboBoxType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(139, Short.MAX_VALUE))
        );
        // The row is baseline aligned, and the bottom gap of at least 59 pixels grows to fill the
        // extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel1)
                                        .addComponent(jComboBoxType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(59, Short.MAX_VALUE))
        );
    }

}
