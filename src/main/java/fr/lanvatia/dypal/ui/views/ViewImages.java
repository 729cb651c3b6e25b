/*
 * Browses a list of displayable items in two ways, using a card layout. Card "1" shows every item
 * as a wrapping grid of cells. Card "2" shows a one-row strip of the same items above a
 * RenderableScale canvas that draws the selected one, with a close button and a caption. changed
 * puts one DefaultListModel into both lists, so an index means the same item in the grid and in
 * the strip. loadImageSelected then renders the strip's selection, and the zoom getters expose the
 * canvas's own actions.
 */
package fr.lanvatia.dypal.ui.views;

import fr.lanvatia.dypal.kernel.simulation.ImageIntermediaire;
import fr.lanvatia.dypal.ui.interfaces.Displayable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import org.apache.batik.apps.svgbrowser.ThumbnailDialog;

/** Visualizes the list of images.
 */
public class ViewImages extends JPanel implements Scrollable {

    /** Creation of the view and initialization
     *
     */
    public ViewImages() {
        
        // Configuration below depends on initComponents having created the lists, scroll panes and
        // panels.
        initComponents();
         
        // IMAGES 1
        // Selection of a single image
        imagesList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // HORIZONTAL_WRAP with a visible row count of -1 lays cells left to right and wraps into
        // as many rows as the viewport width requires.
        imagesList1.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        imagesList1.setVisibleRowCount(-1);
        imagesList1.setBackground(this.getBackground());
        scrollPane1.setViewportView(imagesList1);
 
        // IMAGES2
        renderableScale = new RenderableScale(true);
        imagePanel.add(renderableScale, BorderLayout.CENTER);
        JPanel pan = new JPanel();
        pan.setLayout(new BorderLayout());
        imagePanel.add(pan, BorderLayout.SOUTH);

        // Scroll bar horizontal IMAGES
        scrollPane2.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane2.setPreferredSize(new java.awt.Dimension(100, 100));

        // Selected image
        imagesList2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        imagesList2.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        // One visible row keeps every item of the strip on a single horizontal line.
        imagesList2.setVisibleRowCount(1);
    }

    /**
     * The same renderer instance is shared by both lists, so both views draw cells alike.
     */
    public void setCellRenderer(ListCellRenderer renderer) {
        imagesList1.setCellRenderer(renderer);
        imagesList2.setCellRenderer(renderer);
    }

    // Getter for actions *****
    public Container getThumbNailPanel() {
        // The constructor leaves the public thumbnailDialog field null, so it has to be assigned
        // before this is called.
        return thumbnailDialog.getContentPane();
    }

    public Action getActionZoomIn() {
        // The action is looked up by its "ZoomIn" key in the canvas's ActionMap; ActionMap.get
        // returns null when no action is bound to that key.
        ActionMap actionMap = renderableScale.getSvgCanvas().getActionMap();
        return actionMap.get("ZoomIn");
    }

    public Action getActionZoomOut() {
        ActionMap actionMap = renderableScale.getSvgCanvas().getActionMap();
        return actionMap.get("ZoomOut");
    }
    //*****

    public JList getImagesList1() {
        return this.imagesList1;
    }

    /**
     * listImages is static, so images added through any instance accumulate in one list shared by
     * all instances.
     */
    public void addImages(ImageIntermediaire value) {
        listImages.add(value);
    }

    public JList getImagesList2() {
        return this.imagesList2;
    }

    public JButton getCloseButton() {
        return this.closeButton;
    }

