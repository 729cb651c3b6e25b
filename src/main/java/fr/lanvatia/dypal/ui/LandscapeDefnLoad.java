/*
 * Builds the wizard panel where the user loads layers and links a parameter of one layer to a
 * parameter of another. All handlers read the LayerManager singleton as shared state. Add Layer
 * opens a LayerLoading dialog, then refreshConnection rebuilds the layer combo boxes and the
 * created-layers list from the manager. Picking a layer in a combo box fills its parameter combo
 * box with that layer's parameter names. Connect records the chosen pair in the manager's
 * PropertyLayer and Reset swaps that PropertyLayer for a new one. Separately, readXML parses a
 * batch file through a Simulation and copies its frequency, duration and operations into a
 * WizardCalcul.
 */
package fr.lanvatia.dypal.ui;

import fr.lanvatia.dypal.kernel.WizardCalcul;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;
import fr.lanvatia.dypal.layer.PropertyLayer;
import fr.lanvatia.dypal.ui.layer.LayerLoading;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * classe corresponding to the wizard panel for
 * landscape definition
 * input: shp files, xml (indicators), verctor or (temporal) matrix
 * connection between parameters
 *
 */
public class LandscapeDefnLoad extends JPanel {

    /**
     * setOperations appends every operation to this model and to operationsPrioriteToDoListModel
     * in the same order, so both hold the same sequence; only this one is handed out, by
     * setOperations1.
     */
    private DefaultListModel operationsToDoListModel = new DefaultListModel();
    private DefaultListModel operationsPrioriteToDoListModel = new DefaultListModel();
    /**
     * Set to RET_CANCEL in the constructor and assigned nowhere else in this class, so
     * getReturnStatus returns RET_CANCEL.
     */
    private int returnStatus;
    public HashMap<String, JDialogOperation> hashMapJDialog;
    /* Les dialog associés aux composantes d'une couche dans un ensemble de couches */
    public HashMap<String, JDialogOperation> hashMapCompoJDialog;
    /**
     * Status codes matched against getReturnStatus(); RET_CANCEL is the starting value.
     */
    public static int RET_CANCEL = 0;
    public static int RET_OK = 1;
    /**
     * Passed as the owner of the LayerLoading dialog; no method in this class assigns it, so it is
     * null at that point.
     */
    private Frame parent;
    /**
     * getWizardCalcul returns this same object, so callers share its state; setWizardCalculData
     * does not replace it.
     */
    private WizardCalcul wizardCalcul;
    int loadFlag = 0;

    /**
     * default constructor for the panel
     */
    public LandscapeDefnLoad() {
        setVisible(true);
        returnStatus = RET_CANCEL;
        // Each panel gets its own WizardCalcul, created before any other setup.
        wizardCalcul = new WizardCalcul();
        // initComponents creates jPanelConnection and every other widget field, so it must run
        // before the next line uses that field; reversing the order throws NullPointerException.
        initComponents();
        // The connection controls stay hidden until the Add Layer handler sees at least two layers
        // in the manager.
        jPanelConnection.setVisible(false);
        // getBundle throws MissingResourceException when a bundle cannot be found, so a missing
        // resource stops construction here; the returned bundles are not kept.
        ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/WizardCalculResources");
        ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/ViewTaskResources");
        wizardCalcul = getWizardCalcul();
        loadFlag = 0;

    }

    /**
     * update the panel itself when a layer is added
     * @return a combo box model to choose the corresponding layer
     */
    public DefaultComboBoxModel updatePanelNext() {
        // DefaultComboBoxModel copies the array and selects its first element when it is not
        // empty; layers added later show only after this is called again.
        DefaultComboBoxModel dcbm = new DefaultComboBoxModel(LayerManager.getInstance().getLayers());
        return dcbm;
    }

    /**
     * Does nothing.
     *
     * @param wc ignored
     */
    public void setWizardCalculData(WizardCalcul wc) {
    }

    /**
     * Getter -> Get the WizardCul
     *
     * @return wizardCalcul : a simulation manager for calculation of dynamics.
     */
    public WizardCalcul getWizardCalcul() {
        return wizardCalcul;
    }

