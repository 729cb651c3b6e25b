package fr.lanvatia.dypal.ui.renderer;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;

/**
 * Allow to render object needed in succession. 
 * The rendered will represent probabilities between different parameter.
 * 
 */
public class ObjectCellRendererSuccession extends JPanel implements ListCellRenderer {
    // Parameter are the object render by this render.
    private ArrayList<Parameter> parameters;
    private Parameter parameter = null;
    private boolean isSelected;
    private int colorIndex;
 
    public ObjectCellRendererSuccession() {
        // size of one object that represent a succession.
       setPreferredSize(new Dimension(this.getSize().width,20));
    }
    
    /**
     * Keeps the rendered list of parameters and the selection state,
     * and returns this panel as the cell component.
     */
    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        // The same panel is returned for every cell, so state set here carries over to the next
        // cell painted; only its button is replaced.
        this.removeAll();
        this.setLayout(new BorderLayout());
        JRadioButton button = new JRadioButton("dsf");
        this.add(button,BorderLayout.WEST);
        // A value that is not an ArrayList leaves the previous list and selection state in place.
        if(value != null && value instanceof ArrayList){
            parameters = (ArrayList<Parameter>)value;  
            this.isSelected = isSelected;
            return this;
        }
        return this;
    }
    
    @Override
    public void paint(Graphics g) {
        // Only child components are painted here, not the panel's own background.
        super.paintComponents(g);
        if(this.parameters != null){
            if(isSelected){//If selected draw a gray
                g.setColor(Color.GRAY);
                // A selected cell shows a fixed 200 by 20 gray block instead of the succession.
                g.fillRect(0, 0, 200, 20);
            }else {//else draw the succession of parameters.
                int x = 0;
                int dx = 20;
                int index = 0;
                for(Parameter p : parameters){
                    Color c = p.getColor();
                    g.setColor(c);
                    // Each parameter is a 20-pixel square, followed by a 20-pixel arrow gap; for
                    // three parameters the squares start at x = 0, 40 and 80.
                    g.fillRect(x, 0, 20, 20);
                    FontMetrics fm = g.getFontMetrics();
                    int tailleH = fm.getHeight();
                    if(index < parameters.size()-1){//If it's the not the last parameter draw a arrow
                        g.setColor(Color.BLACK);
                        // The baseline sits half a line height above the cell bottom: with a
                        // 20-pixel cell and a 16-pixel line, y = 12.
                        g.drawString("->", x+20+1, this.getSize().height-tailleH/2);
                    }else { // else draw the probability
                        String proba = "Probability : " ;
                        g.setColor(Color.BLACK);
                        g.drawString(proba, x+20+1, this.getSize().height-tailleH/2);
                    }
                    x = x+20+20; // 20 pixel is a block width, 20 pixel is an arrow width
                    index++;
                }
            }
        }else {
            // With no list set, only the color changes and nothing is drawn.
            g.setColor(new Color(236, 233, 216));
        }
    }
}
