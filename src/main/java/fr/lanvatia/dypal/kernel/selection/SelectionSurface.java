/*
 * Selects elements in order until their summed area meets or passes a target area, working either
 * on a layer's nodes or on a given list, and stores that target as text in an XML SURFACE element.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.layer.Layer;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class SelectionSurface extends AbstractSelection{

	private double area = 0.0;
	
	public SelectionSurface(double area) {
		this.area = area;
	}

	@Override
	public ArrayList<Element> executeElement(Layer layer) {
		Collection<Element> nodes = layer.getNodes();
		ArrayList<Element> elements = new ArrayList<Element>();
		// The remaining budget is checked before each element, so the last one taken may
		// overshoot: target 10 with areas 4,4,4,4 takes three elements (10→6→2→-2). A target of
		// zero or less selects nothing.
		double areaIncrement = area;
		for (Element node : nodes) {
			if (areaIncrement > 0) {
				elements.add(node);
				areaIncrement -= node.getArea();
			}
		}
		return elements;
	}

	@Override
	public String getSelectionName() {
		return "Surface";
	}

	@Override
	public void saveXMLInfoSup(XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("SURFACE");
		writer.writeCharacters(area+"");
		writer.writeEndElement();
	}
	
	/**
	 * Applies the same budget rule as executeElement, to the given list in its iteration order.
	 */
	public ArrayList<Element> executeElementList(ArrayList<Element> elementList) {
		ArrayList<Element> elements = new ArrayList<Element>();
		double areaIncrement = area;
		for (Element e : elementList) {
			if (areaIncrement > 0) {
				elements.add(e);
				areaIncrement -= e.getArea();
			}
		}
		return elements;
	}

	public double getArea() {
		return area;
	}

	@Override
	public String toString(){
		return "Selection Surface "+area;
	}

	@Override
	public XMLStreamReader readXML(XMLStreamReader reader) throws XMLStreamException {
		// Moves to the next event and takes its text as the area only when that event is named
		// SURFACE; otherwise area keeps its current value.
		reader.next();

		if(reader.getLocalName().equals("SURFACE"))
		{
			area = Double.valueOf(reader.getElementText());
		}
		
		reader.next();
		return reader;
	}

}
