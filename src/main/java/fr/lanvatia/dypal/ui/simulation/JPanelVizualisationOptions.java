/*
 * Builds an editable table with three fixed rows (Merge, Graph, Stroke) and one Boolean column per
 * layer taken from LayerManager, with the row labels in column 0. The user ticks cells.
 * setVizualisation then walks the layer columns: it switches on graph view and stroke on the
 * layers whose boxes are ticked, and stores the ticked merge layers in the merges map under the
 * key "Merge". update and the constructor install a fresh model built from the current layers,
 * which resets every box to false.
 */
package fr.lanvatia.dypal.ui.simulation;

import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

/**
 * This JPanel lets the user choose, for each layer, how it is visualized: <br/>
 * <ul>
 * <li> Merge: the layer is added to the merges done in the simulation</li>
 * <li> Graph: the layer is shown in graph view</li>
 * <li> Stroke: the layer is stroked</li>
 * </ul>
 */
public class JPanelVizualisationOptions extends JPanel {

	DefaultListModel mergeModel = new DefaultListModel();

	/**
	 * Filled only by setVizualisation, and only under the key "Merge". getMerges hands out this
	 * same map object, so callers see later changes to it.
	 */
	private HashMap<String, ArrayList<Layer>> merges = new HashMap<String, ArrayList<Layer>>();

	/**
	 * Default constructor : builds the table with one column per layer
	 */
	public JPanelVizualisationOptions() {
		super();
		initComponents();
		// initComponents first installs a one-column placeholder model. It is replaced here at
		// once, so the table always ends up with a VizualisationModel, which setVizualisation
		// relies on when it casts.
		VizualisationModel model = new VizualisationModel();
		jTableLayerSelection.setModel(model);
	}
	
	public void update(){
		// Building a new model picks up layers added or removed since the last call. All earlier
		// ticks are lost because every cell restarts at false.
		VizualisationModel model = new VizualisationModel();
		jTableLayerSelection.setModel(model);
		repaint();
	}

	/**
	 * @return merges layers to do in simulation
	 */
	public HashMap<String, ArrayList<Layer>> getMerges() {
		return merges;
	}

	private void initComponents() {

		jScrollPane1 = new JScrollPane();
		jTableLayerSelection = new JTable();

		setBorder(BorderFactory.createTitledBorder("Vizualisation options"));

		jTableLayerSelection.setModel(new DefaultTableModel(new Object[][] { { "Merge" }, { "Graph" },{ "Stroke" }, }, new String[] { "Options" }));
		jScrollPane1.setViewportView(jTableLayerSelection);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
						layout
								.createSequentialGroup()
								.addContainerGap()
								.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE,
										555, Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 76,
								GroupLayout.PREFERRED_SIZE).addContainerGap(20,
								Short.MAX_VALUE)));
	}

	/**
	 * Applies the graph and stroke options to the layers and stores the layers to merge
	 */
	public void setVizualisation() {
		// The cast holds because the constructor and update always replace the placeholder model
		// from initComponents.
		VizualisationModel model = (VizualisationModel) jTableLayerSelection
				.getModel();
		LayerManager.getInstance().getLayers();
		ArrayList<Layer> merge = new ArrayList<Layer>();
		boolean doMerges = false;
		// Column 0 holds the row labels, so the layer columns start at 1. Example: with two layers
		// the model has columns 0..2 and the loop visits i = 1 and i = 2.
		for (int i = 1; i < model.getColumnCount(); i++) {
			// Every layer cell is filled with a Boolean by update, and getColumnClass reports
			// Boolean, so the table's editor writes Boolean values back. Any other value type
			// would make these casts throw.
			boolean mergeTest = ((Boolean) model.getValueAt(0, i)).booleanValue();
			boolean graphTest = ((Boolean) model.getValueAt(1, i)).booleanValue();
			boolean strokeTest = ((Boolean) model.getValueAt(2, i)).booleanValue();
			if (mergeTest) {
				doMerges = true;
				merge.add(model.getLayer(i));
			}
			// An unticked box leads to no call at all, so here a layer's graph view and stroke are
			// only switched on, never off.
			if(graphTest){
				model.getLayer(i).setGraphView(graphTest);
			}
			if(strokeTest){
				model.getLayer(i).setStroke(true);
			}
		}
		// The list is stored only when at least one merge box is ticked. It then replaces any
		// earlier "Merge" entry; otherwise the previous entry stays as it was.
		if (doMerges)
			merges.put("Merge", merge);
	}

	/**
	 * Table model with exactly three rows and layers + 1 columns. headers holds the Layer objects
	 * from index 1, and their toString values become the column titles.
	 */
	public class VizualisationModel extends AbstractTableModel {

		/**
		 * These 3x3 arrays are placeholders; the constructor's call to update replaces both at
		 * once.
		 */
		Object[][] data = new Object[3][3];
		Object[] headers = new Object[3];

		public VizualisationModel() {
			update();
		}

		public void update() {
			Layer[] layers = LayerManager.getInstance().getLayers();
			headers = new Object[layers.length + 1];
			// Column 0 holds the row labels, so its header is a blank string rather than a layer.
			headers[0] = new String();
			for (int i = 0; i < layers.length; i++)
				headers[i + 1] = layers[i];
			int index = 1;
			data = new Object[3][layers.length + 1];
			data[0][0] = "Merge";
			data[1][0] = "Graph";
			data[2][0] = "Stroke";
			for(@SuppressWarnings("unused") Layer l : layers){
				data[0][index] = new Boolean(false);
				data[1][index] = new Boolean(false);
				data[2][index] = new Boolean(false);
				index++;
			}
		}

		/**
		 * Column 0 reports String and the others report the class of their row-0 value, which is
		 * Boolean, so JTable draws those cells as check boxes.
		 */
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

		/**
		 * Only valid for i >= 1; index 0 holds a String, and casting it would throw
		 * ClassCastException.
		 */
		public Layer getLayer(int i) {
			return (Layer) headers[i];
		}

		/**
		 * Every cell is editable, including the label column. setValueAt stores whatever value the
		 * editor passes in.
		 */
		public boolean isCellEditable(int row, int col) {
			return true;
		}

		public void setValueAt(Object value, int row, int col) {
			data[row][col] = value;
			fireTableCellUpdated(row, col);
		}
	}

	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JTable jTableLayerSelection;

}
