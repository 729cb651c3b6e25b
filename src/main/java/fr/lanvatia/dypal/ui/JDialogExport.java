/*
 * Exports a simulation's files for every layer in the images map, in the formats the user ticks.
 * The constructor stores the simulation and the two per-layer maps, builds the form and shows it
 * at once, so a modal dialog's constructor returns only after it is closed. OK sets a wait cursor,
 * runs export with the prefix text and disposes; Cancel and the window close only dispose. export
 * writes the batch XML once, then for each layer writes through either a writer on the bare prefix
 * or a second writer whose prefix has the layer name appended.
 */
package fr.lanvatia.dypal.ui;

import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.simulation.ExportFileWriter;
import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.kernel.simulation.Statistics;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.util.Variables;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

/**
 * Exports a simulation: batch XML, images, AVI, statistics text files, ASCII raster, shapefile and
 * spatial text. Every file name starts with the chosen prefix (folder and base name). The dialog
 * shows itself from its constructor and exports on OK.
 */
public class JDialogExport extends JDialog {

    /**
     * Frame rate of the AVI export.
     */
    private static final int FRAME_RATE = 2;
    private Simulation simulation;
    /**
     * The keys of this map decide which layers are exported; each layer's model feeds its image,
     * statistics and AVI exports.
     */
    private HashMap<Layer, DefaultListModel> images;
    /**
     * Looked up with the layers of images only, so a layer that has no entry here gets no graph
     * images.
     */
    private HashMap<Layer, DefaultListModel> graphs;
    private JTextField jTextFieldPrefix;
    private JCheckBox jCheckBoxBatch;
    private JCheckBox jCheckBoxImages;
    private JComboBox jComboBoxFormat;
    private JSpinner jSpinnerWidth;
    private JSpinner jSpinnerHeight;
    private JCheckBox jCheckBoxAvi;
    private JCheckBox jCheckBoxStatistics;
    private JCheckBox jCheckBoxAscii;
    private JCheckBox jCheckBoxShape;
    private JCheckBox jCheckBoxSpatial;

