/*
 * Builds a Swing panel that sets up a layer of points placed over an existing layer: how many
 * points, how many colored types, each type's percentage share, and which layer to build on.
 * Changing the color-count spinner rebuilds the list rows in rc and the entries in parametersTable
 * together. Selecting a row loads its share into the percent spinner, and editing that spinner
 * writes the value back to both. createLayer passes the table, the chosen layer and the point
 * count to LayerFactory.createPoints, and refresh fills the layer combo from LayerManager.
 */
package fr.lanvatia.dypal.ui.layer;

import fr.lanvatia.dypal.geometry.DMath;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.shape.Point;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerFactory;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.SimpleLayer;
import fr.lanvatia.dypal.ui.JDialogColor;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;
import fr.lanvatia.dypal.ui.renderer.RendererContainer;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;
import fr.lanvatia.dypal.util.ImageTools;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPanelPointCreation extends LayerPanel {
  /**
   * One ObjectRenderer per type; its model backs jListParameter, so list index i and rc.get(i)
   * always name the same row.
   */
  private RendererContainer rc = new RendererContainer();
  /**
   * Holds each type Parameter and its share under the "TYPE" key; the handlers and createLayer all
   * use this one table, so it must stay in step with rc.
   */
  private ParametersTable parametersTable = new ParametersTable("TYPE");
  /**
   * Type count last read from jSpinnerParameter, or given to the constructor.
   */
  private int nbrParameter;
  private int nbrCenter;
  private JButton jButtonColor;
  private JComboBox jComboBoxBasedLayer;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JList jListParameter;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  private JSpinner jSpinnerNumber;
  private JSpinner jSpinnerParameter;
  private JSpinner jSpinnerPercent;
  
  /**
   * initComponents must run first because every component field is null until then. The color
   * spinner starts at JSpinner's default of 0 and nothing fills rc here, so the list stays empty
   * until that spinner changes. refresh fills the based-layer combo.
   */
  public JPanelPointCreation(Frame parent, int nbrCenter, int nbrParameter) {
    this.initComponents();
    this.nbrCenter = nbrCenter;
    this.nbrParameter = nbrParameter;
    jListParameter.setModel(rc.getModel());
    jListParameter.setCellRenderer(new SimpleRenderer());
    jSpinnerNumber.setValue(50);
    refresh();
  }
  
  /**
   * Same setup as the other constructor, with nbrParameter and nbrCenter left at 0.
   */
  public JPanelPointCreation() {
    this.initComponents();
    jListParameter.setModel(rc.getModel());
    jListParameter.setCellRenderer(new SimpleRenderer());
    jSpinnerNumber.setValue(50);
    refresh();
  }
  
  /**
   * Creates the widgets, routes each listener to its handler, and arranges everything in jPanel1
   * with GroupLayout.
   */
  private void initComponents() {
    this.jPanel1 = new JPanel();
    this.jScrollPane1 = new JScrollPane();
    this.jListParameter = new JList();
    this.jLabel1 = new JLabel();
    this.jLabel2 = new JLabel();
    this.jSpinnerNumber = new JSpinner();
    this.jSpinnerParameter = new JSpinner();
    this.jSpinnerPercent = new JSpinner();
    this.jLabel3 = new JLabel();
    this.jButtonColor = new JButton();
    this.jLabel4 = new JLabel();
    this.jComboBoxBasedLayer = new JComboBox();
    this.jLabel5 = new JLabel();
    
    this.jListParameter.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        jListParameterValueChanged(evt);
      }
    });
    this.jScrollPane1.setViewportView(this.jListParameter);
    
    this.jLabel1.setText("Element number :");
    
    this.jLabel2.setText("Color number :");
    
    this.jSpinnerParameter.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        jSpinnerParameterStateChanged(evt);
      }
    });
    
    this.jSpinnerPercent.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        jSpinnerPercentStateChanged(evt);
      }
    });
    
    this.jLabel3.setText("Percent :");
    
    this.jButtonColor.setText("Change color");
    this.jButtonColor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButtonColorActionPerformed(evt);
      }
    });
    
    this.jLabel4.setText("Type | %");
    
    this.jLabel5.setText("Built with :");
    
    GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
    this.jPanel1.setLayout(jPanel1Layout);
    // In these GroupLayout sizes, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767
    // (Short.MAX_VALUE) lets a part grow. The top row has a label column, a spinner column and the
    // combo column; below it the list sits beside the percent spinner and the color button.
    jPanel1Layout.setHorizontalGroup(
          jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(jPanel1Layout.createSequentialGroup().
              addContainerGap(-1, 32767).
              addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(jPanel1Layout.createSequentialGroup().
                  addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).
                    addComponent(this.jLabel1).
                    addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                      addComponent(this.jLabel4).
                      addComponent(this.jLabel2))).
                        addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
                        addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                          addComponent(this.jSpinnerNumber).
                          addComponent(this.jSpinnerParameter, -1, 51, 32767)).
                        addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
                        addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                          addComponent(this.jComboBoxBasedLayer, 0, 98, 32767).
                          addComponent(this.jLabel5, -2, 76, -2)).addContainerGap()).
                        addGroup(jPanel1Layout.createSequentialGroup().
                          addComponent(this.jScrollPane1, -2, 92, -2).
                          addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                          addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                            addComponent(this.jButtonColor).
                            addComponent(this.jLabel3).
                            addComponent(this.jSpinnerPercent, -2, 55, -2))))));
    
    jPanel1Layout.setVerticalGroup(
          jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(jPanel1Layout.createSequentialGroup().
              addContainerGap().
              addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(this.jLabel1).
                addComponent(this.jSpinnerNumber, -2, -1, -2).
                addComponent(this.jLabel5)).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false).
                  addGroup(jPanel1Layout.createSequentialGroup().
                    addComponent(this.jLabel2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
                    addComponent(this.jLabel4).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                    addComponent(this.jScrollPane1, -2, 110, -2)).
                    addGroup(jPanel1Layout.createSequentialGroup().
                      addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                        addComponent(this.jSpinnerParameter, -2, -1, -2).
                        addComponent(this.jComboBoxBasedLayer, -2, -1, -2)).
                        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).
                        addComponent(this.jLabel3).
                        addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
                        addComponent(this.jSpinnerPercent, -2, -1, -2).
                        addGap(26, 26, 26).
                        addComponent(this.jButtonColor))).
                        addContainerGap(-1, 32767)));
    
    // The outer layout keeps jPanel1 at its preferred size in the top-left corner, and any extra
    // space goes to the trailing gaps.
    GroupLayout layout = new GroupLayout(this);
    
    setLayout(layout);
    layout.setHorizontalGroup(
          layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(layout.createSequentialGroup().
              addComponent(this.jPanel1, -2, -1, -2).
              addContainerGap(-1, 32767)));
    
    layout.setVerticalGroup(
          layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(layout.createSequentialGroup().
              addComponent(this.jPanel1, -2, -1, -2).
              addContainerGap(-1, 32767)));
  }
  
  /**
   * Rebuilds every type from scratch whenever the color count changes, so shares the user edited
   * earlier are lost.
   */
  private void jSpinnerParameterStateChanged(ChangeEvent evt) {
    int nbrPoint = ((Integer)this.jSpinnerNumber.getValue()).intValue();
    this.nbrParameter = ((Integer)this.jSpinnerParameter.getValue()).intValue();
    Color[] tab = ImageTools.getColorsRGB(this.nbrParameter);
    
    // Both containers are cleared before refilling; without this the old types would stay and the
    // row indexes would no longer match the table.
    rc.reset();
    parametersTable.reset();
    // One type per color, sharing the percentage equally
    for (int i = 0; i < tab.length; i++) {
      // A type's value is its index i, so row i, type i and color tab[i] match.
      Parameter param = new Parameter("TYPE", Integer.valueOf(i), tab[i]);
      param.setName("TYPE");
      parametersTable.addParameter(param);
      // The share is 100 divided by the number of colors; with four colors each type gets
      // DMath.round(25.0, 2).
      double percent = DMath.round(100.0D / tab.length, 2);
      parametersTable.addToPercent(param, percent);
      ObjectRenderer or = new ObjectRenderer();
      or.addParameter(param);
      // The "%" entry is what the list renderer shows and what jListParameterValueChanged reads
      // back.
      or.add("%", Double.valueOf(percent));
      rc.add(or);
    }
  }
  
  /**
   * Copies the selected row's stored share into the percent spinner. The stored value is a Double,
   * so the spinner now holds a Double; if the value differs, this also fires
   * jSpinnerPercentStateChanged, which writes the same share back.
   */
  private void jListParameterValueChanged(ListSelectionEvent evt) {
    if (this.jListParameter.isSelectionEmpty()) {
      return;
    }
    ObjectRenderer or = rc.get(this.jListParameter.getSelectedIndex());
    this.jSpinnerPercent.setValue(or.getObject("%"));
  }
  
  private void jSpinnerPercentStateChanged(ChangeEvent evt) {
    // With no row selected there is no type to update, so the change is ignored.
    if (this.jListParameter.isSelectionEmpty()) {
      return;
    }
    // The row's Parameter is the key used to update the table.
    ObjectRenderer or = rc.get(this.jListParameter.getSelectedIndex());
    Parameter parameter = or.getParameter();
    // The spinner holds its initial Integer 0 until a row loads a Double share, so both types are
    // handled. For example, Integer 30 becomes 30.0 in the table and in the row. Only the selected
    // type changes; the others keep their shares.
    if ((this.jSpinnerPercent.getValue() instanceof Integer)) {
      Integer p = (Integer)this.jSpinnerPercent.getValue();
      double percent = DMath.round(p.doubleValue(), 2);
      parametersTable.setPercent(parameter, percent);
      or.add("%", Double.valueOf(percent));
    } else {
      double percent = DMath.round(((Double)this.jSpinnerPercent.getValue()).doubleValue(), 2);
      parametersTable.setPercent(parameter, percent);
      or.add("%", Double.valueOf(percent));
    }
  }
  
  /**
   * Opens JDialogColor on rc at the selected row; with no row selected the button does nothing.
   */
  private void jButtonColorActionPerformed(ActionEvent evt) {
    if (!this.jListParameter.isSelectionEmpty()) {
      JDialogColor jDialogColor = new JDialogColor(true, rc, this.jListParameter.getSelectedIndex(), 1);
      jDialogColor.run();
    }
  }
  
  @Override
  public Layer createLayer(String name) {
    // Combo index 0 is the String "None": points are drawn in a based layer, so none is created.
    if (!(this.jComboBoxBasedLayer.getSelectedItem() instanceof Layer))
      return null;
    // Index 0 was ruled out above, so the selected item is one of LayerManager's layers.
    Layer based = (Layer)this.jComboBoxBasedLayer.getSelectedItem();
    Integer number = (Integer)this.jSpinnerNumber.getValue();
    SimpleLayer layer = new SimpleLayer(name);
    layer.setParametersTable(parametersTable);
    // The id and type keys are fixed strings; "TYPE" matches the name given to every Parameter and
    // to the table.
    layer.setId("ID");
    layer.setType("TYPE");
    
    // The new layer takes the four bound values of the layer it is built on, in the order
    // getBounds returns them.
    double[] bounds = based.getBounds();
    layer.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
    layer.setBasedLayer(based);
    layer.setGeometryType(Point.GEOMETRYTYPE);
    // The point graph is built from the based layer, the table of types and shares, the name and
    // the spinner's point count.
    layer.setupGraph(LayerFactory.createPoints(based, parametersTable, name, number.intValue()));
    // The point count is also stored as the layer's center count.
    layer.setNbrCenter(number.intValue());
    return layer;
  }
  
  @Override
  public void refresh() {
    // Index 0 holds "None" and each layer i goes to index i + 1. For example, two layers give an
    // array of length 3. The array length comes from the first getLayers call.
    Object[] comboArray = new Object[LayerManager.getInstance().getLayers().length + 1];
    comboArray[0] = "None";
    for (int i = 0; i < LayerManager.getInstance().getLayers().length; i++)
      comboArray[(i + 1)] = LayerManager.getInstance().getLayers()[i];
    DefaultComboBoxModel model = new DefaultComboBoxModel(comboArray);
    // Replacing the model drops the previous selection; the first layer, if any, is selected.
    this.jComboBoxBasedLayer.setModel(model);
    // With no layers only "None" remains, so it stays selected and createLayer returns null.
    if (comboArray.length > 1)
      this.jComboBoxBasedLayer.setSelectedIndex(1);
  }
}
