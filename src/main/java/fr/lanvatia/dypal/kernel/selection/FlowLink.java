/*
 * Graph node that stands for a named link: it keeps a percent, the parameter inherited from
 * FlowNode and a list of further parameters, and contains tells whether that inherited parameter
 * equals any in the list. saveXML writes NAME, PERCENT, PARAMETER and PARAMETERS in that order,
 * and readXML reads them back in the same order.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * 
 * Class for link between two or more colors <br>
 * flow link represent a parameter search by selection
 * 
 *
 * 
 */
public class FlowLink extends FlowNode {

    /**
     * Numbers links built with the list constructor, giving names Link0, Link1 and so on; the
     * empty constructor neither takes a number nor sets a name.
     */
    private static int nbr = 0;
    private int id;
    private double percent;
    private ArrayList<Parameter> parameters = new ArrayList<Parameter>();
    private String name;

    /**
     * Constructor for specialized link
     *
     * @param parameter
     * @param percent
     */
    public FlowLink(ArrayList<Parameter> parameter, int percent) {
        this.id = nbr;
        this.parameters = parameter;
        this.name = "Link" + id;
        nbr++;
    }
    public FlowLink(){
        
    }

    @Override
    public void setPercent(double percent) {
        // FlowNode.setPercent writes the area, but this override keeps the percent in its own
        // field and leaves the area alone.
        this.percent = percent;
    }

    public double getPercent() {
        return percent;
    }

    /**
     * @return ArrayList<Parameter>
     */
    public ArrayList<Parameter> getColors() {
        return parameters;
    }

    /**
     * @return String
     */
    public String getName() {
        return name;
    }

    public boolean contains() throws Exception {
        for (Parameter p : parameters) {
            // Compares the inherited parameter, so it must be set before calling.
            if (parameter.equal(p)) {
                return true;
            }
        }

        return false;
    }

    public void readXML(XMLStreamReader reader) throws Exception {
        // Expects the reader already on the NAME start tag; each block is optional but only read
        // in this order.
        if(reader.getLocalName().equals("NAME")){
            name = reader.getElementText();
            reader.next();
        }
        if(reader.getLocalName().equals("PERCENT")){
            percent = Double.valueOf(reader.getElementText());
            reader.next();
        }
        if(reader.getLocalName().equals("PARAMETER")){
            // PARAMETER > VALUE_DEF > TYPE: Parameter.readXML starts on TYPE and stops on </VALUE_DEF>.
            reader.nextTag();
            reader.nextTag();
            parameter = new Parameter();
            parameter.readXML(reader);
            reader.nextTag(); // </PARAMETER>
            reader.nextTag();
        }
        if(reader.getLocalName().equals("PARAMETERS")){
            reader.nextTag();
            // Each NEXT_PARAM is stepped like PARAMETER: two tags in to reach the value, then two
            // out past its end tag, so the loop stops once the reader lands on the PARAMETERS end
            // tag.
            while(reader.getLocalName().equals("NEXT_PARAM")){
                reader.nextTag();
                reader.nextTag();
                Parameter param = new Parameter() ;
                param.readXML(reader);
                parameters.add(param);
                reader.nextTag();
                reader.nextTag();
            }
           // Moves past the PARAMETERS end tag.
           reader.next();
        }
        
    }

    /**
     * Writes the blocks in the order readXML reads them; the inherited parameter must be set,
     * since it is always written.
     */
    public void saveXML(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement("NAME");
        writer.writeCharacters(name);
        writer.writeEndElement();
        
        writer.writeStartElement("PERCENT");
        writer.writeCharacters(percent+"");
        writer.writeEndElement();
        
        writer.writeStartElement("PARAMETER");
         parameter.saveXML(writer);
        writer.writeEndElement();
        
        writer.writeStartElement("PARAMETERS");
         for(Parameter c : parameters){
             writer.writeStartElement("NEXT_PARAM");
             c.saveXML(writer);
             writer.writeEndElement();
         }
        writer.writeEndElement();
        
    }
    
    
}
