/*
 * Lets the user choose a parameter name from the layer's parameters table and see that name's
 * parameters. The list shows a private container that fillChoices refills whenever the name
 * changes. Ok with a selected row appends a new row to the caller's container; Cancel, or Ok with
 * no row selected, only closes the dialog and leaves the caller's container untouched.
 */
package fr.lanvatia.dypal.ui.operations.automaton;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;
import fr.lanvatia.dypal.ui.renderer.RendererContainer;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog to pick one parameter of the layer. Ok appends it, with a percent of 0, at the end
 * of the given container.
 */
public class JDialogParameterChooser extends JDialog {

    private RendererContainer rendererContainer;
    private Layer layer;
    /**
     * The list model is taken from this container once, so fillChoices must reset and refill this
     * same object rather than replace it.
     */
    private RendererContainer choices = new RendererContainer();
    private JComboBox jComboBoxName = new JComboBox();
    private JList jListParameters = new JList();

    public JDialogParameterChooser(Frame parent, boolean modal, RendererContainer rendererContainer, Layer layer) {
        super(parent, modal);
        this.rendererContainer = rendererContainer;
        this.layer = layer;

        Set<String> names = layer.getParametersTable().getNames();
        // The array model selects its first name when the set is not empty; with an empty set
        // nothing is selected and fillChoices adds nothing.
        jComboBoxName.setModel(new DefaultComboBoxModel(names.toArray(new String[names.size()])));
        // Picking a name lists that name's parameters.
        jComboBoxName.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                fillChoices();
            }
        });
        jListParameters.setModel(choices.getModel());
        jListParameters.setCellRenderer(new SimpleRenderer());
        // Setting the combo model does not run the listener added afterwards, so this call fills
        // the list for the first name.
        fillChoices();

        JButton jButtonOk = new JButton("Ok");
        jButtonOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The selected index is -1 when no row is picked, so nothing is appended then.
                if (jListParameters.getSelectedIndex() >= 0) {
                    ObjectRenderer or = new ObjectRenderer();
                    or.addParameter(choices.getParameter(jListParameters.getSelectedIndex()));
                    // JPanelAutomatAttribute.update only fills rows lacking "%", so this 0 stays
                    // until the user edits it.
                    or.add("%", 0);
                    JDialogParameterChooser.this.rendererContainer.add(or);
                }
                dispose();
            }
        });
        JButton jButtonCancel = new JButton("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel jPanelButtons = new JPanel();
        jPanelButtons.add(jButtonOk);
        jPanelButtons.add(jButtonCancel);

        getContentPane().add(jComboBoxName, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jListParameters), BorderLayout.CENTER);
        getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
        pack();
        // A null argument centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    private void fillChoices() {
        // Resetting first keeps the parameters of the previous name from piling up when the name
        // changes.
        choices.reset();
        if (jComboBoxName.getSelectedItem() != null) {
            for (Parameter p : layer.getParametersTable().get((String) jComboBoxName.getSelectedItem())) {
                choices.add(p);
            }
        }
    }
}