    /**
     * update the list of created layers in the panel
     */
    public void addLayers() {
        // A new model replaces the whole list each call, holding the manager's layers in array
        // order; any "Matrix :" entries added by the Add Layer handler disappear.
        DefaultListModel model = new DefaultListModel();
        for (Layer l : LayerManager.getInstance().getLayers()) {
            model.addElement(l);
        }

        jListLayerCreated.setModel(model);
    }

    /**
     *
     * @return the return status of the panel
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * adds the given operations to the lists of operations to do
     *
     * @param listOp the operations to add
     */
    public void setOperations(ArrayList<Operation> listOp) {
        // Calling this twice with the same list appends each operation twice, since
        // DefaultListModel does not reject duplicates.
        for (Operation op : listOp) {
            operationsPrioriteToDoListModel.addElement(op);
            operationsToDoListModel.addElement(op);
        }
    }

    /**
     *
     * @return the list model of the operations to do
     */
    public DefaultListModel setOperations1() {
        // Returns the live model, not a copy, so a caller's edits change what this panel holds.
        return operationsToDoListModel;
    }

    /**
     * fills the list of created layers
     *
     * @param duration unused
     */
    public void fillUiGeneration(int duration) {
        // Reading element 0 throws ArrayIndexOutOfBoundsException when the manager holds no layer.
        Layer layer = LayerManager.getInstance().getLayers()[0];
        DefaultListModel model = new DefaultListModel();
        // The model can be installed before it is filled, because the JList listens to its model
        // and shows the elements added next.
        jListLayerCreated.setModel(model);
        for (Layer l : LayerManager.getInstance().getLayers()) {
            model.addElement(l);
        }

    }


    /**
     *
     * @return panel
     */
    public JPanel getPanel() {
        // Returns this panel instance itself, not a wrapper.
        return this;
    }


    /**
     * reads the batch file of the given wizard and copies the frequency,
     * the duration and the operations of the simulation into it
     *
     * @param wi the wizard holding the batch file name
     */
    public void readXML(WizardCalcul wi) {

        // Failing to open the file or to create or close the reader lands in the empty catch
        // blocks at the end, so the method returns without reporting it and wi keeps whatever was
        // copied before the failure.
        try {
            // wi.batchFileName must name a readable file; otherwise FileInputStream throws
            // FileNotFoundException, an IOException caught below.
            File readerFile = new File(wi.batchFileName);
            XMLInputFactory outputFactory = XMLInputFactory.newInstance();
            // With external entities turned off, the StAX reader does not resolve entity
            // references to outside files while reading the batch file.
            outputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader reader =
                    outputFactory.createXMLStreamReader(new FileInputStream(readerFile));

            // Simulation does the parsing; this method only reads the parsed values back from it.
            Simulation wizCalcul = new Simulation();
            try {
                // A failure inside Simulation.readXML is printed, and wi is left unchanged.
                wizCalcul.readXML(reader);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Reached only after parsing succeeded; frequency comes from the simulation's
            // visualisation frequency, duration from getDuree.
            wi.frequency = wizCalcul.getFrequenceVisualisation();
            wi.duration = wizCalcul.getDuree();
            ArrayList<Operation> listOp = new ArrayList<>();

            // Copying into a new ArrayList means later changes to wi.listOp do not alter the
            // Simulation's own collection.
            for (Operation ldp : wizCalcul.getListOperation()) {

                listOp.add(ldp);

            }
            wi.listOp = listOp;


            reader.close();
        } catch (XMLStreamException ex) {
        } catch (IOException ex) {
        }

    }

    /**
     * update the connection between layer and associated parameters
     */
    private void refreshConnection() {
        // The combo boxes use this array; the list further down calls getLayers again.
        Layer[] layers = LayerManager.getInstance().getLayers();
        // Built from a non-empty array, the model starts with the first layer selected.
        DefaultComboBoxModel layerConnectModel1 = new DefaultComboBoxModel(layers);
        jComboBoxLayer1.setModel(layerConnectModel1);
        // jComboBoxLayer2 gets a model only when two or more layers exist; with one layer it keeps
        // its earlier model, initially empty, which is what the Connect handler's size test
        // detects.
        if (layers.length > 1) {
            DefaultComboBoxModel layerConnectModel2 = new DefaultComboBoxModel(layers);
            jComboBoxLayer2.setModel(layerConnectModel2);
        }
        //refresh jListLayerCreated
        DefaultListModel listModel = new DefaultListModel();
        for (Layer layer : LayerManager.getInstance().getLayers()) {
            listModel.addElement(layer);
        }
        jListLayerCreated.setModel(listModel);
        // The visualisation options panel is refreshed after the layer lists are rebuilt.
        jPanelMergeLayers2.update();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        // The visualisation options panel that setVizualisation and getMerges delegate to.
        jPanelMergeLayers2 = new fr.lanvatia.dypal.ui.simulation.JPanelVizualisationOptions();
        ouvrirJPanel = new javax.swing.JPanel();
        jPanelConnection = new javax.swing.JPanel();
        jComboBoxLayer2 = new javax.swing.JComboBox();
        jComboBoxParam2 = new javax.swing.JComboBox();
        jComboBoxParam1 = new javax.swing.JComboBox();
        jScrollPane7 = new javax.swing.JScrollPane();
        jListConnect = new javax.swing.JList();
        jComboBoxLayer1 = new javax.swing.JComboBox();
        jButtonConnect = new javax.swing.JButton();
        jButtonResetConnection = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        jButtonAddLayer = new javax.swing.JButton();
        jScrollPane5 = new javax.swing.JScrollPane();
        jListLayerCreated = new javax.swing.JList();

        // getString throws MissingResourceException if the title key is absent from this bundle.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/ViewTaskResources"); // NOI18N
        ouvrirJPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("landscapelLoadingShp"))); // NOI18N

