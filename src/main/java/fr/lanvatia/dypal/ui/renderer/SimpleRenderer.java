/*
 * Paints each list cell holding an ObjectRenderer as a 200 by 20 bar in that renderer's color, or
 * in a darker gray when the cell is selected, with the renderer's text centered in black on top.
 * The list calls getListCellRendererComponent to store the value and selection state in this
 * single panel and then paints it, so paint draws the cell that was passed in most recently. The
 * setters only store their values and do not repaint.
 */
package fr.lanvatia.dypal.ui.renderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;

public class SimpleRenderer extends JPanel implements ListCellRenderer {
 
    private boolean isSelected;
    private ObjectRenderer or;
    
    private int x = 0;
    private int y = 0;
    private int maxX = 200;
    private int maxY = 200;
    
    public SimpleRenderer() {
       // A new panel has zero size, so the preferred width is 0 and only the height of 20 counts,
       // which sets the row height in the list.
       setPreferredSize(new Dimension(this.getSize().width,20));
    }
    
    public SimpleRenderer(ObjectRenderer or) {
       this.or = or;
       setPreferredSize(new Dimension(this.getSize().width,20));
    }
    
    /**
     * Keeps the rendered object and the selection state,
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
        if(value != null && value instanceof ObjectRenderer){
            or = (ObjectRenderer)value;   
            this.isSelected = isSelected;
            return this;
        }
        return this;
    }
    
    @Override
    public void paint(Graphics g) {
        // Child components such as the radio button are painted first, so the bar drawn afterwards
        // lies over them.
        super.paintComponents(g);
   
        if(this.or != null){
            if(isSelected){
                g.setColor(Color.GRAY.darker());
                g.fillRect(0, 0, 200, 20);
            }else {
                // ObjectRenderer.getColor returns gray when the renderer has no parameter color.
                g.setColor(or.getColor());
                g.fillRect(0, 0, 200, 20);
            }
            g.setColor(Color.BLACK);
            FontMetrics fm = g.getFontMetrics(); 
            int tailleH = fm.getHeight();
            int tailleW = fm.stringWidth(or.toString()+"");
            // Centered horizontally, with the baseline half a font height above the bottom;
            // example: cell width 80, text width 30 and font height 16 give x = 40 − 15 = 25 and
            // baseline 20 − 8 = 12.
            g.drawString(or.toString(),this.getSize().width/2-tailleW/2, this.getSize().height-tailleH/2);
        }
    }
    
    //Setter
    
    public void setDimension(int x,int y,int width,int height){
        this.x = x;
        this.y = y;
        this.maxX = width;
        this.maxY = height;
    }
    
    public void setObjectRenderer(ObjectRenderer or){
        this.or = or;
    }

   
}
