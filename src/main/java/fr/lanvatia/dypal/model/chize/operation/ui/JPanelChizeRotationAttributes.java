/*
 * Swing form that configures a rotation operation: the user picks one parameter, or ticks Random
 * to hand over all of them, and sets a min duration, max duration and delay for each parameter.
 * update() must run first: it fills the parameter list from the inherited rendererContainer and
 * rebuilds delayContainer with one entry per parameter, all three values at 0. Selecting a row in
 * the delay list loads that entry's values into the three spinners, and each spinner change writes
 * its value back into the selected entry. setOperationInfo then copies the parameter choice and
 * every entry's values onto a ChizeOperationRotation.
 */
package fr.lanvatia.dypal.model.chize.operation.ui;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.model.chize.operation.ChizeOperationRotation;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;
import fr.lanvatia.dypal.ui.renderer.RendererContainer;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;

import java.awt.Dimension;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Its editable state lives in delayContainer, which is replaced on every update(), so edits made
 * before an update are lost.
 */
public class JPanelChizeRotationAttributes extends JPanelAttribute {

    DefaultListModel model = new DefaultListModel();
    /** Liste regroupant les réglages spécifique à chaque délais*/
    protected RendererContainer delayContainer = new RendererContainer();
    /**Case à cocher pour selection aléatoire du paramètre à appliquer*/
    private JCheckBox jCheckBoxRandom;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JList jList1;
    /**
     * Liste des paramètres pour lesquels des délais à appliquer sont attribués
     */
    private JList jListDelay;
    /**Relie la liste des parmètres au model globale des paramêtres*/
    private JList jListParameterSelection;
    /** Le panel de choix du paramètre à appliquer*/
    private JPanel jPanel1;
    /** Le panelpour le paramétrage des délais*/
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane4;
    /** le spinner pour la valeur du délais*/
    private JSpinner jSpinnerDelay;
    /**  le spinner pour la valeur de la durée max*/
    private JSpinner jSpinnerMaxDuration;
    /** le spinner pour la valeur de la durée min*/
    private JSpinner jSpinnerMinDuration;

    /** Creates new form JPanelChizeRotationAttributes */
    public JPanelChizeRotationAttributes() {
        // Must run before update() or setOperationInfo(), since both dereference the widgets
        // created here.
        initComponents();
    }

    /**
     * Transmet à l'opération de rotation le ou les paramètres choisis ainsi
     * que les délais et durées réglés pour chaque paramètre.
     *
     * @param op l'opération abstraite
     */
    @Override
    public void setOperationInfo(AbstractOperation op) {
        // The cast assumes op is a ChizeOperationRotation; any other operation type throws
        // ClassCastException here.
        ChizeOperationRotation rotation = ((ChizeOperationRotation) op);
        if (jCheckBoxRandom.isSelected()) {                       //si le random est coché
            // In random mode the list selection is ignored and every parameter is sent in
            // container order, e.g. three parameters give an array of length 3.
            Parameter parameter[] = new Parameter[rendererContainer.size()];
            for (int i = 0; i < rendererContainer.size(); i++) {
                parameter[i] = rendererContainer.getParameter(i);
            }
            rotation.setParameters(parameter);     //envoyer un tableau de parametre et recuperer un para aleatoirement
        } else {
            // The selected index is used directly against rendererContainer, which works because
            // update() gave this list rendererContainer's own model. With Random unticked and
            // nothing selected, no parameter is set on the rotation.
            if (jListParameterSelection.getSelectedValue() != null) {   //si il y une chouse de selectionner
                rotation.setParameter(rendererContainer.getParameter(jListParameterSelection.getSelectedIndex()));
            }
        }
        //recupere les valeurs du delayContainer
        for (int i = 0; i < delayContainer.size(); i++) {
            // Each entry adds three values under its parameter: the spinner values last written
            // for it, or the 0 defaults from update(). The Integer casts assume the stored values
            // are Integers.
            Parameter parameter = delayContainer.getParameter(i);
            ObjectRenderer objectRenderer = delayContainer.get(i);
            rotation.addDelay(parameter, (Integer) objectRenderer.getObject("delay"));
            rotation.addMax(parameter, (Integer) objectRenderer.getObject("max"));
            rotation.addMin(parameter, (Integer) objectRenderer.getObject("min"));
        }
    }

