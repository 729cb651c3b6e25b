/*
 * Wraps a single ViewImages in the centre of a border layout, with an info label below it, and
 * implements Viewable by forwarding model changes to it. On each change it passes the model on,
 * installs a renderer for the file type and loads the current selection. It also forwards the
 * close button and the zoom and thumbnail accessors of the inner view to its callers.
 */
package fr.lanvatia.dypal.ui.views;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;

/**
 * Panel showing SVG images at a single scale.
 */
public class ViewMonoScale extends JPanel implements Viewable {

    /**
     * These are the action command strings for this view; only the close command is assigned in
     * this class.
     */
    public final static String ACTION_COMMAND_NOT_SAME_SCALE = "NOT_SAME_SCALE";
    public final static String ACTION_COMMAND_SAME_SCALE = "SAME_SCALE";
    public final static String ACTION_COMMAND_CLOSE_VIEW_MONO_SCALE = "CLOSE_VIEW_MONO_SCALE";

    /** Creates the mono-scale view.
     */
    public ViewMonoScale() {
        super();
        initComponents();
        // The inner view is created after initComponents, because it goes into centerPanel, which
        // initComponents creates.
        viewImages = new ViewImages();
        centerPanel.add(viewImages, BorderLayout.CENTER);
    }

    public ViewImages getViewImages() {
        return viewImages;
    }

    @Override
    public void changed(DefaultListModel polDisplayableModel, String type) {
        viewImages.changed(polDisplayableModel, type);
        setObjectCellRenderer(polDisplayableModel, type);
        if (polDisplayableModel != null) {
            viewImages.loadImageSelected(type);
        }
    }

    @Override
    public void setObjectCellRenderer(DefaultListModel polDisplayableModel, String type) {
        if (polDisplayableModel != null) {
            // A new renderer is built for each non-null model, so switching the type changes how
            // cells are drawn in both lists.
            viewImages.setCellRenderer(new ObjetCellRendererImagesList(type));
        }
    }

    public void addActionListener(ActionListener actionListener){
        // The action command is set before the listener is added, so the listener can tell a close
        // click apart by its command string. Each call adds one more listener.
        viewImages.getCloseButton().setActionCommand(ACTION_COMMAND_CLOSE_VIEW_MONO_SCALE);
        viewImages.getCloseButton().addActionListener(actionListener);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        centerPanel = new javax.swing.JPanel();
        jLInfo = new javax.swing.JLabel();

        setLayout(new java.awt.BorderLayout());

        centerPanel.setLayout(new java.awt.BorderLayout());

        add(centerPanel, java.awt.BorderLayout.CENTER);

        add(jLInfo, java.awt.BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private Container centerPanel;
    private javax.swing.JLabel jLInfo;
    // End of variables declaration//GEN-END:variables

    // Getter for actions *****
    public Container getThumbNailPanel() {
        return viewImages.getThumbNailPanel();
    }

    public Action zoomIn() {
        return viewImages.getActionZoomIn();
    }

    public Action zoomOut() {
        return viewImages.getActionZoomOut();
    }
    //*****


    private ViewImages viewImages;
}