    /**
     * @param images the image list of each layer
     * @param graphs the graph image list of each layer shown as a graph
     */
    public JDialogExport(Frame parent, boolean modal, Simulation simulation,
            HashMap<Layer, DefaultListModel> images, HashMap<Layer, DefaultListModel> graphs) {
        super(parent, modal);
        this.simulation = simulation;
        this.images = images;
        this.graphs = graphs;
        // Must follow the field assignments: the title and the default prefix are both built from
        // simulation.toString().
        initComponents();
        setLocationRelativeTo(null);
        // Showing from the constructor means a modal dialog blocks here until OK, Cancel or the
        // window close disposes it.
        setVisible(true);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Export " + simulation);

        // Default prefix is the user's home folder plus the simulation text with spaces removed,
        // e.g. "Sim 1" gives home/Sim1; file names are this text with suffixes appended, not files
        // inside a folder of that name.
        jTextFieldPrefix = new JTextField(new File(System.getProperty("user.home"),
                simulation.toString().replace(" ", "")).getPath(), 30);
        JButton jButtonBrowse = new JButton("Browse");
        jButtonBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBrowseActionPerformed(evt);
            }
        });
        JPanel jPanelPrefix = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanelPrefix.setBorder(BorderFactory.createTitledBorder("Folder and base name of the files"));
        jPanelPrefix.add(jTextFieldPrefix);
        jPanelPrefix.add(jButtonBrowse);

        jCheckBoxBatch = new JCheckBox("Simulation (batch XML)", true);
        jCheckBoxImages = new JCheckBox("Images of each iteration", true);
        jComboBoxFormat = new JComboBox(Variables.LIST_FORMAT_EXPORT_IMAGE);
        // Starts at the current raster size, kept between 1 and 10000 in steps of 10;
        // SpinnerNumberModel throws IllegalArgumentException if the start value falls outside
        // those bounds.
        jSpinnerWidth = new JSpinner(new SpinnerNumberModel(Variables.widthRaster, 1, 10000, 10));
        jSpinnerHeight = new JSpinner(new SpinnerNumberModel(Variables.heightRaster, 1, 10000, 10));
        jCheckBoxAvi = new JCheckBox("Video (AVI)", true);
        jCheckBoxStatistics = new JCheckBox("Statistics (basic, area, neighbour matrix, stat)", true);
        jCheckBoxAscii = new JCheckBox("ASCII raster", true);
        jCheckBoxShape = new JCheckBox("Shapefile", true);
        jCheckBoxSpatial = new JCheckBox("Spatial analyses", true);

        JPanel jPanelImage = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanelImage.add(jCheckBoxImages);
        jPanelImage.add(jComboBoxFormat);
        jPanelImage.add(new JLabel("Width"));
        jPanelImage.add(jSpinnerWidth);
        jPanelImage.add(new JLabel("Height"));
        jPanelImage.add(jSpinnerHeight);

        // Zero rows and one column stack every component vertically, one per row.
        JPanel jPanelFiles = new JPanel(new GridLayout(0, 1));
        jPanelFiles.setBorder(BorderFactory.createTitledBorder("Files"));
        jPanelFiles.add(jCheckBoxBatch);
        jPanelFiles.add(jPanelImage);
        jPanelFiles.add(jCheckBoxAvi);
        jPanelFiles.add(jCheckBoxStatistics);
        jPanelFiles.add(jCheckBoxAscii);
        jPanelFiles.add(jCheckBoxShape);
        jPanelFiles.add(jCheckBoxSpatial);

        JButton jButtonOk = new JButton("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOkActionPerformed(evt);
            }
        });
        JButton jButtonCancel = new JButton("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanelButtons.add(jButtonOk);
        jPanelButtons.add(jButtonCancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jPanelPrefix, BorderLayout.NORTH);
        getContentPane().add(jPanelFiles, BorderLayout.CENTER);
        getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
        pack();
    }

    private void jButtonBrowseActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        // Preselects the current prefix; an approved choice replaces the whole text with its
        // absolute path.
        chooser.setSelectedFile(new File(jTextFieldPrefix.getText()));
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            jTextFieldPrefix.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    private void jButtonOkActionPerformed(ActionEvent evt) {
        // export runs on the event thread, so the wait cursor shows for its whole run; the dialog
        // is disposed right after, so the cursor is never reset.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        export(jTextFieldPrefix.getText());
        dispose();
    }

    /**
     * Writes the chosen files. The batch XML comes first, then the files of each layer; an error
     * in the batch XML or on a layer is printed and the export goes on with the next files.
     */
    private void export(String prefix) {
        // This writer, on the bare prefix, writes the batch XML, images, basic, area and matrix
        // files, shapefile and AVI.
        ExportFileWriter writer = new ExportFileWriter(prefix);
        // One Statistics instance serves every layer.
        Statistics statistics = new Statistics();
        // The spinner values come back as Number and are read as floats, e.g. 800 becomes 800.0f.
        float width = ((Number) jSpinnerWidth.getValue()).floatValue();
        float height = ((Number) jSpinnerHeight.getValue()).floatValue();

        // Its own try block, so a failed batch file still lets every layer export.
        if (jCheckBoxBatch.isSelected()) {
            try {
                writer.createBatchFile(simulation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // HashMap iteration order is not fixed, so the order in which layers are written can
        // change from run to run.
        for (Layer layer : images.keySet()) {
            DefaultListModel model = images.get(layer);
            // Files written by one layer without the layer name in them (ASCII raster, stat) get
            // the layer name in their prefix.
            ExportFileWriter layerWriter = new ExportFileWriter(prefix + layer.getName());
            try {
                if (jCheckBoxImages.isSelected()) {
                    exportImages(writer, layer, model, width, height, "");
                    if (graphs.get(layer) != null) {
                        // The "Graph" name keeps graph images apart from the plain images, which
                        // pass an empty name.
                        exportImages(writer, layer, graphs.get(layer), width, height, "Graph");
                    }
                }
                if (jCheckBoxStatistics.isSelected()) {
                    writer.createBasicFile(layer, statistics.getStatPercentArea(model), statistics.getStatArea(model));
                    writer.createAreaFile(layer, statistics.getStatArea(model));
                    writer.createMatrixFile(layer, statistics.getNeighoursMatrix(model));
                    layerWriter.exportFieldStat(layer, model);
                }
                // ASCII raster is written only for polygon layers, sized by the simulation's width
                // and height.
                if (jCheckBoxAscii.isSelected() && layer.getGeometryType().equals(Polygone.GEOMETRYTYPE)) {
                    layerWriter.createAsciiFile(layer, simulation.getWidth(), simulation.getHeight());
                }
                if (jCheckBoxSpatial.isSelected()) {
                    String spatial = writer.createFileSpatial(simulation, layer);
                    // A null result writes no spatial file for this layer.
                    if (spatial != null) {
                        // E.g. prefix /home/u/Sim1 and layer Unit give
                        // /home/u/Sim1UnitSpatial.txt; the finally closes the file even when the
                        // write throws.
                        BufferedWriter out = new BufferedWriter(new FileWriter(prefix + layer.getName() + "Spatial.txt"));
                        try {
                            out.write(spatial);
                        } finally {
                            out.close();
                        }
                    }
                }
                if (jCheckBoxShape.isSelected()) {
                    writer.exportShapeFile(layer);
                }
                if (jCheckBoxAvi.isSelected()) {
                    writer.exportAviFile(layer, model, width, height, layer.getName(), FRAME_RATE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void exportImages(ExportFileWriter writer, Layer layer, DefaultListModel model,
            float width, float height, String name) {
        // Anything other than the TIFF or PNG constant, including a null selection, is exported as
        // JPEG.
        Object format = jComboBoxFormat.getSelectedItem();
        if (Variables.FORMAT_TIFF.equals(format)) {
            writer.exportTiff(layer, model, width, height, name);
        } else if (Variables.FORMAT_PNG.equals(format)) {
            writer.exportPng(layer, model, width, height, name);
        } else {
            writer.exportJpeg(layer, model, width, height, name);
        }
    }
}
