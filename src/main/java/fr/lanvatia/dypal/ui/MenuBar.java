/*
 * Builds the application's menu bar from localised labels in a resource bundle, with File,
 * Project, Window and Help menus whose items carry fixed action command strings. One controller
 * registered through addActionListener receives every item's events and tells them apart by action
 * command. setButtonEnabled later finds items by menu and item position, so the index constants
 * must follow the order in which addItems adds items and separators.
 */
package fr.lanvatia.dypal.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Barre de menu de l'application.
 */
public class MenuBar extends JMenuBar {
  
    //////////////////////////////////////////////////////////////////////////////////
    /// Index des boutons de menu.
    //////////////////////////////////////////////////////////////////////////////////
    public static final int INDEX_MENU_FILE = 0;
    /**
     * Menu positions follow the order of the add calls in addItems: File 0, Project 1, Window 2;
     * Help is at 3 and has no constant.
     */
    public static final int INDEX_MENU_PROJECT = INDEX_MENU_FILE + 1;
    public static final int INDEX_MENU_FENETRE = INDEX_MENU_PROJECT + 1;
    
    public static final int INDEX_BUTTON_OPEN = 0;
    public static final int INDEX_BUTTON_CLOSE = INDEX_BUTTON_OPEN + 1;
    /**
     * A separator takes an item position in a JMenu, so import skips one: open 0, close 1,
     * separator 2, import 3, export 4.
     */
    public static final int INDEX_BUTTON_IMPORT = INDEX_BUTTON_CLOSE+ 2;
    public static final int INDEX_BUTTON_EXPORT = INDEX_BUTTON_IMPORT + 1;

    /**
     * Calculate is the only item of the Project menu.
     */
    public static final int INDEX_BUTTON_CALCULATE = 0;

    public static final int INDEX_BUTTON_FRENCH = 0;
    public static final int INDEX_BUTTON_ENGLISH = INDEX_BUTTON_FRENCH + 1;
    /**
     * Update comes after the separator at position 2 of the Window menu: French 0, English 1,
     * update 3.
     */
    public static final int INDEX_BUTTON_UPDATE = INDEX_BUTTON_ENGLISH + 2;
    public static final int INDEX_BUTTON_WELCOME = INDEX_BUTTON_UPDATE + 1;

   

    //////////////////////////////////////////////////////////////////////////////////
    /// Identifiant des événements.
    //////////////////////////////////////////////////////////////////////////////////
    // Fichiers
    public static final String OPEN = "open";
    public static final String CLOSE = "close";   
    public static final String IMPORT = "import";
    public static final String EXPORT = "export";
    public static final String QUIT = "quit";
    // Projet
    public static final String CALCULATE = "calculate";
    // Fenêtre
    public static final String UPDATE = "update";
    public static final String WELCOME = "welcome";
    // Aide
    public static final String HELP = "help";
    public static final String ABOUT = "about";


   
    /**
     * Constructeur.
     */
    public MenuBar() {
       super();
       // The items are added during construction, so the bar is complete before any listener is
       // attached.
       addItems();
    }

