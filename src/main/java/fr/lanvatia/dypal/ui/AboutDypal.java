/*
 * Shows a modeless about dialog with no owner, listing the application name with its short
 * version, description and web site, one per row, and closing when OK is pressed.
 */
package fr.lanvatia.dypal.ui;

import fr.lanvatia.dypal.util.Variables;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * About box: name, version, description and web site of the application.
 */
public class AboutDypal extends JDialog {

    public AboutDypal() {
        // The null owner is cast to Frame to pick the Frame constructor; false makes the dialog
        // modeless.
        super((java.awt.Frame) null, "About " + Variables.APP_NAME, false);
        initComponents();
        // pack sizes the window to the components already added, so it must follow initComponents;
        // centering then uses that size.
        pack();
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Zero rows lets the single column grow by one row per label.
        JPanel jPanelInfo = new JPanel(new GridLayout(0, 1, 0, 4));
        jPanelInfo.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        jPanelInfo.add(new JLabel(Variables.APP_NAME + " " + Variables.APP_VERSION_SHORT));
        jPanelInfo.add(new JLabel(Variables.APP_DESCRIPTION));
        jPanelInfo.add(new JLabel(Variables.WEB_SITE));

        JButton jButtonOk = new JButton("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel jPanelButtons = new JPanel();
        jPanelButtons.add(jButtonOk);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jPanelInfo, BorderLayout.CENTER);
        getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
    }
}
