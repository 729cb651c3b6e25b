/*
 * Shows a panel of three stacked full-width icon buttons labelled rotate, succession and
 * automaton. Each button's built-in handler does nothing; real work comes from listeners that
 * outside code attaches through the addActionPerformed methods. The constructor loads each icon
 * from a folder named by the "imgToolBarLocation" key of the Util resource bundle.
 */
package fr.lanvatia.dypal.ui;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;

public class JPanelComposition extends javax.swing.JPanel {

    /** Creates new form JPanelComposition */
    public JPanelComposition() {

        // Creates the buttons before the icons are set on them below.
        initComponents();
        // getBundle and getString throw MissingResourceException if the bundle or the key cannot
        // be found.
        ResourceBundle bundle = ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/Util");
        // The bundle value is a path prefix; the file name is appended to it, for example prefix +
        // "rotate.png". getResource resolves a path without a leading "/" relative to this class's
        // package.
        jButtonRotate.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + "rotate.png"), "rotate"));
        jButtonSuccession.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + "succession.png"), "succession"));
        jButtonAutomaton.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + "automaton.png"), "automaton"));

    }

    /**
     * Adds the listener next to the built-in empty one. Calling this twice with the same listener
     * makes it run twice per click.
     */
    public void addActionPerformedRotate(ActionListener evt) {
        jButtonRotate.addActionListener(evt);
    }

    public void addActionPerformedAutomaton(ActionListener evt) {
        jButtonAutomaton.addActionListener(evt);
    }

    public void addActionPerformedSuccession(ActionListener evt) {
        jButtonSuccession.addActionListener(evt);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jButtonRotate = new javax.swing.JButton();
        jButtonSuccession = new javax.swing.JButton();
        jButtonAutomaton = new javax.swing.JButton();

        jButtonRotate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRotateActionPerformed(evt);
            }
        });

        jButtonSuccession.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSuccessionActionPerformed(evt);
            }
        });

        jButtonAutomaton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAutomatonActionPerformed(evt);
            }
        });

        // Each button fills the panel's width, 235 pixels by default, and the three are stacked
        // with no gaps at heights 47, 50 and 52.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButtonRotate, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
            .addComponent(jButtonSuccession, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
            .addComponent(jButtonAutomaton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButtonRotate, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jButtonSuccession, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jButtonAutomaton, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
    }

    /**
     * Intentionally empty. Behaviour comes from listeners attached through
     * addActionPerformedRotate.
     */
    private void jButtonRotateActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jButtonSuccessionActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jButtonAutomatonActionPerformed(java.awt.event.ActionEvent evt) {
    }


    private javax.swing.JButton jButtonAutomaton;
    private javax.swing.JButton jButtonRotate;
    private javax.swing.JButton jButtonSuccession;
}
