/*
 * Builds a form for a layer of lines drawn over an existing layer, and turns its inputs into a
 * SimpleLayer. Changing the color-count spinner rebuilds two parallel stores: rc, whose
 * ObjectRenderers back the list and carry each parameter's "%" value, and parametersTable, which
 * gets the same parameters with an equal integer share of 100. Selecting a list row loads its
 * percent into the percent spinner, and editing that spinner writes the value back into the
 * selected renderer. createLayer reads the spinners, copies the renderers' percents into
 * parametersTable, asks LayerFactory for linear elements on the chosen based layer and configures
 * the layer around them.
 */
package fr.lanvatia.dypal.ui.layer;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.shape.Line;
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
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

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
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPanelLinearCreation extends LayerPanel {

	/**
	 * One ObjectRenderer per parameter, in list order; each holds its Parameter and an Integer
	 * under the key "%", which setPercent and the percent handlers read with an Integer cast.
	 */
	private RendererContainer rc = new RendererContainer();

	/**
	 * Shared table keyed by the "TYPE" name; it is reset and refilled on every color-count change,
	 * and its percents are overwritten by setPercent just before each layer is built.
	 */
	private ParametersTable parametersTable = new ParametersTable("TYPE");

	/**
	 * Set by the first constructor or by the spinner handlers, and overwritten from the spinners
	 * in createLayer, so the getters report the last values read.
	 */
	private int nbrParameter, nbrElement;

	/**
	 * Length taken from the length spinner in createLayer and passed both to LayerFactory and to
	 * the layer's linear size.
	 */
	private double length;

	/**
	 * Owner of the color dialog; it stays null when the no-argument constructor is used.
	 */
	private Frame parent;

	private JButton jButtonColor;

	private JComboBox jComboBoxBasedLayer;

	private JLabel jLabel1;

	private JLabel jLabel2;

	private JLabel jLabel3;

	private JLabel jLabel4;

	private JLabel jLabel5;

	private JLabel jLabel6;

	private JList jListParameter;

	private JPanel jPanel1;

	private JScrollPane jScrollPane1;

	private JSpinner jSpinnerElementNbr;

	private JSpinner jSpinnerLengthNbr;

	private JSpinner jSpinnerParameterNbr;

	private JSpinner jSpinnerPercent;

	/**
	 * The element and parameter counts given here only seed the fields; createLayer replaces them
	 * with the spinner values.
	 */
	public JPanelLinearCreation(Frame parent, int nbrElement, int nbrParameter) {
		initComponents();
		this.parent = parent;
		this.nbrElement = nbrElement;
		this.nbrParameter = nbrParameter;
		// The list shows rc's model directly, so anything added to or reset in rc appears in the
		// list without further wiring.
		jListParameter.setModel(rc.getModel());
		jListParameter.setCellRenderer(new SimpleRenderer());
		// Elements default to 30; the spinner uses the default Integer model, which createLayer
		// relies on when it casts the value to Integer.
		jSpinnerElementNbr.setValue(Integer.valueOf(30));
		DefaultComboBoxModel model = new DefaultComboBoxModel(LayerManager
				.getInstance().getLayers());
		jComboBoxBasedLayer.setModel(model);
		// refresh replaces the combo model set just above with one that starts with "None" and
		// preselects the first real layer when any exist.
		refresh();
	}

	/**
	 * Same setup as the other constructor, but parent, nbrElement and nbrParameter keep their
	 * defaults (null and zero).
	 */
	public JPanelLinearCreation() {
		initComponents();
		jListParameter.setModel(rc.getModel());
		jListParameter.setCellRenderer(new SimpleRenderer());
		jSpinnerElementNbr.setValue(Integer.valueOf(30));
		DefaultComboBoxModel model = new DefaultComboBoxModel(LayerManager
				.getInstance().getLayers());
		jComboBoxBasedLayer.setModel(model);
		refresh();
	}

	/**
	 * Copies each renderer's "%" value into a map keyed by its parameter and installs it in
	 * parametersTable, so percents edited through the spinner reach the layer factory.
	 */
	private void setPercent() {
		Integer percent;
		HashMap<Parameter, Double> percents = new HashMap<Parameter, Double>();
		for (int i = 0; i < rc.size(); i++) {
			ObjectRenderer renderer = rc.get(i);
			// The percent spinner's model holds Integers, so the stored value is always an Integer
			// and this cast holds.
			percent = (Integer) renderer.getObject("%");
			percents.put(renderer.getParameter(), percent.doubleValue());
		}
		// An empty rc, as before the color count is first changed, installs an empty map.
		parametersTable.setPercents(percents);
	}

	/**
	 * Returns null when no layer is chosen; otherwise builds a line layer whose elements come from
	 * the based layer, the element count, the length and the per-parameter percents.
	 */
	@Override
	public Layer createLayer(String name) {

		// Entry 0 of the combo is the String "None" put there by refresh: lines are drawn in a
		// based layer, so none is created.
		if (!(jComboBoxBasedLayer.getSelectedItem() instanceof Layer)) {
			return null;
		}
		Layer based = (Layer) jComboBoxBasedLayer.getSelectedItem();

		SimpleLayer layer = new SimpleLayer(name);

		// The counts are reread here so the layer reflects the spinners at creation time, not the
		// values given to the constructor.
		nbrElement = ((Integer) jSpinnerElementNbr.getValue()).intValue();
		nbrParameter = ((Integer) jSpinnerParameterNbr.getValue()).intValue();

		// The length model was created with double values, so it normally yields a Double; the
		// Integer branch covers a model that holds whole numbers.
		if (jSpinnerLengthNbr.getValue() instanceof Integer) {
			Integer val = (Integer) jSpinnerLengthNbr.getValue();
			length = val.doubleValue();
		} else
			length = ((Double) jSpinnerLengthNbr.getValue()).doubleValue();

		// Must run before getLinearElements so the factory sees the percents last edited in the
		// list, not the equal shares set when the color count changed.
		setPercent();

		ArrayList<Element> elements = LayerFactory.getLinearElements(
				parametersTable, nbrElement, length, based, name);

		layer.setGeometryType(Line.GEOMETRYTYPE);
		// The new layer takes over the based layer's four bounds values in the same order.
		double[] bounds = based.getBounds();
		layer.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
		// The number of centers equals the number of elements requested from the factory.
		layer.setNbrCenter(nbrElement);
		layer.setBasedLayer(based);
		layer.setParametersTable(parametersTable);
		layer.setType("TYPE");
		layer.setId("ID");
		layer.setLinearSize(length);

		// Runs last, after geometry type, bounds, based layer and parameters have been set on the
		// layer.
		layer.setupGraph(elements);
		return layer;
	}

	public int getNbrElement() {
		return nbrElement;
	}

	public int getNbrParameter() {
		return nbrParameter;
	}

	public RendererContainer getListParameterModel() {
		return rc;
	}

	/**
	 * Builds a fresh table from rc's parameters in list order; only the parameters are added, so
	 * the percents held in rc are not carried into it.
	 */
	public ParametersTable getParameters() {
		ParametersTable table = new ParametersTable();
		for (int i = 0; i < rc.size(); i++) {
			table.addParameter(rc.getParameter(i));
		}
		return table;
	}

	/**
	 * Creates the widgets, installs the number models and listeners, and lays out two rows of
	 * count and combo fields above the parameter list with its length, percent and color controls.
	 */
	private void initComponents() {

		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jSpinnerElementNbr = new JSpinner();
		jLabel6 = new JLabel();
		jLabel2 = new JLabel();
		jSpinnerParameterNbr = new JSpinner();
		jComboBoxBasedLayer = new JComboBox();
		jLabel5 = new JLabel();
		jScrollPane1 = new JScrollPane();
		jListParameter = new JList();
		jLabel3 = new JLabel();
		jSpinnerLengthNbr = new JSpinner();
		jLabel4 = new JLabel();
		jSpinnerPercent = new JSpinner();
		jButtonColor = new JButton();

		setMinimumSize(new Dimension(186, 218));

		jLabel1.setText("Element number :");

		jLabel6.setText("Built with :");

		jLabel2.setText("Color number :");

		// The color-count spinner has no explicit model, so it is a default unbounded Integer
		// model starting at 0 and nothing is listed until it changes.
		jSpinnerParameterNbr.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jSpinnerParameterNbrStateChanged(evt);
			}
		});

		jLabel5.setText("Type | %");

		jListParameter.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				jListParameterValueChanged(evt);
			}
		});
		jScrollPane1.setViewportView(jListParameter);

		jLabel3.setText("Length :");

		// Length starts at 0.1, steps by 0.1 and cannot go below 0; there is no upper bound.
		SpinnerNumberModel lengthModel = new SpinnerNumberModel(0.1, 0d,
				Double.POSITIVE_INFINITY, 0.1);
		jSpinnerLengthNbr.setModel(lengthModel);
		jSpinnerLengthNbr.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jSpinnerLengthNbrStateChanged(evt);
			}
		});

		jLabel4.setText("Percent :");

		// Percent is an Integer from 0 to 100, starting at 1 in steps of 1.
		SpinnerNumberModel percentModel = new SpinnerNumberModel(1, 0, 100, 1);
		jSpinnerPercent.setModel(percentModel);
		jSpinnerPercent.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				jSpinnerPercentStateChanged(evt);
			}
		});

		jButtonColor.setText("Change color");
		jButtonColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonColorActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.TRAILING)
																						.addComponent(
																								jLabel1)
																						.addGroup(
																								jPanel1Layout
																										.createParallelGroup(
																												GroupLayout.Alignment.LEADING)
																										.addComponent(
																												jLabel5)
																										.addComponent(
																												jLabel2)))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING,
																								false)
																						.addComponent(
																								jSpinnerParameterNbr)
																						.addComponent(
																								jSpinnerElementNbr,
																								GroupLayout.DEFAULT_SIZE,
																								45,
																								Short.MAX_VALUE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.UNRELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addComponent(
																								jLabel6)
																						.addComponent(
																								jComboBoxBasedLayer,
																								GroupLayout.PREFERRED_SIZE,
																								76,
																								GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addComponent(
																				jScrollPane1,
																				GroupLayout.PREFERRED_SIZE,
																				84,
																				GroupLayout.PREFERRED_SIZE)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.UNRELATED)
																										.addGroup(
																												jPanel1Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.TRAILING)
																														.addComponent(
																																jLabel3)
																														.addComponent(
																																jLabel4))
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addGroup(
																												jPanel1Layout
																														.createParallelGroup(
																																GroupLayout.Alignment.LEADING,
																																false)
																														.addComponent(
																																jSpinnerLengthNbr)
																														.addComponent(
																																jSpinnerPercent,
																																GroupLayout.DEFAULT_SIZE,
																																62,
																																Short.MAX_VALUE)))
																						.addComponent(
																								jButtonColor))))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel1)
														.addComponent(
																jSpinnerElementNbr,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel6))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(jLabel2)
														.addComponent(
																jSpinnerParameterNbr,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jComboBoxBasedLayer,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(jLabel5)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																jScrollPane1,
																GroupLayout.PREFERRED_SIZE,
																106,
																GroupLayout.PREFERRED_SIZE)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel3)
																						.addComponent(
																								jSpinnerLengthNbr,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.BASELINE)
																						.addComponent(
																								jLabel4)
																						.addComponent(
																								jSpinnerPercent,
																								GroupLayout.PREFERRED_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.PREFERRED_SIZE))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addComponent(
																				jButtonColor)))
										.addContainerGap(24,
												Short.MAX_VALUE)));

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap(23, Short.MAX_VALUE)));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addComponent(jPanel1,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));
	}

	/**
	 * Discards every existing parameter and its percent, then creates one parameter per color
	 * returned by ImageTools with values 0 to n-1, so edited colors and percents are lost on each
	 * change.
	 */
	private void jSpinnerParameterNbrStateChanged(ChangeEvent evt) {
		nbrParameter = (Integer) jSpinnerParameterNbr.getValue();
		Color[] tab = ImageTools.getColorsRGB(nbrParameter);

		// Both stores are cleared together so that index i in rc matches the i-th parameter added
		// to parametersTable.
		rc.reset();
		parametersTable.reset();

		for (int i = 0; i < tab.length; i++) {
			Parameter param = new Parameter("TYPE", Integer.valueOf(i), tab[i]);
			param.setName("TYPE");
			parametersTable.addParameter(param);
			// Integer division leaves a remainder unassigned: for 3 colors each gets 100 / 3 = 33,
			// totalling 99; for 7 colors each gets 14, totalling 98. With no colors the loop does
			// not run, so there is no division by zero.
			int percent = 100 / tab.length;
			parametersTable.addToPercent(param, (double) percent);
			ObjectRenderer renderer = new ObjectRenderer();
			renderer.addParameter(param);
			// The same percent goes to the table and to the renderer, so both start equal until
			// the percent spinner edits the renderer.
			renderer.add("%", percent);
			rc.add(renderer);
		}

		validate();
	}

	private void jSpinnerLengthNbrStateChanged(ChangeEvent evt) {
	}

	/**
	 * Loads the selected row's percent into the percent spinner; if that changes its value, the
	 * spinner listener writes the same number back into the same renderer.
	 */
	private void jListParameterValueChanged(ListSelectionEvent evt) {
		if (jListParameter.isSelectionEmpty()) {
			return;
		}
		ObjectRenderer renderer = rc.get(jListParameter
				.getSelectedIndex());
		Integer percent = (Integer) renderer.getObject("%");
		jSpinnerPercent.setValue(Integer.valueOf(percent.intValue()));
	}

	/**
	 * Writes the spinner value into the selected renderer only; nothing checks that the percents
	 * still add up to 100, and parametersTable is updated only when createLayer calls setPercent.
	 */
	private void jSpinnerPercentStateChanged(ChangeEvent evt) {
		if (jListParameter.isSelectionEmpty()) {
			return;
		}
		ObjectRenderer renderer = rc.get(jListParameter
				.getSelectedIndex());
		Integer percent = (Integer) jSpinnerPercent.getValue();
		renderer.add("%", percent);
		// The list draws the "%" value from the renderer, so it is repainted to show the new
		// number.
		jListParameter.repaint();
	}

	/**
	 * Does nothing without a selection; otherwise opens a modal JDialogColor on rc at the selected
	 * index.
	 */
	private void jButtonColorActionPerformed(ActionEvent evt) {
		if (!jListParameter.isSelectionEmpty()) {
			JDialogColor jDialogColor = new JDialogColor(parent, true, rc,
					jListParameter.getSelectedIndex(), 1);
			jDialogColor.run();
		}
	}

	/**
	 * Rebuilds the based-layer choices from LayerManager's current layers, with the String "None"
	 * at index 0 so createLayer can tell that no layer is chosen.
	 */
	@Override
	public void refresh() {

		// One slot more than the number of layers, for the "None" entry at index 0; layer i goes
		// to slot i + 1.
		Object[] comboArray = new Object[LayerManager.getInstance().getLayers().length + 1];
		comboArray[0] = "None";
		for (int i = 0; i < LayerManager.getInstance().getLayers().length; i++) {
			comboArray[i + 1] = LayerManager.getInstance().getLayers()[i];
		}

		DefaultComboBoxModel model = new DefaultComboBoxModel(comboArray);
		jComboBoxBasedLayer.setModel(model);
		// Preselects the first real layer when at least one exists; otherwise "None" stays
		// selected and createLayer returns null.
		if (comboArray.length > 1) {
			jComboBoxBasedLayer.setSelectedIndex(1);
		}
	}

}
