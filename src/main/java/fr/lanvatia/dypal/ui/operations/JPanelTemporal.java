package fr.lanvatia.dypal.ui.operations;

import fr.lanvatia.dypal.kernel.time.ElementTime;
import fr.lanvatia.dypal.kernel.time.Time;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Panel that edits the time window of an operation: starting iteration, duration, period and the
 * probability (a percent, 100 = always) of running at each iteration of the window.
 */
public class JPanelTemporal extends JPanel {

    /**
     * Length of the simulation, given by setDuration. It is the total duration of every time built.
     */
    private int totalDuration = 0;

    private JLabel jLabelStart;
    private JLabel jLabelDuration;
    private JLabel jLabelPeriod;
    private JLabel jLabelProbability;
    private JSpinner jSpinnerStart;
    private JSpinner jSpinnerDuration;
    private JSpinner jSpinnerPeriod;
    private JSpinner jSpinnerProbability;

    public JPanelTemporal() {
        initComponents();
    }

    /**
     * The simulation length bounds the start and the duration. The duration is set to the whole
     * simulation, so by default the operation runs at every iteration.
     */
    public void setDuration(int duration) {
        totalDuration = duration;
        ((SpinnerNumberModel) jSpinnerStart.getModel()).setMaximum(duration);
        ((SpinnerNumberModel) jSpinnerDuration.getModel()).setMaximum(duration);
        jSpinnerDuration.setValue(duration);
    }

    /**
     * @return a new time holding the values shown, on each call
     */
    public Time getTime() {
        Time time = new ElementTime();
        time.setStartingTime((Integer) jSpinnerStart.getValue());
        time.setDuration((Integer) jSpinnerDuration.getValue());
        time.setPeriod((Integer) jSpinnerPeriod.getValue());
        time.setTotalDuration(totalDuration);
        time.setProbability((Integer) jSpinnerProbability.getValue());
        return time;
    }

    private void initComponents() {

        jLabelStart = new JLabel("Start :");
        jLabelDuration = new JLabel("Duration :");
        jLabelPeriod = new JLabel("Period :");
        jLabelProbability = new JLabel("Probability (%) :");
        // The int arguments keep the values Integers for the casts in getTime.
        jSpinnerStart = new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        jSpinnerDuration = new JSpinner(new SpinnerNumberModel(1, 0, Integer.MAX_VALUE, 1));
        jSpinnerPeriod = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        jSpinnerProbability = new JSpinner(new SpinnerNumberModel(100, 0, 100, 1));

        setBorder(BorderFactory.createTitledBorder("I Temporal options"));

        // The four label and spinner pairs sit on one baseline-aligned row.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabelStart)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerStart, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabelDuration)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerDuration, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabelPeriod)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerPeriod, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabelProbability)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jSpinnerProbability, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabelStart)
                                .addComponent(jSpinnerStart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabelDuration)
                                .addComponent(jSpinnerDuration, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabelPeriod)
                                .addComponent(jSpinnerPeriod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabelProbability)
                                .addComponent(jSpinnerProbability, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }
}
