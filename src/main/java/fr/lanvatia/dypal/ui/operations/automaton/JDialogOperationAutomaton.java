/*
 * Lets the user build an OperationAutomaton for the edited layer. Each parameter of the layer is a
 * row in paramList and a column in a grid of toggle lists, and selecting row r in column c makes
 * parameter c a successor of parameter r. The percent shown for each row comes from the layer's
 * parameters table when "Current" is chosen. When a belonging parameter of another layer is
 * picked, it comes from the areas of the edited layer's elements connected to it through the
 * property layer. setLayer and setOperationModel must be called before the dialog is used.
 * setLayer fills rendererContainer, which backs paramList, the grid and the attribute panel. Ok
 * turns the selections into FlowNodes, appends the automaton to the operation model and disposes
 * the dialog.
 */
package fr.lanvatia.dypal.ui.operations.automaton;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.operation.OperationAutomaton;
import fr.lanvatia.dypal.kernel.selection.FlowLink;
import fr.lanvatia.dypal.kernel.selection.FlowNode;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.PropertyLayer;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;
import fr.lanvatia.dypal.ui.renderer.RendererContainer;
import fr.lanvatia.dypal.ui.renderer.SimpleRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.GroupLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

/**
 * Dialog box sets parameteres for automats
 * 
 * 
 */
public class JDialogOperationAutomaton extends javax.swing.JDialog {

	/**
	 * Created in the constructor as a JPanelAutomatAttribute; the Ok listener casts it back to
	 * that type to read the final percents.
	 */
	protected JPanelAttribute attPanel;

	/**
	 * Receives the automaton built on Ok; it is null until setOperationModel is called.
	 */
	protected DefaultListModel operationToDoListModel;

	/**
	 * One list per grid column, in the same order as the rows of rendererContainer, so the column
	 * index is the index of the successor parameter.
	 */
	protected ArrayList<JList> jLists = new ArrayList<JList>();

	/**
	 * Rows of the edited parameters, each tagged with its percent; shared by paramList, the grid
	 * columns and the attribute panel.
	 */
	protected RendererContainer rendererContainer = new RendererContainer();

	/**
	 * Parameters of the element type chosen in the belonging layer; its model is the one shown by
	 * jListBelongParam.
	 */
	protected RendererContainer belongContainer = new RendererContainer();

	protected DefaultListModel parameterLink = new DefaultListModel();


	protected DefaultListModel linkModel = new DefaultListModel();

	
	/**
	 * Percents of parameters in layer
	 */
	protected HashMap<Parameter, Integer> percents = new HashMap<Parameter, Integer>();

	/**
	 * Kept so the parameter chooser opened by Add Attribute can use the same owner frame.
	 */
	protected java.awt.Frame parent;

	/**
	 * Layer whose parameters the automaton transforms; set by setLayer and required by most
	 * handlers.
	 */
	protected Layer layer;

	/**
	 * Layer picked in the layer combo when it is not "Current"; reset to null by setLayer.
	 */
	protected Layer belongLayer;


	private javax.swing.JPanel automatePanel;
	private javax.swing.JButton jButtonCancel;
	protected javax.swing.JButton jButtonOk;
	private javax.swing.JButton jButtonParameterAdd;
	protected javax.swing.JComboBox jComboBoxBelongElements;
	protected javax.swing.JComboBox jComboBoxBelongLayer;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel7;
	protected javax.swing.JList jListBelongParam;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel5;
	protected fr.lanvatia.dypal.ui.operations.JPanelTemporal jPanelTemporal;
	protected javax.swing.JPanel jPanelTransorm;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	/**
	 * Source column: row i here is the parameter whose successors are read from row i of every
	 * grid column.
	 */
	protected javax.swing.JList paramList;

