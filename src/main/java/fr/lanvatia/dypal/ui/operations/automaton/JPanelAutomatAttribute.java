package fr.lanvatia.dypal.ui.operations.automaton;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;

import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel that edits the percent of the total area each parameter of the automaton should reach.
 * Each row of the renderer container keeps its percent under "%".
 */
public class JPanelAutomatAttribute extends JPanelAttribute {

    private JDialogOperationAutomaton dialog;
    private JList jListParameters = new JList();
    private JSpinner jSpinnerPercent = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

    /**
     * @param dialog the dialog whose percents start each row
     */
    public JPanelAutomatAttribute(JDialogOperationAutomaton dialog) {
        this.dialog = dialog;
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        jListParameters.setCellRenderer(new SimpleRenderer());
        // Selecting a row shows its percent; the spinner writes back into the selected row.
        jListParameters.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                if (jListParameters.getSelectedIndex() >= 0) {
                    jSpinnerPercent.setValue(percent(rendererContainer.get(jListParameters.getSelectedIndex())));
                }
            }
        });
        jSpinnerPercent.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                if (jListParameters.getSelectedIndex() >= 0) {
                    rendererContainer.get(jListParameters.getSelectedIndex()).add("%", jSpinnerPercent.getValue());
                    jListParameters.repaint();
                }
            }
        });
        add(new JScrollPane(jListParameters));
        add(new JLabel("% :"));
        add(jSpinnerPercent);
    }

    /**
     * Rows with no percent yet take the dialog's percent for their parameter, or 0.
     */
    @Override
    public void update() {
        for (int i = 0; i < rendererContainer.size(); i++) {
            ObjectRenderer or = rendererContainer.get(i);
            if (or.getObject("%") == null) {
                Integer percent = dialog.percents.get(or.getParameter());
                or.add("%", percent == null ? 0 : percent);
            }
        }
        jListParameters.setModel(rendererContainer.getModel());
    }

    /**
     * @return a new map holding, for every row, its percent truncated to an int
     */
    public HashMap<Parameter, Integer> getPercents() {
        HashMap<Parameter, Integer> percents = new HashMap<Parameter, Integer>();
        for (int i = 0; i < rendererContainer.size(); i++) {
            percents.put(rendererContainer.getParameter(i), percent(rendererContainer.get(i)));
        }
        return percents;
    }

    /**
     * The "%" entry is an Integer or a Double; a missing one counts as 0.
     */
    private int percent(ObjectRenderer or) {
        Object percent = or.getObject("%");
        return percent == null ? 0 : ((Number) percent).intValue();
    }
}
