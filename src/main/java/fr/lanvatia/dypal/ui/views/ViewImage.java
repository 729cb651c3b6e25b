/*
 * Shows one image file in a card layout with two cards: card "1" holds an empty centred label, and
 * card "2" holds the image panel that wraps a RenderableScale. The constructor builds both cards,
 * then places the RenderableScale inside the image panel. Callers then drive the panel through
 * changed, which picks the card and, for the image card, loads the given file into the
 * RenderableScale.
 */
package fr.lanvatia.dypal.ui.views;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

/** Displays an image, or an empty card when there is no image to show.
 */
public class ViewImage extends JPanel {

    /** Creates new form ViewImage */
    public ViewImage() {
        // initComponents must run first, because it creates imagePanel, which the RenderableScale
        // is added to on the next lines.
        initComponents();
        renderableScale = new RenderableScale(true);
        getImagePanel().add(renderableScale, BorderLayout.CENTER);
    }

    /**
     * A false status shows the empty card and keeps whatever was loaded before; a true status
     * shows the image card and loads stepFile. A null status fails when it is unboxed in the test.
     */
    public void changed(Boolean status, File stepFile) {
        CardLayout cardLayout = (CardLayout) this.getLayout();

        if (!status) {
            cardLayout.show(this, "1");
        } else {
            cardLayout.show(this, "2");
            // The card is switched before the file is loaded, so the image card becomes visible
            // even if loading the file fails.
            renderableScale.loadImage(stepFile);
        }
    }

    public RenderableScale getRenderableScale() {
        return renderableScale;
    }

    public JPanel getImagePanel() {
        return imagePanel;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton2 = new javax.swing.JButton();
        emptyPanel = new javax.swing.JPanel();
        emptyLabel = new javax.swing.JLabel();
        centerPanel = new javax.swing.JPanel();
        imagePanel = new javax.swing.JPanel();

        jButton2.setText("jButton1");

        // The card names "1" and "2" given to add below are the keys that changed passes to
        // CardLayout.show.
        setLayout(new java.awt.CardLayout());

        emptyPanel.setLayout(new java.awt.BorderLayout());

        emptyLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/Util");
        emptyLabel.setText("");
        emptyPanel.add(emptyLabel, java.awt.BorderLayout.CENTER);

        add(emptyPanel, "1");

        imagePanel.setLayout(new java.awt.BorderLayout());

        // The image panel sits between container gaps on each side, with a preferred size of 388
        // by 288 and no upper limit, so it grows with the panel.
        GroupLayout centerPanelLayout = new GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                .addContainerGap())
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(centerPanel, "2");
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel centerPanel;
    private javax.swing.JLabel emptyLabel;
    private javax.swing.JPanel emptyPanel;
    private javax.swing.JPanel imagePanel;
    private javax.swing.JButton jButton2;
    // End of variables declaration//GEN-END:variables
    private RenderableScale renderableScale;
}
