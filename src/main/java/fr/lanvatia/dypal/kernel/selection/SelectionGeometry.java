/*
 * Selection by geometry: type chooses the measure (area, perimeter, coordinate count or share of
 * total area), operator the comparison and value the bound. For the first three, check tests each
 * element alone; for global area, check returns false and executeElement or executeElementList
 * walks the elements in order, adding them by a running area total set against value percent of
 * the whole. readXML and saveXMLInfoSup handle TYPE, OPERATOR and VALUE after the parent's fields.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.layer.Layer;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * 
 * Class for save informations for geometry type selections
 *
 * 
 */
public class SelectionGeometry extends AbstractSelection {

   /**
    * Compared with equals against type in check and in the execute methods, so a type read from
    * XML must match one of these texts exactly.
    */
   public static String AREA_SELECTION = "Area Selection";
   public static String COORDINATE_NUMBER_SELECTION = "Coordinate number";
   public static String PERIMETER_SELECTION = "Perimeter Selection";
   public static String GLOBAL_AREA_SELECTION = "Global Area Selection";
   private String type;
   private String operator;
   private Double value;
    /**
     * Operators "<" and ">" compare strictly; any other text is treated as equality.
     */
    public SelectionGeometry(String operator, Double value, String type) {
       this.operator = operator ;
       this.value = value ;
       this.type = type;
    }

    /**
     * Package-private empty constructor, leaving the fields to readXML.
     */
    SelectionGeometry() {
       
    }

    @Override
    public ArrayList<Element> executeElement(Layer layer) {
        ArrayList<Element> selection = new ArrayList<Element>();

        // The total covers every node of the layer, including those picked by check, and is the
        // base for the percent threshold.
        double totalArea = 0;
        for (Element e : layer.getNodes()) {
            totalArea += e.getArea();
        }
        double tempArea = 0;
        for (Element e : layer.getNodes()) {

            if (check(e)) {
                selection.add(e);
            } else if (type.equals(GLOBAL_AREA_SELECTION)) {//TODO For Global Area Selection
                // "<" adds elements in layer order while the running total is under value percent
                // of the whole; the element that crosses the line is still taken, and none after.
                // Total 100, value 30, areas 20, 15, 10: the first two are selected, 35 in all.
                // ">" takes the elements that come once the total before them is over the line.
                if (operator.equals("<")) {
                    if (tempArea < (value * totalArea) / 100) {
                        tempArea += e.getArea();
                        selection.add(e);
                    }
                } else if (operator.equals(">")) {
                    if (tempArea > (value * totalArea) / 100) {
                        selection.add(e);
                    }
                    tempArea += e.getArea();
                } else {
                    // Equality selects only while the running total exactly equals the threshold:
                    // with value 0 and areas 5 and 3, the first is taken (0 equals 0), then the
                    // total is 5 and nothing else is.
                    if (tempArea == (value * totalArea) / 100) {
                        selection.add(e);
                        tempArea += e.getArea();
                    }
                }
            }

        }
        return selection;
    }

    @Override
    public String getSelectionName() {
        // Fixed name for every geometry selection, whatever its type.
        return "Selection Geometry";
    }

    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws XMLStreamException {
       // TYPE, OPERATOR and VALUE are each optional but read only in that order.
       reader = super.readXML(reader);
       if(reader.getLocalName().equals("TYPE")){
           type = reader.getElementText();
           reader.next();
       }
       if(reader.getLocalName().equals("OPERATOR")){
           operator = reader.getElementText();
           reader.next();
       }
       if(reader.getLocalName().equals("VALUE")){
           value = Double.valueOf(reader.getElementText());
           reader.next();
       }
       
       return reader ;
    }

    @Override
    public void saveXMLInfoSup(XMLStreamWriter writer) throws XMLStreamException {
        
        writer.writeStartElement("TYPE");
        // Written in the order readXML expects: TYPE, OPERATOR, VALUE.
        writer.writeCharacters(type);
        writer.writeEndElement();
        
        writer.writeStartElement("OPERATOR");
        writer.writeCharacters(operator);
        writer.writeEndElement();
        
        writer.writeStartElement("VALUE");
        // Value as Java prints a Double, e.g. 30.0, which Double.valueOf reads back.
        writer.writeCharacters(value+"");
        writer.writeEndElement();
    }

    @Override
    public ArrayList<Element> executeElementList(ArrayList<Element> elementList) {
        ArrayList<Element> selection = new ArrayList<Element>();

        // Here the total and the running sum come from the given list only, so the same element
        // can be selected in one list and not in another.
        double totalArea = 0;
        for (Element e : elementList) {
            totalArea += e.getArea();
        }
        double tempArea = 0;
        for (Element e : elementList) {

            if (check(e)) {
                selection.add(e);
            } else if (type.equals(GLOBAL_AREA_SELECTION)) {//TODO For Global Area Selection
                if (operator.equals("<")) {
                    if (tempArea < (value * totalArea) / 100) {
                        tempArea += e.getArea();
                        selection.add(e);
                    }
                } else if (operator.equals(">")) {
                    // Total 100, value 30, areas 20, 15, 10, 5: the totals before each are 0, 20,
                    // 35, 45, so the third and fourth are selected.
                    if (tempArea > (value * totalArea) / 100) {
                        selection.add(e);
                    }
                    tempArea += e.getArea();
                } else {
                    if (tempArea == (value * totalArea) / 100) {
                        selection.add(e);
                        tempArea += e.getArea();
                    }
                }
            }

        }
        return selection;
    }

    public boolean areaSelection(Element element) {

        if (operator.equals("<")) {
            if (element.getArea() < value) {
                return true;
            }
        } else if (operator.equals(">")) {
            if (element.getArea() > value) {
                return true;
            }
        } else if (element.getArea() == value) {
            return true;
        }
        return false;
    }

    public boolean perimeterSelection(Element element) {
        if (operator.equals("<")) {
            if (element.getShape().getPerimeter() < value) {
                return true;
            }
        } else if (operator.equals(">")) {
            if (element.getShape().getPerimeter() > value) {
                return true;
            }
        } else if (element.getShape().getPerimeter() == value) {
            return true;
        }
        return false;
    }
    public boolean coordinateSelection(Element element) {
        if (operator.equals("<")) {
            // Counts the coordinates minus one, e.g. five coordinates compare as 4.
            if (element.getCoordinates().length-1 < value) {
                return true;
            }
        } else if (operator.equals(">")) {
            if (element.getCoordinates().length-1  > value) {
                return true;
            }
        } else if (element.getCoordinates().length-1  == value) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for global area, which the execute methods handle themselves, and for any
     * unknown type, so such elements are only picked through the global area branch or not at all.
     */
    public boolean check(Element element) {
        if (type.equals(AREA_SELECTION)) {
            return areaSelection(element);
        } else if (type.equals(GLOBAL_AREA_SELECTION)) {
            return false;
        } else if (type.equals(PERIMETER_SELECTION)) {
            return perimeterSelection(element);
        } else if (type.equals(COORDINATE_NUMBER_SELECTION)) {
           return coordinateSelection(element);
        } else {
            return false;
        }
       
    }

}
