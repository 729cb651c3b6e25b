/*
 * Picks a random share of elements, where the inherited nbrElement is a percentage of the
 * candidate count. executeElement draws from a layer's nodes whose getChanged flag is false.
 * executeElementList draws from every element of the given list. Both methods draw without
 * replacement using Math.random. No extra settings exist, so nothing is saved beyond the common
 * data.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.util.Variables;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Selection aleatoire
 */
public class SelectionRandom extends AbstractSelection {

    public SelectionRandom( Double nbrElement ) {
        super( nbrElement );
    }

    public SelectionRandom() {
    }

    @Override
    public String toString() {
        return Variables.SELECTION_RANDOM + " " + nbrElement + " %";
    }

    @Override
    public String getSelectionName() {
        return Variables.SELECTION_RANDOM;
    }

    /**
     * Aucune information supplementaire a enregistrer
     * 
     * @param writer : XMLStreamWriter
     */
    @Override
    public void saveXMLInfoSup( XMLStreamWriter writer ) throws XMLStreamException {
    }

    /**
     * Execution de la selection aleatoire.
     * 
     * @param layer : couche sur laquelle s'effectue la selection
     * @return la liste des elements selectionnes
     */
    @Override
    public ArrayList<Element> executeElement( Layer layer ) {
        // The count is truncated toward zero: 15 % of 10 nodes gives 1.5, which becomes 1. A
        // positive percentage that rounds to zero is raised to 1, so 3 % of 10 still selects one
        // element.
        int value = (int) ( ( nbrElement * layer.size() ) / 100 );
        if( nbrElement > 0 && value == 0 ) {
            value = 1;
        }

        ArrayList<Element> fieldSelect = new ArrayList<Element>();
        ArrayList<Element> fieldRandom = new ArrayList<Element>();
        // The cap uses the full layer size, but the draw pool excludes changed nodes. The pool can
        // therefore be smaller than the count, and the fewer remaining nodes are returned.
        if( value > layer.size() ) {
            value = layer.size();
        }

        for( Element e : layer.getNodes() ) {
            if( !e.getChanged() ) {
                fieldRandom.add( e );
            }
        }

        if( layer.size() > 0 ) {

            for( int i = 0; i < value; i++ ) {
                if( fieldRandom.size() > 0 ) {
                    int index = 0;
                    index = (int) ( Math.random() * fieldRandom.size() );
                    fieldSelect.add( fieldRandom.get( index ) );
                    // Removing the drawn element from the pool stops it from being drawn twice.
                    fieldRandom.remove( index );
                }

            }
            return fieldSelect;
        }
        return fieldSelect;
    }

    @Override
    public ArrayList<Element> executeElementList( ArrayList<Element> elementList ) {
        // Same count rule as executeElement; for example, 50 % of a 3-element list gives 1.5,
        // which truncates to 1.
        int value = (int) ( ( nbrElement * elementList.size() ) / 100 );
        if( nbrElement > 0 && value == 0 ) {
            value = 1;
        }

        ArrayList<Element> fieldSelect = new ArrayList<Element>();
        ArrayList<Element> fieldRandom = new ArrayList<Element>();
        if( value > elementList.size() ) {
            value = elementList.size();
        }

        // No changed-flag filter applies here; the list is assumed to be pre-filtered by an
        // earlier selection.
        for( Element e : elementList ) {
            fieldRandom.add( e );
        }

        if( elementList.size() > 0 ) {

            for( int i = 0; i < value; i++ ) {
                int index = 0;
                // Because the count is capped at the list size, the pool never runs empty inside
                // this loop, so no size check is needed.
                index = (int) ( Math.random() * fieldRandom.size() );
                fieldSelect.add( fieldRandom.get( index ) );
                fieldRandom.remove( index );


            }
            return fieldSelect;
        }
        return fieldSelect;
    }

}
