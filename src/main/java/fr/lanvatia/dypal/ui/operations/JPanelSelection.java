/*
 * Builds a Swing form where the user stacks selections in four titled areas: a source (A), a
 * selection kind (B), the kind's inputs (C) and the final list (D). Changing the source resets the
 * kind choices and the parameter renderers. Changing the kind or its option clears and refills
 * area C, and for neighbour counts also the neighbour option panel. The "+" button sends the kind
 * through createSelection, whose builders read the inputs left by the last combo event through the
 * shared fields panel, comboCouleur and neighbourParameters, and appends the result to the list
 * model. setLayer must run first, since it fills the source combo and sets the layer that builders
 * read.
 */
package fr.lanvatia.dypal.ui.operations;

import fr.lanvatia.dypal.kernel.element.parameter.Condition;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.selection.Selection;
import fr.lanvatia.dypal.kernel.selection.SelectionAttribute;
import fr.lanvatia.dypal.kernel.selection.SelectionGeometry;
import fr.lanvatia.dypal.kernel.selection.SelectionMatrix;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.selection.SelectionNeighbour;
import fr.lanvatia.dypal.kernel.selection.SelectionRandom;
import fr.lanvatia.dypal.kernel.selection.SelectionSurface;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;
import fr.lanvatia.dypal.ui.CheckListManager;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;
import fr.lanvatia.dypal.ui.renderer.RendererContainer;
import fr.lanvatia.dypal.util.Variables;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Form panel whose result is the ordered list of Selection objects in area D, wrapped by
 * getSelection into one SelectionMultiple.
 */
public class JPanelSelection extends JPanel {

    /**
     * Fraction from 0.0 to 1.0 in steps of 0.1, created once and re-added whenever the Random kind
     * rebuilds area C, so its value survives kind changes; randomSelection scales it by 100 and
     * surfaceSelection by the layer area.
     */
    private JSpinner jSpinnerRandom;
    /**
     * Checklist of parameters for the Parameter kind and the neighbour kind; replaced on each
     * rebuild, so parameterSelection and parameterTopologySelection read the latest one.
     */
    private JList comboCouleur;
    /**
     * Holds the check state of comboCouleur; rebuilt together with it, since a manager belongs to
     * one list.
     */
    private CheckListManager comboCouleurCheckManager;

    /**
     * Backing model of the area D list; holds Selection objects in the order "+" added them.
     */
    private DefaultListModel modelSelected = new DefaultListModel();
    /**
     * One ObjectRenderer per parameter; several handlers reset and refill it, and its model backs
     * the checklist built after each refill, so list index i matches get(i).
     */
    private RendererContainer rendererContainer = new RendererContainer();
    /**
     * Layer given to setLayer; attached to every built selection and read by the Current layer,
     * Topology and Surface paths.
     */
    private Layer layer;
    /**
     * Layer whose parameter table feeds the option combo; equals layer until another layer is
     * picked in area A.
     */
    private Layer selectedLayer;
    protected Condition condition;
    /**
     * Input panel last placed in area C; builders cast it to JPanelParameterSelection or
     * JPanelCondition, so it must match the kind being added.
     */
    protected JPanel panel;
    /**
     * Check state of neighbourParameters, rebuilt with it in the Number and Percent option branch.
     */
    private CheckListManager neighbourCheckManager;
    /**
     * Checklist of the current layer's parameters for neighbour counts; exists only after the
     * option handler's Number or Percent branch has run.
     */
    protected JList neighbourParameters;
    private JButton jButtonAdd;
    private JButton jButtonRemove;
    /**
     * Source choice for area A, filled by setLayer with "Current layer", the other layers, then
     * "Topology".
     */
    private JComboBox jComboBoxFirstSelection;
    /**
     * Second-level choice whose items depend on the kind: parameter names, geometry modes, matrix
     * statistics or neighbour modes.
     */
    private JComboBox jComboBoxOption;
    /**
     * Selection kind for area B; its item list is replaced whenever the source changes.
     */
    private JComboBox jComboBoxUnitSelection;
    private JList jListSelected;
    private JPanel jPanel1;
    /**
     * Extra area under the option combo, shown only for the Number and Percent neighbour options.
     */
    private JPanel jPanelNeighbourOption;
    private JPanel jPanelSelected;
    private JPanel jPanelSelection;
    /**
     * Area C; emptied and refilled by the kind and option handlers.
     */
    private JPanel jPanelSelectionChoice;
    private JScrollPane jScrollPane1;

    /**
     * Builds the form, binds area D to modelSelected and sets area C up for the default Random
     * kind.
     */
    public JPanelSelection() {
        initComponents();

        jListSelected.setModel(modelSelected);
        // Replaces the GroupLayout set in initComponents so that panels added to area C later
        // stack top to bottom.
        jPanelSelectionChoice.setLayout(new BoxLayout(jPanelSelectionChoice, BoxLayout.PAGE_AXIS));

        // Par defaut
        jPanelSelectionChoice.removeAll();
        // Local panel shadows the field panel, which stays null here.
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        // Default 0.5, which randomSelection turns into 50.0.
        jSpinnerRandom = new JSpinner(new SpinnerNumberModel(0.5, 0.0, 1.0, 0.1));
        jSpinnerRandom.setPreferredSize(new Dimension(50, 50));
        jSpinnerRandom.setMaximumSize(new Dimension(80, 30));
        panel.add(jSpinnerRandom);
        jPanelSelectionChoice.add(panel);

        // setSelectedIndex fires the kind listener even for an unchanged index, so the Random
        // branch clears area C and puts the spinner back through the same path later changes use.
        jComboBoxUnitSelection.setSelectedIndex(0);
        jComboBoxOption.setVisible(false);
    }

