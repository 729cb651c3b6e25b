/*
 * Builds a panel for assembling a list of landscape operations. A combo box picks the target
 * layer, and the composition and configuration button panels open parameter dialogs. Each
 * operation a dialog reports as set up is appended to a list model shown on the right. Dialogs are
 * looked up by name in two maps taken from the model, and every launch reads the duration field
 * and the current layer selection at click time, so setDuration should run before the user clicks.
 * Callers read the result through getOperationList or getOperation, and the minus button removes
 * the selected entry.
 */
package fr.lanvatia.dypal.ui;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.model.ModelManager;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;
import fr.lanvatia.dypal.ui.operations.automaton.JDialogOperationAutomaton;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

/**
 * Interface for the landscape defintion
 * 
 */
public class LandscapeDynamicDefn extends JPanel {
    /**
     * Single list model behind listOperation: the launch methods append to it, the automaton
     * dialog receives this same instance, addOperations and the remove button change it in place,
     * and getOperationList hands it out, so all of them work on one list.
     */
    private DefaultListModel          operationModel = new DefaultListModel();

    /**
     * Configuration dialogs keyed by the exact names passed to launchConfigurationOperation, such
     * as "Unit Union"; assigned from the model's configuration operations in the constructor.
     */
    public HashMap<String, JDialog>   hashMapJDialog;
    /**
     * Composition dialogs keyed by name, including "Unit Rotation", "Unit Succession" and
     * "automaton"; the lookups cast the values to JDialogOperation or JDialogOperationAutomaton,
     * so each stored dialog must be of the matching type or the click ends in a
     * ClassCastException.
     */
    public HashMap<String, JDialog>   hashMapCompoJDialog;

    Color []                          tabColor;

    public static int                 RET_CANCEL     = 0;

    public static int                 RET_OK         = 1;

    private Frame                     parent;

