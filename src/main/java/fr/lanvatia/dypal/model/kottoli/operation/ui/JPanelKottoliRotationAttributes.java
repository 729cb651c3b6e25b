/*
 * Settings panel that copies the user's choices into a rotation operation. update gives both lists
 * the renderer container's model, so a list index names a renderer container entry.
 * setOperationInfo turns the chosen indexes into parameters: every entry when Random is checked,
 * otherwise the selected entries, stored as one parameter or as an array. It also copies the
 * surface fraction and comparison operator when a surface entry is selected. update therefore has
 * to run before setOperationInfo, while initComponents only builds the two titled panels and their
 * layout.
 */
package fr.lanvatia.dypal.model.kottoli.operation.ui;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.model.kottoli.operation.KottoliOperationRotation;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

public class JPanelKottoliRotationAttributes extends JPanelAttribute {

        /**
     * Creates new form JPanelKottoliRotationAttributes
     */
    public JPanelKottoliRotationAttributes() {
        initComponents();
       
    }

    @Override
    public void setOperationInfo(AbstractOperation op) {
    // The cast throws ClassCastException if the operation given is of another type.
    KottoliOperationRotation kor=(KottoliOperationRotation) op;
    
    ArrayList<Color> colors = new ArrayList<Color>();
    // This cast needs update to have installed a DefaultListModel; a JList built with no arguments
    // starts with a different empty model.
    DefaultListModel model=(DefaultListModel)jListColorSelection.getModel();
             
    /*add selected color from jlist go to operation*/     
    if (jCheckBoxRandom.isSelected()){
        // setColorModel is a static call on the class, not on kor, so what it receives is not tied
        // to this operation.
        KottoliOperationRotation.setColorModel((DefaultListModel)jListColorSelection.getModel());   
        
        // Random takes every entry: with four entries the array holds the parameters of entries 0
        // to 3, in list order.
        Parameter[] parameters=new Parameter[model.size()];
        int index=0;
        for (int i=0;i<model.size();i++){
           
           Parameter param=rendererContainer.getParameter(i);
           parameters[index]=param; 
           index++;
            
        }
        
            kor.setParameters(parameters);
       
                
    }else {
        
        // Without Random nothing is set unless the list has at least two entries, so a
        // single-entry list leaves the operation's parameters unchanged.
        if (model.size()>1){
        ArrayList<Integer> selectedIndex=new ArrayList<Integer>();
        
        // The first pass counts the selected entries to size the array, and the second fills it in
        // list order. For example, five entries with 1 and 3 selected give an array of two holding
        // parameters 1 then 3.
        int size=0;
            for (int i=0;i<model.size();i++){
                
                if (jListColorSelection.isSelectedIndex(i)){
                    selectedIndex.add(i);
                    size++;                    
                }
            }
        Parameter[] parameters=new Parameter[size];
        
        
        int index=0;
            for (int i=0;i<model.size();i++){
                
                if (jListColorSelection.isSelectedIndex(i)){
                   Parameter param=rendererContainer.getParameter(i);
                   parameters[index]=param; 
                    index++;
                }
            }
            // Two or more selections go in as the array. Exactly one goes in as the single
            // parameter, read from getSelectedIndex, which is then that one index. With none
            // selected, nothing is set.
            if (parameters.length>1){
                kor.setParameters(parameters);
            }else if (parameters.length==1){
                kor.setParameter(rendererContainer.get(jListColorSelection.getSelectedIndex()).getParameter());                
            }           
        }        
    }
    
     /*add selected surface color from jlist go to operation*/
    if (!jListSurfaceColor.isSelectionEmpty()){
        for (int i=0;i<jListSurfaceColor.getModel().getSize();i++){
            if (jListSurfaceColor.isSelectedIndex(i)){
                
            }
        }
        // These are copied only when at least one surface entry is selected; the cast to Double
        // holds because the spinner model was built from double values.
        kor.setSurfacePercent((Double)jSpinner1.getValue());    
        // The operator is the chosen text, one of <, > or =.
        kor.setOperator(jComboBoxOperator.getSelectedItem().toString());
    }
       
    }

    @Override
    public void update() {        
       // Both lists share the renderer container's model, so the same index names the same entry
       // in either list and in rendererContainer.
       jListColorSelection.setCellRenderer(new SimpleRenderer()); 
        jListColorSelection.setModel(rendererContainer.getModel());        
        jListSurfaceColor.setCellRenderer(new SimpleRenderer()); 
        jListSurfaceColor.setModel(rendererContainer.getModel());
         
         
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
   
    private void initComponents() {

        // Builds the Color transformation panel, with the color list and the Random checkbox
        // beside it. Builds the Area options panel, with the surface list, the operator choice and
        // the fraction spinner. Then places the two panels side by side.
        jPanel1 = new JPanel();
        jComboBoxOperator = new JComboBox<>();
        jSpinner1 = new JSpinner();
        jScrollPane3 = new JScrollPane();
        jListSurfaceColor = new JList<>();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListColorSelection = new JList<>();
        jCheckBoxRandom = new JCheckBox();

        jPanel1.setBorder(BorderFactory.createTitledBorder("Area options"));

        jComboBoxOperator.setModel(new DefaultComboBoxModel<>(new String[] { "<", ">", "=" }));

        // Fraction spinner from 0.0 to 1.0 in steps of 0.1, starting at 0.5.
        jSpinner1.setModel(new SpinnerNumberModel(0.5, 0.0, 1.0, 0.1));

        jScrollPane3.setViewportView(jListSurfaceColor);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jComboBoxOperator, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSpinner1, GroupLayout.DEFAULT_SIZE, 55, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jScrollPane3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addGap(26, 26, 26)
                        .addComponent(jComboBoxOperator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(45, Short.MAX_VALUE))
        );

        jPanel3.setBorder(BorderFactory.createTitledBorder("Color transformation"));

        jScrollPane1.setViewportView(jListColorSelection);

        jCheckBoxRandom.setText("Random");
        jCheckBoxRandom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxRandomActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jCheckBoxRandom)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(48, 48, 48)
                .addComponent(jCheckBoxRandom))
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE)
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The color panel takes its preferred width, followed by an 18-pixel gap, then the area
        // panel fixed at 171 pixels wide.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(157, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

    /**
     * Does nothing; the Random state matters only when setOperationInfo reads the checkbox.
     */
    private void jCheckBoxRandomActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCheckBoxRandomActionPerformed
    }//GEN-LAST:event_jCheckBoxRandomActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JCheckBox jCheckBoxRandom;
    /**
     * Raw type holding the operator strings set in initComponents; toString gives the operator
     * text.
     */
    private JComboBox jComboBoxOperator;
    /**
     * Both lists show the renderer container's entries after update, and JList's default selection
     * mode allows several selected entries.
     */
    private JList jListColorSelection;
    private JList jListSurfaceColor;
    private JPanel jPanel1;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane3;
    private JSpinner jSpinner1;
    // End of variables declaration//GEN-END:variables

}
