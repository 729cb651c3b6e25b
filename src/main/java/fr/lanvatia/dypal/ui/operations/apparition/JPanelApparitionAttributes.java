/*
 * Copies the apparition settings from Swing controls onto an OperationApparition when
 * setOperationInfo runs; nothing is stored in between, so the values are read at that moment.
 * update fills the parameter list from the inherited rendererContainer. setOperationInfo then maps
 * the selected list indices back through that same container, so the list must be showing that
 * container's model for the indices to pick the right parameters. The spinner bounds keep at least
 * one polygon, at least three vertices and a non-negative area.
 */
package fr.lanvatia.dypal.ui.operations.apparition;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.OperationApparition;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;

import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel to manage attributes of the apparition operation: how many polygons appear for each
 * selected element, their maximum area and vertex count, and the parameters they take instead of
 * those copied from the element.
 */
public class JPanelApparitionAttributes extends JPanelAttribute {

    private JLabel jLabelPoly;
    private JLabel jLabelArea;
    private JLabel jLabelPts;
    private JLabel jLabelParameters;
    private JSpinner jSpinnerPoly;
    private JSpinner jSpinnerArea;
    private JSpinner jSpinnerPts;
    /**
     * Until update runs this list has the empty default model, so setOperationInfo would pass an
     * empty parameter list.
     */
    private JList jListParameters;
    private JScrollPane jScrollPane1;

    public JPanelApparitionAttributes() {
        initComponents();
    }

    /**
     * The parameter list shows the renderer container, which holds the layer's types.
     */
    @Override
    public void update() {
        // Setting a new model clears the list selection, so calling update after the user picked
        // rows drops those picks.
        jListParameters.setModel(rendererContainer.getModel());
        jListParameters.setCellRenderer(new SimpleRenderer());
    }

    @Override
    public void setOperationInfo(AbstractOperation op) {
        // Any other operation type throws ClassCastException.
        OperationApparition opApparition = (OperationApparition) op;
        // The spinner minimums hold here: nbPolys is at least 1 and nbPts at least 3, whatever the
        // user types.
        opApparition.setNbPolys((Integer) jSpinnerPoly.getValue());
        // The area model was built from doubles, so this cast holds; with the step of 100.0, one
        // click up from 1000.0 gives 1100.0.
        opApparition.setAreaMax((Double) jSpinnerArea.getValue());
        opApparition.setNbPts((Integer) jSpinnerPts.getValue());
        // The selected rows override the element's values; with none selected the list is empty
        // and the new polygons keep the element's parameters.
        ArrayList<Parameter> parameters = new ArrayList<Parameter>();
        // Index i is a row of rendererContainer's model, so it maps straight to getParameter(i);
        // selecting rows 0 and 2 adds those two parameters in that order.
        for (int i : jListParameters.getSelectedIndices()) {
            parameters.add(rendererContainer.getParameter(i));
        }
        // The list is always set, possibly empty, so an earlier selection on the operation is
        // replaced.
        opApparition.setSelectionParameter(parameters);
    }

    private void initComponents() {

        jLabelPoly = new JLabel("Number of polygons appearing :");
        jLabelArea = new JLabel("Maximum area :");
        jLabelPts = new JLabel("Number of vertices :");
        jLabelParameters = new JLabel("Parameters :");
        // The int and double arguments keep the values of the types cast in setOperationInfo.
        jSpinnerPoly = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        jSpinnerArea = new JSpinner(new SpinnerNumberModel(1000.0, 0.0, Double.MAX_VALUE, 100.0));
        // The minimum of 3 is the smallest vertex count of a polygon; the default is 6.
        jSpinnerPts = new JSpinner(new SpinnerNumberModel(6, 3, Integer.MAX_VALUE, 1));
        jListParameters = new JList();
        // The list is wrapped so a long list of types scrolls; the layout sizes the scroll pane,
        // not the list.
        jScrollPane1 = new JScrollPane(jListParameters);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Labels form one left column and the spinners a second column fixed at 80 pixels, then
        // the parameters label and a 111 pixel wide list follow; the trailing gap absorbs extra
        // width.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabelPoly)
                                .addComponent(jLabelArea)
                                .addComponent(jLabelPts))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jSpinnerPoly, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jSpinnerArea, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jSpinnerPts, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addComponent(jLabelParameters)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Two sequences run side by side from the top gap: the three baseline-aligned label and
        // spinner rows stack on the left, while the parameters label and the 97 pixel high list
        // sit on the right.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelPoly)
                                        .addComponent(jSpinnerPoly, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelArea)
                                        .addComponent(jSpinnerArea, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelPts)
                                        .addComponent(jSpinnerPts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabelParameters)
                                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)))
        );
    }

}
