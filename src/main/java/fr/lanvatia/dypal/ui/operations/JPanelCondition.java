/*
 * Stacks an operator choice over a whole-number spinner; callers read both through the getters.
 */
package fr.lanvatia.dypal.ui.operations;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Criterion panel holding an operator and a whole value.
 */
public class JPanelCondition extends JPanel {

    /**
     * Starts on "<", the first item.
     */
    private JComboBox jComboBoxOperator = new JComboBox(new DefaultComboBoxModel(new String[] { "<", ">", "=" }));
    /**
     * Values stay between 0 and Integer.MAX_VALUE as Integers, so getValue's cast holds and never
     * yields a negative.
     */
    private JSpinner jSpinnerValue = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));

    public JPanelCondition() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        add(jComboBoxOperator);
        add(jSpinnerValue);
    }

    public String getOperator() {
        return (String) jComboBoxOperator.getSelectedItem();
    }

    public Integer getValue() {
        return (Integer) jSpinnerValue.getValue();
    }
}
