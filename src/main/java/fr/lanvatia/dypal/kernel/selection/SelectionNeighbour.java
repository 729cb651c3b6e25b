/*
 * Selects elements according to their neighbours in the current layer. The type string picks one
 * of several tests. PERCENT compares the share of neighbours that match the parameters, and NUMBER
 * compares their count. PARAMETER, GEOMETRY and MATRIX ask a nested SelectionMultiple whether any
 * neighbour passes. Elements whose getChanged flag is set are skipped by every test. Each setter
 * fills only the fields its test reads, and saveXMLInfoSup writes only the fields that are not
 * null. readXML therefore accepts each element as optional but expects them in the order they are
 * written.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.Layer;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class SelectionNeighbour extends AbstractSelection {

    /**
     * The values that the type field is compared with in the execute methods; MATRIX is handled by
     * the same code as GEOMETRY.
     */
    public static String SELECTION_NUMBER = "Number";

    public static String SELECTION_PARAMETER = "Parameter";

    public static String SELECTION_GEOMETRY = "Geometry";

    public static String SELECTION_PERCENT = "Percent";

    public static String SELECTION_MATRIX = "Matrix";


    /**
     * Type of selection<br>
     * Types are:
     * <li>NUMBER</li>
     * <li>PARAMETER</li>
     * <li>GEOMETRY</li>
     * <li>PERCENT</li>
     */
    private String type;

    /** Selection */
    private SelectionMultiple selection;

    /** Operator selection list of neighbours */
    private String operator;

    /** Parameters */
    private ArrayList<Parameter> parameters;

    /** Number selection */
    private Integer number;

    /** Percent selection */
    private Double percent;

    public SelectionNeighbour() {

    }

    public SelectionNeighbour( Layer layer, String type ) {
        this.type = type;
        this.layer = layer;
    }

    /**
     * Set percent selection
     * 
     * @param percent
     * @param operator
     * @param parameters
     */
    public void setPercentSelection( Double percent, String operator, ArrayList<Parameter> parameters ) {
        this.percent = percent;
        this.operator = operator;
        this.parameters = parameters;
    }

    /**
     * Set number selection
     * 
     * @param number
     * @param operator
     * @param parameters
     */
    public void setNumberSelection( Integer number, String operator, ArrayList<Parameter> parameters ) {
        this.number = number;
        this.operator = operator;
        this.parameters = parameters;
    }

    /**
     * Set parameter selection
     * 
     * @param parameters
     */
    public void setParameterSelection( ArrayList<Parameter> parameters ) {
        // A fresh SelectionMultiple replaces any earlier nested selection, so only the last call
        // to setParameterSelection, setGeometrySelection or setMatrixSelection applies.
        selection = new SelectionMultiple();
        selection.addSelection( new SelectionAttribute( parameters ) );
    }

    /**
     * Set geometry selection
     * 
     * @param operator
     * @param value
     * @param type
     */
    public void setGeometrySelection( String operator, Double value, String type ) {
        selection = new SelectionMultiple();
        selection.addSelection( new SelectionGeometry( operator, value, type ) );
    }

    public void setMatrixSelection( String name, String operator, Double value, String function ) {
        selection = new SelectionMultiple();
        selection.addSelection( new SelectionMatrix( name, operator, value, function ) );
    }

    /**
     * Sets the count and operator but not the parameters or the type, so the execute methods read
     * only what the chosen type uses.
     */
    public void setRandom( Integer number, String operator ) {
        this.number = number;
        this.operator = operator;
    }

    /**
     * Percent selection
     * 
     * @param elements
     * @return selected elements
     */
    private ArrayList<Element> executePercent( Element[] elements ) {
        ArrayList<Element> selected = new ArrayList<Element>();

        for( Element e : elements ) {
            if( !e.getChanged() ) {

                ArrayList<Element> neighbours = new ArrayList<Element>();

                // A neighbour is counted once even if it matches several parameters, because the
                // contains check skips duplicates.
                for( Element neighbour : layer.getNeighbors( e ) ) {
                    for( Parameter param : parameters ) {
                        if( neighbour.getParam( param.getName() ).equal( param ) && !neighbours.contains( neighbour ) ) {
                            neighbours.add( neighbour );
                        }
                    }
                }

                // The fraction of matching neighbours; 3 matching neighbours out of 4 gives 0.75.
                // With no neighbours the division is 0.0/0, which gives NaN, and every comparison
                // below is then false, so the element is not selected.
                double nPercent = (double) neighbours.size() / layer.getNeighbors( e ).size();

                if( operator.equals( "<" ) ) {
                    if( nPercent < percent ) {
                        selected.add( e );
                    }
                } else if( operator.equals( ">" ) ) {
                    if( nPercent > percent ) {
                        selected.add( e );
                    }

                } else {
                    // Any operator other than "<" or ">" means approximately equal, within an open
                    // band of 0.04. With percent 0.8, only a share strictly between 0.76 and 0.84
                    // passes, so 0.75 is rejected.
                    if( nPercent < percent + .04 && nPercent > percent - .04 ) {
                        selected.add( e );
                    }
                }
            }
        }

        return selected;
    }

    /**
     * Number selection
     * 
     * @param elements
     * @return selected elements
     */
    private ArrayList<Element> executeNumber( Element[] elements ) {
        ArrayList<Element> selected = new ArrayList<Element>();

        for( Element e : elements ) {
            if( !e.getChanged() ) {

                ArrayList<Element> neighbours = new ArrayList<Element>();
                for( Element neighbour : layer.getNeighbors( e ) ) {

                    // Unlike the percent test, no duplicate check is made, so a neighbour adds one
                    // to the count for each parameter it matches.
                    for( Parameter param : parameters ) {
                        if( neighbour.getParam( param.getName() ).equals( param ) ) {
                            neighbours.add( neighbour );
                        }
                    }
                }

                // The three operators are exact comparisons with number; any other operator string
                // selects nothing.
                if( operator.equals( "<" ) && neighbours.size() < number ) {
                    selected.add( e );
                }
                if( operator.equals( ">" ) && neighbours.size() > number ) {
                    selected.add( e );
                }
                if( operator.equals( "=" ) && neighbours.size() == number ) {
                    selected.add( e );
                }

            }
        }

        return selected;
    }

    /**
     * Parameter selection
     * 
     * @param elements
     * @return selected elements
     */
    private ArrayList<Element> executeParameter( Element[] elements ) {
        ArrayList<Element> selected = new ArrayList<Element>();

        for( Element e : elements ) {

            if( !e.getChanged() ) {
                ArrayList<Element> neighbours = new ArrayList<Element>();

                // The neighbours are copied into an ArrayList because the nested selection accepts
                // only that type.
                for( Element n : layer.getNeighbors( e ) ) {
                    neighbours.add( n );
                }

                // The element is kept as soon as at least one neighbour passes the nested chain.
                // When the nested chain has uniqueChoice set, only the first element checked can
                // get a non-empty result.
                ArrayList<Element> selec = selection.executeElementList( neighbours );
                if( selec.size() > 0 ) {
                    selected.add( e );
                }
            }
        }

        return selected;
    }

    /**
     * Geometry selection
     * 
     * @param elements
     * @return selected elements
     */
    private ArrayList<Element> executeGeometry( Element[] elements ) {
        ArrayList<Element> selected = new ArrayList<Element>();

        for( Element e : elements ) {
            if( !e.getChanged() ) {

                ArrayList<Element> neighbours = new ArrayList<Element>();
                for( Element n : layer.getNeighbors( e ) ) {
                    neighbours.add( n );
                }

                if( selection.executeElementList( neighbours ).size() > 0 ) {
                    selected.add( e );
                }
            }
        }

        return selected;
    }

    @Override
    public ArrayList<Element> executeElement( Layer layer ) {
        ArrayList<Element> selected = new ArrayList<Element>();
        // The nodes are turned into an array so that all types share the same array-based helpers
        // with executeElementList.
        Element[] elems = layer.getNodes().toArray( new Element[layer.getNodes().size()] );
        if( type.equals( SELECTION_PERCENT ) ) {
            return executePercent( elems );
        } else if( type.equals( SELECTION_NUMBER ) ) {
            return executeNumber( elems );
        } else if( type.equals( SELECTION_PARAMETER ) ) {
            return executeParameter( elems );
        } else if( type.equals( SELECTION_GEOMETRY ) || type.equals( SELECTION_MATRIX ) ) {
            return executeGeometry( elems );
        }

        // A type that matches none of the known values produces null rather than an empty list.
        return null;

    }

    @Override
    public String getSelectionName() {
        return "Selection Neighbour";
    }


    @Override
    public XMLStreamReader readXML( XMLStreamReader reader ) throws XMLStreamException {
        // The superclass reads the common data and advances the reader in place; its return value
        // is not needed here.
        super.readXML( reader );
        if( reader.getLocalName().equals( "TYPE" ) ) {
            type = reader.getElementText();
            reader.next();
        }
        if( reader.getLocalName().equals( "OPERATOR" ) ) {
            operator = reader.getElementText();
            reader.next();
        }
        if( reader.getLocalName().equals( "NUMBER" ) ) {
            number = Integer.valueOf( reader.getElementText() );
            reader.next();
        }
        if( reader.getLocalName().equals( "PERCENT" ) ) {
            percent = Double.valueOf( reader.getElementText() );
            reader.next();
        }

        // The nested chain is read by SelectionMultiple.readXML, which throws a checked Exception.
        // It is wrapped so that this method keeps the XMLStreamException signature.
        if( reader.getLocalName().equals( "SELECTION_NEIGHBOUR" ) ) {
            reader.next();
            selection = new SelectionMultiple();
            // A failure inside the nested selection stops the reading.
            try {
                selection.readXML( reader );
                // These two steps move past the closing tags written around the nested selection.
                reader.next();
                reader.next();
            } catch( Exception ex ) {
                throw new XMLStreamException( ex );
            }
        }
        if( reader.getLocalName().equals( "PARAMETERS" ) ) {
            parameters = new ArrayList<Parameter>();
            reader.next();
            while( reader.getLocalName().equals( "VALUE_DEF" ) ) {
                reader.next();
                Parameter param = new Parameter();
                param.readXML( reader );

                // Parameter matching uses the inherited layer field, which must already be set
                // before reading. The instance kept is the one from the layer's parameter table,
                // not the freshly read one.
                for( Parameter p : layer.getParametersTable().getParameters( param.getName() ) ) {
                    if( param.equal( p ) ) {
                        parameters.add( p );
                    }
                }

                reader.next();
            }
            // Moves past the closing PARAMETERS tag.
            reader.next();
        }
        return reader;
    }

    @Override
    public void saveXMLInfoSup( XMLStreamWriter writer ) throws XMLStreamException {
        writer.writeStartElement( "TYPE" );
        writer.writeCharacters( type );
        writer.writeEndElement();

        // Fields left null by the chosen setter are not written, and readXML treats each of these
        // elements as optional.
        if( operator != null ) {
            writer.writeStartElement( "OPERATOR" );
            writer.writeCharacters( operator );
            writer.writeEndElement();
        }
        if( number != null ) {
            writer.writeStartElement( "NUMBER" );
            writer.writeCharacters( number + "" );
            writer.writeEndElement();
        }
        if( percent != null ) {
            writer.writeStartElement( "PERCENT" );
            writer.writeCharacters( percent + "" );
            writer.writeEndElement();
        }
        if( selection != null ) {

            writer.writeStartElement( "SELECTION_NEIGHBOUR" );
            selection.saveXML( writer );
            writer.writeEndElement();
        }
        if( parameters != null ) {
            writer.writeStartElement( "PARAMETERS" );
            for( Parameter param : parameters ) {
                param.saveXML( writer );
            }
            writer.writeEndElement();
        }
    }


    @Override
    public ArrayList<Element> executeElementList( ArrayList<Element> elementList ) {
        // The same dispatch as executeElement, applied to an already filtered list instead of all
        // the nodes of a layer.
        Element[] elems = elementList.toArray( new Element[elementList.size()] );
        if( type.equals( SELECTION_PERCENT ) ) {
            return executePercent( elems );
        } else if( type.equals( SELECTION_NUMBER ) ) {
            return executeNumber( elems );
        } else if( type.equals( SELECTION_PARAMETER ) ) {
            return executeParameter( elems );
        } else if( type.equals( SELECTION_GEOMETRY ) || type.equals( SELECTION_MATRIX ) ) {
            return executeGeometry( elems );
        }

        return null;
    }

    @Override
    public String toString() {
        return "Topology selection";
    }

    @Override
    public void setLayer( Layer layer ) {
        this.layer = layer;
        // The layer is also passed to the nested chain, because its members rely on the layer
        // field that setLayer sets.
        if( selection != null ) {
            selection.setLayer( layer );
        }
    }
}
