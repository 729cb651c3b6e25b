/*
 * Configures the dialog for a Chize rotation operation. The constructor installs the rotation
 * attribute panel and starts with a new ChizeOperationRotation, while setOperationInfo passes an
 * existing operation to both the parent dialog and that panel.
 */
package fr.lanvatia.dypal.model.chize.operation.ui;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.model.chize.operation.ChizeOperationRotation;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.BorderLayout;
import java.awt.Frame;

public class JDialogChizeOperationRotation extends JDialogOperation{
	
	public JDialogChizeOperationRotation(Frame parent, boolean modal, Layer layer) {
		super(parent, modal, layer);
		attPanel = new JPanelChizeRotationAttributes();
		jPanelTransformation.setLayout(new BorderLayout());
		jPanelTransformation.add(attPanel);
		((JPanelChizeRotationAttributes)attPanel).update();
		jPanelTransformation.repaint();
		operation = new ChizeOperationRotation();
		this.validate();
	}

	@Override
	public void setOperationInfo(AbstractOperation op) {
		super.setOperationInfo(op);
		((JPanelChizeRotationAttributes)attPanel).setOperationInfo(op);
	}
	
	@Override
	public JDialogOperation newInstance() {
		// The copy gets the same parent frame, modality and layer as this dialog.
		return new JDialogChizeOperationRotation(parent, modal, layer);
	}

	@Override
	public void setSpecificInfo(Operation operation) {
		// Calling this always throws UnsupportedOperationException.
		throw new UnsupportedOperationException("Not supported yet.");
	}


}
