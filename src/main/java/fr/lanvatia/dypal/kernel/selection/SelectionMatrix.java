/*
 * Filters layer nodes by a statistic computed from the matrix layer's pixels under each node. The
 * pixels are fetched by the configured name, and their mean or median is compared with a threshold
 * using the configured operator. executeElement applies the test to every node of a layer, and
 * executeElementList applies it to a given list. The four settings are written and read back as
 * NAME, OPERATOR, VALUE and FUNCTION in that order.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;

import java.util.ArrayList;
import java.util.Objects;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class SelectionMatrix extends AbstractSelection {

    private String name;

    private String operator;

    private Double value;

    private String function;

    public SelectionMatrix() {

    }

    public SelectionMatrix( String name, String operator, Double value, String function ) {
        this.name = name;
        this.operator = operator;
        this.value = value;
        this.function = function;

    }

    /**
     * Only the exact string "Mean" selects the mean; any other function name, including "Median",
     * uses the median. The pixels come from the inherited layer field rather than from the layer
     * passed to the execute methods, so setLayer must have been called first.
     */
    private Double functionValue( MatrixLayer ml, Element e ) {
        if( function.equals( "Mean" ) ) {
            return ml.mean( ml.getPixels( layer, e, name ) );
        }
        return ml.median( ml.getPixels( layer, e, name ) );
    }

    /**
     * "<" and ">" are strict comparisons against the threshold; any other operator string falls
     * through to exact equality. For example, with threshold 5.0 and operator ">", a mean of 6.2
     * passes and a mean of 5.0 fails.
     */
    private boolean operate( Double val ) {
        if( operator.equals( "<" ) ) {
            if( val < value ) {
                return true;
            }
            return false;
        }
        if( operator.equals( ">" ) ) {
            if( val > value ) {
                return true;
            }
            return false;
        }

        // Objects.equals on boxed Doubles compares exact values, so a computed median of 4.999
        // does not equal a threshold of 5.0.
        if( Objects.equals( val, value ) ) {
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<Element> executeElement( Layer layer ) {
        MatrixLayer ml = LayerManager.getInstance().getMatrixLayer();
        ArrayList<Element> selected = new ArrayList<Element>();
        for( Element e: layer.getNodes() ) {
            if( operate( functionValue( ml, e ) ) ) {
                selected.add( e );
            }

        }

        System.out.println( "MATRIX SELEC " + selected.size() );
        return selected;
    }

    @Override
    public String getSelectionName() {
        return "Selection Matrix";
    }

    @Override
    public void saveXMLInfoSup( XMLStreamWriter writer ) throws XMLStreamException {
        writer.writeStartElement( "NAME" );
        writer.writeCharacters( name );
        writer.writeEndElement();
        writer.writeStartElement( "OPERATOR" );
        writer.writeCharacters( operator );
        writer.writeEndElement();
        writer.writeStartElement( "VALUE" );
        // The Double is written through string concatenation, and readXML parses that text back
        // with Double.valueOf.
        writer.writeCharacters( value + "" );
        writer.writeEndElement();
        writer.writeStartElement( "FUNCTION" );
        writer.writeCharacters( function );
        writer.writeEndElement();

    }

    @Override
    public XMLStreamReader readXML( XMLStreamReader reader ) throws XMLStreamException {
        // The returned reader is not reassigned; the code relies on the superclass advancing the
        // same reader object.
        super.readXML( reader );
        if( reader.getLocalName().equals( "NAME" ) ) {
            name = reader.getElementText();
            reader.next();
        }
        if( reader.getLocalName().equals( "OPERATOR" ) ) {
            operator = reader.getElementText();
            reader.next();
        }
        if( reader.getLocalName().equals( "VALUE" ) ) {
            // A VALUE text that cannot be parsed as a number makes Double.valueOf throw a
            // NumberFormatException.
            value = Double.valueOf( reader.getElementText() );
            reader.next();
        }
        if( reader.getLocalName().equals( "FUNCTION" ) ) {
            function = reader.getElementText();
            reader.next();
        }
        return reader;
    }


    @Override
    public ArrayList<Element> executeElementList( ArrayList<Element> elementList ) {
        MatrixLayer ml = LayerManager.getInstance().getMatrixLayer();
        ArrayList<Element> selected = new ArrayList<Element>();
        for( Element e: elementList ) {
            if( operate( functionValue( ml, e ) ) ) {
                selected.add( e );
            }

        }
        System.out.println( "MATRIX SELEC " + selected.size() );
        return selected;
    }

}