    /**
     * Ajoute les différents éléments à la barre de menu.
     */
    public void addItems() {
        // Labels come from this bundle, loaded for the default locale; a missing key makes
        // getString throw MissingResourceException and the menu bar is not built.
        ResourceBundle bundle = ResourceBundle
        .getBundle("fr/lanvatia/dypal/ui/resources/MenuBarResources");

        /////////////// Fichier ///////////////////
        JMenu fileMenu = new JMenu(bundle.getString("fileMenu")); 
        // Ouvrir
        JMenuItem openMenuItem = new JMenuItem(bundle.getString("openMenuItem")); 
        openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,ActionEvent.CTRL_MASK));
        openMenuItem.setActionCommand(OPEN);
        // Open, close, import and export start disabled; setButtonEnabled turns them on by their
        // positions.
        openMenuItem.setEnabled(false);
        fileMenu.add(openMenuItem);
        // Fermer
        JMenuItem closeMenuItem = new JMenuItem(bundle.getString("closeMenuItem")); 
        closeMenuItem.setActionCommand(CLOSE);
        closeMenuItem.setEnabled(false);
        fileMenu.add(closeMenuItem);
        fileMenu.addSeparator();
        // Importer
        JMenuItem importMenuItem = new JMenuItem(bundle.getString("importMenuItem")); 
        importMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,ActionEvent.CTRL_MASK));
        importMenuItem.setEnabled(false);
        importMenuItem.setActionCommand(IMPORT);
        importMenuItem.setEnabled(false);
        fileMenu.add(importMenuItem);
        // Exporter
        JMenuItem exportMenuItem = new JMenuItem(bundle.getString("exportMenuItem")); 
        exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,ActionEvent.CTRL_MASK));
        exportMenuItem.setEnabled(false);
        exportMenuItem.setActionCommand(EXPORT);
        fileMenu.add(exportMenuItem);
        fileMenu.addSeparator();
        // Quitter
        JMenuItem quitMenuItem = new JMenuItem(bundle.getString("quitMenuItem")); 
        quitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,ActionEvent.ALT_MASK));
        quitMenuItem.setActionCommand(QUIT);
        fileMenu.add(quitMenuItem);
        // Ajout du menu
        add(fileMenu);
        
        /////////////// Projet ////////////////////
        JMenu projectMenu = new JMenu(bundle.getString("projectMenu")); 
        // Lancer
        JMenuItem calculateMenuItem = new JMenuItem(bundle.getString("calculateMenuItem")); 
        calculateMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,ActionEvent.CTRL_MASK));
        calculateMenuItem.setActionCommand(CALCULATE);
        projectMenu.add(calculateMenuItem);
        // Ajout du menu
        add(projectMenu);
      
        /////////////// Fenêtre //////////////////
        JMenu windowMenu = new JMenu(bundle.getString("windowMenu")); 
        // Langue //
        // Français
        JMenuItem frenchMenuItem = new JMenuItem(bundle.getString("frenchMenuItem")); 
        frenchMenuItem.setEnabled(false);
        // The language items use the ISO language code as their action command, "fr" and "en",
        // rather than a constant of this class, so the controller must match those codes.
        frenchMenuItem.setActionCommand(Locale.FRENCH.getLanguage()); 
        windowMenu.add(frenchMenuItem);
        // Anglais
        JMenuItem englishMenuItem = new JMenuItem(bundle.getString("englishMenuItem")); 
        englishMenuItem.setActionCommand(Locale.ENGLISH.getLanguage());
        windowMenu.add(englishMenuItem);
        //////////////////////////////////////////
        windowMenu.addSeparator();
        // Update
        JMenuItem updateMenuItem = new JMenuItem(bundle.getString("updateMenuItem")); 
        updateMenuItem.setActionCommand(UPDATE);
        windowMenu.add(updateMenuItem);
        // Ajout du menu
        add(windowMenu);

        /////////////// Aide /////////////////////
        JMenu helpMenu = new JMenu(bundle.getString("helpMenu")); 
        // Aide en ligne
        JMenuItem helpContentsMenuItem = new JMenuItem(bundle.getString("helpContentsMenuItem"), KeyEvent.VK_F1); 
        // F1 is both the mnemonic given to the constructor and the accelerator; the item is
        // disabled just after it is added.
        helpContentsMenuItem.setAccelerator(KeyStroke.getKeyStroke("F1"));
        helpContentsMenuItem.setActionCommand(HELP);
        helpMenu.add(helpContentsMenuItem);
        helpContentsMenuItem.setEnabled(false);
        helpMenu.addSeparator();
        // A propos de
        JMenuItem aboutMenuItem = new JMenuItem(bundle.getString("aboutMenuItem")); 
        aboutMenuItem.setActionCommand(ABOUT);
        helpMenu.add(aboutMenuItem);
        // Ajout du menu
        add(helpMenu);
    }

    /**
     * Place le bouton dont l'index est précisé au paramètre en état d'activation.
     * @param menu Numéro du menu à activer.
     * @param index Numéro du bouton à activer.
     * @param val Vrai si le bouton est activé.
     */
    public void setButtonEnabled(int menu, int index, boolean val){
        ((JMenu)getComponent(menu)).getItem(index).setEnabled(val);
    }
    
    /**
     * Ajoute un écouteur d'événement sur les boutons.
     * @param controller Écouteur d'événement.
     */
    public void addActionListener(ActionListener controller) {
        // Walks every menu and every position in it, giving the same controller to each item.
        // Items added after this call get no listener.
        for(int i=0;i<getComponents().length;i++){
            if(getComponent(i) instanceof JMenu){
                for(int j=0;j<((JMenu)getComponent(i)).getItemCount();j++){
                    // getItem returns null at a separator's position, and null fails instanceof,
                    // so separators are skipped.
                    if(((JMenu)getComponent(i)).getItem(j) instanceof JMenuItem){
                        ((JMenu)getComponent(i)).getItem(j).addActionListener(controller);
                    }
                }
            }
        }
    }
}