    /**
     * Empties the own renderer list and adds the argument's renderers in index order, so later
     * checklists match its order.
     */
    public void setParameterModel(RendererContainer rendererContain) {
        rendererContainer.reset();

        // Zero-size argument leaves the own renderer list empty.
        for (int i = 0; i < rendererContain.size(); i++) {
            ObjectRenderer or = rendererContain.get(i);
            or.getParameter();

            rendererContainer.add(or);
        }
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanelSelection = new JPanel();
        jComboBoxUnitSelection = new JComboBox();
        jComboBoxOption = new JComboBox();
        jPanelNeighbourOption = new JPanel();
        jPanelSelected = new JPanel();
        jScrollPane1 = new JScrollPane();
        jListSelected = new JList();
        jButtonAdd = new JButton();
        jButtonRemove = new JButton();
        jPanel1 = new JPanel();
        jComboBoxFirstSelection = new JComboBox();
        jPanelSelectionChoice = new JPanel();

        // Titled borders name the four areas A to D that the user fills in order.
        setBorder(BorderFactory.createTitledBorder("II Selection type"));
        jPanelSelection.setBorder(BorderFactory.createTitledBorder("B) Selection choice"));
        jPanelSelection.setMaximumSize(new Dimension(112, 103));
        // Initial kinds; jComboBoxFirstSelectionActionPerformed replaces this model once a source
        // is chosen.
        jComboBoxUnitSelection.setModel(
            new DefaultComboBoxModel(
                new String[] { Variables.SELECTION_RANDOM, "Parameter", "Geometry", "Matrix" }));
        jComboBoxUnitSelection.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jComboBoxUnitSelectionActionPerformed(evt);
                }
            });

        jComboBoxOption.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jComboBoxOptionActionPerformed(evt);
                }
            });

        // Reserves 109 by 71 pixels for the neighbour panel; jComboBoxOptionActionPerformed later
        // switches it to a BoxLayout.
        GroupLayout jPanelNeighbourOptionLayout = new GroupLayout(jPanelNeighbourOption);

        jPanelNeighbourOption.setLayout(jPanelNeighbourOptionLayout);

        // Horizontal gap may grow without limit, so the panel stretches to its column width.
        jPanelNeighbourOptionLayout.setHorizontalGroup(
            jPanelNeighbourOptionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                       .addGap(0, 109, Short.MAX_VALUE));

        jPanelNeighbourOptionLayout.setVerticalGroup(
            jPanelNeighbourOptionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                       .addGap(0, 71, Short.MAX_VALUE));

        // Area B stacks the kind combo, the option combo and the neighbour panel.
        GroupLayout jPanelSelectionLayout = new GroupLayout(jPanelSelection);

        jPanelSelection.setLayout(jPanelSelectionLayout);

        // All three children share one column, at least 0 and preferably 109 pixels wide, and
        // stretch to the panel width between container gaps.
        jPanelSelectionLayout.setHorizontalGroup(
            jPanelSelectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(GroupLayout.Alignment.TRAILING,
                                     jPanelSelectionLayout.createSequentialGroup().addContainerGap().addGroup(
                                         jPanelSelectionLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                              .addComponent(jPanelNeighbourOption,
                                                                  GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
                                                                  GroupLayout.DEFAULT_SIZE,
                                                                  Short
                                                                          .MAX_VALUE).addComponent(jComboBoxUnitSelection,
                                                                              GroupLayout
                                                                                      .Alignment
                                                                                      .LEADING,
                                                                              0, 109,
                                                                              Short
                                                                                      .MAX_VALUE)
                                                              .addComponent(jComboBoxOption,
                                                                                  GroupLayout
                                                                                          .Alignment
                                                                                          .LEADING,
                                                                                  0, 109,
                                                                                  Short
                                                                                          .MAX_VALUE))
                                                         .addContainerGap()));

        // Top to bottom: kind combo, fixed 18-pixel gap, option combo, a flexible gap, the
        // neighbour panel and a 40-pixel bottom gap.
        jPanelSelectionLayout.setVerticalGroup(
            jPanelSelectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                 .addGroup(jPanelSelectionLayout.createSequentialGroup().addComponent(jComboBoxUnitSelection,
                                     GroupLayout.PREFERRED_SIZE,
                                     GroupLayout.DEFAULT_SIZE,
                                     GroupLayout
                                             .PREFERRED_SIZE).addGap(
                                         18, 18, 18).addComponent(jComboBoxOption, GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle
                                             .ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanelNeighbourOption,
                                             GroupLayout.PREFERRED_SIZE,
                                             GroupLayout.DEFAULT_SIZE,
                                             GroupLayout.PREFERRED_SIZE).addGap(40, 40, 40)));

        // Area D holds the list of built selections and the add and remove buttons.
        jPanelSelected.setBorder(BorderFactory.createTitledBorder("D) Final Selection"));
        jPanelSelected.setMaximumSize(new Dimension(221, 162));

        // Clicking a list entry loads its value back into the spinner.
        jListSelected.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent evt) {
                    jListSelectedValueChanged(evt);
                }
            });

        jScrollPane1.setViewportView(jListSelected);

        // "+" builds a selection from the current inputs and appends it; "-" removes the
        // highlighted entry.
        jButtonAdd.setText("+");
        jButtonAdd.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonAddActionPerformed(evt);
                }
            });

        jButtonRemove.setText("-");
        jButtonRemove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonRemoveActionPerformed(evt);
                }
            });

        // Area D layout: scroll pane on top, buttons side by side underneath.
        GroupLayout jPanelSelectedLayout = new GroupLayout(jPanelSelected);

        jPanelSelected.setLayout(jPanelSelectedLayout);

        // Scroll pane is at least 98 pixels wide; the add button is fixed at 47 and the remove
        // button grows from 41.
        jPanelSelectedLayout.setHorizontalGroup(
            jPanelSelectedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING,
                                    jPanelSelectedLayout.createSequentialGroup().addContainerGap().addGroup(
                                        jPanelSelectedLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                            .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                98, Short.MAX_VALUE)
                                                            .addGroup(GroupLayout.Alignment.LEADING,
                                                                jPanelSelectedLayout.createSequentialGroup().addComponent(
                                                                    jButtonAdd,
                                                                    GroupLayout.PREFERRED_SIZE,
                                                                    47,
                                                                    GroupLayout
                                                                            .PREFERRED_SIZE).addPreferredGap(LayoutStyle
                                                                                .ComponentPlacement.UNRELATED).addComponent(jButtonRemove,
                                                                                    GroupLayout.DEFAULT_SIZE,
                                                                                    41,
                                                                                    Short
                                                                                            .MAX_VALUE))).addContainerGap()));

        // Scroll pane is fixed at 89 pixels high; both buttons share a baseline below it.
        jPanelSelectedLayout.setVerticalGroup(
            jPanelSelectedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanelSelectedLayout.createSequentialGroup().addComponent(jScrollPane1,
                                    GroupLayout.PREFERRED_SIZE,
                                    89,
                                    GroupLayout
                                            .PREFERRED_SIZE).addPreferredGap(LayoutStyle
                                             .ComponentPlacement.RELATED).addGroup(
                                                 jPanelSelectedLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                     .addComponent(jButtonRemove).addComponent(jButtonAdd))
                                             .addContainerGap()));

        jPanel1.setBorder(BorderFactory.createTitledBorder("A) Layer Selection"));
        // Item events do nothing; the action listener does the rebuilding.
        jComboBoxFirstSelection.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent evt) {
                    jComboBoxFirstSelectionItemStateChanged(evt);
                }
            });

        jComboBoxFirstSelection.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jComboBoxFirstSelectionActionPerformed(evt);
                }
            });

        // Area A holds the single source combo, 94 pixels wide.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);

        jPanel1.setLayout(jPanel1Layout);

        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                         .addComponent(jComboBoxFirstSelection, GroupLayout.PREFERRED_SIZE,
                                       94, GroupLayout.PREFERRED_SIZE));

        // Bottom container gap of at least 112 pixels keeps the combo at the top of area A.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                jPanel1Layout.createSequentialGroup().addComponent(jComboBoxFirstSelection, GroupLayout.PREFERRED_SIZE,
                    GroupLayout.DEFAULT_SIZE,
                    GroupLayout
                            .PREFERRED_SIZE).addContainerGap(112, Short.MAX_VALUE)));

        // Area C is held between 100 by 50 and 129 by 151 pixels.
        jPanelSelectionChoice.setBorder(BorderFactory.createTitledBorder("C) Selection"));
        jPanelSelectionChoice.setMaximumSize(new Dimension(129, 151));
        jPanelSelectionChoice.setMinimumSize(new Dimension(100, 50));

        // This GroupLayout is replaced by a BoxLayout in the constructor and in each handler.
        GroupLayout jPanelSelectionChoiceLayout = new GroupLayout(jPanelSelectionChoice);

        jPanelSelectionChoice.setLayout(jPanelSelectionChoiceLayout);

        jPanelSelectionChoiceLayout.setHorizontalGroup(
            jPanelSelectionChoiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                       .addGap(0, 146, Short.MAX_VALUE));

        jPanelSelectionChoiceLayout.setVerticalGroup(
            jPanelSelectionChoiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                       .addGap(0, 136, Short.MAX_VALUE));

        // Lays areas A, B, C and D left to right with growing gaps between them.
        GroupLayout layout = new GroupLayout(this);

        setLayout(layout);

        // A and B are at their preferred widths; the gaps before C and D start at 10 pixels and
        // may grow.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap(
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
                    GroupLayout.DEFAULT_SIZE,
                    GroupLayout
                            .PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement
                                .UNRELATED,
                                    GroupLayout.DEFAULT_SIZE,
                                    Short
                                            .MAX_VALUE).addComponent(jPanelSelection, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout
                                                        .PREFERRED_SIZE).addPreferredGap(LayoutStyle
                                                            .ComponentPlacement.RELATED,
                                                                10,
                                                                Short
                                                                        .MAX_VALUE).addComponent(jPanelSelectionChoice,
                                                                            GroupLayout
                                                                                    .PREFERRED_SIZE,
                                                                            GroupLayout
                                                                                    .DEFAULT_SIZE,
                                                                            GroupLayout
                                                                                    .PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle
                                                            .ComponentPlacement
                                                                .RELATED, 10,
                                                                    Short.MAX_VALUE)
                                                        .addComponent(jPanelSelected,
                                                            GroupLayout
                                                                    .PREFERRED_SIZE,
                                                            GroupLayout
                                                                    .DEFAULT_SIZE,
                                                            GroupLayout
                                                                    .PREFERRED_SIZE)
                                                        .addContainerGap(GroupLayout
                                                            .DEFAULT_SIZE, Short
                                                                .MAX_VALUE)));

        // Vertically each area sits in its own parallel column from the top; D prefers 164 pixels
        // and B prefers 159.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
            layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).addGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        layout.createSequentialGroup().addComponent(jPanelSelected, 0, 164,
                            Short.MAX_VALUE).addContainerGap(GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)).addGroup(
                                    layout.createSequentialGroup().addComponent(jPanel1, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        Short
                                                .MAX_VALUE).addContainerGap(20, Short
                                                    .MAX_VALUE)).addGroup(layout.createSequentialGroup().addGroup(
                                                        layout
                                                                .createParallelGroup(
                                                                        GroupLayout
                                                                                .Alignment
                                                                                .TRAILING)
                                                                .addComponent(
                                                                    jPanelSelectionChoice,
                                                                            GroupLayout
                                                                                    .Alignment
                                                                                    .LEADING,
                                                                            GroupLayout
                                                                                    .DEFAULT_SIZE,
                                                                            GroupLayout
                                                                                    .DEFAULT_SIZE,
                                                                            Short
                                                                                    .MAX_VALUE)
                                                                .addComponent(jPanelSelection,
                                                                    GroupLayout
                                                                            .Alignment
                                                                            .LEADING,
                                                                    0, 159,
                                                                    Short
                                                                            .MAX_VALUE))
                                                    .addContainerGap(16,
                                                        Short.MAX_VALUE)))));
    }

    /**
     * Rebuilds area C for the kind just chosen in area B; each branch compares the selected item
     * with one kind string and adds its own inputs.
     */
    private void jComboBoxUnitSelectionActionPerformed(ActionEvent evt) {
        // Hidden here and shown again only by the option handler's Number and Percent branch.
        jPanelNeighbourOption.setVisible(false);

        // Par defaut
        jPanelSelectionChoice.setLayout(new BoxLayout(jPanelSelectionChoice, BoxLayout.PAGE_AXIS));
        // Clearing first means inputs from the previous kind never stay in area C.
        jPanelSelectionChoice.removeAll();

        // Random reuses the one spinner, so its last value stays.
        if (jComboBoxUnitSelection.getSelectedItem().equals(Variables.SELECTION_RANDOM)) {
            jComboBoxOption.setVisible(false);

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

            jSpinnerRandom.setPreferredSize(new Dimension(50, 50));
            jSpinnerRandom.setMaximumSize(new Dimension(80, 30));
            jSpinnerRandom.setEnabled(true);
            panel.add(jSpinnerRandom);
            jPanelSelectionChoice.add(panel);
        }

        // La méthode doit tenir compte du layer selectionne
        if (jComboBoxUnitSelection.getSelectedItem().equals("Number")) {
            jPanelNeighbourOption.removeAll();
            jComboBoxOption.setVisible(true);

            DefaultComboBoxModel model = new DefaultComboBoxModel();
            // Reads selectedLayer, so a source must have been chosen or setLayer called before
            // this kind is picked.
            Set names = selectedLayer.getParametersTable().getNames();
            String[] array = (String[]) names.toArray(new String[names.size()]);

            model = new DefaultComboBoxModel(array);
            jComboBoxOption.setModel(model);
            // When the layer's type matches one of the names, this fires the option listener,
            // which rebuilds area C for that name; otherwise the first name stays selected and
            // area C stays empty.
            jComboBoxOption.setSelectedItem(selectedLayer.getType());
        }
        if (jComboBoxUnitSelection.getSelectedItem().equals("Percent")) {
            jPanelNeighbourOption.removeAll();
            jComboBoxOption.setVisible(true);

            DefaultComboBoxModel model = new DefaultComboBoxModel();
            Set names = selectedLayer.getParametersTable().getNames();
            String[] array = (String[]) names.toArray(new String[names.size()]);

            model = new DefaultComboBoxModel(array);
            jComboBoxOption.setModel(model);
            jComboBoxOption.setSelectedItem(selectedLayer.getType());
        }
        // Same name list as above, so the option handler can build the parameter checklist for the
        // chosen name.
        if (jComboBoxUnitSelection.getSelectedItem().equals("Parameter")) {
            jComboBoxOption.setVisible(true);

            DefaultComboBoxModel model = new DefaultComboBoxModel();
            Set names = selectedLayer.getParametersTable().getNames();
            String[] array = (String[]) names.toArray(new String[names.size()]);

            model = new DefaultComboBoxModel(array);
            jComboBoxOption.setModel(model);
            jComboBoxOption.setSelectedItem(selectedLayer.getType());
        }
        // Option combo lists the four geometry modes; setModel fires no action event, so area C
        // keeps the panel added below until the option changes.
        if (jComboBoxUnitSelection.getSelectedItem().equals("Geometry")) {
            jComboBoxOption.setVisible(true);

            DefaultComboBoxModel model =
                new DefaultComboBoxModel(
                    new String[] {
                        SelectionGeometry.AREA_SELECTION, SelectionGeometry.PERIMETER_SELECTION,
                        SelectionGeometry.COORDINATE_NUMBER_SELECTION, SelectionGeometry.GLOBAL_AREA_SELECTION
                    });

            jComboBoxOption.setModel(model);
            // Assigns the field panel, which geometrySelection and geometryTopologySelection later
            // cast.
            panel = new JPanelParameterSelection("null");
            jPanelSelectionChoice.add(panel);
        }
        // Option combo lists the two statistics, Mean and Median; matrixSelection passes the
        // chosen one on.
        if (jComboBoxUnitSelection.getSelectedItem().equals("Matrix")) {
            jComboBoxOption.setVisible(true);

            DefaultComboBoxModel model = new DefaultComboBoxModel(new String[] { "Mean", "Median" });

            jComboBoxOption.setModel(model);

            MatrixLayer matrixLayer = LayerManager.getInstance().getMatrixLayer();

            // With no matrix layer, area C stays empty, so matrixSelection and topologySelection
            // return null and "+" adds nothing.
            if (matrixLayer != null) {
                panel = new JPanelParameterSelection(matrixLayer);
                jPanelSelectionChoice.add(panel);
            }
        }

        // Neighbour kind gets the four neighbour modes, an input panel and a checklist of the
        // renderers left by the last source change.
        if (jComboBoxUnitSelection.getSelectedItem().equals(Variables.SELECTION_NEIGHBOUR)) {
            jComboBoxOption.setVisible(true);

            DefaultComboBoxModel model =
                new DefaultComboBoxModel(
                    new String[] {
                        SelectionNeighbour.SELECTION_NUMBER, SelectionNeighbour.SELECTION_PERCENT,
                        SelectionNeighbour.SELECTION_PARAMETER, SelectionNeighbour.SELECTION_GEOMETRY
                    });

            jComboBoxOption.setModel(model);
            // this.panel is used because the local panel below shadows the field.
            this.panel = new JPanelParameterSelection("null");
            jPanelSelectionChoice.add(this.panel);

            // Local panel wraps the checklist in a scroll pane for area C.
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
            comboCouleur = new JList();
            comboCouleur.setBackground(new Color(236, 233, 216));
            // Checklist rows are the renderers left in rendererContainer by the last source
            // change.
            comboCouleur.setModel(rendererContainer.getModel());
            comboCouleurCheckManager = new CheckListManager(comboCouleur);

            JScrollPane jscroll = new JScrollPane(comboCouleur);

            jscroll.setPreferredSize(new Dimension(80, 80));
            panel.add(jscroll);
            jPanelSelectionChoice.add(panel);
        }

        // automatic display
        jPanelSelectionChoice.repaint();
        // Revalidating is needed because children were removed and added after the panel was
        // shown.
        repaint();
        super.validate();
    }

    /**
     * Loads a listed Random or Surface selection back into the spinner, dividing by 100; for
     * Random this undoes randomSelection, e.g. 30.0 becomes 0.3.
     */
    private void jListSelectedValueChanged(ListSelectionEvent evt) {
        if (jListSelected.getSelectedValue() instanceof SelectionRandom) {
            jComboBoxUnitSelection.setSelectedIndex(0);
            jSpinnerRandom.setEnabled(true);
            // setSelectedIndex(0) fires the kind handler first, which puts the spinner into area C
            // before this value is set.
            jSpinnerRandom.setValue(((SelectionRandom) jListSelected.getSelectedValue()).getNbrElement() / 100.0);
        }

        if (jListSelected.getSelectedValue() instanceof SelectionSurface) {
            jComboBoxUnitSelection.setSelectedIndex(0);
            jSpinnerRandom.setEnabled(true);
            // Surface gets the same division by 100 as Random.
            jSpinnerRandom.setValue(((SelectionSurface) jListSelected.getSelectedValue()).getArea() / 100.0);
        }
    }

    /**
     * Adds nothing when no kind is selected or createSelection returns null, as for another layer
     * or a missing matrix layer.
     */
    private void jButtonAddActionPerformed(ActionEvent evt) {
        Selection selection = null;

        // Each click builds a new Selection object, so the same inputs added twice give two
        // entries.
        if ((jComboBoxUnitSelection.getSelectedItem() != null)
                && ((selection = createSelection(jComboBoxUnitSelection.getSelectedItem().toString())) != null)) {
            modelSelected.addElement(selection);
        }
    }

    /**
     * Removes the highlighted entry; nothing happens when no entry is highlighted.
     */
    private void jButtonRemoveActionPerformed(ActionEvent evt) {
        Object object = null;

        // DefaultListModel.removeElement removes the first entry equal to object.
        if ((object = jListSelected.getSelectedValue()) != null) {
            modelSelected.removeElement(object);
        }
    }

    private void jComboBoxFirstSelectionItemStateChanged(ItemEvent evt) {
    }

    /**
     * Resets the kind choices for the chosen source; a Layer item or "Current layer" gets the four
     * plain kinds and refills the renderers with that layer's types.
     */
    private void jComboBoxFirstSelectionActionPerformed(ActionEvent evt) {
        jPanelNeighbourOption.setVisible(false);

        // Layer items are the other layers listed by setLayer.
        if (jComboBoxFirstSelection.getSelectedItem() instanceof Layer) {
            selectedLayer = (Layer) jComboBoxFirstSelection.getSelectedItem();

            DefaultComboBoxModel model =
                new DefaultComboBoxModel(new String[] { "Random", "Parameter", "Geometry", "Matrix" });

            jComboBoxUnitSelection.setModel(model);
            // Renderer order follows types(), so checklist index i maps back to the i-th type.
            rendererContainer.reset();

            for (Parameter parameter : selectedLayer.types()) {
                ObjectRenderer or = new ObjectRenderer();

                or.addParameter(parameter);
                rendererContainer.add(or);
            }
        } else if (jComboBoxFirstSelection.getSelectedItem().equals("Current layer")) {
            DefaultComboBoxModel model =
                new DefaultComboBoxModel(new String[] { "Random", "Parameter", "Geometry", "Matrix" });

            jComboBoxUnitSelection.setModel(model);
            rendererContainer.reset();
            selectedLayer = layer;

            for (Parameter parameter : layer.types()) {
                ObjectRenderer or = new ObjectRenderer();

                or.addParameter(parameter);
                rendererContainer.add(or);
            }
        } else {
            // Topology...
            selectedLayer = layer;

            // Topology offers the neighbour modes plus Matrix; the renderers are not refilled
            // here, so they keep the previous source's parameters.
            DefaultComboBoxModel model =
                new DefaultComboBoxModel(
                    new String[] {
                        SelectionNeighbour.SELECTION_NUMBER, SelectionNeighbour.SELECTION_PERCENT,
                        SelectionNeighbour.SELECTION_PARAMETER, SelectionNeighbour.SELECTION_GEOMETRY, "Matrix"
                    });

            jComboBoxUnitSelection.setModel(model);
            // Unlike setModel, this fires the kind handler, so area C is rebuilt for the first
            // neighbour mode.
            jComboBoxUnitSelection.setSelectedIndex(0);
        }

        // The two plain branches only swap the kind model, which fires no action event, so area C
        // keeps its old inputs until the kind changes.
        jPanelSelectionChoice.repaint();
        repaint();
        super.validate();
    }

    /**
     * Rebuilds area C and the neighbour panel for the option just chosen, under the kind still
     * selected in area B.
     */
    private void jComboBoxOptionActionPerformed(ActionEvent evt) {
        // Nettoyage du panel
        jPanelSelectionChoice.removeAll();
        // Switches from the GroupLayout in initComponents to a vertical BoxLayout so the checklist
        // panel stacks.
        jPanelNeighbourOption.setLayout(new BoxLayout(jPanelNeighbourOption, BoxLayout.PAGE_AXIS));
        jPanelNeighbourOption.removeAll();
        jPanelNeighbourOption.setVisible(false);

        // Number and Percent build a checklist of the current layer's parameters under the chosen
        // name plus an input panel for the count or share.
        if (jComboBoxUnitSelection.getSelectedItem().equals("Number")
                || jComboBoxUnitSelection.getSelectedItem().equals("Percent")) {
            jPanelNeighbourOption.setVisible(true);

            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
            neighbourParameters = new JList();
            neighbourParameters.setBackground(new Color(236, 233, 216));

            // Reset before refilling keeps list index i equal to rendererContainer.get(i); the
            // parameters come from layer, not selectedLayer.
            rendererContainer.reset();
            // on récupère le String sélectionné dans la liste
            String s = (String) jComboBoxOption.getSelectedItem();

            // on récupère les paramètres correspondant a String S dans le layer courant
            for (Parameter p : layer.getParametersTable().get(s)) {
                ObjectRenderer or = new ObjectRenderer();
                or.addParameter(p);
                rendererContainer.add(or);
            }

            // neighbourParameters and neighbourCheckManager are replaced together, so
            // percentTopologySelection and numberTopologySelection read this checklist.
            neighbourParameters.setModel(rendererContainer.getModel());
            neighbourCheckManager = new CheckListManager(neighbourParameters);

            JScrollPane jscroll = new JScrollPane(neighbourParameters);

            jscroll.setPreferredSize(new Dimension(80, 80));
            panel.add(jscroll);
            jPanelNeighbourOption.add(panel);

            // This panel supplies getNumber, getPercent and getOperator to the topology builders.
            this.panel = new JPanelParameterSelection((String) jComboBoxOption.getSelectedItem());
            jPanelSelectionChoice.add(this.panel);
        }

        // Option
        // pour chaque option associe un type d'interface utilisateur
        if (jComboBoxUnitSelection.getSelectedItem().equals("Geometry")
                && (!jComboBoxOption.getSelectedItem().equals("Gloabal Area Selection"))) {
            // Geometry modes other than the one excluded above get an input panel named after the
            // mode.
            panel = new JPanelParameterSelection((String) jComboBoxOption.getSelectedItem());
            jPanelSelectionChoice.add(panel);
        }

        // Parameter builds a checklist of selectedLayer's parameters under the chosen name;
        // parameterSelection turns the checked rows into a SelectionAttribute.
        if (jComboBoxUnitSelection.getSelectedItem().equals("Parameter")) {
            JPanel panel = new JPanel();

            panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
            comboCouleur = new JList();
            comboCouleur.setBackground(new Color(236, 233, 216));
            // Reset before refill keeps rows aligned with rendererContainer indexes.
            rendererContainer.reset();

            String s = (String) jComboBoxOption.getSelectedItem();

            // The table lookup for s feeds the rows of the new checklist.
            for (Parameter p : selectedLayer.getParametersTable().get(s)) {
                ObjectRenderer or = new ObjectRenderer();
                or.addParameter(p);
                rendererContainer.add(or);
            }

            comboCouleur.setModel(rendererContainer.getModel());
            comboCouleurCheckManager = new CheckListManager(comboCouleur);

            JScrollPane jscroll = new JScrollPane(comboCouleur);

            jscroll.setPreferredSize(new Dimension(80, 80));
            panel.add(jscroll);
            jPanelSelectionChoice.add(panel);
        }

        // Matrix re-adds its panel because area C was cleared at the top; no matrix layer leaves
        // area C empty.
        if (jComboBoxUnitSelection.getSelectedItem().equals("Matrix")) {
            MatrixLayer matrixLayer = LayerManager.getInstance().getMatrixLayer();

            if (matrixLayer != null) {
                panel = new JPanelParameterSelection(matrixLayer);
                jPanelSelectionChoice.add(panel);
            }
        }

        // Lays out the rebuilt children; unlike the kind handler there is no explicit repaint.
        validate();
    }

    /**
     * Sets both layers and fills area A with "Current layer", every layer not equal to layer, and
     * "Topology".
     */
    public void setLayer(Layer layer) {
        this.layer = layer;
        selectedLayer = layer;

        Layer[] layers = LayerManager.getInstance().getLayers();
        // Two extra slots for the fixed entries; when layer is among the listed layers one slot
        // stays unused.
        Object[] firstSelect = new Object[layers.length + 2];
        int index = 1;

        firstSelect[0] = "Current layer";

        // With three layers including layer, index ends at 3, "Topology" goes to slot 3 and copyOf
        // keeps 4 entries; if layer is not listed, all 5 slots are used.
        for (Layer l : layers) {
            if (!l.equals(layer)) {
                firstSelect[index] = l;
                index++;
            }
        }

        // index always points at the slot after the last layer added.
        firstSelect[index] = "Topology";
        // DefaultComboBoxModel selects "Current layer"; setModel fires no action event, so the
        // kind combo is not reset here.
        jComboBoxFirstSelection.setModel(new DefaultComboBoxModel(Arrays.copyOf(firstSelect, index + 1)));
    }

    /**
     * Collects the checked parameters of another layer; no selection is built yet, so null is returned.
     */
    private Selection layerSelection(String selection) {
        // Local selectedLayer shadows the field.
        Layer selectedLayer = (Layer) jComboBoxFirstSelection.getSelectedItem();
        ArrayList<Parameter> parameters = new ArrayList<Parameter>();

        // Builds the checklist from the current renderers when no kind has built one yet, so the
        // loop below has a list to read.
        if (comboCouleur == null) {
            comboCouleur = new JList();
            comboCouleur.setBackground(new Color(236, 233, 216));

            comboCouleur.setModel(rendererContainer.getModel());
            comboCouleurCheckManager = new CheckListManager(comboCouleur);
        }

        // Row i of the checklist maps to rendererContainer.get(i) because the list's model is the
        // container's model.
        for (int i = 0; i < comboCouleur.getModel().getSize(); i++) {
            if (comboCouleurCheckManager.getSelectionModel().isSelectedIndex(i)) {
                parameters.add(rendererContainer.get(i).getParameter());
            }
        }

        return null;
    }

    /**
     * Collects the checked neighbour parameters in list order and sets a percent rule from the
     * area C panel.
     */
    private void percentTopologySelection(Selection select) {
        ArrayList<Parameter> listParameter = new ArrayList<Parameter>();

        // neighbourParameters exists only after the option handler's Number or Percent branch, so
        // that option must have been chosen first.
        for (int i = 0; i < neighbourParameters.getModel().getSize(); i++) {
            if (neighbourCheckManager.getSelectionModel().isSelectedIndex(i)) {
                listParameter.add(((ObjectRenderer) neighbourParameters.getModel().getElementAt(i)).getParameter());
            }
        }

        // panel must be the JPanelParameterSelection placed by that same branch.
        JPanelParameterSelection jpps = (JPanelParameterSelection) panel;

        ((SelectionNeighbour) select).setPercentSelection(jpps.getPercent(), jpps.getOperator(), listParameter);
    }

    /**
     * Same as percentTopologySelection but passes the panel's number instead of its percent.
     */
    private void numberTopologySelection(Selection select) {
        ArrayList<Parameter> listParameter = new ArrayList<Parameter>();

        for (int i = 0; i < neighbourParameters.getModel().getSize(); i++) {
            if (neighbourCheckManager.getSelectionModel().isSelectedIndex(i)) {
                listParameter.add(((ObjectRenderer) neighbourParameters.getModel().getElementAt(i)).getParameter());
            }
        }

        // getNumber comes from the panel placed by the Number or Percent option branch.
        JPanelParameterSelection jpps = (JPanelParameterSelection) panel;

        ((SelectionNeighbour) select).setNumberSelection(jpps.getNumber(), jpps.getOperator(), listParameter);
    }

    /**
     * Passes the panel's operator and value and the chosen option name as the geometry rule.
     */
    private void geometryTopologySelection(Selection select) {
        JPanelParameterSelection jpps = (JPanelParameterSelection) panel;

        ((SelectionNeighbour) select)
            .setGeometrySelection(jpps.getOperator(), jpps.getValue(), (String) jComboBoxOption.getSelectedItem());
    }

    /**
     * Builds the parameter rule from the checked rows of comboCouleur, which the neighbour kind
     * branch or the Parameter option branch created.
     */
    private void parameterTopologySelection(Selection select) {
        ArrayList<Parameter> listParameter = new ArrayList<Parameter>();

        // No checked rows give an empty list.
        for (int i = 0; i < comboCouleur.getModel().getSize(); i++) {
            if (comboCouleurCheckManager.getSelectionModel().isSelectedIndex(i)) {
                ObjectRenderer or = (ObjectRenderer) comboCouleur.getModel().getElementAt(i);

                listParameter.add(or.getParameter());
            }
        }

        ((SelectionNeighbour) select).setParameterSelection(listParameter);
    }

    /**
     * Passes the matrix name, operator and value from the panel and the chosen option as the
     * matrix rule.
     */
    private void matrixTopologySelection(Selection select) {
        JPanelParameterSelection jpps = (JPanelParameterSelection) panel;

        ((SelectionNeighbour) select)
            .setMatrixSelection(
                jpps.getMatrixName(), jpps.getOperator(), jpps.getValue(), (String) jComboBoxOption.getSelectedItem());
    }

    /**
     * panel must hold a JPanelCondition for this cast to succeed.
     */
    private void randomTopologySelection(Selection select) {
        JPanelCondition pan = (JPanelCondition) panel;

        ((SelectionNeighbour) select).setRandom(pan.getValue(), pan.getOperator());
    }

    /**
     * Builds a SelectionNeighbour on the current layer, named by the chosen kind, and lets the
     * matching helper fill in its rule.
     */
    private Selection topologySelection() {
        String selecType = (String) jComboBoxUnitSelection.getSelectedItem();
        // The kind string goes into the constructor and also picks the helper below.
        Selection select = new SelectionNeighbour(layer, selecType);

        if (selecType.equals(SelectionNeighbour.SELECTION_PERCENT)) {
            percentTopologySelection(select);
        } else if (selecType.equals(SelectionNeighbour.SELECTION_NUMBER)) {
            numberTopologySelection(select);
        } else if (selecType.equals(SelectionNeighbour.SELECTION_GEOMETRY)) {
            geometryTopologySelection(select);
        } else if (selecType.equals(SelectionNeighbour.SELECTION_PARAMETER)) {
            parameterTopologySelection(select);
        } else if (selecType.equals(SelectionNeighbour.SELECTION_MATRIX)) {
            // Without a matrix layer no selection is returned, so "+" adds nothing.
            if (LayerManager.getInstance().getMatrixLayer() == null) {
                return null;
            }
            matrixTopologySelection(select);
        } else {
            // Any kind not matched above takes the random rule.
            randomTopologySelection(select);
        }

        return select;
    }

    /**
     * Spinner fraction times 100, e.g. 0.5 gives 50.0.
     */
    private Selection randomSelection() {
        // The spinner model holds Double values, so the cast holds.
        Double value = ((Double) jSpinnerRandom.getValue()) * 100.0;

        return new SelectionRandom(Double.valueOf(value.doubleValue()));
    }

    /**
     * Spinner fraction times the layer area, e.g. 0.3 with an area of 2000 gives 600.0.
     */
    private Selection surfaceSelection() {
        Double value = ((Double) jSpinnerRandom.getValue()) * layer.getArea();

        return new SelectionSurface(value);
    }

    /**
     * Builds a SelectionGeometry from the area C panel's operator and value and the chosen
     * geometry mode.
     */
    private Selection geometrySelection() {
        if (jComboBoxOption.getSelectedItem().equals("Global Area Selection")) {
            JPanelParameterSelection jpps = (JPanelParameterSelection) panel;
            return new SelectionGeometry(jpps.getOperator(), jpps.getValue(), (String) jComboBoxOption.getSelectedItem());
        } else {
            JPanelParameterSelection jpps = (JPanelParameterSelection) panel;
            return new SelectionGeometry(jpps.getOperator(), jpps.getValue(), (String) jComboBoxOption.getSelectedItem());
        }
    }

    /**
     * Turns the checked rows of comboCouleur into a SelectionAttribute.
     */
    private Selection parameterSelection() {
        ArrayList<Parameter> listParameter = new ArrayList<Parameter>();

        // Checklist rows are ObjectRenderers, so getParameter gives back the parameter each row
        // shows.
        for (int i = 0; i < comboCouleur.getModel().getSize(); i++) {
            if (comboCouleurCheckManager.getSelectionModel().isSelectedIndex(i)) {
                ObjectRenderer or = (ObjectRenderer) comboCouleur.getModel().getElementAt(i);

                listParameter.add(or.getParameter());
            }
        }

        // No checked rows give a SelectionAttribute over an empty list.
        return new SelectionAttribute(listParameter);
    }

    /**
     * Builds a SelectionMatrix from the area C panel and the chosen statistic.
     */
    private Selection matrixSelection() {
        if (LayerManager.getInstance().getMatrixLayer() == null) {
            return null;
        }

        JPanelParameterSelection jpps = (JPanelParameterSelection) panel;

        return new SelectionMatrix(
            jpps.getMatrixName(), jpps.getOperator(), jpps.getValue(), (String) jComboBoxOption.getSelectedItem());
    }

    /**
     * Routes by source: another layer goes to layerSelection, "Topology" to topologySelection, and
     * anything else by kind name; an unmatched kind yields null.
     */
    private Selection createSelection(String selection) {
        Selection select = null;

        // Layer items are compared by reference with layer.
        if (jComboBoxFirstSelection.getSelectedItem() instanceof Layer) {
            if (jComboBoxFirstSelection.getSelectedItem() != layer) {
                select = layerSelection(selection);
            }
        } else {
            // Topology ignores the selection argument and reads the kind combo itself.
            if (jComboBoxFirstSelection.getSelectedItem().equals("Topology")) {
                select = topologySelection();
            } else {
                // Kind names are compared with equals, so they must match the combo's strings
                // exactly.
                if (selection.equals(Variables.SELECTION_RANDOM)) {
                    select = randomSelection();
                } else {
                    if (selection.equals("Surface")) {
                        select = surfaceSelection();
                    } else {
                        if (selection.equals("Geometry")) {
                            select = geometrySelection();
                        } else {
                            if (selection.equals("Parameter")) {
                                select = parameterSelection();
                            } else {
                                if (selection.equals("Matrix")) {
                                    select = matrixSelection();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every built selection is tied to the current layer, whichever source produced it.
        if (select != null) {
            select.setLayer(layer);
        }

        return select;
    }

    /**
     * Wraps the listed selections in list order; an empty list gives an empty SelectionMultiple.
     */
    public SelectionMultiple createSelectionMultiple() {
        SelectionMultiple selectMulti = new SelectionMultiple();

        // Entries are cast back to Selection because the list model is untyped.
        for (int i = 0; i < modelSelected.size(); i++) {
            selectMulti.addSelection((Selection) modelSelected.get(i));
        }

        return selectMulti;
    }

    /**
     * Returns a new three-label array on each call.
     */
    public Object[] neighboursSelection() {
        Object[] tab = new Object[3];

        tab[0] = "Colour";
        tab[1] = "Number";
        tab[2] = "Threshold";

        return tab;
    }

    /**
     * Copies the rows of neighbourParameters into a list in model order.
     */
    private ArrayList<Parameter> getNeighbourParameters() {
        ArrayList<Parameter> parameters = new ArrayList<Parameter>();
        // Requires the model to be a DefaultListModel whose elements are Parameter objects; any
        // other model or element type throws ClassCastException.
        DefaultListModel model = (DefaultListModel) neighbourParameters.getModel();

        for (int i = 0; i < model.getSize(); i++) {
            Parameter param = (Parameter) model.getElementAt(i);

            parameters.add(param);
        }

        return parameters;
    }

    /**
     * Builds a fresh SelectionMultiple on each call, so later list edits are not reflected in
     * earlier results.
     */
    public Selection getSelection() {
        return createSelectionMultiple();
    }
}
