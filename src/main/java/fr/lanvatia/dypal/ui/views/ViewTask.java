/*
 * Shows the progress of one Simulation: a label naming the task, a state label and a progress bar.
 * All label texts come from the ViewTaskResources bundle. changed rewrites them from the task's
 * SwingWorker state, showing the iteration as a percentage while the task is running and a standby
 * text otherwise.
 */
package fr.lanvatia.dypal.ui.views;

import fr.lanvatia.dypal.kernel.simulation.Simulation;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;

/** Displays the current task.
 */
public class ViewTask extends JPanel {

    /** String representing the type of command related to the button.
     */
    public static final String ACTION_COMMAND_BUTTON = "button";

    /** Creates new form ViewTask */
    public ViewTask() {
        initComponents();
    }

    public JLabel getCalculationsLabel() {
        return calculationsLabel;
    }

    /** Returns the progress bar.
     *  @return the progress bar
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    /** Returns the status label.
     * @return the status label
     */
    public JLabel getStateLabel() {
        return stateLabel;
    }

    /** Updates the labels and the progress bar for the given task.
     * @param task the task to display
     */
    public void changed(Simulation task) {
        ResourceBundle res = ResourceBundle.getBundle("fr.lanvatia.dypal.ui/resources/ViewTaskResources");
        // A null task leaves the labels and the bar as they were.
        if (task != null) {
            // The label is the bundle prefix followed by the task's toString.
            getCalculationsLabel().setText(res.getString("calculationsLabel") + task);
            // Only the STARTED state shows progress. The iteration is treated as a percentage of a
            // maximum of 100, so an iteration of 42 shows "42%" with the bar at 42 out of 100.
            if (task.getState().equals(SwingWorker.StateValue.STARTED)) {
                getStateLabel().setText(res.getString("stateLabel") + task.getIteration() + "%");
                getProgressBar().setMaximum(100);
                getProgressBar().setValue(task.getIteration());
            } else {
                // In any other state (pending or done), the label shows the standby text and the
                // bar drops back to 0.
                getStateLabel().setText(res.getString("stateLabel") + res.getString("standby"));
                getProgressBar().setValue(0);
            }
        }

    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        calculationsLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        stateLabel = new javax.swing.JLabel();

        ResourceBundle res = ResourceBundle.getBundle("fr.lanvatia.dypal.ui/resources/ViewTaskResources");

        setBorder(javax.swing.BorderFactory.createTitledBorder(res.getString("titleBorder")));
        calculationsLabel.setText(res.getString("calculationsLabel"));

        // A style value of 2 is Font.ITALIC, so the state label is drawn in italic 10-point
        // Dialog.
        stateLabel.setFont(new java.awt.Font("Dialog", 2, 10));
        stateLabel.setText(res.getString("stateLabel"));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The progress bar has a preferred width of 244 and can grow, with a fixed gap of 117
        // pixels to its right inside the container gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(calculationsLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(stateLabel)
                            .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, 244, Short.MAX_VALUE))
                        .addGap(117, 117, 117)))
                .addContainerGap())
        );
        // The two labels stack at the top, and a stretchable gap pushes the progress bar to the
        // bottom of the panel.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(calculationsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(stateLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel calculationsLabel;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JLabel stateLabel;
    // End of variables declaration//GEN-END:variables
}
