/*
 * Collects the settings for a simulation run: a batch file path, the run duration, the
 * visualization frequency and an optional landscape width and height. Browse puts a chosen path
 * into the text field. Load calls readXML, which parses that file into a Simulation held in
 * calcul, then copies its duration and frequency into the spinners and sets the two load markers.
 * getAlerte checks the duration and frequency spinners and shows an error dialog. The width and
 * height spinners are enabled only while the radio button is selected. The int getters parse the
 * spinner values as they currently stand.
 */
package fr.lanvatia.dypal.ui.simulation;

import fr.lanvatia.dypal.kernel.WizardCalcul;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The panel defining the simulation: batch file, run duration, visualization
 * frequency and landscape size
 *
 */
public class SimulationDefinition extends JPanel {

    /**
     * A return status code for cancel
     */
    public static int RET_CANCEL = 0;
    /**
     * A return status code for OK
     */
    public static int RET_OK = 1;
    /**
     * the status code of the closing event
     */
    private int returnStatus;
    /**
     * List of operations look for operations components
     *
     */
    public HashMap<String, JDialogOperation> hashMapJDialog;
    /**
     * List of operations look for operations components
     *
     */
    public HashMap<String, JDialogOperation> hashMapCompoJDialog;

    ButtonGroup bGroup = new ButtonGroup();

    /** Set to 1 once a batch file has been loaded */
    int loadFlag = 0;

    /**
     * Set from the text field by readXML and from the chosen file by Browse; readXML overwrites it
     * from the field on every load.
     */
    private String batchFileName;

    /**
     * Null until a Load succeeds, and set back to null whenever readXML fails, so getCalcul can
     * return null.
     */
    private Simulation calcul;

    /**
     * Read by getBatchStatus; Load sets it to true on success and false on failure.
     */
    private boolean batchLoad = false;

    private javax.swing.ButtonGroup buttonGroup1;

    private javax.swing.JButton jButtonBrowse1;

    private javax.swing.JButton jButtonLoad;

    private javax.swing.JSpinner jComboHeight;

    private javax.swing.JSpinner jComboWidth;

    private javax.swing.JLabel jLabel1;

    private javax.swing.JLabel jLabel2;

    private javax.swing.JLabel jLabel3;

    private javax.swing.JLabel jLabel5;

    private javax.swing.JLabel jLabelHeight;

    private javax.swing.JLabel jLabelWidth;

    private javax.swing.JPanel jPanelTop1;

    private javax.swing.JPanel jPanelTop2;

    private javax.swing.JPanel jPanelTop3;

    private javax.swing.JRadioButton jRadioButtonFileSize;

    private javax.swing.JSpinner jSpinnerDuree;

    private javax.swing.JSpinner jSpinnerFrequenceVisu;

    private javax.swing.JTextField jTUseBatch;

