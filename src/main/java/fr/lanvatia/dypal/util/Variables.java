/*
 * Central store of application-wide constants: the application name and description, the bundled
 * library jar names, selection labels, image export formats and the tag names used in the XML
 * files. Most members are static final literals that other classes read directly. A few String
 * fields are static but not final, so any code can reassign them and every later reader sees the
 * new value. Two static methods build a Swing list model and localized table headers on demand,
 * while the export-format combo model is one shared instance filled once when the class loads.
 */
package fr.lanvatia.dypal.util;

import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;

public class Variables {

	
	public final static String APP_NAME = "DYPAL";
	
	public final static String APP_VERSION = "";
	
	public final static String APP_VERSION_SHORT = "1.0";
	// List des librairies
	public final static String LIB_JAI_CODEC = "jai_codec.jar";
    public final static String LIB_JAI_CORE = "jai_core.jar";
    public final static String LIB_JCOMMON = "jcommon-1.0.8.jar";
    public final static String LIB_JFREECHART = "jfreechart-1.0.4.jar";
    public final static String LIB_JH = "jh.jar";
    public final static String LIB_JHALL = "jhall.jar";
    public final static String LIB_JSEARCH = "jsearch.jar";
    public final static String LIB_MHM_HELP_EN = "MHM_Help_en.jar";
    public final static String LIB_MHM_HELP_FR = "MHM_Help_fr.jar";
   
    // Je stock la list des jar du projet
    public final static String[] LIST_LIB = { LIB_JAI_CODEC, LIB_JAI_CORE, LIB_JCOMMON, LIB_JFREECHART, LIB_JH, LIB_JHALL,
    								LIB_JSEARCH, LIB_MHM_HELP_EN, LIB_MHM_HELP_FR};
	
    
    public static final String NAME_FILE_GRAY_SCALE = "GrayScale";
    
    // Format possible d'export d'image
    public final static String FORMAT_JPEG = "JPEG";
    public final static String FORMAT_TIFF = "TIFF";
    public final static String FORMAT_PNG = "PNG";
    /**
     * One combo model object is shared by every caller. Swing combo boxes given the same model
     * also share its selected item, so choosing a format in one view changes it in the others.
     */
    public final static DefaultComboBoxModel LIST_FORMAT_EXPORT_IMAGE = new DefaultComboBoxModel();
    static {
    	// Insertion order is the display order. Because the model starts empty with no selection,
    	// adding JPEG first also makes it the initially selected format.
    	LIST_FORMAT_EXPORT_IMAGE.addElement(FORMAT_JPEG);
    	LIST_FORMAT_EXPORT_IMAGE.addElement(FORMAT_TIFF);
    	LIST_FORMAT_EXPORT_IMAGE.addElement(FORMAT_PNG);
    }
	/**
	 * Builds a new list model on each call, so callers may add or remove entries without affecting
	 * one another. It holds the random label followed by the colour-choice label, both read at
	 * call time, so reassigning either non-final field shows up in lists built afterwards.
	 */
	public static DefaultListModel getDefaultListModelSelection(){
		DefaultListModel list = new DefaultListModel();
		list.addElement(SELECTION_RANDOM);
		list.addElement(SELECTION_CRITERE_COLOR_WITH);
		
		return list;
	}
	public static final String WEB_SITE = "http://dypal-project.example/";
	/**
	 * Both parts are constant strings, so this location is fixed at compile time and follows any
	 * change to the site constant.
	 */
	public static final String APP_UPDATE_XML_PATH = WEB_SITE + "version.xml";
	public static final String KEY_PROPERTIE_WELCOME = "Welcome";
	
	
    
	/**
	 * Unlike most constants here, this field is not final: any class can reassign it, and the same
	 * holds for the other non-final selection and XML names below.
	 */
	public static String SELECTION_NEIGHBOUR_COLOR = "neighbour_color";
	public final static String FLAG = "xyx";

	public final static String FILE_XML_EXPORT = "export.xml";
	public static String SELECTION_HAIE = "Selection des haies";
	public static String SELECTION_NEIGHBOUR = "Neighbour";
	public static String SELECTION_RANDOM = "Random";
	/**
	 * The trailing space belongs to the value, so comparisons against this label must include it.
	 */
	public static String SELECTION_CRITERE_COLOR_WITH = "Colour choice ";

	
	public static final float IMAGE_SMALL_SIZE = 100f;
	public static String APP_DESCRIPTION = "(DYnamic PAtchy Landscape model)";
	public static final String EXTENSION_FILE_ASCII = ".txt";
	
	public static String VAR_SHAPE_COLOR = "OS";
	public static String XML_CALCUL_CHEMIN = "PATH_SHP_FILE";
	public static String XML_CALCUL_HEDGE_CHEMIN = "PATH_SHP_HEDGE_FILE";
	
	public static String XML_OPERATION_PROBABILITY = "PROBILITY";
	public static String XML_OPERATION_PARALLEL = "PARALLEL";
	
	/**
	 * Holds the same text as XML_DILATION, so a tag comparison cannot tell the two constants
	 * apart.
	 */
	public static String XML_DILATATION = "DILATION";
	
	public static String XML_UNION_CHAINE_REPETITION = "REPETITION";
	/**
	 * Not the same tag as XML_SELECTION_OBJET_A_COMPARE further down, which holds different text
	 * despite the similar name.
	 */
	public static String XML_SELECTION_OBJETS_A_COMPARE = "XML_SELECTION_OBJETS"; 
	public static String XML_SELECTION_UNIQUE = "SELECTION_UNIQUE"; 

