/*
 * Rotation operation that, when run, shuffles the given element list in place and then applies a
 * rotation transformer, built from the operation's single parameter, to each element in the new
 * order. Besides the rotation parameters kept by the superclass, it carries optional area
 * settings: a surface fraction, an area parameter and a comparison operator. The shown settings
 * panel sets the fraction and the operator. saveXMLInfo writes these settings as child elements.
 * readXML lets the superclass read its part first, then reads the surface fraction, area parameter
 * and operator back in that same order.
 */
package fr.lanvatia.dypal.model.kottoli.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.operation.OperationRotation;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.time.Time;
import fr.lanvatia.dypal.layer.Layer;

import java.util.ArrayList;
import java.util.Random;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class KottoliOperationRotation extends OperationRotation{
    /**
     * Kept as a boxed Double so that null means unset; saveXMLInfo skips SURFACE_PERCENT while it
     * is null.
     */
    private Double surfacePercent=null;
    private Parameter areaParameter=null;
    /**
     * Comparison operator text; it is written to XML only alongside the area parameter.
     */
    private String operator =null;

    
    
    
    public KottoliOperationRotation(SelectionMultiple typeSelection, Time time, boolean parallel,int probability) {
        super(typeSelection, time,parallel,probability);
    }

    public KottoliOperationRotation() {
        
    }
    
        @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
                // Shuffling first reorders the caller's own list, so the transformations run in a
                // random order and the caller sees the shuffled order afterwards.
                setRandomList(elements);
        for (Element element : elements) {            
            // A fresh transformer is built for each element, each from the same getParameter()
            // value.
            KottoliRotationTransformer krt= new KottoliRotationTransformer(getParameter());
            krt.transform(element);
        }
    }

    public void setSurfacePercent(double surfacePercent) {
        this.surfacePercent = surfacePercent;
    }

    public void setAreaParameter(Parameter areaParameter) {
        this.areaParameter = areaParameter;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
    
    /**
     * Shuffles by repeatedly drawing a random index from what remains: for three elements nextInt
     * is called with bounds 3, 2 and 1, so each element is drawn once, and then all are appended
     * back in drawn order. An empty list is left unchanged. remove(Object) drops the first entry
     * equal to the drawn one.
     */
    public void setRandomList(ArrayList<Element> elements){
        //randomisation of the list of elements before
        
          Random random = new Random();
          ArrayList<Element> randomList=new ArrayList<Element>();
          while (elements.size()>0){
              Element element=elements.get(random.nextInt(elements.size()));
              randomList.add(element);
              elements.remove(element);
          } 
                   
          for (Element element: randomList){
             elements.add(element);   
          }
    }

    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
          if (parameter!=null){
             writer.writeStartElement("PARAM");        
            parameter.saveXML(writer);
            writer.writeEndElement();
        }
          if (parameters!=null){
            writer.writeStartElement("ROTATION_PARAMETER");            
            
            writer.writeStartElement("PARAM_SIZE");                   
            // The element count comes before the parameters, e.g. 3 followed by three saved
            // parameters.
            writer.writeCharacters(parameters.length+"");
            writer.writeEndElement();
            
            for (Parameter p: parameters){
                p.saveXML(writer);
            }
            
              
            
            writer.writeEndElement();
        }
          if (surfacePercent!=null){
               writer.writeStartElement("SURFACE_PERCENT");                   
            writer.writeCharacters(surfacePercent+"");
            writer.writeEndElement();
          }
          // OPERATOR is written only right after AREA_PARAMETER, in the order readXML expects.
          if (areaParameter!=null){                  
            writer.writeStartElement("AREA_PARAMETER");
                areaParameter.saveXML(writer);                 
                writer.writeEndElement();
                writer.writeStartElement("OPERATOR");
                writer.writeCharacters(operator);
                writer.writeEndElement();
          }
    }

    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws Exception {
        // The superclass reads the shared operation fields and returns the reader where it
        // stopped. Each block below runs only if the current element name matches, so absent
        // settings are skipped.
        reader = super.readXML(reader);        
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) reader.next(); 
           
          if (reader.getLocalName().equals("SURFACE_PERCENT"))
            {
                // getElementText leaves the cursor on the end tag, so next() steps past it;
                // non-numeric text throws NumberFormatException.
                surfacePercent=Double.valueOf(reader.getElementText());
                reader.next();
            }
        if (reader.getLocalName().equals("AREA_PARAMETER"))
            {               
                // The two next() calls before parsing and the two after rely on the exact event
                // layout around the nested parameter, so changing how it is nested in the XML
                // would shift them.
                reader.next();
                reader.next();
                
                Parameter param=new Parameter();
                param.readXML(reader);    
                // The parsed parameter is replaced by the one the layer's parameters table returns
                // for it, which relies on the inherited layer being set.
                areaParameter=layer.getParametersTable().toTableParameter(param);
                reader.next();
                reader.next();
            }
        if (reader.getLocalName().equals("OPERATOR"))
            {
                operator=reader.getElementText();
                reader.next();
            }
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) reader.next();             
        return reader; 
    }
}
