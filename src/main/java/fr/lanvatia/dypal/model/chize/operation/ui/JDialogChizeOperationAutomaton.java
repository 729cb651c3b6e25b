/*
 * Builds a flow automaton of parameter transitions from a Swing dialog. The constructor replaces
 * the inherited transform panel with a Chize automaton attribute panel. The OK listener reads the
 * parameter list, the selections in each column list, and that panel's percents and delays. From
 * these it assembles a ChizeOperationAutomaton, appends it to the pending operation list and
 * closes the dialog.
 */
package fr.lanvatia.dypal.model.chize.operation.ui;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.selection.FlowLink;
import fr.lanvatia.dypal.kernel.selection.FlowNode;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.model.chize.operation.ChizeOperationAutomaton;
import fr.lanvatia.dypal.ui.operations.automaton.JDialogOperationAutomaton;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class JDialogChizeOperationAutomaton extends JDialogOperationAutomaton {

	protected HashMap< Parameter, int[]> delays = new HashMap<Parameter, int[]>();

	public JDialogChizeOperationAutomaton(Frame parent, boolean modal) {
		super(parent, modal);
		// The inherited transform panel is cleared so only the Chize attribute panel is shown; the
		// renderer container is passed in before update() so the panel can fill itself from it.
		jPanelTransorm.removeAll();
		this.attPanel = new JPanelChizeAutomatonAttributes();
		jPanelTransorm.setLayout(new BorderLayout());
		((JPanelChizeAutomatonAttributes) attPanel).setRendererContainer(this.rendererContainer);
                attPanel.update();
		jPanelTransorm.add(attPanel);
		this.validate();
	}

	@Override
	protected void addOkActionListener() {
		this.jButtonOk.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ChizeOperationAutomaton automat = null;
				ArrayList<FlowNode> intersectionNode = new ArrayList<FlowNode>();
				// Row i of the parameter list becomes a node, and a parameter from a column list
				// becomes one of its successors only when its selected index equals i; for
				// example, selecting index 2 in a column links row 2's parameter to that column's
				// parameter at index 2.
				for (int i = 0; i < paramList.getModel().getSize(); i++) {
					DefaultListModel model = (DefaultListModel) paramList.getModel();
					ObjectRenderer or = (ObjectRenderer) model.getElementAt(i);
					FlowNode node = new FlowNode(or.getParameter());
					for (int j = 0; j < jLists.size(); j++) {
						JList list = jLists.get(j);
						model = (DefaultListModel) list.getModel();
						int[] indices = list.getSelectedIndices();
						for (int indice : indices) {
							if (indice == i) {
								ObjectRenderer or2 = (ObjectRenderer) model.get(indice);
								Parameter parameter = or2.getParameter();
								node.addNext(parameter);
							}
						}
					}
					// Percents are read again from the attribute panel for every row; the value
					// found for the node's own parameter is unboxed to an int.
					percents = ((JPanelChizeAutomatonAttributes) attPanel).getPercents();
					node.setPercent(((Integer) percents.get(node.getParameter())).intValue());
					// Only nodes with at least one successor are passed to the automaton.
					if (node.hasNext()) {
						intersectionNode.add(node);
					}
				}
				ArrayList<FlowLink> links = new ArrayList<FlowLink>();
				for (int i = 0; i < linkModel.getSize(); i++) {
					links.add((FlowLink) linkModel.getElementAt(i));
				}
				automat = new ChizeOperationAutomaton(layer);
				automat.setIntersectionNode(intersectionNode);

				if (jComboBoxBelongLayer.getSelectedItem() != "Current") {
					automat.setBelongLayer(LayerManager.getInstance().getLayer(
							(String) jComboBoxBelongLayer.getSelectedItem()));
					automat.setBelongParameter(belongContainer.getParameter(jListBelongParam.getSelectedIndex()));
				}
				automat.setTime(jPanelTemporal.getTime());
				automat.setLayer(layer);
				automat.setDelayMap(getDelayMap());
				operationToDoListModel.addElement(automat);
				dispose();
			}
		});
	}

	public HashMap<Parameter, int[]> getDelayMap() {
		return ((JPanelChizeAutomatonAttributes) attPanel).getDelaysMap();
	}
}
