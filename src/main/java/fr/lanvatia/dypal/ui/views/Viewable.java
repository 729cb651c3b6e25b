package fr.lanvatia.dypal.ui.views;

import javax.swing.DefaultListModel;

/**
 * Interface of all the views
 */

public interface Viewable {

    /**
     * Receives the list model to show and the file type. The model may be null, which
     * ViewMonoScale treats as nothing to load.
     */
    abstract public void changed(DefaultListModel  polDisplayableModel, String type);
    /** Configures the cell renderer of the lists for the given type.
     */

    abstract public  void setObjectCellRenderer(DefaultListModel  polDisplayableModel, String type);

    abstract public ViewImages getViewImages();
      
}