        jComboBoxLayer2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxLayer2ActionPerformed(evt);
            }
        });

        // Must be a DefaultListModel: the Connect handler casts this model to that type to append
        // messages, and any other model type would raise ClassCastException there.
        jListConnect.setModel(new DefaultListModel());
        jScrollPane7.setViewportView(jListConnect);

        jComboBoxLayer1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxLayer1ActionPerformed(evt);
            }
        });

        jButtonConnect.setText("Connect");
        jButtonConnect.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConnectActionPerformed(evt);
            }
        });

        jButtonResetConnection.setText("Reset");
        jButtonResetConnection.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonResetConnectionActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelConnectionLayout = new javax.swing.GroupLayout(jPanelConnection);
        jPanelConnection.setLayout(jPanelConnectionLayout);
        jPanelConnectionLayout.setHorizontalGroup(
                jPanelConnectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelConnectionLayout.createSequentialGroup().addContainerGap().addGroup(jPanelConnectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(jScrollPane7, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE).addGroup(jPanelConnectionLayout.createSequentialGroup().addGroup(jPanelConnectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false).addComponent(jButtonConnect, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jComboBoxParam1, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jComboBoxLayer1, 0, 137, Short.MAX_VALUE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelConnectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jComboBoxParam2, javax.swing.GroupLayout.Alignment.TRAILING, 0, 124, Short.MAX_VALUE).addComponent(jComboBoxLayer2, javax.swing.GroupLayout.Alignment.TRAILING, 0, 124, Short.MAX_VALUE).addComponent(jButtonResetConnection, javax.swing.GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)))).addContainerGap()));
        jPanelConnectionLayout.setVerticalGroup(
                jPanelConnectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanelConnectionLayout.createSequentialGroup().addGroup(jPanelConnectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jComboBoxLayer2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jComboBoxLayer1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelConnectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jComboBoxParam1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jComboBoxParam2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelConnectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jButtonConnect).addComponent(jButtonResetConnection)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jScrollPane7, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(53, 53, 53)));

        jButtonAddLayer.setText("Add Layer");
        jButtonAddLayer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddLayerActionPerformed(evt);
            }
        });

        jScrollPane5.setViewportView(jListLayerCreated);

        javax.swing.GroupLayout jPanel8Layout = new javax.swing.GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
                jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel8Layout.createSequentialGroup().addGroup(jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jButtonAddLayer).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel8Layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane5, javax.swing.GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE))).addContainerGap()));
        jPanel8Layout.setVerticalGroup(
                jPanel8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(jPanel8Layout.createSequentialGroup().addComponent(jButtonAddLayer).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jScrollPane5, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        javax.swing.GroupLayout ouvrirJPanelLayout = new javax.swing.GroupLayout(ouvrirJPanel);
        ouvrirJPanel.setLayout(ouvrirJPanelLayout);
        ouvrirJPanelLayout.setHorizontalGroup(
                ouvrirJPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(ouvrirJPanelLayout.createSequentialGroup().addContainerGap().addComponent(jPanel8, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(79, 79, 79).addComponent(jPanelConnection, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addContainerGap(77, Short.MAX_VALUE)));
        ouvrirJPanelLayout.setVerticalGroup(
                ouvrirJPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(ouvrirJPanelLayout.createSequentialGroup().addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(ouvrirJPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jPanelConnection, javax.swing.GroupLayout.PREFERRED_SIZE, 169, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(jPanel8, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(10, 10, 10).addComponent(ouvrirJPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(18, 18, 18)).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jPanelMergeLayers2, javax.swing.GroupLayout.DEFAULT_SIZE, 616, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(ouvrirJPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(jPanelMergeLayers2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));
    }// </editor-fold>//GEN-END:initComponents

    private void jComboBoxLayer2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBoxLayer2ActionPerformed
        // Runs on each selection change; the model holds only Layer objects from the manager, so
        // the cast expects a selected layer.
        Layer layer = (Layer) jComboBoxLayer2.getModel().getSelectedItem();
        Set<String> params = layer.getParametersTable().getNames();
        // Names are copied to an array in the Set's iteration order, so the order shown depends on
        // the Set that getNames returns.
        DefaultComboBoxModel paramModel = new DefaultComboBoxModel(params.toArray(new String[params.size()]));
        jComboBoxParam2.setModel(paramModel);

    }//GEN-LAST:event_jComboBoxLayer2ActionPerformed

    private void jComboBoxLayer1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBoxLayer1ActionPerformed
        Layer layer = (Layer) jComboBoxLayer1.getModel().getSelectedItem();
        Set<String> params = layer.getParametersTable().getNames();
        DefaultComboBoxModel paramModel = new DefaultComboBoxModel(params.toArray(new String[params.size()]));
        jComboBoxParam1.setModel(paramModel);

    }//GEN-LAST:event_jComboBoxLayer1ActionPerformed

    private void jButtonConnectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonConnectActionPerformed
        // getSelectedItem returns whatever layer is chosen in the first box, which Add Layer sets
        // to index 0.
        Layer layer1 = (Layer) jComboBoxLayer1.getSelectedItem();
        // An empty jComboBoxLayer2 model means refreshConnection never saw two layers; the else
        // branch then only appends two guidance lines to the log.
        if (jComboBoxLayer2.getModel().getSize() > 0) {
            Layer layer2 = (Layer) jComboBoxLayer2.getSelectedItem();
            // Choosing the same layer on both sides logs a message and records no connection.
            if (layer2.equals(layer1)) {
                DefaultListModel connectModel = (DefaultListModel) jListConnect.getModel();
                connectModel.addElement("You can't connect the same layer");
            } else {
                String param1 = (String) jComboBoxParam1.getSelectedItem();
                String param2 = (String) jComboBoxParam2.getSelectedItem();
                // The PropertyLayer lives in the LayerManager singleton; the first Connect that
                // finds none creates and registers one, and later connects reuse it.
                PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();
                if (propertyLayer == null) {
                    propertyLayer = new PropertyLayer();
                    LayerManager.getInstance().addPropertyLayer(propertyLayer);
                }
                // An exception from connect is printed, and the pair is still appended to the log
                // below whether or not connect threw.
                try {
                    propertyLayer.connect(layer1, param1, layer2, param2);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                DefaultListModel connectModel = (DefaultListModel) jListConnect.getModel();
                // The entry uses each Layer's toString; for layers printing as "A" and "B" it
                // reads "A <--> B", and the parameter names are not shown.
                connectModel.addElement(layer1 + " <--> " + layer2);
            }
        } else {
            DefaultListModel connectModel = (DefaultListModel) jListConnect.getModel();
            connectModel.addElement("LOAD MORE THAN 1 LAYER");
            connectModel.addElement("CLICK ON RESET BEFORE");

        }
    }//GEN-LAST:event_jButtonConnectActionPerformed

    /**
     * applies the vizualisation options of the merge panel
     */
    public void setVizualisation() {
        // Forwards to the options panel; this class keeps no visualisation state of its own.
        jPanelMergeLayers2.setVizualisation();
    }

    /**
     *
     * @return the merged layers by name
     */
    public HashMap<String, ArrayList<Layer>> getMerges() {
        // Returns the map the options panel builds, without copying it.
        return jPanelMergeLayers2.getMerges();
    }

    private void jButtonResetConnectionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonResetConnectionActionPerformed
        // An existing PropertyLayer is replaced with a new one through addPropertyLayer; when none
        // exists nothing is created here, and the next Connect creates one.
        PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();
        if (propertyLayer != null) {
            propertyLayer = new PropertyLayer();
            LayerManager.getInstance().addPropertyLayer(propertyLayer);
        }

        // A fresh model clears the log; it stays a DefaultListModel so the Connect handler's casts
        // still hold.
        jListConnect.setModel(new DefaultListModel());


    }//GEN-LAST:event_jButtonResetConnectionActionPerformed

    private void jButtonAddLayerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddLayerActionPerformed
        // The dialog gets true as its second argument; refreshConnection then reads whatever
        // layers the manager holds once setVisible returns.
        LayerLoading ll = new LayerLoading(parent, true);
        ll.setVisible(true);
        refreshConnection();
        // setSelectedIndex fires the combo box's action listener, so the matching parameter box
        // fills for that layer; with layers A, B, C the defaults become A and B, and Connect can
        // run without further choice.
        if (LayerManager.getInstance().getLayers().length > 0) {
            jComboBoxLayer1.setSelectedIndex(0);
        }
        // Needs a second layer so that index 1 exists in jComboBoxLayer2's model.
        if (LayerManager.getInstance().getLayers().length > 1) {
            jComboBoxLayer2.setSelectedIndex(1);
            // Once shown, the connection panel is never hidden again by this class.
            jPanelConnection.setVisible(true);
        }
        // Matrix names are appended after refreshConnection rebuilt the list, each prefixed, so a
        // matrix named m1 shows as "Matrix :m1".
        if (LayerManager.getInstance().getMatrixLayer() != null) {
            MatrixLayer ml = LayerManager.getInstance().getMatrixLayer();
            // The cast holds because refreshConnection just installed a DefaultListModel on this
            // list.
            DefaultListModel model = (DefaultListModel) jListLayerCreated.getModel();
            for (String name : ml.getNames()) {
                model.addElement("Matrix :" + name);
            }
        }


    }//GEN-LAST:event_jButtonAddLayerActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButtonAddLayer;
    private javax.swing.JButton jButtonConnect;
    private javax.swing.JButton jButtonResetConnection;
    private javax.swing.JComboBox jComboBoxLayer1;
    /**
     * Keeps its initial empty model until two layers are loaded; the Connect handler tests its
     * size.
     */
    private javax.swing.JComboBox jComboBoxLayer2;
    private javax.swing.JComboBox jComboBoxParam1;
    private javax.swing.JComboBox jComboBoxParam2;
    /**
     * Holds the connection log; every handler that writes to it treats its model as a
     * DefaultListModel.
     */
    private javax.swing.JList jListConnect;
    private javax.swing.JList jListLayerCreated;
    private javax.swing.JPanel jPanel8;
    /**
     * Hidden by the constructor and shown by Add Layer once two layers exist.
     */
    private javax.swing.JPanel jPanelConnection;
    /**
     * Target of setVizualisation, getMerges and the update call in refreshConnection.
     */
    private fr.lanvatia.dypal.ui.simulation.JPanelVizualisationOptions jPanelMergeLayers2;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JScrollPane jScrollPane7;
    private javax.swing.JPanel ouvrirJPanel;
    // End of variables declaration//GEN-END:variables
}