    /**
     * JList reports -1 when nothing is selected, so any index from 0 up counts as a selection.
     */
    public boolean isImageSelected() {
        if (imagesList2.getSelectedIndex() >= 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Shows the given model in both image lists and goes back to the list card.
     * @param polDisplayableModel model of displayable objects
     * @param type type of the files to display
     */
    public void changed(DefaultListModel polDisplayableModel, String type) {       
        if (oldModel != null && oldType != null) {
            int indice = 0;
            while (indice < oldModel.getSize()) {
                if (oldModel.getElementAt(indice) != null
                        && ((Displayable) oldModel.getElementAt(indice)).getFile(oldType) != null
                        && ((Displayable) oldModel.getElementAt(indice)).getFile(oldType).exists()
                        && ((Displayable) oldModel.getElementAt(indice)).getImageIcon(oldType) != null) {
                }
                indice++;
            }
        }
        // The model and type are remembered so that the next call can compare against them.
        oldModel = polDisplayableModel;
        oldType = type;

        // The lists are reset only for a non-null model that is not already shown. Passing the
        // current model again therefore keeps the selection and the visible card.
        if (polDisplayableModel != null && polDisplayableModel != imagesList1.getModel()) {
            imagesList1.setModel(polDisplayableModel);
            // Both lists share one model instance, so any change to it appears in the grid and the
            // strip at once.
            imagesList2.setModel(polDisplayableModel);
            // Only the grid's selection is cleared; the strip keeps its selected index into the
            // new model.
            imagesList1.clearSelection();

            CardLayout cardLayout = (CardLayout) this.getLayout();
            // Returns to the grid card, so the user picks an item again after a model change.
            cardLayout.show(this, "1");
        }
    }

    /**
     * Loads the image selected in the second list.
     * @param type type of the file to display
     */
    public void loadImageSelected(String type) {
        // When nothing is selected in the strip, the method changes nothing, including the
        // caption.
        ResourceBundle res = ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/AppResources");
        if (imagesList2.getSelectedValue() != null) {
            // The canvas is cleared before the screen file for the given type is loaded into it.
            renderableScale.clearPanel();
            renderableScale.loadImage(((Displayable) imagesList2.getSelectedValue()).getScreenFile(type));
            if (imagesList2.getSelectedValue() instanceof ImageIntermediaire) {
                // For an ImageIntermediaire the caption reads the bundle's "step" text followed by
                // the item's toString; for any other item the caption is hidden.
                detailsImageLabel.setText(res.getString("step") + " " + imagesList2.getSelectedValue());
                detailsImageLabel.setVisible(true);
            } else {
                detailsImageLabel.setVisible(false);
            }
        }


    }

    public Displayable getImageSelected() {
        return (Displayable) imagesList2.getSelectedValue();
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // One block scroll moves by a whole visible width or height, that is, one page.
        if (orientation == SwingConstants.HORIZONTAL) {
            return visibleRect.width;
        } else {
            return visibleRect.height;
        }
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        // The panel stretches to the viewport height only while its preferred height is smaller
        // than its parent's; once it is taller, the viewport scrolls vertically instead.
        if (getPreferredSize().height < getParent().getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Width always tracks the viewport, so there is no horizontal scrolling at this level, and
        // the grid wraps its cells instead.
        return true;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Each unit scroll requests a repaint and then moves a fixed 10 pixels, whatever the
        // orientation or direction.
        repaint();
        return 10;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        imagesListPanel = new javax.swing.JPanel();
        scrollPane1 = new javax.swing.JScrollPane();
        imagesList1 = new javax.swing.JList();
        bottomImagesListPanel = new javax.swing.JPanel();
        panel = new javax.swing.JPanel();
        bottomImagesListLabel = new javax.swing.JLabel();
        ImagesListAndImagePanel = new javax.swing.JPanel();
        parentImagePanel = new javax.swing.JPanel();
        detailsImageLabel = new javax.swing.JLabel();
        centerPanel = new javax.swing.JPanel();
        imagePanel = new javax.swing.JPanel();
        topPanel = new javax.swing.JPanel();
        scrollPane2 = new javax.swing.JScrollPane();
        imagesList2 = new javax.swing.JList();
        bottomTopPanel = new javax.swing.JPanel();
        closeButton = new javax.swing.JButton();

        // Card "1" is the grid of items and card "2" is the strip with the image; changed switches
        // back to "1".
        setLayout(new java.awt.CardLayout());

        imagesListPanel.setLayout(new java.awt.BorderLayout());

        scrollPane1.setBorder(null);
        // The initial empty model is replaced by the caller's model on the first changed call with
        // a non-null model.
        imagesList1.setModel(new javax.swing.DefaultListModel());
        scrollPane1.setViewportView(imagesList1);

        imagesListPanel.add(scrollPane1, java.awt.BorderLayout.CENTER);

        panel.setBackground(new java.awt.Color(255, 255, 255));
        panel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/Util");
        bottomImagesListLabel.setText("Select image");
        panel.add(bottomImagesListLabel);

        GroupLayout bottomImagesListPanelLayout = new GroupLayout(bottomImagesListPanel);
        bottomImagesListPanel.setLayout(bottomImagesListPanelLayout);
        bottomImagesListPanelLayout.setHorizontalGroup(
            bottomImagesListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(bottomImagesListPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel, GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
                .addContainerGap())
        );
        bottomImagesListPanelLayout.setVerticalGroup(
            bottomImagesListPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(bottomImagesListPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The "Select image" banner sits above the grid, between container gaps.
        imagesListPanel.add(bottomImagesListPanel, java.awt.BorderLayout.PAGE_START);

        add(imagesListPanel, "1");

        ImagesListAndImagePanel.setLayout(new java.awt.BorderLayout());

        parentImagePanel.setLayout(new java.awt.BorderLayout());

        detailsImageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // This placeholder text stays until loadImageSelected sets the step caption or hides the
        // label.
        detailsImageLabel.setText("Image x/y");
        detailsImageLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        parentImagePanel.add(detailsImageLabel, java.awt.BorderLayout.PAGE_END);

        imagePanel.setLayout(new java.awt.BorderLayout());

        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, GroupLayout.DEFAULT_SIZE, 371, Short.MAX_VALUE)
                .addContainerGap())
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
                .addContainerGap())
        );

        parentImagePanel.add(centerPanel, java.awt.BorderLayout.CENTER);

        ImagesListAndImagePanel.add(parentImagePanel, java.awt.BorderLayout.CENTER);

        topPanel.setLayout(new java.awt.BorderLayout());

        scrollPane2.setBorder(null);
        imagesList2.setModel(new javax.swing.DefaultListModel());
        scrollPane2.setViewportView(imagesList2);

        topPanel.add(scrollPane2, java.awt.BorderLayout.CENTER);

        bottomTopPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));

