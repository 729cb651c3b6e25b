/*
 * Chains several selections into one, where each selection narrows the result of the previous one.
 * The order in which selections are added is the order in which they filter. When uniqueChoice is
 * set, tempsActuel records the first run, and later executions return an empty list. readXML
 * rebuilds the chain from nested SELECTION elements, choosing the concrete class from the NAME
 * text. It then hands the reader to that selection's own readXML. getNbrElement reports the
 * smallest requested count among the members that set one.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.util.Variables;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class SelectionMultiple implements Selection {

    /**
     * Liste associé à différents types de sélections
     */
    private ArrayList<Selection> listSelect = new ArrayList<Selection>();

    /**
     * Holds the elements chosen by this chain.
     */
    private List<Element> listParcelleSelect = new LinkedList<Element>();

    /** Temps actuel */
    private int tempsActuel = -1;

    /** Une seule fois true, multiple choix sinon */
    private boolean uniqueChoice;

    /** Setter */
    public void setUniqueChoice( boolean uniqueChoice ) {
        this.uniqueChoice = uniqueChoice;
    }

    /**
     * Constructeur
     */
    public SelectionMultiple() {
    }

    /**
     * Ajout d'une sélection
     * 
     * @param select : sélection
     */
    public void addSelection( Selection select ) {
        listSelect.add( select );
    }

    /**
     * Supression d'une sélection
     * 
     * @param select : sélection
     */
    public void removeSelection( Selection select ) {
        listSelect.remove( select );
    }

    /**
     * Permet de sauvegarder les differentes info contenu en XML
     */
    public void saveXML( XMLStreamWriter writer ) throws XMLStreamException {
        writer.writeStartElement( "SELECTION_MULTIPLE" );
        writer.writeStartElement( Variables.XML_SELECTION_UNIQUE );
        writer.writeCharacters( uniqueChoice + "" );
        writer.writeEndElement();
        for( Selection s : listSelect ) {
            s.saveXML( writer );
        }
        writer.writeEndElement();
    }

    @Override
    public String getSelectionName() {
        return Variables.SELECTION_RANDOM;
    }

    /** Getter */
    public boolean isUniqueChoice() {
        return uniqueChoice;
    }

    /**
     * Permet de lire les différentes informations contenu dans un fichier XML
     */
    public XMLStreamReader readXML( XMLStreamReader reader ) throws Exception {
        // Expects the unique-choice flag as the first child; anything else ends in the exception
        // at the end.
        reader.next();
        if( reader.getLocalName().equals( Variables.XML_SELECTION_UNIQUE ) ) {
            reader.next();
            reader.getText();
            // Any text other than exactly "true" reads as false.
            uniqueChoice = reader.getText().equals( "true" );
            reader.next();
            // Two steps move from the flag's text past its closing tag to the first SELECTION
            // element.
            reader.next();

            while( reader.getLocalName().equals( "SELECTION" ) ) {
                reader.next();
                if( reader.getLocalName().equals( "NAME" ) ) {
                    String name = reader.getElementText();
                    AbstractSelection select = null;
                    if( name.equals( Variables.SELECTION_RANDOM ) ) {
                        select = new SelectionRandom();
                        // Random, layer and surface selections hand back a reader that is
                        // reassigned here. The other selections advance the same reader in place.
                        reader = select.readXML( reader );
                    } else if( name.equals( "Selection Layer" ) ) {
                        select = new SelectionLayer();
                        reader = select.readXML( reader );
                    } else if( name.equals( "Surface" ) ) {
                        select = new SelectionSurface( 0.0 );
                        reader = select.readXML( reader );
                    } else if( name.equals( "Attribute Selection" ) ) {
                        select = new SelectionAttribute();
                        select.readXML( reader );
                    } else if( name.equals( "Selection Neighbour" ) ) {
                        select = new SelectionNeighbour();
                        select.readXML( reader );
                    } else if( name.equals( "Selection Geometry" ) ) {
                        select = new SelectionGeometry();
                        select.readXML( reader );
                    } else if( name.equals( "Selection Matrix" ) ) {
                        select = new SelectionMatrix();
                        select.readXML( reader );
                    }

                    addSelection( select );
                    // Moves past the closing SELECTION tag so the loop condition checks the next
                    // sibling.
                    reader.next();
                } else {
                    throw new Exception( "Error in Selection READ XML" );
                }

            }
            return reader;
        }
        throw new Exception( "Error in Selection READ XML" );
    }

    @Override
    public String toString() {
        String str = "";
        for( Selection s : listSelect ) {
            str = str + "--" + s.toString() + "\n";
        }
        return str;
    }

    @Override
    public ArrayList<Element> executeElement( Layer layer ) {
        ArrayList<Element> layerSelect = new ArrayList<Element>();

        // The chain runs when uniqueChoice is off, or when it is on and no run has happened yet;
        // otherwise an empty list is returned.
        if( ( uniqueChoice && tempsActuel == -1 ) || ( !uniqueChoice ) ) {
            System.out.println( listSelect.get( 0 ) );
            // The first selection is the only one that sees the whole layer, so the chain assumes
            // at least one selection has been added.
            layerSelect = listSelect.get( 0 ).executeElement( layer );

            for( int i = 1; i < listSelect.size(); i++ ) {
                // Each later selection receives only the survivors of the previous step; an
                // element removed early cannot return.
                layerSelect = listSelect.get( i ).executeElementList( layerSelect );
            }
            tempsActuel = 0;
        }

        return layerSelect;
    }

    /**
     * @return getNbrElement : nombre d'élément voulu
     */
    public double getNbrElement() {
        // -1 from a member means that member sets no count. If no member sets one, the result
        // stays Integer.MAX_VALUE; members reporting 2.0 and 5.0 give 2.0.
        double nbrElementMin = Integer.MAX_VALUE;

        for( Selection s : listSelect ) {
            if( s.getNbrElement() != -1 ) {
                if( s.getNbrElement() < nbrElementMin ) {
                    nbrElementMin = s.getNbrElement();
                }
            }
        }

        return nbrElementMin;
    }

    /**
     * @return liste des sélections
     */
    public ArrayList<Selection> getSelection() {
        return listSelect;
    }

    @Override
    public ArrayList<Element> executeElementList( ArrayList<Element> elementList ) {
        ArrayList<Element> layerSelect = new ArrayList<Element>();
        if( ( uniqueChoice && tempsActuel == -1 ) || ( !uniqueChoice ) ) {
            // Unlike executeElement, every selection here, including the first, works on a list,
            // so the chain can run on neighbours or on other pre-filtered elements.
            for( Selection s : listSelect ) {
                layerSelect = s.executeElementList( elementList );
                // each selection filters the result of the previous one
                elementList = layerSelect;
            }
            tempsActuel = 0;
        }
        return layerSelect;
    }

    @Override
    public void setLayer( Layer layer ) {
        // Passes the layer to every member so that members relying on the inherited layer field
        // use the same layer.
        for( Selection s : listSelect ) {
            s.setLayer( layer );
        }
    }


}
