/*
 * Shows a panel of six stacked full-width icon buttons for merge, divide, dilate, erode, appear
 * and disappear. The panel itself does nothing when they are clicked; outside code attaches
 * listeners through the matching addActionPerformed methods. The constructor first builds the
 * buttons. It then gives each one an icon whose file name is appended to the folder path read from
 * the "imgToolBarLocation" key of the Util resource bundle.
 */
package fr.lanvatia.dypal.ui;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;

public class JPanelConfiguration extends javax.swing.JPanel {

    /** Creates new form JPanelConfiguration */
    public JPanelConfiguration() {
        // Must run first, because the icon calls below use the button fields it creates.
        initComponents();
        // Loads the same bundle as the composition panel. If the bundle or the
        // "imgToolBarLocation" key is absent, a MissingResourceException stops construction.
        ResourceBundle bundle = ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/Util");
        // getResource resolves the combined path relative to this class's package unless it starts
        // with "/". The second argument becomes the icon's description text.
        jButtonMerge.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + "merge.png"), "merge"));
        jButtonDivide.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + "divide.png"), "divide"));
        jButtonDilate.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + "dilate.png"), "dilate"));
        jButtonErode.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + "erode.png"), "erode"));
        jButtonAppear.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + "appear.png"), "appear"));
        jButtonDisappear.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + "disappear.png"), "disappear"));
    }

    /**
     * Each of these methods forwards a listener to one button. Listeners pile up, so registering
     * the same one twice makes it run twice per click, alongside the built-in empty handler.
     */
    public void addActionPerformedMerge(ActionListener evt) {
        jButtonMerge.addActionListener(evt);
    }

    public void addActionPerformedDivide(ActionListener evt) {
        jButtonDivide.addActionListener(evt);
    }

    public void addActionPerformedDilate(ActionListener evt) {
        jButtonDilate.addActionListener(evt);
    }

    public void addActionPerformedErode(ActionListener evt) {
        jButtonErode.addActionListener(evt);
    }

    public void addActionPerformedAppear(ActionListener evt) {
        jButtonAppear.addActionListener(evt);
    }

    public void addActionPerformedDisappear(ActionListener evt) {
        jButtonDisappear.addActionListener(evt);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // The buttons exist only after these lines, so the constructor's setIcon calls depend on
        // initComponents running first.
        jButtonMerge = new javax.swing.JButton();
        jButtonDivide = new javax.swing.JButton();
        jButtonDilate = new javax.swing.JButton();
        jButtonErode = new javax.swing.JButton();
        jButtonAppear = new javax.swing.JButton();
        jButtonDisappear = new javax.swing.JButton();

        jButtonMerge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonMergeActionPerformed(evt);
            }
        });

        jButtonDivide.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDivideActionPerformed(evt);
            }
        });

        jButtonDilate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDilateActionPerformed(evt);
            }
        });

        jButtonErode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonErodeActionPerformed(evt);
            }
        });

        jButtonAppear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAppearActionPerformed(evt);
            }
        });

        jButtonDisappear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDisappearActionPerformed(evt);
            }
        });

        // Every button spans the full panel width, 238 pixels by default, and grows with it.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButtonMerge, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
            .addComponent(jButtonDivide, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
            .addComponent(jButtonDilate, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
            .addComponent(jButtonErode, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
            .addComponent(jButtonAppear, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
            .addComponent(jButtonDisappear, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
        );
        // Stacks the buttons top to bottom in the order merge, divide, dilate, erode, appear,
        // disappear. They have fixed heights between 46 and 51 pixels and zero gaps between them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButtonMerge, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jButtonDivide, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jButtonDilate, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jButtonErode, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jButtonAppear, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jButtonDisappear, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
        );
    }

    /**
     * Each of these six handlers is empty. Clicks only have an effect through the listeners
     * registered by the addActionPerformed methods.
     */
    private void jButtonMergeActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jButtonDivideActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jButtonDilateActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jButtonErodeActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jButtonAppearActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jButtonDisappearActionPerformed(java.awt.event.ActionEvent evt) {
    }


    /**
     * One field per button. Each is set once in initComponents and later used only for icons and
     * for attaching listeners.
     */
    private javax.swing.JButton jButtonAppear;
    private javax.swing.JButton jButtonDilate;
    private javax.swing.JButton jButtonDisappear;
    private javax.swing.JButton jButtonDivide;
    private javax.swing.JButton jButtonErode;
    private javax.swing.JButton jButtonMerge;
}
