package fr.lanvatia.dypal.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows the shape files (.shp) and the directories, so the user can
 * still move through folders when it is the only filter.
 */
public class ShapeFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".shp");
    }

    @Override
    public String getDescription() {
        return "Shape files (*.shp)";
    }
}