	/**
	 * Creates new dialog
	 *
	 * @param parent
	 *            parent frame
	 * @param modal
	 *            modality
	 */
	public JDialogOperationAutomaton(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		this.parent = parent;
		// Components must exist before the rest of the constructor touches jPanelTransorm and
		// jButtonOk.
		initComponents();

		// The generated GroupLayout has no groups for attPanel, so it is swapped for a
		// BorderLayout before attPanel is added.
		jPanelTransorm.setLayout(new java.awt.BorderLayout());
		attPanel = new JPanelAutomatAttribute(this);
		jPanelTransorm.add(attPanel);
		attPanel.update();

		// The Ok logic is attached here, after initComponents, because jButtonOk is created there.
		addOkActionListener();
		validate();

	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">

	/**
     * This method is called from within the constructor to initialize the form.
     */
	private void initComponents() {

		jPanelTemporal = new fr.lanvatia.dypal.ui.operations.JPanelTemporal();
		jPanel1 = new javax.swing.JPanel();
		jComboBoxBelongElements = new javax.swing.JComboBox();
		jLabel1 = new javax.swing.JLabel();
		jPanel5 = new javax.swing.JPanel();
		automatePanel = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		paramList = new javax.swing.JList();
		jComboBoxBelongLayer = new javax.swing.JComboBox();
		jLabel7 = new javax.swing.JLabel();
		jButtonParameterAdd = new javax.swing.JButton();
		jScrollPane2 = new javax.swing.JScrollPane();
		jListBelongParam = new javax.swing.JList();
		jButtonCancel = new javax.swing.JButton();
		jButtonOk = new javax.swing.JButton();
		jPanelTransorm = new javax.swing.JPanel();

		// Closing from the title bar disposes the dialog the same way Cancel does, so no operation
		// is added.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		jPanel1.setBorder(javax.swing.BorderFactory
				.createTitledBorder("Automaton definition"));

		jComboBoxBelongElements.setMaximumSize(new java.awt.Dimension(28, 20));
		// Picking an element type refills the belonging parameter list from the selected belonging
		// layer.
		jComboBoxBelongElements.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxBelongElementsActionPerformed(evt);
			}
		});

		jLabel1.setText("Parameter :");

        // Placeholder layout only; fillForRotation replaces it with a horizontal BoxLayout holding
        // the grid columns.
        GroupLayout automatePanelLayout = new GroupLayout(automatePanel);
        automatePanel.setLayout(automatePanelLayout);
        automatePanelLayout.setHorizontalGroup(
            automatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 599, Short.MAX_VALUE)
        );
        automatePanelLayout.setVerticalGroup(
            automatePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 197, Short.MAX_VALUE)
        );

		jScrollPane1.setViewportView(paramList);

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(automatePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(automatePanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

		// Choosing a layer either restores the edited layer's own percents ("Current") or loads
		// the element types of the other layer.
		jComboBoxBelongLayer.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jComboBoxBelongLayerActionPerformed(evt);
			}
		});

		jLabel7.setText("Layer :");

		jButtonParameterAdd.setText("Add Attribute");
		jButtonParameterAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonParameterAddActionPerformed(evt);
			}
		});

		// Every change of the selected belonging parameter recomputes the percents from connected
		// element areas.
		jListBelongParam.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
				jListBelongParamValueChanged(evt);
			}
		});
		jScrollPane2.setViewportView(jListBelongParam);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(19, 19, 19)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jComboBoxBelongLayer, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel7))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel1)
                            .addComponent(jButtonParameterAdd, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jComboBoxBelongElements, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(55, 55, 55)
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                        .addGap(388, 388, 388))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(jLabel7))
                        .addGap(9, 9, 9)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jComboBoxBelongElements, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jComboBoxBelongLayer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonParameterAdd))
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 22, Short.MAX_VALUE)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

		jButtonCancel.setText("Cancel");
		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});

		jButtonOk.setText("Ok");
		// This handler is empty; the automaton is built by the listener added in
		// addOkActionListener.
		jButtonOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOkActionPerformed(evt);
			}
		});

		jPanelTransorm
				.setBorder(javax.swing.BorderFactory
						.createTitledBorder("Transformation options"));

        GroupLayout jPanelTransormLayout = new GroupLayout(jPanelTransorm);
        jPanelTransorm.setLayout(jPanelTransormLayout);
        jPanelTransormLayout.setHorizontalGroup(
            jPanelTransormLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 738, Short.MAX_VALUE)
        );
        jPanelTransormLayout.setVerticalGroup(
            jPanelTransormLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 233, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelTemporal, GroupLayout.DEFAULT_SIZE, 755, Short.MAX_VALUE)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanelTransorm, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap(593, Short.MAX_VALUE)
                        .addComponent(jButtonOk, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jButtonCancel)))
                .addGap(5, 5, 5))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelTemporal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelTransorm, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonOk)
                    .addComponent(jButtonCancel))
                .addContainerGap())
        );

		// Sizes the dialog from the preferred sizes set above.
		pack();
	}

	/**
	 * Filled in the case to apply rotation on layer
	 */
	public void fillForRotation() {

		
		// Rebuilds the grid from scratch so that its columns always match the current rows of
		// rendererContainer.
		automatePanel.removeAll();
		jLists.clear();
		// Columns are laid side by side, one per parameter.
		automatePanel.setLayout(new BoxLayout(automatePanel, BoxLayout.X_AXIS));

		// For n parameters this builds n columns of n rows each; with A, B, C, column 2 holds C
		// three times.
		for (int i = 0; i < rendererContainer.size(); i++) {

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			JList jList = new JList();
			jList.setBackground(new java.awt.Color(236, 233, 216));
			jList.setCellRenderer(new SimpleRenderer());
			DefaultListModel listModel = new DefaultListModel();

			// Clicking a row toggles it instead of replacing the selection, so several rows of one
			// column can be selected without modifier keys.
			jList.setSelectionModel(new DefaultListSelectionModel() {
				public void setSelectionInterval(int index0, int index1) {
					if (isSelectedIndex(index0)) {
						super.removeSelectionInterval(index0, index1);
					} else {
						super.addSelectionInterval(index0, index1);
					}
				}
			});

			// Every row of column i holds the renderer of parameter i, so a selection at row r in
			// that column always reads back as parameter i.
			for (int j = 0; j < rendererContainer.size(); j++) {
				listModel.addElement(rendererContainer.get(i));
			}
			jList.setModel(listModel);
			// Column order in jLists equals insertion order here, which the Ok listener relies on
			// to map column index to parameter.
			jLists.add(jList);

			JScrollPane jscroll = new JScrollPane(jList);
			panel.add(jscroll);
			automatePanel.add(panel);
		}
		automatePanel.repaint();
		// Keeps the attribute panel showing the same rows as the grid.
		attPanel.setRendererContainer(rendererContainer);
		validate();
	}

	/**
     * Adds action listener on ok button
     */
	protected void addOkActionListener() {
		// Builds the automaton from the grid selections, registers it in the operation model and
		// closes the dialog.
		jButtonOk.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
								
				OperationAutomaton automat = null;
				ArrayList<FlowNode> intersectionNode = new ArrayList<FlowNode>();
				// One FlowNode per row of paramList, for the parameter of that row.
				for(int i=0;i<paramList.getModel().getSize();i++){
					
					DefaultListModel model = (DefaultListModel)paramList.getModel();
					ObjectRenderer or = (ObjectRenderer)model.getElementAt(i);
					FlowNode node = new FlowNode(or.getParameter());
					// For row i, each column j with row i selected adds parameter j as a
					// successor; with rows A, B and row 0 selected in column 1, A gets B as next.
					for(int j=0;j<jLists.size();j++){
						JList list = jLists.get(j);
						DefaultListModel model2 = (DefaultListModel)list.getModel();
						int[] indices = list.getSelectedIndices();
						for (int indice:indices){
							if(indice==i){
								ObjectRenderer or2 = (ObjectRenderer)model2.get(indice);
								Parameter parameter = or2.getParameter();
								node.addNext(parameter);
							}
						}
					}
					// Percents are read from the attribute panel, so edits made there override the
					// values computed by the dialog.
					percents = ((JPanelAutomatAttribute)attPanel).getPercents();
					node.setPercent(percents.get(node.getParameter()));
					// Rows with no selected successor are left out of the automaton.
					if(node.hasNext()){
						intersectionNode.add(node);
					}
				}
				ArrayList<FlowLink> links = new ArrayList<FlowLink>();
				for(int i=0;i<linkModel.getSize();i++){
					links.add((FlowLink)linkModel.getElementAt(i));
				}
					// The automaton is created only once all nodes are known, then configured in
					// full before being queued.
					automat = new OperationAutomaton(layer);
					automat.setIntersectionNode(intersectionNode);
					// Unless "Current" is selected, the automaton also records the chosen layer
					// and the belonging parameter at the selected index of jListBelongParam.
					if (jComboBoxBelongLayer.getSelectedItem() != "Current"){
						automat.setBelongLayer(LayerManager.getInstance().getLayer((String) jComboBoxBelongLayer.getSelectedItem()));
						automat.setBelongParameter(belongContainer.getParameter(jListBelongParam.getSelectedIndex()));						
					}
					// The time set in the temporal panel is taken when Ok is pressed.
					automat.setTime(jPanelTemporal.getTime());
					automat.setLayer(layer);
				// Requires setOperationModel to have been called; the dialog is then disposed, so
				// each Ok adds exactly one automaton.
				operationToDoListModel.addElement(automat);
				dispose();

			}
		});
	}

	/**
	 * Intentionally empty; see addOkActionListener.
	 */
	private void jButtonOkActionPerformed(java.awt.event.ActionEvent evt) {
	}

	/**
	 * Fills the belonging parameter list with the parameters of the selected
	 * element type
     *
     * @param evt
     */
	@SuppressWarnings("unchecked")
	private void jComboBoxBelongElementsActionPerformed(ActionEvent evt) {
		// The belonging layer is looked up by the name shown in the layer combo.
		Layer selected = LayerManager.getInstance().getLayer((String) jComboBoxBelongLayer.getSelectedItem());
		ArrayList<Parameter> params = selected.getParametersTable().getParameters((String) jComboBoxBelongElements.getSelectedItem());
		// Reset before refilling so that parameters of the previously chosen element type do not
		// remain.
		belongContainer.reset();
		for (Parameter p : params) {
			belongContainer.add(p);
		}
		// jListBelongParam shows belongContainer's model, so a repaint is enough to show the new
		// entries.
		jListBelongParam.repaint();
	}
	
	/**
     * Adds a new parameter to transform
     *
     * @param evt
     */
	private void jButtonParameterAddActionPerformed(ActionEvent evt) {
		
		// The chooser is given rendererContainer and the edited layer; the grid is extended only
		// once it closes.
		JDialogParameterChooser dialog = new JDialogParameterChooser(parent,true,rendererContainer,layer);
		dialog.addWindowListener(new java.awt.event.WindowListener() {

			public void windowOpened(WindowEvent e) {
			}

			public void windowClosing(WindowEvent e) {
			}

			// Runs after the modal chooser is closed, adding one row to every column and one new
			// column.
			public void windowClosed(WindowEvent e) {
								
				DefaultListModel polygonModel = (DefaultListModel)paramList.getModel();
				// Each column gains a copy of its first entry, so every cell of the column still
				// holds that column's parameter.
				for (JList list:jLists){
					DefaultListModel model = (DefaultListModel)list.getModel();
					model.addElement(model.get(0));
				}
				// The new column gets the same toggle selection model and renderer as those built
				// in fillForRotation.
				DefaultListModel newModel = new DefaultListModel();	
				JList newList = new JList();
				newList.setSelectionModel(new DefaultListSelectionModel() {
					public void setSelectionInterval(int index0, int index1) {
						if (isSelectedIndex(index0)) {
							super.removeSelectionInterval(index0, index1);
						} else {
							super.addSelectionInterval(index0, index1);
						}
					}
				});
				newList.setCellRenderer(new SimpleRenderer());
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
				// The new column is filled with copies of the last entry of paramList, as many as
				// paramList has rows.
				for(int i=0;i<polygonModel.getSize();i++){
					newModel.addElement(polygonModel.get(polygonModel.getSize()-1));
				}
				newList.setModel(newModel);
				jLists.add(newList);
				JScrollPane jscroll = new JScrollPane(newList);
				panel.add(jscroll);
				
				automatePanel.add(panel);
				automatePanel.repaint();
				automatePanel.validate();
			}

			public void windowIconified(WindowEvent e) {
				throw new UnsupportedOperationException("Not supported yet.");
			}

			public void windowDeiconified(WindowEvent e) {
				throw new UnsupportedOperationException("Not supported yet.");
			}

			public void windowActivated(WindowEvent e) {
			}

			public void windowDeactivated(WindowEvent e) {
			}
		});		
		// Being modal, this call returns only after the chooser is closed.
		dialog.setVisible(true);

	}
  

	/**
     * Cancel the operation
     *
     * @param evt
     */
	private void jButtonCancelActionPerformed(
			java.awt.event.ActionEvent evt) {
		// Disposing without touching the operation model discards the automaton being edited.
		dispose();     
	}
        

	/**
     * Method called when a layer is selected
     *
     * @param evt
     */
	@SuppressWarnings("unchecked")
	private void jComboBoxBelongLayerActionPerformed(
			java.awt.event.ActionEvent evt) {
		// "Current" is the entry that fillLayerCombo and update put in place of the edited layer's
		// name.
		if (jComboBoxBelongLayer.getSelectedItem().equals("Current")){
			percents.clear();
			//Parameters are added in their own layers automats
			rendererContainer.reset();
			// Rows and percents are rebuilt from the edited layer's parameters table, dropping any
			// percents computed from a belonging parameter.
			for (Parameter param:layer.types()){
				ObjectRenderer or = new ObjectRenderer();
				or.addParameter(param);
				or.add("%", layer.getParametersTable().getPercent(param));
				rendererContainer.add(or);
				percents.put(param, layer.getParametersTable().getPercent(param).intValue());
			}
			// The grid is rebuilt because the rows may have changed in number or order.
			fillForRotation();	
			repaint();
			// With "Current" chosen there is no belonging parameter, so the list is emptied.
			belongContainer.reset();
		}else{
			// Another layer is chosen: its element type names become the choices of the element
			// combo.
			belongLayer = LayerManager.getInstance().getLayer((String)jComboBoxBelongLayer.getSelectedItem());				
			// The names are copied into an array because DefaultComboBoxModel is built from an
			// array here.
			String[] paramNames = belongLayer.getParametersTable().getNames().toArray(new String[belongLayer.getParametersTable().getNames().size()]);
			DefaultComboBoxModel model = new DefaultComboBoxModel(paramNames);
			jComboBoxBelongElements.setModel(model);
		}
	}
    
    
	/**
     * Recomputes the percents from the elements connected to the selected
     * belonging parameter
     *
     * @param evt
     */
	private void jListBelongParamValueChanged(
			javax.swing.event.ListSelectionEvent evt) {
								
		PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
		// Nothing is recomputed when no belonging parameter is listed or selected, or when there
		// is no property layer.
		if (belongContainer.size()==0 || pl==null || jListBelongParam.getSelectedIndex()==-1){
			return;
		}
		Layer selected = LayerManager.getInstance().getLayer((String) jComboBoxBelongLayer.getSelectedItem());
		// Elements of the selected belonging layer that carry the selected belonging parameter.
		ArrayList<Element> elements = selected.getElements(belongContainer.getParameter(jListBelongParam.getSelectedIndex()));
		ArrayList<Element> connected = new ArrayList<Element>();
		// Total area of all connected elements, used as the denominator of every percent.
		double area=0.0;
		percents.clear();
		HashMap<Parameter,Integer> tempPercents = new HashMap<Parameter, Integer>();
		// For each such element, the elements of the edited layer connected to it are summed by
		// type; an element reached twice is counted twice.
		for (Element e:elements){
			for (Element c:pl.getConnectedElements(e, layer.getName())){
				System.out.println("ELEMENT");
				connected.add(c);
				// Areas are truncated to int before summing per type, while the total keeps the
				// full double values.
				if (tempPercents.keySet().contains(c.getType())){
					tempPercents.put(c.getType(),tempPercents.get(c.getType())+(int)c.getArea());
				}else {
					tempPercents.put(c.getType(),(int)c.getArea());
				}
				area += c.getArea();
			}
		}
		// Percent per type is truncated; with type areas 30.7 and 69.3 the sums are 30 and 69 over
		// 100.0, giving 30 and 69, so the total may fall below 100.
		for (Parameter p:tempPercents.keySet()){
			percents.put(p,(int)(tempPercents.get(p)/area*100));
		}
		// Rows are rebuilt only from the types found, so parameters with no connected area
		// disappear from the grid; their order follows the HashMap.
		rendererContainer.reset();
		for (Parameter p:percents.keySet()){
			ObjectRenderer or = new ObjectRenderer();
			or.addParameter(p);
			System.out.println(p.getValue()+" "+percents.get(p));
			or.add("%", percents.get(p));
			rendererContainer.add(or);
		}
		// The grid is rebuilt to match the new rows.
		fillForRotation();
		repaint();
	}
    
    
    
    
	// </editor-fold>
	
	public void setDuration(int duration){
		// Forwards the duration to the temporal panel.
		jPanelTemporal.setDuration(duration);
	}

	/**
	 * Fills combo with available layers, the current layer being named
     * "Current"
     */
	protected void fillLayerCombo() {
		// The combo lists every layer, with the edited layer matched by name and shown as
		// "Current".
		Layer[] layers = LayerManager.getInstance().getLayers();
		String[] layerNames = new String[layers.length];
		for (int i = 0; i < layers.length; i++) {
			if (layers[i].getName().equals(layer.getName())) {
				layerNames[i] = "Current";
			} else {
				layerNames[i] = layers[i].getName();
			}
		}
		// Entries keep the order of LayerManager's layers.
		DefaultComboBoxModel model = new DefaultComboBoxModel(layerNames);
		// The edited layer comes first; another layer needs a belonging parameter picked.
		model.setSelectedItem("Current");
		 jComboBoxBelongLayer.setModel(model);
	}

	/**
     * Sets the layer to modify
     *
     * @param layer
     */
	public void setLayer(Layer layer) {
		// Stored first because fillLayerCombo and the loop below read it.
		this.layer = layer;
		jListBelongParam.setCellRenderer(new SimpleRenderer());
		// Binds the belonging parameter list to belongContainer once, so later resets of the
		// container show up in the list.
		jListBelongParam.setModel(belongContainer.getModel());
		// The stored dialog is reused on every opening, so the rows of the previous layer go first.
		rendererContainer.reset();
		// No belonging layer is chosen until the user picks another layer in the combo.
		belongLayer = null;
		// One row per parameter of the layer, tagged with the layer's stored percent.
		for (Parameter p:layer.types()){
			percents.put(p,layer.getParametersTable().getPercent(p).intValue());
			ObjectRenderer or = new ObjectRenderer();
			or.addParameter(p);
			or.add("%", percents.get(p));
			rendererContainer.add(or);
		}
		// Rebuilt here so the combo reflects the layer just set and starts on "Current".
		fillLayerCombo();
		
		// paramList shares rendererContainer's model, so later resets of the container change the
		// source column too.
		paramList.setModel(rendererContainer.getModel());
		paramList.setCellRenderer(new SimpleRenderer());
		

		PropertyLayer propertyLayer = LayerManager.getInstance()
				.getPropertyLayer();
		layer.getParametersTable().getNames();

		// The grid is built when no belonging layer is set or no property layer exists.
		if (belongLayer == null || propertyLayer == null) {
			fillForRotation();
		}
		// Centers the dialog on screen.
		this.setLocationRelativeTo(null);
		for(Parameter param:layer.types()){
			percents.put(param,layer.getParametersTable().getPercent(param).intValue());
		}
		// Refreshes the attribute panel and points it at the rows just built.
		attPanel.update();
		attPanel.setRendererContainer(rendererContainer);

	}

	/**
     * Sets operations list model in which the operation is added
     *
     * @param operationModel
     */
	public void setOperationModel(DefaultListModel operationModel) {
		// Must be called before Ok is pressed; the built automaton is appended to this model.
		this.operationToDoListModel = operationModel;
	}

        /**
         * Updates the layer combo
         */
	public void update() {
		// Rebuilds the layer combo from LayerManager's current layers.
		Layer[] tabLayer = LayerManager.getInstance().getLayers();

		String[] layers = new String[tabLayer.length];
		for (int i = 0; i < tabLayer.length; i++) {
			// Here the edited layer is matched with equals, whereas fillLayerCombo matches it by
			// name.
			if (tabLayer[i].equals(layer)) {
				layers[i] = "Current";
			} else {
				layers[i] = tabLayer[i].getName();
			}
		}
		// DefaultComboBoxModel selects its first entry, so after this call the first layer is
		// selected, whichever it is.
		DefaultComboBoxModel model = new DefaultComboBoxModel(layers);
		jComboBoxBelongLayer.setModel(model);
	}

}
