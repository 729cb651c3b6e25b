/*
 * A Swing panel that loads a landscape layer from either a shape file or a matrix file and hands
 * it to the shared LayerManager. For a shape file, Load builds a SimpleLayer and lists its
 * attribute names in a three-row checkbox table. "Validate parameters" then reads the file using
 * the chosen type and id columns, and fills a color list from the layer's parameter types, which
 * the user can recolor or extend. For a matrix, Load only records the chosen path on the single
 * MatrixLayer. createLayer finishes either path. The state shared across these steps is the
 * one-slot layer holder, the renderer container behind the color list, and the matrix layer, so
 * Load must run before the other buttons or createLayer.
 */
package fr.lanvatia.dypal.ui.simulation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;
import fr.lanvatia.dypal.layer.SimpleLayer;
import fr.lanvatia.dypal.ui.JDialogColor;
import fr.lanvatia.dypal.ui.ShapeFilter;
import fr.lanvatia.dypal.ui.layer.LayerPanel;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;
import fr.lanvatia.dypal.ui.renderer.RendererContainer;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;
import fr.lanvatia.dypal.util.ImageTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class JPanelLandscapeLoad extends LayerPanel {

    /**
     * Last file picked in the chooser; in the shape-file branch it is the source of the
     * SimpleLayer URL.
     */
    private File file;
    /**
     * Matrix layer taken from or registered with LayerManager on a matrix load; stays null until
     * the first one, and createLayer returns early while it is null.
     */
    private MatrixLayer matrixLayer;
    /**
     * Backs jListColors through its model, so anything added here or reset here shows in the color
     * list.
     */
    private RendererContainer parameterContainer = new RendererContainer();
    /**
     * Holds at most one layer, the shape-file layer being edited; setCurrentLayer replaces slot 0
     * and getCurrentLayer reads it.
     */
    private ArrayList<Layer> container = new ArrayList<Layer>();
    /**
     * Table model for the attribute checkboxes of the loaded shape file; it is built on each
     * shape-file load.
     */
    private ParameterModel parameterModel;
    private javax.swing.JButton jButtonAddColor;
    private javax.swing.JButton jButtonChangeColor;
    private javax.swing.JButton jButtonGenerateColors;
    private javax.swing.JButton jButtonLoad;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JComboBox jComboBoxBasedLayer;
    private javax.swing.JComboBox jComboBoxLayerType;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JList jListColors;
    private javax.swing.JPanel jPanel;
    private javax.swing.JPanel jPanelShapeFile;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextField jTextFieldPath;

    /**
     * Wires the list to parameterContainer's model, hides the shape-file controls until a shape
     * file is loaded, and fills the based-layer combo.
     */
    public JPanelLandscapeLoad() {
        initComponents();
        jListColors.setModel(parameterContainer.getModel());
        jListColors.setCellRenderer(new SimpleRenderer());
        jPanelShapeFile.setVisible(false);

        //Add list of layer
        Object[] comboArray = new Object[LayerManager.getInstance().getLayers().length + 1];
        // Index 0 is the "None" choice, which createLayer treats as no based layer; layers follow
        // from index 1, so three registered layers give an array of four.
        comboArray[0] = "None";
        for (int i = 0; i < LayerManager.getInstance().getLayers().length; i++) {
            comboArray[i + 1] = LayerManager.getInstance().getLayers()[i];

        }
        DefaultComboBoxModel model = new DefaultComboBoxModel(comboArray);
        jComboBoxBasedLayer.setModel(model);
        // Widens the label column so texts such as "Select type" fit.
        TableColumn col = jTable1.getColumnModel().getColumn(0);
        col.setPreferredWidth(200);
    }

    /**
     * Builds the widgets, their listeners and the GroupLayout nesting: the path row on top, with
     * the shape-file table, buttons and color list below it.
     */
    private void initComponents() {

        jPanel = new javax.swing.JPanel();
        jTextFieldPath = new javax.swing.JTextField();
        jButtonLoad = new javax.swing.JButton();
        jComboBoxLayerType = new javax.swing.JComboBox();
        jPanelShapeFile = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jButtonGenerateColors = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jListColors = new javax.swing.JList();
        jButtonChangeColor = new javax.swing.JButton();
        jButtonAddColor = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jComboBoxBasedLayer = new javax.swing.JComboBox();
        jCheckBox1 = new javax.swing.JCheckBox();

        jButtonLoad.setText("Load file");
        jButtonLoad.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonLoadActionPerformed(evt);
            }
        });

        // The two strings set here are the ones the handlers and createLayer compare against with
        // equals, so renaming one here breaks those branches.
        jComboBoxLayerType.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Shape file", "Matrix"}));
        jComboBoxLayerType.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxLayerTypeActionPerformed(evt);
            }
        });

        GroupLayout jPanelLayout = new GroupLayout(jPanel);
        jPanel.setLayout(jPanelLayout);
        jPanelLayout.setHorizontalGroup(
            jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldPath, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                    .addGroup(jPanelLayout.createSequentialGroup()
                        .addComponent(jComboBoxLayerType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonLoad)
                        .addContainerGap(205, Short.MAX_VALUE))))
        );
        jPanelLayout.setVerticalGroup(
            jPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonLoad)
                    .addComponent(jComboBoxLayerType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTextFieldPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Placeholder 3x4 table shown before any load; it is replaced by a ParameterModel on a
        // shape-file load, or by an empty model when the type combo switches back to shape file.
        jTable1.setModel(new DefaultTableModel(
            new Object[][]{
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String[]{
                "Title 1", "Title 2", "Title 3", "Title 4"
            }));
        jTable1.setPreferredSize(new java.awt.Dimension(300, 52));
        // Runs on each property change of the table, so the "Select type" row is fixed up again
        // after the user toggles a cell.
        jTable1.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            @Override
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jTable1PropertyChange(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        jButtonGenerateColors.setText("Validate parameters");
        jButtonGenerateColors.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonGenerateColorsActionPerformed(evt);
            }
        });

        jScrollPane2.setViewportView(jListColors);

        jButtonChangeColor.setText("Change color");
        jButtonChangeColor.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonChangeColorActionPerformed(evt);
            }
        });

        jButtonAddColor.setText("Add Color");
        jButtonAddColor.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddColorActionPerformed(evt);
            }
        });

        jLabel1.setText("Based layer :");

        jCheckBox1.setText("As Set");

        GroupLayout jPanelShapeFileLayout = new GroupLayout(jPanelShapeFile);
        jPanelShapeFile.setLayout(jPanelShapeFileLayout);
        jPanelShapeFileLayout.setHorizontalGroup(
            jPanelShapeFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelShapeFileLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelShapeFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelShapeFileLayout.createSequentialGroup()
                        .addComponent(jButtonGenerateColors, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(237, 237, 237))
                    .addGroup(jPanelShapeFileLayout.createSequentialGroup()
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelShapeFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelShapeFileLayout.createSequentialGroup()
                                .addGroup(jPanelShapeFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jComboBoxBasedLayer, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jButtonChangeColor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jButtonAddColor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jCheckBox1, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jLabel1))
                        .addContainerGap(46, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanelShapeFileLayout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 356, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
        jPanelShapeFileLayout.setVerticalGroup(
            jPanelShapeFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelShapeFileLayout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 81, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonGenerateColors)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelShapeFileLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addGroup(jPanelShapeFileLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanelShapeFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jComboBoxBasedLayer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jCheckBox1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jButtonChangeColor)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonAddColor))
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanelShapeFile, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
                    .addComponent(jPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelShapeFile, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Lets the user pick a file for the chosen layer type and prepares the panel for the next
     * step. Because reset runs first, cancelling the chooser still leaves the path field and color
     * list cleared.
     */
    private void jButtonLoadActionPerformed(java.awt.event.ActionEvent evt) {
        reset();
        JFileChooser chooser = new JFileChooser();
        Layer currentLayer = null;
        if (jComboBoxLayerType.getSelectedItem().equals("Shape file")) {
            // Only shape files can be chosen in this branch, since the all-files filter is turned
            // off.
            chooser.setFileFilter(new ShapeFilter());
            chooser.setAcceptAllFileFilterUsed(false);
            int returnVal = chooser.showOpenDialog(getParent());
            if (returnVal != JFileChooser.APPROVE_OPTION) return;
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                jTextFieldPath.setText(chooser.getSelectedFile().toString());
                file = chooser.getSelectedFile();
            }
            try {
                // The layer is built from the file URL and also keeps the plain path string.
                currentLayer = new SimpleLayer(file.toURI().toURL());
                currentLayer.setPath(file.toString());
            } catch (MalformedURLException ex) {
                Logger.getLogger(JPanelLandscapeLoad.class.getName()).log(Level.SEVERE, null, ex);
            }

            // The attribute names reported by the layer become the table columns, one per name
            // after the label column.
            ArrayList<String> paramName = ((SimpleLayer) currentLayer).getTempParam();
            parameterModel = new ParameterModel(paramName.toArray(new String[paramName.size()]));
            jTable1.setModel(parameterModel);
            jPanelShapeFile.setVisible(true);
            // Replaces any previous shape-file layer, so validate, add color and createLayer all
            // work on this one.
            setCurrentLayer(currentLayer);
        } else {
            // Matrix files use no filter and no parameter table, so the shape-file controls are
            // hidden.
            jPanelShapeFile.setVisible(false);
            int returnVal = chooser.showOpenDialog(getParent());
            if (returnVal != JFileChooser.APPROVE_OPTION) return;
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                jTextFieldPath.setText(chooser.getSelectedFile().toString());
                file = chooser.getSelectedFile();

                jTextFieldPath.setText(chooser.getSelectedFile().toString());
            }
        }
        repaint();
        // Only one matrix layer exists, held by LayerManager. It is created and registered on the
        // first matrix load, and an existing one is reused with the newly chosen path.
        if (jComboBoxLayerType.getSelectedItem().equals("Matrix")) {
            matrixLayer = LayerManager.getInstance().getMatrixLayer();
            if (matrixLayer == null) {
                matrixLayer = new MatrixLayer();
                matrixLayer.setPath(chooser.getSelectedFile().toString());
                LayerManager.getInstance().addMatrixLayer(matrixLayer);
            } else {
                matrixLayer.setPath(chooser.getSelectedFile().toString());
            }

        }
        // Setting a new model rebuilds the table columns, which drops the width given in the
        // constructor, so it is applied again here when a column 0 exists.
        if (jTable1.getColumnCount() > 0) {
            TableColumn col = jTable1.getColumnModel().getColumn(0);
            col.setPreferredWidth(200);
        }
    }

    /**
     * Applies the type and id columns chosen in the table to the current layer, reads the shape
     * file, and rebuilds the color list with one entry per parameter type. A shape file must have
     * been loaded, otherwise getCurrentLayer finds an empty holder.
     */
    private void jButtonGenerateColorsActionPerformed(java.awt.event.ActionEvent evt) {
        Layer currentLayer = getCurrentLayer();
        currentLayer.setType(parameterModel.getType());
        // A null id means no column is ticked in the "Select id" row, and the layer's id is then
        // left unchanged.
        String id = parameterModel.getId();

        if (id != null) {
            currentLayer.setId(id);
        }
        // On a read failure the error is logged and shown, and the method returns before colors
        // are set or the list is touched.
        try {
            ((SimpleLayer) currentLayer).readShapeFile();
        } catch (IOException ex) {
            Logger.getLogger(JPanelLandscapeLoad.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Unable to read the shape file.", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Colors are assigned and the list is cleared before the table is sorted and then walked,
        // so the list is rebuilt in the sorted order.
        currentLayer.getParametersTable().setColors();
        ((DefaultListModel) jListColors.getModel()).clear();
        currentLayer.getParametersTable().sort();
        // Each list entry pairs a parameter with its percentage from the parameters table, under
        // the key "%".
        for (Parameter param : currentLayer.types()) {
            ObjectRenderer or = new ObjectRenderer();
            or.addParameter(param);
            or.add("%", currentLayer.getParametersTable().getPercent(param));
            parameterContainer.add(or);
        }

    }

    private void jButtonChangeColorActionPerformed(java.awt.event.ActionEvent evt) {
        // Opens the color dialog on the selected list row; JList gives -1 when no row is selected.
        JDialogColor jDialogColor = new JDialogColor(true, parameterContainer, jListColors.getSelectedIndex(), 1);
        jDialogColor.run();
    }

    /**
     * Adds one new parameter type with a fresh value and color to both the color list and the
     * layer's parameters table. The new value takes the Java type of the last parameter seen and
     * tries to avoid the values already met. A shape-file layer must have been loaded first.
     */
    private void jButtonAddColorActionPerformed(java.awt.event.ActionEvent evt) {
        // Starts as Integer 1, so with no types the checks after the loop turn it into Integer 0.
        Object value = 1;
        double dValue = 0;
        int iValue = 0;
        float fValue = 0;
        long lValue=0;
        Layer currentLayer = getCurrentLayer();
        // Each numeric branch moves its counter up by one only when the current value equals the
        // counter, so values met in the order 0, 1, 2 move the counter to 3.
        for (Parameter p : currentLayer.types()) {
            if (p.getValue() instanceof String) {
                // For string types the new value is built from the count of existing types, e.g.
                // three types give "type3".
                value = "type" + currentLayer.types().size();
            } else if (p.getValue() instanceof Double) {
                if (((Double) p.getValue()).doubleValue() == dValue) {
                    dValue = ((Double) p.getValue()).doubleValue() + 1.0;
                }
                value = new Double(dValue);
            } else if (p.getValue() instanceof Float) {
                if (((Float) p.getValue()).floatValue() == fValue) {
                    fValue = ((Float) p.getValue()).floatValue() + 1.0f;
                }
                value = new Float(fValue);
            }
            else if (p.getValue() instanceof Long) {
                if ( ((Long)p.getValue()).longValue() == lValue) {
                    lValue = ( (Long)p.getValue() ).longValue() + 1;
                }
                value = new Long( lValue  );
            }
            else {
                // Any value that is not a String, Double, Float or Long is unboxed as an Integer
                // here.
                if ((Integer) p.getValue() == iValue) {
                    iValue = ((Integer) p.getValue()).intValue() + 1;
                }
                value = new Integer(iValue);
            }
        }
        // Re-wraps the result from the counter of its own type, so a numeric value always equals
        // the counter reached at the end of the loop.
        if (value instanceof Double) {
            value = new Double(dValue);
        }
        if (value instanceof Integer) {
            value = new Integer(iValue);
        }
        if (value instanceof Float) {
            value = new Float(fValue);
        }
        if (value instanceof Long) {
            value = new Long(lValue);
        }
        // Requests one color per type plus one and takes the last color, e.g. four existing types
        // give five colors and the new type gets the fifth.
        Color[] colors = ImageTools.getColorsRGB(currentLayer.types().size() + 1);
        // The new parameter is named after the layer's current type column, set earlier by
        // validation.
        Parameter param = new Parameter(currentLayer.getType(), value, colors[colors.length - 1]);
        parameterContainer.add(param);
        currentLayer.getParametersTable().addParameter(param);
        jListColors.repaint();

    }

    /**
     * Keeps the "Select type" row to one ticked column, and makes sure that column is also ticked
     * in the "Parameters" row.
     */
    private void jTable1PropertyChange(java.beans.PropertyChangeEvent evt) {
        // Row 1 ("Select type") allows a single selected column, which must also be kept as a parameter
        if (jTable1.getSelectedRow() == 1) {
            jTable1.getSelectedColumn();
            // Clears every type flag from column 1 onward, so column 0, which holds the row label,
            // is not changed.
            for (int i = 1; i < parameterModel.getColumnCount(); i++) {
                parameterModel.setValueAt(false, 1, i);
            }
            parameterModel.setValueAt(true, 1, jTable1.getSelectedColumn());
            if (parameterModel.getValueAt(0, jTable1.getSelectedColumn()).equals(false)) {
                parameterModel.setValueAt(true, 0, jTable1.getSelectedColumn());
            }
        }
    }

    /**
     * Switching back to shape file empties the table and the color list. Switching to matrix hides
     * the shape-file controls. Both clear the path field, so the user has to load again for the
     * new type.
     */
    private void jComboBoxLayerTypeActionPerformed(java.awt.event.ActionEvent evt) {
        if (jComboBoxLayerType.getSelectedItem().equals("Shape file")) {
            jTable1.setModel(new DefaultTableModel());
            parameterContainer.reset();
            jTextFieldPath.setText("");
        } else {
            jPanelShapeFile.setVisible(false); //Switch to matrix mode and clear the path
            jTextFieldPath.setText("");
        }
    }

    /**
     * Table of three rows over the shape file's attribute names. Column 0 holds the row labels,
     * and each later column holds Boolean flags for one attribute: row 0 whether it is kept as a
     * parameter, row 1 whether it is the type, row 2 whether it is the id.
     */
    public class ParameterModel extends AbstractTableModel {

        /**
         * These starting arrays are replaced by the constructor, which sizes them to the attribute
         * count.
         */
        Object[][] data = new Object[3][3];
        Object[] headers = new Object[3];

        /**
         * With names ["ID", "OS", "AREA"], the headers become ["", "ID", "OS", "AREA"]. All three
         * columns start kept, "OS" starts as the type and "ID" starts as the id.
         */
        public ParameterModel(String[] paramNames) {
            headers = new Object[paramNames.length + 1];
            headers[0] = "";
            for (int i = 1; i < paramNames.length + 1; i++) {
                headers[i] = paramNames[i - 1];
            }
            data = new Object[3][paramNames.length + 1];
            data[0][0] = "Parameters";
            data[1][0] = "Select type";
            data[2][0] = "Select id";
            for (int i = 1; i < paramNames.length + 1; i++) {
                // OS and OCS default to the type column, ID and OBJECTID default to the id column,
                // and every other attribute is only kept; each flag starts as a Boolean so its
                // cell is shown as a checkbox.
                if (paramNames[i - 1].equals("OS") || paramNames[i - 1].equals("OCS")) {
                    data[0][i] = new Boolean(true);
                    data[1][i] = new Boolean(true);
                    data[2][i] = new Boolean(false);
                } else if (paramNames[i - 1].equals("ID") || paramNames[i - 1].equals("OBJECTID")) {
                    data[0][i] = new Boolean(true);
                    data[1][i] = new Boolean(false);
                    data[2][i] = new Boolean(true);
                } else {
                    data[0][i] = new Boolean(true);
                    data[1][i] = new Boolean(false);
                    data[2][i] = new Boolean(false);
                }
            }
        }

        /**
         * Scans the columns left to right and returns the first attribute ticked in row 2, or null
         * when none is ticked; the type lookup below does the same on row 1.
         */
        public String getId() {
            for (int i = 1; i < headers.length; i++) {
                if (data[2][i].equals(true)) {
                    return (String) headers[i];
                }
            }
            return null;
        }

        public String getType() {
            for (int i = 1; i < headers.length; i++) {
                if (data[1][i].equals(true)) {
                    return (String) headers[i];
                }
            }
            return null;
        }

        /**
         * Returns the names whose row-0 flag is false; with the default flags this is an empty
         * array.
         */
        public String[] getUnselectedParameters() {
            ArrayList<String> paramNames = new ArrayList<String>();
            for (int i = 1; i < headers.length; i++) {
                if (data[0][i].equals(false)) {
                    paramNames.add((String) headers[i]);
                }
            }
            return paramNames.toArray(new String[paramNames.size()]);
        }

        /**
         * Column 0 is text, and every other column takes the class of its row-0 value, a Boolean,
         * so JTable shows checkboxes.
         */
        @Override
        public Class getColumnClass(int c) {
            if (c == 0) {
                return String.class;
            }
            return getValueAt(0, c).getClass();
        }

        public int getRowCount() {
            return 3;
        }

        public int getColumnCount() {
            return headers.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return data[rowIndex][columnIndex];
        }

        @Override
        public String getColumnName(int col) {
            return headers[col].toString();
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return true;
        }

        /**
         * Fires a cell update so the table redraws after both user edits and the type-row fix-up
         * above.
         */
        @Override
        public void setValueAt(Object value, int row, int col) {
            data[row][col] = value;
            fireTableCellUpdated(row, col);
        }
    }

    /**
     * Registers the loaded layer under the given name and returns null in every branch, so callers
     * get the result through LayerManager and not through the return value.
     */
    @Override
    public Layer createLayer(String name) {
        if (jComboBoxLayerType.getSelectedItem().equals("Shape file")) {
            // If no shape file has been loaded the holder is empty and nothing is registered.
            Layer currentLayer = container.isEmpty() ? null : getCurrentLayer();
            if (currentLayer != null) {
                LayerManager.getInstance().addLayer(currentLayer);
                currentLayer.setName(name);
                // A chosen based layer is set only after the layer is already registered; the
                // "None" entry leaves it unset.
                if (!jComboBoxBasedLayer.getSelectedItem().equals("None")) {
                    currentLayer.setBasedLayer((Layer) jComboBoxBasedLayer.getSelectedItem());
                }
                // Every node of the layer takes the layer name.
                for (Element node : currentLayer.getNodes()) {
                    node.setName(name);
                }
            }
        } else {
            // Without a prior matrix load there is no path to add, so nothing is registered.
            if (matrixLayer == null) {
                return null;
            }
            // The path stored at load time is added under the given name; a failure there is only
            // logged, and the matrix layer is still registered with LayerManager afterwards.
            String path = matrixLayer.getPath();
            try {
                matrixLayer.add(path, name);
            } catch (URISyntaxException ex) {
                Logger.getLogger(JPanelLandscapeLoad.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(JPanelLandscapeLoad.class.getName()).log(Level.SEVERE, null, ex);
            }
            LayerManager.getInstance().addMatrixLayer(matrixLayer);
        }
        return null;

    }

    /**
     * Throws IndexOutOfBoundsException when no shape file has been loaded, because the holder is
     * then empty.
     */
    private Layer getCurrentLayer() {
        return container.get(0);
    }

    /**
     * Removes the old layer before adding the new one, so the holder never grows past one element.
     */
    private void setCurrentLayer(Layer layer) {
        if (container.size() >= 1) {
            container.remove(0);
        }
        container.add(layer);
    }

    /**
     * Clears only the color list and the path field; the current layer, the table model and the
     * matrix layer are left as they are.
     */
    public void reset() {
        parameterContainer.reset();
        jTextFieldPath.setText("");
    }

    /**
     * Rebuilds the based-layer choices from LayerManager's current layers in the same way as the
     * constructor; the new model selects its first item, so the choice falls back to "None".
     */
    @Override
    public void refresh() {
        //Add list of layer
        Object[] comboArray = new Object[LayerManager.getInstance().getLayers().length + 1];
        comboArray[0] = "None";
        for (int i = 0; i < LayerManager.getInstance().getLayers().length; i++) {
            comboArray[i + 1] = LayerManager.getInstance().getLayers()[i];

        }
        DefaultComboBoxModel model = new DefaultComboBoxModel(comboArray);
        jComboBoxBasedLayer.setModel(model);
    }
}