    /**
     * Duration handed to every dialog before it is shown; it stays 0 until setDuration is called.
     */
    int                               duration;
    int                               visFreq;

  
    /** Creates new form LandscapeDynamicDefn */
    public LandscapeDynamicDefn() {
        // The components must exist before anything below touches listOperation, the combo box or
        // the two button panels, so this call comes first.
        initComponents();

        // Replaces the JList's default model so the list displays operationModel.
        listOperation.setModel(operationModel);

        ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/ViewTaskResources");
        jButtonRemove.setToolTipText("Remove an operation to the List");



        // Fills the layer combo box with the layers the layer manager returns at construction
        // time; a different set of layers shows only if setLayerName installs a new model.
        DefaultComboBoxModel dcbm = new DefaultComboBoxModel(LayerManager.getInstance().getLayers());
        jComboBoxOperationLayer.setModel(dcbm);

        hashMapJDialog = new HashMap<String, JDialog>();
        // Both dialog maps are taken from ModelManager.getModel() once, here, and every later
        // button click looks its dialog up in these references.
        hashMapCompoJDialog = ModelManager.getModel().getCompositionOperations();
        hashMapJDialog = ModelManager.getModel().getConfigurationOperations();


        /**
         * JPanelcompo
         */
        jPanelComposition.addActionPerformedRotate(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Rotation and succession go through the shared launch path, which works on a new
                // instance of the stored dialog rather than on the stored one.
                launchCompositionOperation("Unit Rotation");
            }
        });
        jPanelComposition.addActionPerformedAutomaton(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
               // Unlike the other buttons, the stored automaton dialog is reused on every click
               // instead of being replaced by newInstance, and this handler appends nothing to the
               // list itself; the dialog receives operationModel, the current layer and the
               // duration before it is shown.
               JDialogOperationAutomaton automatonDialog = (JDialogOperationAutomaton) hashMapCompoJDialog
                                .get("automaton");
                automatonDialog.setOperationModel(operationModel);
                // The selection is cast to Layer; with nothing selected the dialog receives null.
                automatonDialog.setLayer((Layer) jComboBoxOperationLayer.getSelectedItem());
                automatonDialog.setDuration(duration);
                automatonDialog.setVisible(true);
                }
        });

        jPanelComposition.addActionPerformedSuccession(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                launchCompositionOperation("Unit Succession");
            }
        });

        /**
         * JPanelConfig
         */
        jPanelConfiguration.addActionPerformedMerge(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Each configuration button maps to one key of hashMapJDialog; the string must
                // match the key exactly, including case and spaces.
                launchConfigurationOperation("Unit Union");
            }
        });
        jPanelConfiguration.addActionPerformedDivide(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                launchConfigurationOperation("Unit Divide");
            }
        });

        jPanelConfiguration.addActionPerformedDilate(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                launchConfigurationOperation("Unit Dilation");
            }
        });

        jPanelConfiguration.addActionPerformedErode(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                launchConfigurationOperation("Unit Erosion");
            }
        });

        jPanelConfiguration.addActionPerformedAppear(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                launchConfigurationOperation("Unit Apparition");
            }
        });

        jPanelConfiguration.addActionPerformedDisappear(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                launchConfigurationOperation("Unit Disappearance");
            }
        });
        repaint();
    }

  
  

    /**
     * Runs one composition dialog and keeps its result. The dialog stored under name serves as a
     * template: newInstance is called on it and only the returned dialog is configured and shown.
     * The name must be a key of hashMapCompoJDialog, otherwise get returns null and the
     * newInstance call throws NullPointerException.
     */
    private void launchCompositionOperation(String name) {
        JDialogOperation jDoperation = (JDialogOperation) hashMapCompoJDialog
                        .get(name);
        jDoperation = jDoperation.newInstance();
        // Duration and layer are passed in, then updateModel runs, then the dialog is shown, so
        // the dialog holds both values before it refreshes and appears.
        jDoperation.setDuration(duration);
        jDoperation.setLayer((Layer) jComboBoxOperationLayer
                        .getSelectedItem());
        jDoperation.updateModel();
        jDoperation.setVisible(true);
        // The operation is read once setVisible returns, and its layer is set again from the combo
        // box selection at that moment, whatever layer the dialog itself assigned.
        AbstractOperation o = jDoperation.getOperation();
        o.setLayer((Layer) jComboBoxOperationLayer.getSelectedItem());
        // Operations that do not report isSetup are dropped and the list is left unchanged; an
        // operation equal to one already listed is not checked for and is added again.
        if (o.isSetup()) {
            operationModel.addElement(o);
        }
    }

    /**
     * Same sequence as launchCompositionOperation, but the template dialog comes from
     * hashMapJDialog; an unknown name likewise ends in NullPointerException at the newInstance
     * call.
     */
    private void launchConfigurationOperation(String name) {
        JDialogOperation jDoperation = (JDialogOperation) hashMapJDialog
                .get(name);
        jDoperation = jDoperation.newInstance();
        jDoperation.setDuration(duration);
        jDoperation.setLayer((Layer) jComboBoxOperationLayer
                .getSelectedItem());
        jDoperation.updateModel();
        jDoperation.setVisible(true);
        AbstractOperation o = jDoperation.getOperation();
        o.setLayer((Layer) jComboBoxOperationLayer.getSelectedItem());
        if (o.isSetup()) {
            operationModel.addElement(o);
        }
    }

    /**
     * Replaces the combo box model; later launches cast its selected item to Layer, so every entry
     * must be a Layer or a launch throws ClassCastException.
     */
    public void setLayerName(DefaultComboBoxModel dcbm) {
        jComboBoxOperationLayer.setModel(dcbm);

    }

    /**
     * The Integer is unboxed into the int field, so null throws NullPointerException; the value
     * reaches only dialogs launched after this call.
     */
    public void setDuration(Integer nbr) {

        this.duration = nbr;
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * Unboxes into visFreq, so a null argument throws NullPointerException.
     */
    public void setFrequenceVisu(Integer nbr) {

        this.visFreq = nbr;
    }

    /**
     * Replaces the list contents: because it clears first, calling it twice with the same list
     * leaves one copy of each operation, and an empty list leaves the panel empty.
     */
    public void addOperations(ArrayList<Operation> operations) {
        operationModel.clear();
        for (Operation o : operations) {
            operationModel.addElement(o);
        }
        listOperation.setModel(operationModel);
    }

    private void editActionPerformed(ActionEvent evt) {
     
    }

   
 


    public JPanel getPanel() {
        return this;
    }

    /**
     * Returns the live model, not a copy, so callers see later additions and removals, and changes
     * they make show in the list at once.
     */
    public DefaultListModel getOperationList() {

        return this.operationModel;
    }

    /**
     * Appends without clearing, so operations already listed stay and repeated calls add
     * duplicates; with [a] listed and listOp = [a, b], the list becomes [a, a, b].
     */
    public void setOperations(ArrayList<Operation> listOp) {

        for (Operation op : listOp) {
            operationModel.addElement(op);
            listOperation.setModel(operationModel);
        }
    }

    /**
     * Returns the first listed operation; with an empty list, getElementAt(0) throws
     * ArrayIndexOutOfBoundsException, so at least one operation must have been added first.
     */
    public Operation getOperation() {
        return (Operation) listOperation.getModel().getElementAt(0);
    }

    /**
     * Exposes the live combo box, so callers can read or change the layer selection that the
     * launch methods use.
     */
    public JComboBox getjComboBoxOperationLayer() {
        return this.jComboBoxOperationLayer;
    }

    // Variables declaration
    private javax.swing.JButton           jButtonRemove;
    private javax.swing.JComboBox         jComboBoxOperationLayer;
    private javax.swing.JLabel            jLabel2;
    private javax.swing.JLabel            jLabelComposition;
    private javax.swing.JLabel            jLabelConfiguration;
    private javax.swing.JPanel            jPanelCenter1;
    private javax.swing.JPanel            jPanelCenter2;
    private javax.swing.JPanel            jPanelCenter3;
    private JPanelComposition             jPanelComposition;
    private JPanelConfiguration           jPanelConfiguration;
    private javax.swing.JScrollPane       jScrollPane2;
    private javax.swing.JList             listOperation;

    // End of variables declaration

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jPanelCenter1 = new javax.swing.JPanel();
        jLabelComposition = new javax.swing.JLabel();
        jLabelConfiguration = new javax.swing.JLabel();
        jPanelComposition = new JPanelComposition();
        jPanelConfiguration = new JPanelConfiguration();
        jPanelCenter2 = new javax.swing.JPanel();
        jButtonRemove = new javax.swing.JButton();
        jPanelCenter3 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        listOperation = new javax.swing.JList();

        jLabel2 = new javax.swing.JLabel();
        jComboBoxOperationLayer = new javax.swing.JComboBox();

        // Left panel: a titled border with an empty title frames the composition and configuration
        // button panels, each stacked under its label.
        jPanelCenter1.setBorder(BorderFactory.createTitledBorder(""));
        jPanelCenter1.setForeground(new java.awt.Color(51, 102, 0));

        jLabelComposition.setText("Landscape Compositions : ");

        jLabelConfiguration.setText("Landscape Configurations : ");

        GroupLayout jPanelCenter1Layout = new GroupLayout(jPanelCenter1);
        jPanelCenter1.setLayout(jPanelCenter1Layout);
        // Both sub-panels keep their preferred size; the trailing container gap takes up any extra
        // width.
        jPanelCenter1Layout.setHorizontalGroup(jPanelCenter1Layout.createParallelGroup(
                        GroupLayout.Alignment.LEADING).addGroup(
                        jPanelCenter1Layout.createSequentialGroup().addContainerGap().addGroup(
                                        jPanelCenter1Layout.createParallelGroup(
                                                        GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabelComposition).addComponent(
                                                                        jPanelComposition,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE).addComponent(
                                                                        jLabelConfiguration).addComponent(
                                                                        jPanelConfiguration,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)).addContainerGap(
                                        GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)));
        // Vertically, the labels and panels stack from top to bottom, with a bottom gap of at
        // least 16 that can grow.
        jPanelCenter1Layout.setVerticalGroup(jPanelCenter1Layout.createParallelGroup(
                        GroupLayout.Alignment.LEADING).addGroup(
                        jPanelCenter1Layout.createSequentialGroup().addComponent(jLabelComposition).addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
                                        jPanelComposition,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                        LayoutStyle.ComponentPlacement.UNRELATED).addComponent(
                                        jLabelConfiguration).addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED).addComponent(
                                        jPanelConfiguration,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addContainerGap(
                                        16, Short.MAX_VALUE)));

        // The middle panel holds only the remove button.
        jPanelCenter2.setBorder(BorderFactory.createTitledBorder(""));

        jButtonRemove.setText("-");
        // The minus button delegates to jButtonRemoveActionPerformed.
        jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });

        GroupLayout jPanelCenter2Layout = new GroupLayout(jPanelCenter2);
        jPanelCenter2.setLayout(jPanelCenter2Layout);
        jPanelCenter2Layout.setHorizontalGroup(jPanelCenter2Layout.createParallelGroup(
                        GroupLayout.Alignment.LEADING).addGroup(
                        GroupLayout.Alignment.TRAILING,
                        jPanelCenter2Layout.createSequentialGroup().addContainerGap().addComponent(
                                        jButtonRemove,
                                        GroupLayout.DEFAULT_SIZE, 54,
                                        Short.MAX_VALUE).addContainerGap()));
        // A fixed 173-pixel gap places the 50-pixel-high button part way down the panel; the gap
        // under it starts at 286 and absorbs any extra height.
        jPanelCenter2Layout.setVerticalGroup(jPanelCenter2Layout.createParallelGroup(
                        GroupLayout.Alignment.LEADING).addGroup(
                        jPanelCenter2Layout.createSequentialGroup().addGap(173, 173, 173).addComponent(
                                        jButtonRemove,
                                        GroupLayout.PREFERRED_SIZE, 50,
                                        GroupLayout.PREFERRED_SIZE)
                                        .addContainerGap(286, Short.MAX_VALUE)));

        jPanelCenter3.setBorder(BorderFactory.createTitledBorder(""));

        // The list scrolls inside the right panel, whose preferred size of 248 by 487 can grow in
        // both directions.
        jScrollPane2.setViewportView(listOperation);

        GroupLayout jPanelCenter3Layout = new GroupLayout(jPanelCenter3);
        jPanelCenter3.setLayout(jPanelCenter3Layout);
        jPanelCenter3Layout.setHorizontalGroup(jPanelCenter3Layout.createParallelGroup(
                        GroupLayout.Alignment.LEADING).addGroup(
                        jPanelCenter3Layout.createSequentialGroup().addContainerGap().addComponent(
                                        jScrollPane2,
                                        GroupLayout.DEFAULT_SIZE, 248,
                                        Short.MAX_VALUE).addContainerGap()));
        jPanelCenter3Layout.setVerticalGroup(jPanelCenter3Layout.createParallelGroup(
                        GroupLayout.Alignment.LEADING).addGroup(
                        jPanelCenter3Layout.createSequentialGroup().addContainerGap().addComponent(
                                        jScrollPane2,
                                        GroupLayout.DEFAULT_SIZE, 487,
                                        Short.MAX_VALUE).addContainerGap()));

        jLabel2.setText("Layer choice :");

        // Layer changes go to a handler with an empty body; the launch methods read the selection
        // when a button is clicked instead.
        jComboBoxOperationLayer
                        .addActionListener(new java.awt.event.ActionListener() {
                            public void actionPerformed(java.awt.event.ActionEvent evt) {
                                jComboBoxOperationLayerActionPerformed(evt);
                            }
                        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The top row holds the layer label and a 225-pixel combo box; the row below lines up the
        // three panels from left to right, and only the list panel stretches horizontally.
        layout.setHorizontalGroup(layout.createParallelGroup(
                        GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addGroup(
                                        layout.createParallelGroup(
                                                        GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                        layout
                                                                                        .createSequentialGroup()
                                                                                        .addContainerGap()
                                                                                        .addComponent(
                                                                                                        jLabel2)
                                                                                        .addPreferredGap(
                                                                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                                                        .addComponent(
                                                                                                        jComboBoxOperationLayer,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        225,
                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(
                                                                        layout
                                                                                        .createSequentialGroup()
                                                                                        .addGap(
                                                                                                        11,
                                                                                                        11,
                                                                                                        11)
                                                                                        .addComponent(
                                                                                                        jPanelCenter1,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                        .addPreferredGap(
                                                                                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                        .addComponent(
                                                                                                        jPanelCenter2,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                        .addPreferredGap(
                                                                                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                        .addComponent(
                                                                                                        jPanelCenter3,
                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                        Short.MAX_VALUE)))
                                                        .addContainerGap(68, GroupLayout.PREFERRED_SIZE)));
        // Vertically, the label and combo box share a baseline, and the three panels below fill
        // the remaining height together.
        layout
                        .setVerticalGroup(layout
                                        .createParallelGroup(
                                                        GroupLayout.Alignment.LEADING)
                                        .addGroup(
                                                        GroupLayout.Alignment.TRAILING,
                                                        layout
                                                                        .createSequentialGroup()
                                                                        .addContainerGap()
                                                                        .addGroup(
                                                                                        layout
                                                                                                        .createParallelGroup(
                                                                                                                        GroupLayout.Alignment.BASELINE)
                                                                                                        .addComponent(
                                                                                                                        jLabel2)
                                                                                                        .addComponent(
                                                                                                                        jComboBoxOperationLayer,
                                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        GroupLayout.PREFERRED_SIZE))
                                                                        .addPreferredGap(
                                                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addGroup(
                                                                                        layout
                                                                                                        .createParallelGroup(
                                                                                                                        GroupLayout.Alignment.TRAILING)
                                                                                                        .addComponent(
                                                                                                                        jPanelCenter1,
                                                                                                                        GroupLayout.Alignment.LEADING,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        Short.MAX_VALUE)
                                                                                                        .addComponent(
                                                                                                                        jPanelCenter2,
                                                                                                                        GroupLayout.Alignment.LEADING,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        Short.MAX_VALUE)
                                                                                                        .addComponent(
                                                                                                                        jPanelCenter3,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                                        Short.MAX_VALUE))
                                                                        .addContainerGap()));
    }

   
    private void automatonActionPerformed(ActionEvent evt) {
  }
    
    

    /**
     * Shows an error dialog when nothing is selected. Otherwise it removes the selected value
     * through removeElement, which drops the first element equal to it, so with duplicate entries
     * an earlier equal copy is the one removed. With several rows selected, getSelectedValue gives
     * only the first, so one row goes per click.
     */
    private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt) {
        if (listOperation.isSelectionEmpty()) {
            JOptionPane.showMessageDialog(this, "Please select a operation to Remove",
                            "Alert", JOptionPane.ERROR_MESSAGE);
        } else {

            operationModel.removeElement(listOperation.getSelectedValue());

        }
    }

    private void jComboBoxOperationLayerActionPerformed(ActionEvent evt) {

    }
}
