/*
 * Applies a division transform to every element it is given, using a division kind held as a
 * string that setDivideType or readXML assigns. doOperation builds one DivideTransformer per
 * element from the layer and that string, inside a single try block, so the first exception is
 * printed and the remaining elements are left untransformed. saveXMLInfo writes the string as a
 * DIVIDETYPE element, and readXML reads the base operation data first and then accepts an optional
 * OPERATION_ATTRIBUTE tag before and after it.
 */
package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.transformer.DivideTransformer;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.time.Time;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.Frame;
import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class OperationDivide extends AbstractOperation {

	/**
	 * Constante qui contient le nom du type d'operation.
	 */
	public static final String OPERATION_DIVIDE = "Unit Divide";

	/**
	 * Null until setDivideType or readXML assigns it; saveXMLInfo writes it without checking.
	 */
	private String divideType;

	/**
	 * Constructeur par défault réservé à la lecture XML.
	 */
	public OperationDivide() {
		super();
	}

	public OperationDivide(SelectionMultiple typeSelection, Time time, boolean parallel, int probability) {
		super(typeSelection, time, parallel, probability);
	}

	@Override
	public void doOperation(Layer layer, ArrayList<Element> elements) {
		try {
			for (Element element : elements) {
				DivideTransformer dt = new DivideTransformer(layer, divideType);
				dt.transform(element);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void setDivideType(String type) {
		this.divideType = type;
	}

	@Override
	public String getType() {
		return OPERATION_DIVIDE;
	}

	@Override
	public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
		writer.writeStartElement("DIVIDETYPE");
		writer.writeCharacters(divideType);
		writer.writeEndElement();
	}

	@Override
	public XMLStreamReader readXML(XMLStreamReader reader) throws Exception {
		reader = super.readXML(reader);
		reader.next();
		if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
			reader.next();
		}
		if (reader.getLocalName().equals("DIVIDETYPE")) {

			// getElementText leaves the reader on the DIVIDETYPE end tag, so the following next
			// call moves past it.
			divideType = reader.getElementText();
			reader.next();
		}
		if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
			reader.next();
		}

		return reader;
	}

	@Override
	public JDialogOperation getDialog(Frame parent) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
