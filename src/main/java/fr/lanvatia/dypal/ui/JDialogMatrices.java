/*
 * Shows a dialog where the user builds a list of matrix terms, one table row per click of Add, and
 * turns that list into a MatrixEquation when Ok is pressed. Add reads the four combo boxes and the
 * value field, then swaps in a new table model that holds the earlier rows plus the new one. Ok
 * walks the table rows in order and feeds each one to the equation, creating an equation if none
 * was given, then disposes the dialog. Cancel sets the equation to null and disposes. Callers read
 * the result through getMatrixEquation once the dialog has closed.
 */
package fr.lanvatia.dypal.ui;

import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;
import fr.lanvatia.dypal.util.MatrixEquation;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public class JDialogMatrices extends javax.swing.JDialog {

    /**
     * Holds the equation passed in by the caller. Ok appends every table row to it, or creates it
     * first if it is null. Cancel replaces it with null.
     */
    private MatrixEquation equation;

    /** Creates new form JDialogMatrices */
    public JDialogMatrices(java.awt.Frame parent, boolean modal, MatrixEquation equation) {
        super(parent, modal);
        // Builds the components before anything below touches them, such as the matrices combo
        // model.
        initComponents();
        // Passing null centres the dialog on the screen, not on the parent frame.
        setLocationRelativeTo(null);
        this.equation=equation;
        // If there is no matrix layer, the matrices combo keeps the empty model it got in
        // initComponents. Its selected item is then null, so Add stores a null matrix name.
        MatrixLayer layer=LayerManager.getInstance().getMatrixLayer();
        if (layer!=null){
        jComboBoxMatrices.setModel(new DefaultComboBoxModel(layer.getNames()));
        }
    }

    /**
     * Builds the form with no parent, no matrix names and a null equation. A later Ok creates a
     * fresh equation.
     */
    public JDialogMatrices() {

         initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jComboBoxMatrices = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTableResult = new javax.swing.JTable();
        jButtonAdd = new javax.swing.JButton();
        jButtonOk = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jComboBoxOperator = new javax.swing.JComboBox();
        jLabel3 = new javax.swing.JLabel();
        jTextFieldValue = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        jComboBoxFunction = new javax.swing.JComboBox();
        jLabel5 = new javax.swing.JLabel();
        jComboBoxMatrixOperator = new javax.swing.JComboBox();

        // Closing the window from its frame disposes it without running Cancel. The equation is
        // left as it was, not set to null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jComboBoxMatrices.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxMatricesActionPerformed(evt);
            }
        });

        jLabel1.setText("Matrices :");

        // The table starts with no rows. Add and Ok read its columns by index: 0 matrix operator,
        // 1 matrix, 2 operator, 3 value, 4 function.
        jTableResult.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Matrix Operator", "Matrix", "Operator", "Value","Function"
            }
        ));
        jScrollPane2.setViewportView(jTableResult);

        jButtonAdd.setText("Add");
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonOk.setText("Ok");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jLabel2.setText("Operator :");

        jComboBoxOperator.setModel(new DefaultComboBoxModel(new String[] { "+", "-", "*","/" }));

        jLabel3.setText("Value :");

        // Starts at "0" so that Add can parse a number even if the user never types in the field.
        jTextFieldValue.setText("0");

        jLabel4.setText("Function :");

        jComboBoxFunction.setModel(new DefaultComboBoxModel(new String[] { "mean", "median" }));

        jLabel5.setText("Matrix Operator :");

        jComboBoxMatrixOperator.setModel(new DefaultComboBoxModel(new String[] { "+", "-", "*","/" }));

        // Stacks the selection rows at the top, then Add, then the result table, with Ok and
        // Cancel at the bottom. Only the table's scroll pane and the combo boxes stretch
        // horizontally.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonOk, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonCancel)
                        .addGap(14, 14, 14))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 429, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addGap(33, 33, 33)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabel5)
                                .addComponent(jLabel3)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jComboBoxMatrixOperator, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jTextFieldValue)
                            .addComponent(jComboBoxMatrices, 0, 89, Short.MAX_VALUE))
                        .addGap(28, 28, 28)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel4))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jComboBoxOperator, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jComboBoxFunction, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonAdd)
                        .addContainerGap(388, Short.MAX_VALUE))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(25, 25, 25)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jComboBoxMatrices, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(jComboBoxOperator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextFieldValue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(jComboBoxFunction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jComboBoxMatrixOperator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20, Short.MAX_VALUE)
                .addComponent(jButtonAdd)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOk)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );
        // Sizes the dialog to the preferred sizes set by the layout above.
        pack();
    }

    /**
     * Intentionally empty. Picking a matrix has no effect until Add reads the selection.
     */
    private void jComboBoxMatricesActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Copies every existing row into a new array one row longer, fills the last row from the
     * current controls, and installs a fresh DefaultTableModel built from that array.
     */
    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {
       int size=jTableResult.getModel().getRowCount();
       // For example, with two rows already present the array is 3 by 5, and index 2 receives the
       // new row.
       Object[][] values=new Object[size+1][5];
       for(int i = 0; i<size;i++ ){
           values[i][0]=  jTableResult.getModel().getValueAt(i, 0);
           values[i][1]=  jTableResult.getModel().getValueAt(i, 1);
           values[i][2]=  jTableResult.getModel().getValueAt(i, 2);
           values[i][3]=  jTableResult.getModel().getValueAt(i, 3);
           values[i][4]=  jTableResult.getModel().getValueAt(i, 4);
       }
       Object[] value=  new Object[5];
       // The first row gets no matrix operator because there is no earlier term to join it to. For
       // example, adding A and then B with "+" selected gives row 0 a null operator and row 1 "+".
       if(size==0){
           value[0]=null;
       } else {
           value[0]=jComboBoxMatrixOperator.getSelectedItem();
       }
       value[1]=jComboBoxMatrices.getSelectedItem();
       value[2]=jComboBoxOperator.getSelectedItem();
       double doubleVal=0;
       // Double.valueOf throws NumberFormatException for text such as "abc" or an empty field. The
       // exception leaves the handler before the model is replaced, so no row is added.
       doubleVal=Double.valueOf(jTextFieldValue.getText());
       // The value is autoboxed to a Double. Ok casts column 3 back to Double, so it must stay
       // that type.
       value[3]=doubleVal;
       value[4]=jComboBoxFunction.getSelectedItem();
       values[size]=value;
       // Replacing the whole model also sets the column headers again; they must keep the same
       // order as the indexes used by Ok.
       jTableResult.setModel(new DefaultTableModel(values,
                new String [] {
                            "Matrix Operator", "Matrix", "Operator","Value", "Function"
                        }
        ));
    }

    /**
     * Transfers the table rows into the equation and closes the dialog. An empty table leaves the
     * equation unchanged, or newly created and empty.
     */
    private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
        if (equation == null) equation = new MatrixEquation();
        // The cast holds because both initComponents and Add install a DefaultTableModel.
        DefaultTableModel model = (DefaultTableModel)jTableResult.getModel();
        // Rows go in table order. For each row the term is added first, and then its matrix
        // operator is registered under the same matrix name from column 1. For the first row that
        // operator is null.
        for (int i=0; i<model.getRowCount(); i++) {
            equation.add((String)model.getValueAt(i, 1), (String)model.getValueAt(i, 2),
                    (Double)model.getValueAt(i, 3),(String)model.getValueAt(i, 4));
             equation.addMatrixOperator((String)model.getValueAt(i, 1), (String)model.getValueAt(i, 0));
        }
        dispose();
    }

    /**
     * Returns the caller's equation, or one created by Ok, once the dialog has closed. Returns
     * null after Cancel.
     */
    public MatrixEquation getMatrixEquation() {
        return equation;
    }

    /**
     * Setting the field to null is how a caller of getMatrixEquation tells Cancel apart from Ok.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {
        equation = null;
        dispose();
    }


    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOk;
    private javax.swing.JComboBox jComboBoxFunction;
    private javax.swing.JComboBox jComboBoxMatrices;
    private javax.swing.JComboBox jComboBoxMatrixOperator;
    private javax.swing.JComboBox jComboBoxOperator;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JScrollPane jScrollPane2;
    /**
     * The only place where the added rows are kept until Ok reads them.
     */
    private javax.swing.JTable jTableResult;
    private javax.swing.JTextField jTextFieldValue;

}
