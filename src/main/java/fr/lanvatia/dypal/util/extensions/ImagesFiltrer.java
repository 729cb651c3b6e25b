package fr.lanvatia.dypal.util.extensions;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for the image formats of the application (JPEG, TIFF, PNG) and SVG. Folders
 * are accepted so the user can browse.
 */
public class ImagesFiltrer extends FileFilter {

    private static final String[] EXTENSIONS = {".jpg", ".jpeg", ".tif", ".tiff", ".png", ".svg"};

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (String extension : EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return "Images (*.jpg, *.tif, *.png, *.svg)";
    }
}
