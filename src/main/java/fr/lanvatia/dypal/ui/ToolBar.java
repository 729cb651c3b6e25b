/*
 * Builds a fixed tool bar of icon buttons whose labels, tooltips and image folder come from
 * resource bundles, each button carrying an action command string. Calculate and log sit at the
 * left, and glue pushes import, export and help to the right end. A controller attached through
 * addActionListener receives every button's events. setButtonEnabled addresses components by
 * position, so the index constants must track the order of add calls in addButtons, separators and
 * glue included.
 */
package fr.lanvatia.dypal.ui;

import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Barre d'outils de l'application.
 */

public class ToolBar extends JToolBar {
    
    //////////////////////////////////////////////////////////////////////////////////
    /// Index des boutons.
    //////////////////////////////////////////////////////////////////////////////////
    public static final int INDEX_BUTTON_OPEN = 0;
    public static final int INDEX_BUTTON_CLOSE = INDEX_BUTTON_OPEN + 1;
    public static final int INDEX_BUTTON_RECALCULATE = INDEX_BUTTON_CLOSE + 1;
    /**
     * Positions count every component added: separator 0, calculate 1, log 2, separator 3, glue 4,
     * import 5, export 6, separator 7, help 8; hence LOG + 3 and EXPORT + 2.
     */
    public static final int INDEX_BUTTON_CALCULATE = 1;
    public static final int INDEX_BUTTON_LOG = INDEX_BUTTON_CALCULATE + 1;
    public static final int INDEX_BUTTON_IMPORT = INDEX_BUTTON_LOG+ 3;
    public static final int INDEX_BUTTON_EXPORT = INDEX_BUTTON_IMPORT + 1;
    public static final int INDEX_BUTTON_HELP = INDEX_BUTTON_EXPORT + 2;
    
    //////////////////////////////////////////////////////////////////////////////////
    /// Identifiant des événements.
    //////////////////////////////////////////////////////////////////////////////////
    // Fichiers
    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String RECALCULATE = "recalc";
    public static final String CALCULATE = "calc";
    public static final String LOG = "log";
    public static final String IMPORT = "import";
    public static final String EXPORT = "save";
    public static final String HELP = "help";
    
    public static final String DEFAULT_LABEL = "Aucune action en cours.";
   
    /**
     * Constructeur de la Toolbar.
     */
    public ToolBar() {
        super();
        // Keeps the bar in place, so the user cannot drag it out of its container.
        setFloatable(false);
        addButtons();
    }

    /**
     * Ajoute les différents éléments à la barre d'outils.
     */
    protected void addButtons() {
        ResourceBundle bundle = ResourceBundle
        .getBundle("fr/lanvatia/dypal/ui/resources/ToolBarResources");
        JButton button = null;
        
        addSeparator();
        button = makeNavigationButton("accessories-calculator.png", CALCULATE,
                                       bundle.getString("CalculateToolTip"),
                                       bundle.getString("Calculate"));
        add(button);
        
        button = makeNavigationButton("utilities-system-monitor.png", LOG,
                                       bundle.getString("LogToolTip"),
                                       bundle.getString("Log"));
        add(button);
        
        addSeparator();
        // The glue takes up the spare width, pushing the buttons added after it to the far end of
        // the bar.
        add(Box.createGlue());
        
        button = makeNavigationButton("package-x-generic.png", IMPORT,
                bundle.getString("ImportToolTip"),
                bundle.getString("Import"));
        button.setEnabled(true);
        add(button);
        
        button = makeNavigationButton("document-save-as.png", EXPORT,
                                       bundle.getString("ExportToolTip"),
                                       bundle.getString("Export"));
        button.setEnabled(true);
        add(button);

        //////////////////
        addSeparator();
        button = makeNavigationButton("help-faq.png", HELP,
                                       bundle.getString("HelpToolTip"),
                                       bundle.getString("Help"));
        button.setEnabled(true);
        add(button);
    }

    /**
     *  Crée un bouton avec une image, une info-bulle,
     *  un nom et un code de commande.
     *  L'image est en fait recherchée dans le répertoire
     *  paramétré par la clé de nom "imgToolBarLocation".
     */
    private JButton makeNavigationButton(String imageName,
                                         String actionCommand,
                                         String toolTipText, 
                                         String altText) {
        // The image folder is read from a second bundle on every call; its imgToolBarLocation
        // value is joined to imageName as is, with no separator added, so the value must end with
        // one.
        ResourceBundle bundle = ResourceBundle
        .getBundle("src/util/resources/UtilGeneralResources");
        
        String imgLocation = bundle.getString("imgToolBarLocation") + imageName;
        JButton button = new JButton();
        button.setActionCommand(actionCommand);
        button.setToolTipText(toolTipText);                
        // The path is resolved through getClass().getResource, so it is looked up on the class
        // path relative to this class's package unless it starts with '/'; altText becomes both
        // the icon description and the visible label.
        button.setIcon(new ImageIcon(getClass().getResource(bundle.getString("imgToolBarLocation") + imageName),altText));
        button.setText(altText);//Le texte apparaît sous les icones
        // The text goes below the icon, centred, and the border is hidden so only the icon and
        // text show.
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setBorderPainted(false);
        return button;
    }

    /**
     * Place le bouton dont l'index est précisé au paramètre en état d'activation.
     * @param index Numéro du bouton à activer.
     * @param val Vrai si le bouton est activé.
     */
    public void setButtonEnabled(int index, boolean val){
        // The index counts separators and glue as components; past the last component
        // getComponentAtIndex returns null and setEnabled throws NullPointerException.
        getComponentAtIndex(index).setEnabled(val);
    }
    
    /**
     * Ajoute un écouteur d'événement sur les boutons.
     * @param controller Écouteur d'événement.
     */
    public void addActionListener(ActionListener controller) {
        // Only JButton components get the listener, so separators and glue are skipped; buttons
        // added after this call get none.
        for(int i=0;i<getComponents().length;i++){
            if(getComponent(i) instanceof JButton){
                ((JButton)getComponent(i)).addActionListener(controller);
            }
        }
    }
}
