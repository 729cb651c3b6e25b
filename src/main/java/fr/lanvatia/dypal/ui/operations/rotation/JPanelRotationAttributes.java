/*
 * Lets the user pick which parameters a rotation operation uses. A list shows renderers built from
 * the layer's types, a combo box lists names from the layer's parameters table, and the Random box
 * takes every listed entry. setLayer must run before update or any combo selection, because both
 * read the layer. update refills the shared renderer container and the combo box, and choosing a
 * name refills the container from that table entry. setOperationInfo matches list positions to
 * container entries by index.
 */
package fr.lanvatia.dypal.ui.operations.rotation;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.OperationRotation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

/**
 * Panel to render rotation parameters
 *
 */
public class JPanelRotationAttributes extends JPanelAttribute {

    private Layer layer;
    private JCheckBox jCheckBoxRandom;
    private JComboBox jComboBoxParameter;
    private JList jListColorSelection;
    private JScrollPane jScrollPane1;

    public JPanelRotationAttributes() {
        initComponents();
        // SimpleRenderer draws the list cells; update installs it again after it replaces the list
        // model.
        jListColorSelection.setCellRenderer(new SimpleRenderer());
        if (layer != null) {
            ArrayList<Parameter> newParam = layer.types();

            for (Parameter p : newParam) {
                rendererContainer.add(p);
            }
            jListColorSelection.setModel(rendererContainer.getModel());

        }
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jListColorSelection = new JList<>();
        jCheckBoxRandom = new JCheckBox();
        jComboBoxParameter = new JComboBox<>();

        jScrollPane1.setViewportView(jListColorSelection);

        jCheckBoxRandom.setText("Random");
        // Combo selections are forwarded to jComboBoxParameterActionPerformed, which rebuilds the
        // renderer container.
        jComboBoxParameter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jComboBoxParameterActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The combo box sits above the list in one column 34 pixels in, with the list at least 111
        // pixels wide; the Random box is 18 pixels to the right.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(34, 34, 34)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jComboBoxParameter, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE))
                .addGap(18, 18, 18).addComponent(jCheckBoxRandom).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Vertically, the combo box is 8 pixels down, the list below it is fixed at 97 pixels
        // tall, and the Random box is 64 pixels down.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(64, 64, 64).addComponent(jCheckBoxRandom))
                        .addGroup(layout.createSequentialGroup().addGap(8, 8, 8).addComponent(jComboBoxParameter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    }

    private void jComboBoxParameterActionPerformed(ActionEvent evt) {
        // The container is cleared first, so the parameters of the newly chosen name replace
        // earlier entries instead of adding to them.
        rendererContainer.reset();
        // This needs layer to be set; it reads the parameter list stored under the selected name.
        ArrayList<Parameter> newParam = layer.getParametersTable().get((String) jComboBoxParameter.getSelectedItem());
        for (Parameter p : newParam) {
            rendererContainer.add(p);
        }
    }

    @Override
    public void update() {
        // The list is bound to the container's model before the container is refilled below.
        jListColorSelection.setModel(rendererContainer.getModel());
        jListColorSelection.setCellRenderer(new SimpleRenderer());

        // This appends one renderer per layer type. The container is cleared first, so each
        // call leaves a single set.
        rendererContainer.reset();
        // Each type gets its own ObjectRenderer holding just that parameter; for example, a layer
        // with three types leaves three renderers in the container.
        for (Parameter p : layer.types()) {
            ObjectRenderer or = new ObjectRenderer();
            or.addParameter(p);
            rendererContainer.add(or);
        }

        // The combo model is replaced only when the table has at least one name; otherwise the
        // previous choices stay.
        if (layer.getParametersTable().getNames().size() > 0) {

            Set<String> paramNames = layer.getParametersTable().getNames();
            // The names are copied in the set's iteration order, which becomes the order shown in
            // the combo box.
            String[] names = paramNames.toArray(new String[paramNames.size()]);
            DefaultComboBoxModel model = new DefaultComboBoxModel<>(names);
            jComboBoxParameter.setModel(model);
        }
    }

    @Override
    public void setOperationInfo(AbstractOperation op) {
        // The cast requires the list to use a DefaultListModel, and list index i is read as entry
        // i of rendererContainer, so the two must have the same length and order.
        DefaultListModel model = (DefaultListModel) jListColorSelection.getModel();
        OperationRotation or = (OperationRotation) op;

        // With Random checked, every entry is passed, selected or not, and the list model is
        // stored through a static setter on OperationRotation.
        if (this.jCheckBoxRandom.isSelected()) {
            OperationRotation.setColorModel((DefaultListModel) jListColorSelection.getModel());
            
            // index always equals i here, so the array follows list order; for example, three
            // entries fill parameters[0] to parameters[2].
            Parameter[] parameters = new Parameter[model.size()];
            int index = 0;
            for (int i = 0; i < model.size(); i++) {
                Parameter p = rendererContainer.get(i).getParameter();
                parameters[index] = p;
                index++;
            }
            or.setParameters(parameters);
            
        } else if (model.size() > 1) {
            // This branch is reached only with Random off and two or more entries; with zero or
            // one entry, the operation is left unchanged. The first pass counts the selections to
            // size the array.
            int size = 0;
            for (int i = 0; i < model.size(); i++) {
                if (jListColorSelection.isSelectedIndex(i)) {
                    size++;
                }
            }

            Parameter[] parameters = new Parameter[size];
            
            int index = 0;
            // The second pass fills the array in list order; for example, selecting indices 0 and
            // 2 of four entries gives the parameters of entries 0 and 2.
            for (int i = 0; i < model.size(); i++) {
                if (jListColorSelection.isSelectedIndex(i)) {
                    Parameter p = rendererContainer.get(i).getParameter();
                    parameters[index] = p;
                    index++;
                }
            }
            // Two or more selections go to setParameters, exactly one goes to setParameter, and no
            // selection leaves the operation unchanged.
            if (parameters.length > 1) {
                or.setParameters(parameters);
            } else if (parameters.length == 1) {
                // getSelectedIndex returns the smallest selected index, which here is the only
                // one.
                or.setParameter(rendererContainer.get(jListColorSelection.getSelectedIndex()).getParameter());
            }
        }

    }

    /**
     * @param layer the layer
     */
    public void setLayer(Layer layer) {
        // Must be called before update or a combo selection, both of which use layer directly.
        this.layer = layer;
    }
}
