/*
 * Dialog for creating a rotation operation. It embeds the rotation attribute panel in the
 * transformation area and starts from an empty rotation operation. On setOperationInfo, the base
 * dialog fills the common fields before the panel fills the rotation-specific ones.
 */
package fr.lanvatia.dypal.model.kottoli.operation.ui;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.model.kottoli.operation.KottoliOperationRotation;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class JDialogKottoliOperationRotation extends JDialogOperation {

    public JDialogKottoliOperationRotation(JFrame parent, boolean modal, Layer layer) {
        super(parent, modal,layer);
        this.attPanel = new JPanelKottoliRotationAttributes();
        jPanelTransformation.setLayout(new BorderLayout());
        jPanelTransformation.add(attPanel);
        // The panel needs the renderer container to map list indexes to parameters when it fills
        // the operation.
        attPanel.setRendererContainer(rendererContainer);
        jPanelTransformation.repaint();
        operation = new KottoliOperationRotation();
        this.validate();
    }
    
    @Override
    public void setOperationInfo(AbstractOperation op){
        super.setOperationInfo(op);                
        attPanel.setOperationInfo(op);        
    }
   
    @Override
    public JDialogOperation newInstance() {
       // Copies the same parent, modality and layer; the cast assumes the parent is a JFrame.
       return new JDialogKottoliOperationRotation((JFrame)parent, modal,layer);
    }

    @Override
    public void setSpecificInfo(Operation operation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
  
}
