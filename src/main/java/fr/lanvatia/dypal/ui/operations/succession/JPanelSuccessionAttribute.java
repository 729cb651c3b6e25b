/*
 * Lets the user build a succession: a combo box picks a named group of parameters from the layer,
 * a spinner sets how many steps there are, and one list per step shows that group so that one
 * parameter can be chosen in each. update() fills the combo from the layer's parameter table, and
 * the combo handler refills the shared renderer container; every list uses that container's model,
 * so all lists show the same entries. getParameters() reads the selections left to right into the
 * ordered steps. Until setLayer gives a layer, update() and the combo handler do nothing.
 */
package fr.lanvatia.dypal.ui.operations.succession;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JPanelSuccessionAttribute extends JPanelAttribute {
    /**
     * Source of the parameter table; while it is null, update() and the combo handler do nothing.
     */
    private Layer layer;
    /**
     * The lists built by the last addList call, in the order they were added and so from left to
     * right; getParameters reads them in this order.
     */
    private ArrayList<JList> jLists = new ArrayList<>();
    
    /**
     * Creates new panel for the succession attributes
     */
    public JPanelSuccessionAttribute() {
        initComponents();
    }
    
    private void initComponents() {
        jPanel1 = new JPanel();
        jComboBoxParameter = new JComboBox<>();
        jSpinnerSuccessionNbr = new JSpinner();
        jPanelSuccession = new JPanel();
        jComboBoxParameter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxParameterActionPerformed(evt);
            }
        });
        jSpinnerSuccessionNbr.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinnerSuccessionNbrStateChanged(evt);
            }
        });

        // The left column holds the combo above the spinner, while the right area jPanelSuccession
        // stretches to take the remaining width and height.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSpinnerSuccessionNbr, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jComboBoxParameter, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(18, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jComboBoxParameter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jSpinnerSuccessionNbr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(121, Short.MAX_VALUE))
        );

        GroupLayout jPanelSuccessionLayout = new GroupLayout(jPanelSuccession);
        jPanelSuccession.setLayout(jPanelSuccessionLayout);
        jPanelSuccessionLayout.setHorizontalGroup(
            jPanelSuccessionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 397, Short.MAX_VALUE)
        );
        jPanelSuccessionLayout.setVerticalGroup(
            jPanelSuccessionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 199, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanelSuccession, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanelSuccession, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
    }

    @SuppressWarnings("unchecked")
    private void jComboBoxParameterActionPerformed(ActionEvent evt) {
        if (layer != null) {
            // The combo holds the String names put in by update(), which is what this cast
            // expects.
            String name = (String) jComboBoxParameter.getSelectedItem();
            // Reset before refilling so that the chosen group replaces the entries rather than
            // extending them; each Parameter passed to add is wrapped in an ObjectRenderer, and
            // every list sharing the model shows the new group.
            rendererContainer.reset();

            //Get parameter of 'name'
            for (Parameter p : layer.getParametersTable().get(name)) {
                rendererContainer.add(p);
            }
        }
    }

    private void jSpinnerSuccessionNbrStateChanged(ChangeEvent evt) {
        // The spinner's default number model holds Integer values, hence the cast; a value of 0 or
        // below builds no lists, and getParameters then returns an empty array.
        Integer number = (Integer) jSpinnerSuccessionNbr.getValue();
        // addList does not remove earlier panels itself, so they are cleared here first; without
        // this the old lists would stay on screen next to the new ones.
        jPanelSuccession.removeAll();
        addList(number);
    }

    /**
     * Add a certain number of list.
     */
    public void addList(int number) {
        // Drops the old list references so that getParameters reads only the lists built by this
        // call.
        jLists.clear();
        // The GroupLayout from initComponents has no groups for new children, so it is replaced by
        // a BoxLayout that lays the lists out side by side from left to right.
        jPanelSuccession.setLayout(new BoxLayout(jPanelSuccession, BoxLayout.LINE_AXIS));

        // Create JLists
        for (int i = 0; i < number; i++) {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
            JList jList = new JList();
            jList.setBackground(new Color(236, 233, 216));
            jList.setCellRenderer(new SimpleRenderer());
            new DefaultListModel();
            // All lists share one model, so a selected index in any list is read back through
            // rendererContainer in getParameters.
            jList.setModel(rendererContainer.getModel());
            JScrollPane jscroll = new JScrollPane(jList);
            // Each step gets a fixed 80 by 80 scrolled area, so long groups scroll rather than
            // stretch the panel.
            jscroll.setPreferredSize(new Dimension(80, 80));
            panel.add(jscroll);
            jPanelSuccession.add(panel);
            jLists.add(jList);
        }
       
        jPanelSuccession.repaint();
        validate();
    }

    @Override
    public void update() {
        if (layer != null) {
            Set<String> names = layer.getParametersTable().getNames();
            // Built from a non-empty array, the combo model selects the first name; names come in
            // the Set's iteration order.
            DefaultComboBoxModel model = new DefaultComboBoxModel(names.toArray(new String[names.size()]));
            jComboBoxParameter.setModel(model);
        }
    }

    public void setLayer(Layer layer) {
        // Only stores the layer; the combo is filled on the next update().
        this.layer = layer;
    }
    
    /**
     * @return parameters represent the succession of species
     */
    public Parameter[] getParameters() {
        int index = 0;
        // One slot per list, the spinner value last applied; the result keeps the filled ones.
        Parameter[] parameters = new Parameter[jLists.size()];
        for (JList list : jLists) {
            // A list with no selection gives no step.
            if (list.getSelectedIndex() < 0) {
                continue;
            }
            // The index refers to the container's current entries, that is, the group chosen last
            // in the combo.
            parameters[index] = rendererContainer.getParameter(list.getSelectedIndex());
            index++;
        }
        // Example: with three lists where the first selects index 2, the second nothing and the
        // third index 0, slots 0 and 1 are filled, index ends at 2, and the copy holds those two
        // parameters in list order.
        return Arrays.copyOf(parameters, index);
    }

    private JComboBox jComboBoxParameter;
    private JPanel jPanel1;
    /**
     * Right-hand area that holds one scrolled list per succession step.
     */
    private JPanel jPanelSuccession;
    private JSpinner jSpinnerSuccessionNbr;
}