	public final static int widthRaster = 500; 
    public final static int heightRaster = 500;
	public final static String TYPE_STANDARD = "STANDARD";
	public final static String NAME_FILE_INTERMEDIAIRE = "inter";
	public final static String NAME_FILE_SCALE = "small";	

	// TAGS XML 
	
	public static final String XML_HEDGE_SIZE = "HEDGE_SIZE";
	public static final String XML_HEDGE_PROBABILITY = "HEDGE_PROBABILITY";
	public static final String XML_HEDGE_NBR_DELETE = "NBR_DELETE";
	public static final String XML_HEDGE_NBR_DILATATION = "NBR_DILATATION";
	public static final String XML_HEDGE_NBR_EROSION = "NBR_EROSION";
	public static final String XML_HEDGE_MERGE = "HEDGE_MERGE";
	
	public static final String XML_OPERATION =  "OPERATION";
	public static final String XML_HEDGE_OPERATION =  "HEDGE_OPERATION";
	
	public static final String XML_OPERATION_RUN = "RUN";
	public static final String XML_OPERATION_PERIOD = "PERIOD";
	public static final String XML_OPERATION_PRIORITY = "PRIORITY";
	public static final String XML_OPERATION_BEGINNING = "BEGINNING";
	public static final String XML_OPERATION_TOTAL_RUN = "TOTAL_RUN";
	
	public static final String XML_SELECTION_NBR_POLYGON ="NBR_POLYGON";
	public static final String XML_SELECTION_NBR_POLYLINE ="NBR_POLYLINE";
	public static final String XML_SELECTION_NAME = "NAME"; 
	public static final String XML_SELECTION = "SELECTION";
	public static final String XML_SELECTION_MULTIPLE = "SELECTION_MULTIPLE";
	
	public static final String XML_CALCUL_FREQUENCE_VISUALISATION = "FREQUENCE_VISUALISATION";
	public static final String XML_CALCUL_DUREE = "CALCUL_DUREE";
	public static final String XML_CALCUL = "CALCUL";
	public static final String XML_CALCUL_TAB_COLOR = "TAB_COLOR";
	public static final String XML_COLOR = "COLOR";
	public static final String XML_VALEUR_COLOR = "VALUE_COLOR";
	public static final String XML_COLOR_OBJECT = "COLOR_OBJECT";
	public static final String XML_OPERATIONS = "OPERATIONS";
	public static final String XML_CALCUL_NBR_CENTER = "NBR_CENTER";
	public static final String XML_IMAGE = "IMAGE";
	
	// Sous Balise
	public static final String XML_SELECTION_OBJET_A_COMPARE = "OBJECT_TO_COMPARE";
	public static final String XML_ROTATION_COLOR = "ROTATION_COLOR";
	public static final String XML_SURFACE_OPERATOR = "SURFACE_OPERATOR";
	public static final String XML_SURFACE_COLOR = "SURFACE_COLOR";
	public static final String XML_SURFACE_POURCENT = "SURFACE";
	public static final String XML_UNION_2_A_2_TYPE_SELECTION_NEIGBOURS = "UNION_2_A_2_TYPE_SELECTION_NEIGBOURS";
	public static final String XML_UNION_NEIGHBOUR_SELECTION = "UNION_NEIGHBOUR_SELECTION";
	public static final String XML_DIVIDE = "DIVIDE";
	public final static String XML_ROTATION = "ROTATION";
	public final static String XML_DILATION = "DILATION";
	public final static String XML_EROSION = "EROSION";
	public final static String XML_APPARITION = "APPARITION";
	public final static String XML_APPARITION_AIREMAX = "APPARITION_AIREMAX";
	public final static String XML_APPARITION_NB_POLY = "APPARITION_NB_POLY";
	public final static String XML_APPARITION_COLOR = "APPARITION_COLOR";
	public final static String XML_DISAPPEARANCE = "DISAPPEARANCE";
	public final static String XML_DISAPPEARANCE_NB_POLY = "DISAPPEARANCE_NB_POLY";
	
	public static final String XML_EROSION_SIZE = "EROSION_SIZE";
	public static final String XML_EROSION_NEIGHBOUR_SELECTION = "EROSION_NEIGHBOUR_SELECTION";
	public static final String XML_DILATION_SIZE = "DILATION_SIZE";
	public static final String XML_DILATION_NEIGHBOUR_SELECTION = "DILATION_NEIGHBOUR_SELECTION";
	
	public final static String XML_OPERATION_NAME = "OPERATION_NAME";
	public final static String XML_CALCUL_TAB_COLOR_SIZE = "TAB_COLOR_SIZE";
	

	/**
	 * Retourne les noms des colonnes sous forme de tableau de String
	 * @return TableauNom
	 */
	public static String[] getJTableNameColums(){
		// Loads the ViewInformations bundle for the default locale on every call and returns the
		// headers in column order: type, unit count, percentage. A missing bundle or key raises
		// MissingResourceException instead of returning a partial array.
		ResourceBundle rb = ResourceBundle.getBundle("fr/lanvatia/dypal/ui/resources/ViewInformations");
		String[] TableauNom = new String[]{rb.getString("type"), rb.getString("nbrOfUnit"), rb.getString("pourcent")};
		return TableauNom;
	}
	
}
