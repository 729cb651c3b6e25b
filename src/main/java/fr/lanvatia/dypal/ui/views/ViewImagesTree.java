/*
 * Shows a titled, scrollable JTree in which only one node can be selected at a time and the root
 * itself is hidden. Its custom renderer loads four icons from a location named in the Util
 * resource bundle. A component listener repaints the tree whenever it is resized, moved, shown or
 * hidden. The scroll-size methods follow the same rules as ViewImages, but each one first requests
 * a repaint of the panel.
 */
package fr.lanvatia.dypal.ui.views;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/** View managing a tree representing the chronology of the operations.
 */
public class ViewImagesTree extends JPanel {

    /**
     * Each icon is loaded once, when the renderer is built, and the renderer is installed once per
     * view.
     */
    private class MyTreeCellRenderer extends DefaultTreeCellRenderer {
        Icon calculInWaitIcon;
        Icon calculInProgressIcon;
        Icon calculFinishedIcon;
        /** Icon for the calculation set */
        Icon ensembleCalculsIcon;

        public MyTreeCellRenderer() {
            super();
            calculInWaitIcon = createImageIcon("emblem-important.png");
            calculInProgressIcon = createImageIcon("appointment-soon.png");
            calculFinishedIcon = createImageIcon("emblem-default.png");
            ensembleCalculsIcon = createImageIcon("image-x-generic.png");
        }

        /** Returns an image icon.
         * @param path path of the file
         * @return an icon.
         */
        protected ImageIcon createImageIcon(String path) {
            ResourceBundle res = ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/Util");

            // The resource path is the bundle's "imgToolBarLocation" string followed by the file
            // name, resolved against this class's resource loader.
            return new ImageIcon(getClass().getResource(res.getString("imgToolBarLocation") + path));

        }
    }

    /**
     * Every component event on the tree results in a repaint, so the tree redraws after any size,
     * position or visibility change.
     */
    private class MyTreeComponentListener implements ComponentListener {

        public void componentResized(ComponentEvent ce) {
            imagesTree.repaint();
        }

        public void componentMoved(ComponentEvent ce) {
            imagesTree.repaint();
        }

        public void componentShown(ComponentEvent ce) {
            imagesTree.repaint();
        }

        public void componentHidden(ComponentEvent ce) {
            imagesTree.repaint();
        }
    }

    /** Creates a view of the tree just initialized. */
    public ViewImagesTree() {
        initComponents();
        // Single tree selection lets at most one node be selected at a time.
        imagesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        imagesTree.setRootVisible(false); // The root = name of the model
        // Root handles keep the top-level nodes expandable even though the root itself is hidden.
        imagesTree.setShowsRootHandles(true);
        imagesTree.setCellRenderer(new MyTreeCellRenderer()); // renderer for node icons
        imagesTree.addComponentListener(new MyTreeComponentListener());

    }

    public JTree getImagesTree() {
        return imagesTree;
    }

    public Dimension getPreferredScrollableViewportSize() {
        this.repaint();
        return getPreferredSize();
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        this.repaint();
        if (orientation == SwingConstants.HORIZONTAL) {
            return visibleRect.width;
        } else {
            return visibleRect.height;
        }
    }

    public boolean getScrollableTracksViewportHeight() {
        this.repaint();
        // Height tracks the parent only while the preferred height is smaller than the parent's
        // height; otherwise the panel keeps its own height.
        if (getPreferredSize().height < getParent().getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean getScrollableTracksViewportWidth() {
        this.repaint();
        return true;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        this.repaint();
        return 10;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        imagesTree = new javax.swing.JTree();

        // The titled border's text is a literal and is not read from a resource bundle.
        setBorder(javax.swing.BorderFactory.createTitledBorder("Simulation Tree"));

        jScrollPane1.setViewportView(imagesTree);

        // Horizontally, the scroll pane fills the width with a container gap on its right only;
        // vertically, it fills the full height with no gaps.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTree imagesTree;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
