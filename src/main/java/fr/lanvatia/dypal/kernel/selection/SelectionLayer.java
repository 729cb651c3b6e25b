/*
 * Selects the nodes of a given layer that are linked, through the property layer, to nodes of
 * another named layer whose parameters match a stored list. selectedLayerElements finds the
 * matching nodes in the named layer, and both execute methods expand those nodes through the
 * property layer's neighbours. Only neighbours inside the candidate set are kept, and each is kept
 * once. The layer name and the parameter list are written by saveXMLInfoSup and restored by
 * readXML in the same order. Reading the parameters looks up the named layer, so the layer name
 * must be read first.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.PropertyLayer;
import fr.lanvatia.dypal.util.Variables;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Selection based on a layer. The selected nodes are the nodes of the current layer that are linked, through the
 * property layer, to a node of the selected layer matching a list of parameters
 */
public class SelectionLayer extends AbstractSelection {
    /** Parameters used to select the elements */
    private ArrayList<Parameter> parameters = new ArrayList<Parameter>();
    /** Selected layer */
    private String selectedLayer;

    public SelectionLayer( ArrayList<Parameter> parameters, String selectedLayer ) {
        this.selectedLayer = selectedLayer;
        this.parameters = parameters;
    }

    public SelectionLayer() {
    }


    /**
     * Execute the selection on the selected layer.
     * 
     * @return A list of selected Elements
     */
    public ArrayList<Element> selectedLayerElements() {
        ArrayList<Element> elements = new ArrayList<Element>();
        // The layer is fetched by name on every call, so it reflects the current state of the
        // LayerManager rather than a copy taken at construction.
        Layer layer = LayerManager.getInstance().getLayer( selectedLayer );

        Collection<Element> selected = layer.getNodes();

        // An element is compared against every stored parameter, and a separate add happens for
        // each parameter it matches. An element matching two parameters therefore appears twice in
        // the result.
        for( Element element : selected ) {
            for( Parameter param : parameters ) {
                // The parameter is looked up on the element by name and then compared with the
                // stored parameter through Parameter.equal.
                if( element.getParam( param.getName() ).equal( param ) ) {
                    elements.add( element );
                }
            }
        }
        return elements;
    }

    @Override
    public ArrayList<Element> executeElement( Layer layer ) {
        ArrayList<Element> elements = new ArrayList<Element>();
        Collection<Element> current = layer.getNodes();

        PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();

        // Without a property layer there is no link between the two layers, so the result stays
        // empty.
        if( propertyLayer != null ) {
            for( Element element : selectedLayerElements() ) {
                Collection<Element> neighbours = propertyLayer.getNeighbors( element );

                if( neighbours != null ) {
                    for( Element neighbour : neighbours ) {
                        // A neighbour is kept only if it belongs to the layer being filtered. The
                        // contains check keeps each neighbour once, even when several selected
                        // elements share it.
                        if( current.contains( neighbour ) && !elements.contains( neighbour ) ) {
                            elements.add( neighbour );
                        }
                    }
                }
            }
        }
        return elements;
    }

    @Override
    public String getSelectionName() {
        return "Selection Layer";
    }

    @Override
    public void saveXMLInfoSup( XMLStreamWriter writer ) throws XMLStreamException {
        writer.writeStartElement( "SELECTED_LAYER" );
        // The layer name is written before the parameter list because readXML expects the same
        // order.
        writer.writeCharacters( selectedLayer );
        writer.writeEndElement();

        writer.writeStartElement( Variables.XML_SELECTION_OBJETS_A_COMPARE );
        for( Parameter param : parameters ) {
            param.saveXML( writer );
        }
        writer.writeEndElement();
    }

    @Override
    public XMLStreamReader readXML( XMLStreamReader reader ) throws XMLStreamException {
        // The superclass reads the common selection data first and leaves the reader on the first
        // element specific to this subclass.
        reader = super.readXML( reader );
        if( reader.getLocalName().equals( "SELECTED_LAYER" ) ) {
            selectedLayer = reader.getElementText();
            // Moves past the closing SELECTED_LAYER tag so the next check sees the following
            // element.
            reader.next();
        }

        if( reader.getLocalName().equals( Variables.XML_SELECTION_OBJETS_A_COMPARE ) ) {
            reader.next();

            // Each VALUE_DEF holds one parameter definition. The loop stops at the first sibling
            // with a different name, which is normally the end of the list.
            while( reader.getLocalName().equals( "VALUE_DEF" ) ) {
                reader.next();
                Parameter param = new Parameter();
                param.readXML( reader );

                // The named layer's parameter table is used to check the read parameter. The read
                // parameter is added once for each table entry it equals, and it is dropped if no
                // entry matches.
                Layer layer = LayerManager.getInstance().getLayer( selectedLayer );

                for( Parameter p : layer.getParametersTable().getParameters( param.getName() ) ) {
                    if( param.equal( p ) ) {
                        parameters.add( param );
                    }
                }
                reader.next();
            }
            // Steps past the closing tag of the parameter list so the caller resumes after this
            // selection's data.
            reader.next();
        }
        return reader;
    }


    @Override
    public ArrayList<Element> executeElementList( ArrayList<Element> elementList ) {
        ArrayList<Element> elements = new ArrayList<Element>();

        PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();

        if( propertyLayer != null ) {
            // Same expansion as executeElement, but it is restricted to a list that an earlier
            // selection has already filtered instead of a whole layer.
            for( Element element : selectedLayerElements() ) {
                Collection<Element> neighbours = propertyLayer.getNeighbors( element );

                if( neighbours != null ) {
                    for( Element neighbour : neighbours ) {
                        if( elementList.contains( neighbour ) && !elements.contains( neighbour ) ) {
                            elements.add( neighbour );
                        }
                    }
                }
            }
        }
        return elements;
    }

    @Override
    public String toString() {
        return "layer" + selectedLayer;
    }
}
