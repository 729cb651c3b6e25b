package fr.lanvatia.dypal.util.extensions;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for the saved simulation files (XML). Folders are accepted so the user can
 * browse.
 */
public class XmlFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
    }

    @Override
    public String getDescription() {
        return "XML files (*.xml)";
    }
}
