/*
 * Builds a Swing panel that sets up a polygon layer from a number of centers and a set of colored
 * types with percentage shares. As in the point panel, rc (the list rows) and parametersTable
 * change together: the color-count spinner rebuilds both with equal shares, and the percent
 * spinner edits the selected type. createLayer hands the table and center count to
 * LayerFactory.getVoronoi over fixed bounds of 0 to 1000. setValues loads an existing layer's
 * counts, types and shares back into the panel.
 */
package fr.lanvatia.dypal.ui.layer;

import fr.lanvatia.dypal.geometry.DMath;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerFactory;
import fr.lanvatia.dypal.layer.SimpleLayer;
import fr.lanvatia.dypal.ui.JDialogColor;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;
import fr.lanvatia.dypal.ui.renderer.RendererContainer;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;
import fr.lanvatia.dypal.util.ImageTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPanelPolygonalCreation extends LayerPanel
{
  /**
   * Rows shown in jListParameter, one per type; row i pairs with the table entry made for it.
   */
  private RendererContainer rc = new RendererContainer();
  /**
   * Types and their shares under the "TYPE" key; createLayer gives this table to the layer and to
   * LayerFactory.getVoronoi.
   */
  private ParametersTable parametersTable = new ParametersTable("TYPE");
  private int nbrParameter;
  private int nbrCenter;
  private Frame parent;
  private JButton jButtonColorChange;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JList jListParameter;
  private JScrollPane jScrollPane1;
  private JSpinner jSpinnerCenters;
  private JSpinner jSpinnerParameter;
  private JSpinner jSpinnerPercent;
  
  /**
   * Sets 150 centers as the default. Unlike the point panel, this constructor does not call
   * refresh, which does nothing here anyway.
   */
  public JPanelPolygonalCreation()
  {
    initComponents();
    this.jListParameter.setModel(this.rc.getModel());
    this.jListParameter.setCellRenderer(new SimpleRenderer());
    this.jSpinnerCenters.setValue(Integer.valueOf(150));
  }
  
  /**
   * Stores the given counts and parent frame, then applies the same defaults as the no-argument
   * constructor.
   */
  public JPanelPolygonalCreation(Frame parent, int nbrCenter, int nbrParameter)
  {
    initComponents();
    this.nbrCenter = nbrCenter;
    this.nbrParameter = nbrParameter;
    this.jListParameter.setModel(this.rc.getModel());
    this.jListParameter.setCellRenderer(new SimpleRenderer());
    this.jSpinnerCenters.setValue(Integer.valueOf(150));
    this.parent = parent;
  }
  

  /**
   * Returns the live container, so callers see and change the same rows the list shows.
   */
  public RendererContainer getListParameterModel()
  {
    return this.rc;
  }
  
  /**
   * Reads the spinner's current value each time rather than the nbrCenter field.
   */
  public int getNbrCenter() {
    return ((Integer)this.jSpinnerCenters.getValue()).intValue();
  }
  
  public int getNbrParameters() {
    return ((Integer)this.jSpinnerParameter.getValue()).intValue();
  }
  
  public int getPercentage() {
    return ((Integer)this.jSpinnerPercent.getValue()).intValue();
  }
  
  private void initComponents()
  {
    this.jScrollPane1 = new JScrollPane();
    this.jListParameter = new JList();
    this.jSpinnerCenters = new JSpinner();
    this.jSpinnerParameter = new JSpinner();
    this.jSpinnerPercent = new JSpinner();
    this.jLabel1 = new JLabel();
    this.jLabel2 = new JLabel();
    this.jLabel3 = new JLabel();
    this.jButtonColorChange = new JButton();
    this.jLabel4 = new JLabel();
    
    // Fixes the panel's preferred and maximum size at 232 by 213 pixels.
    setMaximumSize(new Dimension(232, 213));
    setPreferredSize(new Dimension(232, 213));
    
    // Mode 1 is ListSelectionModel.SINGLE_INTERVAL_SELECTION; the handlers use getSelectedIndex,
    // which is the first selected row.
    this.jListParameter.setSelectionMode(1);
    this.jListParameter.setToolTipText("");
    this.jListParameter.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent evt) {
        jListParameterValueChanged(evt);
      }
    });
    this.jScrollPane1.setViewportView(this.jListParameter);
    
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
    this.jLabel1.setText("Percent :");
    
    this.jLabel2.setText("Element number :");
    
    this.jLabel3.setText("Color number :");
    
    this.jButtonColorChange.setText("Change Color");
    this.jButtonColorChange.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButtonColorChangeActionPerformed(evt);
      }
    });
    this.jLabel4.setText("Type | %");
    
    GroupLayout layout = new GroupLayout(this);
    
    setLayout(layout);
    // Sizes follow GroupLayout's codes: -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 lets a
    // part grow. The labels and list sit on the left, and the spinners and color button on the
    // right.
    layout.setHorizontalGroup(
          layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(layout.createSequentialGroup().
              addContainerGap().
              addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                addGroup(layout.createSequentialGroup().
                  addComponent(this.jScrollPane1, 0, 0, 32767).
                  addGap(10, 10, 10)).
                  addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).
                    addComponent(this.jLabel2, -1, -1, 32767).
                    addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                      addComponent(this.jLabel4).
                      addComponent(this.jLabel3)))).
                      addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                      addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                        addGroup(layout.createSequentialGroup().
                          addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                            addComponent(this.jButtonColorChange).
                            addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).
                              addComponent(this.jSpinnerParameter, GroupLayout.Alignment.LEADING).
                              addComponent(this.jSpinnerCenters, GroupLayout.Alignment.LEADING, -1, 45, 32767)).
                              addComponent(this.jSpinnerPercent, -2, 58, -2)).
                              addGap(20, 20, 20)).
                              addGroup(layout.createSequentialGroup().
                                addComponent(this.jLabel1).
                                addContainerGap()))));
    
    // From top to bottom: the center and color-count rows, the "Type | %" header, then the list
    // beside the percent spinner and color button.
    layout.setVerticalGroup(
          layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(layout.createSequentialGroup().
              addContainerGap().
              addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                addComponent(this.jLabel2).
                addComponent(this.jSpinnerCenters, -2, -1, -2)).
                addGap(5, 5, 5).
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).
                  addComponent(this.jLabel3).
                  addComponent(this.jSpinnerParameter, -2, -1, -2)).
                  addGap(9, 9, 9).
                  addComponent(this.jLabel4).
                  addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                  addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).
                    addGroup(layout.createSequentialGroup().
                      addComponent(this.jLabel1).
                      addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).
                      addComponent(this.jSpinnerPercent, -2, -1, -2).
                      addGap(26, 26, 26).
                      addComponent(this.jButtonColorChange)).
                      addComponent(this.jScrollPane1, -2, 106, -2)).
                      addContainerGap()));
  }
  
  /**
   * Writes the spinner's share into the table and the selected row. An index of -1 means no row is
   * selected, so only the repaint runs.
   */
  private void jSpinnerPercentStateChanged(ChangeEvent evt) {
    int selected = 0;
    Parameter parameter;
    if (this.jListParameter.getSelectedIndex() != -1) {
      selected = this.jListParameter.getSelectedIndex();
      parameter = this.rc.getParameter(selected);
      // The spinner holds its initial Integer 0 until jListParameterValueChanged sets a Double, so
      // both types are read. For example, Integer 40 is stored as 40.0.
      if ((this.jSpinnerPercent.getValue() instanceof Integer)) {
        Integer p = (Integer)this.jSpinnerPercent.getValue();
        double percent = DMath.round(p.doubleValue(), 2);
        this.parametersTable.setPercent(parameter, percent);
        this.rc.get(selected).add("%", Double.valueOf(percent));
      } else {
        double percent = DMath.round(((Double)this.jSpinnerPercent.getValue()).doubleValue(), 2);
        this.parametersTable.setPercent(parameter, percent);
        this.rc.get(selected).add("%", Double.valueOf(percent));
      }
    }
    // The row object changed in place, so a repaint makes the renderer show the new "%".
    this.jListParameter.repaint();
  }
  
  /**
   * Loads the selected type's share from parametersTable into the percent spinner, falling back to
   * row 0 when nothing is selected. Setting a different Double value fires
   * jSpinnerPercentStateChanged, which stores the same share again.
   */
  private void jListParameterValueChanged(ListSelectionEvent evt) {
    int selected = 0;
    if (this.jListParameter.getSelectedIndex() != -1) {
      selected = this.jListParameter.getSelectedIndex();
    }
    Parameter parameter = this.rc.getParameter(selected);
    this.jSpinnerPercent.setValue(Double.valueOf(this.parametersTable.getPercent(parameter)));
  }
  
  /**
   * Rebuilds every type from scratch when the color count changes, so edited shares are lost. With
   * four colors, each type gets DMath.round(25.0, 2), and type i takes color tab[i].
   */
  private void jSpinnerParameterStateChanged(ChangeEvent evt) {
    this.nbrParameter = ((Integer)this.jSpinnerParameter.getValue()).intValue();
    
    Color[] tab = ImageTools.getColorsRGB(this.nbrParameter);
    
    // Both containers are cleared first so that the row indexes and table entries stay matched.
    this.rc.reset();
    this.parametersTable.reset();
    // One type per color, sharing the percentage equally
    for (int i = 0; i < tab.length; i++) {
      Parameter param = new Parameter("TYPE", Integer.valueOf(i), tab[i]);
      param.setName("TYPE");
      this.parametersTable.addParameter(param);
      double percent = DMath.round(100.0D / tab.length, 2);
      this.parametersTable.addToPercent(param, percent);
      ObjectRenderer or = new ObjectRenderer();
      or.addParameter(param);
      or.add("%", Double.valueOf(percent));
      
      this.rc.add(or);
    }
    // Lays the panel out again after the list contents have changed.
    validate();
  }
  
  /**
   * Opens JDialogColor on rc at the selected row; with no row selected the button does nothing.
   */
  private void jButtonColorChangeActionPerformed(ActionEvent evt) {
    if (!this.jListParameter.isSelectionEmpty()) {
      JDialogColor jDialogColor = new JDialogColor(true, this.rc, this.jListParameter.getSelectedIndex(), 1);
      jDialogColor.run();
    }
  }
  
  @Override
  public Layer createLayer(String name) {
    // The center count is read from the spinner at creation time and kept in nbrCenter.
    this.nbrCenter = ((Integer)this.jSpinnerCenters.getValue()).intValue();
    SimpleLayer layer = null;
    Layer set = null;
    
    layer = new SimpleLayer(name);
    layer.setNbrCenter(this.nbrCenter);
    layer.setGeometryType(Polygone.GEOMETRYTYPE);
    // Polygon layers always get fixed bounds from 0,0 to 1000,1000, unlike point layers, which
    // copy their based layer's bounds.
    layer.setBounds(0.0D, 0.0D, 1000.0D, 1000.0D);
    layer.setParametersTable(this.parametersTable);
    layer.setType("TYPE");
    layer.setId("ID");
    // The table gets the same "ID" key as the layer before the graph is built from it.
    this.parametersTable.setId("ID");
    
    // The polygon graph comes from the table's types and shares, the center count and the name;
    // this method never returns null.
    layer.setupGraph(
      LayerFactory.getVoronoi(this.parametersTable, this.nbrCenter, name));
    return layer;
  }
  
  /**
   * This panel shows no list of other layers, so there is nothing to reload.
   */
  @Override
  public void refresh()
  {
  }
  
  /**
   * Fills the spinners, list and table from an existing layer so that its settings can be edited.
   */
  public void setValues(Layer layer) {
    // Setting jSpinnerParameter to a different count fires jSpinnerParameterStateChanged, which
    // rebuilds rc and the table with equal shares, so the layer's types and shares are read first.
    ParametersTable source = layer.getParametersTable();
    // Types and shares are kept in layer.types() order, so the rebuilt row i matches type i.
    List<Parameter> types = new ArrayList<Parameter>();
    List<Double> percents = new ArrayList<Double>();
    for (Parameter p : layer.types()) {
      types.add(p);
      percents.add(Double.valueOf(source.getPercent(p)));
    }
    this.jSpinnerCenters.setValue(Integer.valueOf(layer.getNbrCenter()));
    // This fires the rebuild handler only when the count differs; the explicit rebuild below runs
    // in either case.
    this.jSpinnerParameter.setValue(Integer.valueOf(layer.getParametersTable().getTypes().size()));
    // The rows and the table are rebuilt from the layer's own types and shares.
    this.rc.reset();
    this.parametersTable.reset();
    // The layer's own Parameter objects are reused as keys, each with its saved share; for
    // example, a type saved at 60.0 comes back as 60.0, not as an equal share.
    for (int i = 0; i < types.size(); i++) {
      Parameter p = types.get(i);
      double percent = percents.get(i).doubleValue();
      this.parametersTable.addParameter(p);
      this.parametersTable.addToPercent(p, percent);
      ObjectRenderer or = new ObjectRenderer();
      or.addParameter(p);
      or.add("%", Double.valueOf(percent));
      this.rc.add(or);
    }
    // Lays the panel out again once the rebuilt rows are in place.
    validate();
  }
}