    /**
     * cette methode doit etre surchargée lors de l'apparition dans panel des
     * paramètre collecter sur le model precédement selectionné. cette parti
     * correspond à la mise à jour du panel
     */
    @Override
    public void update() {


        //mise a jour de la liste des paramètres
        jListParameterSelection.setCellRenderer(new SimpleRenderer());
        // The list shows rendererContainer's model, so list index i is parameter i there.
        jListParameterSelection.setModel(rendererContainer.getModel());

        // création d'une liste personnalisé
        delayContainer = new RendererContainer();
        // One entry per parameter, in rendererContainer order, so row i of jListDelay belongs to
        // parameter i.
        for (int i = 0; i < rendererContainer.size(); i++) {
            ObjectRenderer objectRenderer = new ObjectRenderer();
            objectRenderer.addParameter(rendererContainer.getParameter(i));
            // Every key starts at 0, so a parameter the user never edits is sent with min, max and
            // delay of 0.
            objectRenderer.add("min", 0);
            objectRenderer.add("max", 0);
            objectRenderer.add("delay", 0);
            delayContainer.add(objectRenderer);
        }
        jListDelay.setModel(delayContainer.getModel());
        jListDelay.setModel(delayContainer.getModel());
        // SimpleRenderer draws each entry, and the spinner handlers repaint the list after writing
        // so the row shows its new value.
        jListDelay.setCellRenderer(new SimpleRenderer());

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds the widgets, wires the four listeners and lays out the Color transformation panel
        // beside the Delays panel.
        jScrollPane1 = new JScrollPane();
        jList1 = new JList();
        jPanel4 = new JPanel();
        jPanel1 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jListParameterSelection = new JList();
        jCheckBoxRandom = new JCheckBox();
        jPanel2 = new JPanel();
        jScrollPane4 = new JScrollPane();
        jListDelay = new JList();
        jSpinnerDelay = new JSpinner();
        jSpinnerMaxDuration = new JSpinner();
        jSpinnerMinDuration = new JSpinner();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();

        jList1.setModel(new AbstractListModel() {

            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

            public int getSize() {
                return strings.length;
            }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });
        jScrollPane1.setViewportView(jList1);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        // Caps the panel at 533 by 185 pixels, whatever size the layouts below would prefer.
        setMaximumSize(new Dimension(533, 185));

        jPanel1.setBorder(BorderFactory.createTitledBorder("Color transformation"));

        jScrollPane2.setViewportView(jListParameterSelection);

        jCheckBoxRandom.setText("Random");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(jScrollPane2, -2, 69, -2)
                .addGap(29, 29, 29))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBoxRandom)
                .addContainerGap(37, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, -2, 121, -2)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jCheckBoxRandom)
                .addContainerGap(10, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("Delays"));

        // Row selection loads the entry's stored values into the spinners.
        jListDelay.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                jListDelayValueChanged(evt);
            }
        });
        jScrollPane4.setViewportView(jListDelay);

        // Each spinner listener writes only its own key into the selected entry.
        jSpinnerDelay.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinnerDelayStateChanged(evt);
            }
        });

        jSpinnerMaxDuration.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinnerMaxDurationStateChanged(evt);
            }
        });

        jSpinnerMinDuration.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinnerMinDurationStateChanged(evt);
            }
        });

        jLabel1.setText("Min duration");

        jLabel2.setText("Max duration");

        jLabel3.setText("Delay");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The delay list stretches from 114 pixels, with the labels and spinners in one column to
        // its right, followed by an 18-pixel gap.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane4, -1, 114, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jLabel2, -1, -1, Short.MAX_VALUE)
                    .addComponent(jLabel3)
                    .addComponent(jSpinnerMinDuration)
                    .addComponent(jLabel1, -1, -1, Short.MAX_VALUE)
                    .addComponent(jSpinnerMaxDuration)
                    .addComponent(jSpinnerDelay))
                .addGap(18, 18, 18))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING, false)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(10, 10, 10)
                        .addComponent(jSpinnerMinDuration, -2, -1, -2)
                        .addPreferredGap(ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(jLabel2)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jSpinnerMaxDuration, -2, -1, -2)
                        .addGap(1, 1, 1)
                        .addComponent(jLabel3)
                        .addGap(3, 3, 3)
                        .addComponent(jSpinnerDelay, -2, -1, -2))
                    .addComponent(jScrollPane4, -2, -1, -2))
                .addContainerGap(26, Short.MAX_VALUE))
        );

        // The outer layout sets the two titled panels side by side with a fixed 206-pixel trailing
        // gap, and both fill the height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(jPanel1, -2, -1, -2)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, -2, -1, -2)
                .addGap(206, 206, 206))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel1, 0, -1, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
        );
    }// </editor-fold>

    /**
     * Setting the spinners here fires their change listeners, which write each value back into the
     * same entry. Since every listener writes only its own key, the entry ends unchanged.
     */
    private void jListDelayValueChanged(ListSelectionEvent evt) {
        // aucune ligne sélectionnée
        if (jListDelay.getSelectedIndex() < 0) {
            // Selection events also fire with index -1 when the selection is cleared. Reading
            // delayContainer with -1 would fail.
            return;
        }
        ObjectRenderer objectRenderer = delayContainer.get(jListDelay.getSelectedIndex());
        jSpinnerDelay.setValue(objectRenderer.getObject("delay"));
        jSpinnerMinDuration.setValue(objectRenderer.getObject("min"));
        jSpinnerMaxDuration.setValue(objectRenderer.getObject("max"));
    }

    private void jSpinnerDelayStateChanged(ChangeEvent evt) {

        // A Double value is truncated toward zero (2.7 becomes 2), and any other value is cast to
        // Integer.
        int value = 0;
        if (jSpinnerDelay.getValue() instanceof Double) {
            double temp = (Double) jSpinnerDelay.getValue();
            value = (int) temp;
        } else {
            value = (Integer) jSpinnerDelay.getValue();
        }

        jListDelay.getSelectedIndex();
        // Only the row equal to the selected index is updated. With no selection the index is -1
        // and no row matches, so nothing is written.
        for (int i = 0; i < jListDelay.getModel().getSize(); i++) {
            if (i == jListDelay.getSelectedIndex()) {
                ObjectRenderer objectRenderer = (ObjectRenderer) jListDelay.getModel().getElementAt(i);
                objectRenderer.add("delay", value);
                // Repaints so the renderer shows the new delay.
                jListDelay.repaint();
            }

        }
    }

    private void jSpinnerMinDurationStateChanged(ChangeEvent evt) {
        // Same guard as the selection handler: a change while no row is selected is dropped.
        if (jListDelay.getSelectedIndex() < 0) {
            return;
        }
        ObjectRenderer objectRenderer = delayContainer.get(jListDelay.getSelectedIndex());
        // Assumes the spinner holds an Integer, as the default JSpinner number model does.
        // Otherwise the cast throws.
        objectRenderer.add("min", (Integer) jSpinnerMinDuration.getValue());
        jListDelay.repaint();
    }

    private void jSpinnerMaxDurationStateChanged(ChangeEvent evt) {
        if (jListDelay.getSelectedIndex() < 0) {
            return;
        }
        ObjectRenderer objectRenderer = delayContainer.get(jListDelay.getSelectedIndex());
        // Mirrors the min handler for the "max" key, with the same Integer assumption and the same
        // no-selection guard.
        objectRenderer.add("max", (Integer) jSpinnerMaxDuration.getValue());
        jListDelay.repaint();
    }
}
