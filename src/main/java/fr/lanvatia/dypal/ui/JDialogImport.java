package fr.lanvatia.dypal.ui;

import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.util.extensions.XmlFilter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Chooses a saved simulation file (the batch XML written by the export) and reads it into a new
 * Simulation. The caller shows the dialog; getSimulation() is null when the user cancels or the
 * file cannot be read.
 */
public class JDialogImport extends JDialog {

    private JFileChooser jFileChooser;
    private Simulation simulation;

    public JDialogImport(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(null);
    }

    public Simulation getSimulation() {
        return simulation;
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Import a simulation");

        jFileChooser = new JFileChooser();
        jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jFileChooser.setMultiSelectionEnabled(false);
        jFileChooser.setFileFilter(new XmlFilter());
        jFileChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jFileChooserActionPerformed(evt);
            }
        });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jFileChooser, BorderLayout.CENTER);
        pack();
    }

    private void jFileChooserActionPerformed(ActionEvent evt) {
        if (JFileChooser.APPROVE_SELECTION.equals(evt.getActionCommand())) {
            simulation = readXML(jFileChooser.getSelectedFile());
            if (simulation == null) {
                JOptionPane.showMessageDialog(this, "The file could not be read as a simulation.",
                        "Import", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        dispose();
    }

    /**
     * Reads the file with Simulation.read, which registers its layers in the LayerManager.
     * @return the simulation, or null if the file cannot be read
     */
    private Simulation readXML(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            Simulation read = Simulation.read(file);
            // The simulation was created before its layers were read: its view model gets the
            // models of those layers now, as a simulation built by the wizard has them.
            read.getViewModel().fill();
            return read;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