    /**
     * Creates new form SimulationDefinition
     */
    public SimulationDefinition() {
        this.setVisible(true);

        // Starts as RET_CANCEL, so getReturnStatus reports cancel unless the status is changed
        // elsewhere.
        returnStatus = RET_CANCEL;
        initComponents();
        // The returned bundles are not kept. A missing bundle makes getBundle throw
        // MissingResourceException, so the constructor fails early, before any label is needed.
        ResourceBundle.getBundle(
                "fr/lanvatia/dypal/ui/resources/WizardCalculResources");
        ResourceBundle.getBundle(
                "fr/lanvatia/dypal/ui/resources/ViewTaskResources");

        jSpinnerDuree.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
            }
        });

        // Defaults are frequency 1, duration 10, width 80 and height 60. With a duration of 10,
        // getAlerte allows frequencies up to 10 / 2 = 5, so the default frequency of 1 passes.
        jSpinnerFrequenceVisu.setValue(1);
        jSpinnerDuree.setValue(10);
        jComboWidth.setValue(80);
        jComboHeight.setValue(60);
        // Width and height start disabled to match the unselected radio button;
        // jRadioButtonFileSizeActionPerformed switches them on and off together.
        jLabelWidth.setEnabled(false);
        jComboWidth.setEnabled(false);
        jLabelHeight.setEnabled(false);
        jComboHeight.setEnabled(false);
        buttonGroup1.add(jButtonLoad);
    }

    public DefaultComboBoxModel updatePanelNext() {
        // A new model is built on each call from the current LayerManager layers, in the order
        // getLayers returns them.
        DefaultComboBoxModel dcbm = new DefaultComboBoxModel(
                LayerManager.getInstance().getLayers());

        return dcbm;

    }

    public void setWizardCalculData(WizardCalcul wc) {
        // Copies the frequency and duration from the given WizardCalcul into the spinners;
        // fillUiGeneration then sets the duration spinner again from the same value.
        this.setFrequenceVisu(wc.frequency);
        this.setDuration(wc.duration);
        this.fillUiGeneration(wc.duration);

    }


    public void setDuration(Integer nbr) {
        jSpinnerDuree.setValue(nbr);
    }

    public void setFrequenceVisu(Integer nbr) {
        jSpinnerFrequenceVisu.setValue(nbr);
    }

    /**
     * Return the status of System
     *
     * @return status
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Return the simulation descriptor
     *
     * @return calcul the simulation descriptor
     */
    public Simulation getCalcul() {
        return calcul;
    }

    public int getFrequenceVisu() {
        // The spinner value is turned to text and parsed back, so a value whose text is not a
        // plain integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(jSpinnerFrequenceVisu.getValue().toString());
    }

    public int getDuration() {
        return Integer.parseInt(jSpinnerDuree.getValue().toString());
    }

    public void fillUiGeneration(int duration) {
        // Needs at least one layer in LayerManager: with an empty array, reading layers[0] throws
        // ArrayIndexOutOfBoundsException before the duration is set.
        Layer[] layers;
        Layer layer;

        layers = LayerManager.getInstance().getLayers();
        layer = layers[0];

        jSpinnerDuree.setValue(duration);

    }

    public JPanel getPanel() {
        return this;
    }

 

    /**
     * Returns 0 when both values are valid and 1 after showing a single error dialog. The duration
     * must be in 1..1000. The frequency is checked only when the duration is valid, and must be in
     * 1..duration / 2.
     */
    public int getAlerte() {
        int res = 0;
        if (Integer.parseInt(jSpinnerDuree.getValue().toString()) <= 0 || Integer.parseInt(jSpinnerDuree.getValue().toString()) > 1000) {
            JOptionPane.showMessageDialog(this, "Run duration should be between 1 and 1000", "Alert", JOptionPane.ERROR_MESSAGE);
            res = 1;
        }
        if (res == 0) {
            // Integer division: duration 10 gives 5, so frequency 5 passes and 6 fails. Duration 1
            // gives 0, so every frequency is rejected, since none can be above 0 and at most 0.
            int visperiod = Integer.parseInt(jSpinnerDuree.getValue().toString()) / 2;
            if (Integer.parseInt(jSpinnerFrequenceVisu.getValue().toString()) <= 0 || (Integer.parseInt(jSpinnerFrequenceVisu.getValue().toString()) > visperiod)) {
                JOptionPane.showMessageDialog(this, "Visualization frequency should be between 1 and " + visperiod, "Alert", JOptionPane.ERROR_MESSAGE);
                res = 1;
            }
        }
        return res;
    }
    
    

    /**
     * Reads the path from the text field, opens the file and builds a StAX reader over it, then
     * lets a new Simulation parse itself. A parse, XML or I/O failure is printed and leaves calcul
     * null, which is the only failure signal jButtonLoadActionPerformed checks. The finally block
     * closes the file stream on every path.
     */
    public void readXML() {
        FileInputStream in = null;
        try {
            batchFileName = jTUseBatch.getText();
            File readerFile = new File(batchFileName);
            XMLInputFactory outputFactory = XMLInputFactory.newInstance();
            // With external entities turned off, the parser does not resolve entity references to
            // outside resources while reading the batch file.
            outputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            in = new FileInputStream(readerFile);
            XMLStreamReader reader = outputFactory.createXMLStreamReader(in);
            // A new Simulation is created on every call, so the result of an earlier successful
            // load is dropped even when this one fails.
            this.calcul = new Simulation();
            // Errors from Simulation.readXML are printed and not rethrown. calcul is reset to
            // null and reading stops.
            try {
                this.calcul.readXML(reader);
            } catch (Exception e) {
                e.printStackTrace();
                this.calcul = null;
                // Returning here still runs the finally block below, so the file stream is closed
                // on this path too.
                return;
            }

            ArrayList<Operation> listOp = new ArrayList<Operation>();

            for (fr.lanvatia.dypal.kernel.operation.Operation ldp : this.calcul.getListOperation()) {
                listOp.add(ldp);
            }
            // XMLStreamReader.close does not close the underlying input stream, which is why the
            // finally block closes in separately.
            reader.close();
        } catch (XMLStreamException ex) {
            ex.printStackTrace();
            this.calcul = null;
        } catch (IOException ex) {
            ex.printStackTrace();
            this.calcul = null;
        } finally {
            // in is still null when the FileInputStream constructor fails, for example when the
            // file does not exist, so the close is skipped then.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
        }
    }



    public int getMatrixHeight() {
        // Returns the spinner value even while the spinner is disabled, so callers get the default
        // of 60 unless the user enabled and changed it.
        return Integer.parseInt(jComboHeight.getValue().toString());
    }

    public int getMatrixWidth() {
        return Integer.parseInt(jComboWidth.getValue().toString());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code "> 
    private void initComponents() {
        // Most labels come from the WizardCalculResources bundle keys usebatch, parcourir, load
        // and FrequencyVisualisation; the remaining labels use fixed English text.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanelTop1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jTUseBatch = new javax.swing.JTextField();
        jButtonBrowse1 = new javax.swing.JButton();
        jButtonLoad = new javax.swing.JButton();
        jPanelTop2 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jSpinnerFrequenceVisu = new javax.swing.JSpinner();
        jLabel2 = new javax.swing.JLabel();
        jSpinnerDuree = new javax.swing.JSpinner();
        jPanelTop3 = new javax.swing.JPanel();
        jComboWidth = new javax.swing.JSpinner();
        jRadioButtonFileSize = new javax.swing.JRadioButton();
        jComboHeight = new javax.swing.JSpinner();
        jLabelWidth = new javax.swing.JLabel();
        jLabelHeight = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();

        this.setBorder(javax.swing.BorderFactory.createTitledBorder("Simulation Definition"));
        // Caps the panel at 700 x 450 pixels, so a layout manager that honours maximum sizes won't
        // stretch it further.
        this.setMaximumSize(new java.awt.Dimension(700, 450));

        jPanelTop1.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanelTop1.setName("Batch");

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/WizardCalculResources");
        jLabel1.setText(bundle.getString("usebatch"));

        // Pressing Enter in the field calls an empty handler, so the typed path is read only when
        // Load is pressed.
        jTUseBatch.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTUseBatchActionPerformed(evt);
            }
        });

        jButtonBrowse1.setText(bundle.getString("parcourir"));
        jButtonBrowse1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowse1ActionPerformed(evt);
            }
        });

        jButtonLoad.setText(bundle.getString("load"));
        jButtonLoad.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonLoadActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelTop1Layout = new javax.swing.GroupLayout(jPanelTop1);
        jPanelTop1.setLayout(jPanelTop1Layout);
        // The label sits on the left, with the 319-pixel text field to its right and the Browse
        // and Load buttons on a second row aligned to the field's trailing edge.
        jPanelTop1Layout.setHorizontalGroup(
                jPanelTop1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelTop1Layout.createSequentialGroup().addContainerGap().addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 79, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanelTop1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addGroup(jPanelTop1Layout.createSequentialGroup().addComponent(jButtonBrowse1).addGap(18, 18, 18).addComponent(jButtonLoad, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)).addComponent(jTUseBatch, javax.swing.GroupLayout.PREFERRED_SIZE, 319, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        jPanelTop1Layout.setVerticalGroup(
                jPanelTop1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelTop1Layout.createSequentialGroup().addGroup(jPanelTop1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(jTUseBatch, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 24, Short.MAX_VALUE).addGroup(jPanelTop1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jButtonLoad).addComponent(jButtonBrowse1)).addContainerGap()));

        jPanelTop2.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        
        jLabel3.setText(bundle.getString("FrequencyVisualisation"));
        jLabel2.setText("Run duration (steps) :");
        // The tooltip states the same 1 to 1000 duration range that getAlerte enforces.
        jSpinnerDuree.setToolTipText("Range 1 to 1000");

        javax.swing.GroupLayout jPanelTop2Layout = new javax.swing.GroupLayout(jPanelTop2);
        jPanelTop2.setLayout(jPanelTop2Layout);
        jPanelTop2Layout.setHorizontalGroup(
                jPanelTop2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelTop2Layout.createSequentialGroup().addContainerGap().addGroup(jPanelTop2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false).addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE).addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)).addGap(35, 35, 35).addGroup(jPanelTop2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false).addComponent(jSpinnerDuree).addComponent(jSpinnerFrequenceVisu, javax.swing.GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE)).addContainerGap(195, Short.MAX_VALUE)));
        
        jPanelTop2Layout.setVerticalGroup(
                jPanelTop2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelTop2Layout.createSequentialGroup().addGroup(jPanelTop2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel2).addComponent(jSpinnerDuree, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(jPanelTop2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel3).addComponent(jSpinnerFrequenceVisu, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jPanelTop3.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        jRadioButtonFileSize.setText("Yes");
        // This radio button belongs to no button group, so clicking it again clears it, and the
        // handler then disables the width and height controls.
        jRadioButtonFileSize.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonFileSizeActionPerformed(evt);
            }
        });

        jLabelWidth.setText("Width : ");
        jLabelHeight.setText("Height : ");
        jLabel5.setText("Landscape analyses : ");
        
        javax.swing.GroupLayout jPanelTop3Layout = new javax.swing.GroupLayout(jPanelTop3);
        jPanelTop3.setLayout(jPanelTop3Layout);
        jPanelTop3Layout.setHorizontalGroup(
                jPanelTop3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelTop3Layout.createSequentialGroup().addContainerGap().addComponent(jLabel5).addGap(18, 18, 18).addComponent(jRadioButtonFileSize).addGap(80, 80, 80).addGroup(jPanelTop3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelTop3Layout.createSequentialGroup().addComponent(jLabelHeight).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jComboHeight, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)).addGroup(jPanelTop3Layout.createSequentialGroup().addComponent(jLabelWidth).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jComboWidth, javax.swing.GroupLayout.PREFERRED_SIZE, 74, javax.swing.GroupLayout.PREFERRED_SIZE))).addContainerGap(71, Short.MAX_VALUE)));
        
        jPanelTop3Layout.setVerticalGroup(
                jPanelTop3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelTop3Layout.createSequentialGroup().addGroup(jPanelTop3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelTop3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabelWidth).addComponent(jComboWidth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addGroup(jPanelTop3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabel5).addComponent(jRadioButtonFileSize))).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelTop3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabelHeight).addComponent(jComboHeight, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The three bordered sub-panels are stacked top to bottom in order 1, 2, 3 and share the
        // same width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false).addComponent(jPanelTop3, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanelTop2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanelTop1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jPanelTop1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanelTop2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanelTop3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(84, Short.MAX_VALUE)));
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonBrowse1ActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jButtonBrowse1ActionPerformed
        JFileChooser chooser = new JFileChooser();
        // The dialog is centred on the parent container. Cancelling or closing it leaves the text
        // field and batchFileName unchanged.
        int returnVal = chooser.showOpenDialog(this.getParent());
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The chosen path is shown in the text field and also kept in batchFileName. readXML
            // takes the path from the field again, so a path typed there afterwards is used too.
            String fileName = chooser.getSelectedFile().toString();
            jTUseBatch.setText(fileName);
            batchFileName = fileName;
        }
    } // GEN-LAST:event_jButtonBrowse1ActionPerformed

    /**
     * readXML must run first: it builds calcul from batchFileName. That name is taken from the
     * text field, filled by the Browse button or typed in.
     */
    private void jButtonLoadActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jButtonLoadActionPerformed
        this.readXML();
        // readXML signals every failure only by leaving calcul null, so this check catches missing
        // files, XML errors and Simulation parse errors alike.
        if (this.calcul == null) {
            batchLoad = false;
            JOptionPane.showMessageDialog(this, "Batch file could not be loaded", "Alert", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Values loaded from the batch file overwrite anything typed into the spinners. They are
        // not checked here; getAlerte does that later.
        jSpinnerDuree.setValue(this.calcul.getDuree());
        jSpinnerFrequenceVisu.setValue(this.calcul.getFrequenceVisualisation());
        // Both markers record that a load was done; a failed load puts batchLoad back to false,
        // as calcul is then null. getBatchStatus reads batchLoad and flagLoadCreate reads loadFlag.
        batchLoad = true;
        loadFlag = 1;
    } // GEN-LAST:event_jButtonLoadActionPerformed

    /**
     * Returns true when the last Load read its batch file.
     */
    public boolean getBatchStatus() {
        return batchLoad;

    }

    private void jRadioButtonFileSizeActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jRadioButtonFileSizeActionPerformed
        // The four controls follow the button's current selection, so they are enabled while it is
        // selected and disabled when it is cleared.
        if (jRadioButtonFileSize.isSelected()) {
            jLabelWidth.setEnabled(true);
            jComboWidth.setEnabled(true);
            jLabelHeight.setEnabled(true);
            jComboHeight.setEnabled(true);
        } else {
            jLabelWidth.setEnabled(false);
            jComboWidth.setEnabled(false);
            jLabelHeight.setEnabled(false);
            jComboHeight.setEnabled(false);
        }
    } // GEN-LAST:event_jRadioButtonFileSizeActionPerformed

    private void jTUseBatchActionPerformed(java.awt.event.ActionEvent evt) { // GEN-FIRST:event_jTUseBatchActionPerformed
    } // GEN-LAST:event_jTUseBatchActionPerformed

    public int flagLoadCreate() {
        // Stays 0 until the first successful Load and then remains 1. Unlike batchLoad, a later
        // failed Load does not reset it.
        return loadFlag;
    }

}