        closeButton.setText("Close image");
        bottomTopPanel.add(closeButton);

        topPanel.add(bottomTopPanel, java.awt.BorderLayout.PAGE_END);

        // The strip and the close button sit above the image, and the image and its caption fill
        // the rest of card "2".
        ImagesListAndImagePanel.add(topPanel, java.awt.BorderLayout.PAGE_START);

        add(ImagesListAndImagePanel, "2");
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel ImagesListAndImagePanel;
    private javax.swing.JLabel bottomImagesListLabel;
    private javax.swing.JPanel bottomImagesListPanel;
    private javax.swing.JPanel bottomTopPanel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel detailsImageLabel;
    private javax.swing.JPanel imagePanel;
    private javax.swing.JList imagesList1;
    private javax.swing.JList imagesList2;
    private javax.swing.JPanel imagesListPanel;
    private javax.swing.JPanel panel;
    private javax.swing.JPanel parentImagePanel;
    private javax.swing.JScrollPane scrollPane1;
    private javax.swing.JScrollPane scrollPane2;
    private javax.swing.JPanel topPanel;
    // End of variables declaration//GEN-END:variables

    // ThumbNails
    public ThumbnailDialog thumbnailDialog;
    /** Zoom+
     */
    private static int zoomin = 0;
    /** Zoom-
     */
    private static int zoomout = 0;
    /**
     * Static and shared by every ViewImages; the shown code only adds to it.
     */
    private static ArrayList<ImageIntermediaire> listImages = new ArrayList<ImageIntermediaire>();
    private RenderableScale renderableScale;
    private static ActionMap am;

    private int cpt = 0;
    /**
     * oldType and oldModel start as null and hold the arguments of the latest changed call.
     */
    private String oldType = null;
    private DefaultListModel oldModel = null;
}
