package fr.lanvatia.dypal.kernel.element.parameter;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * A named value with an optional display color. Comparisons support Integer, Double, Float, Long
 * and String values.
 */
public class Parameter {

    protected String name;
    protected Object value;
    protected Color color;

    public Parameter() {
    }

    public Parameter(String name, Object value) {
        this.value = value;
        this.name = name;
    }

    public Parameter(String name, Object value, Color color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public Object getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }

    public void set(Object value){
        this.value = value;
    }

    /**
     *
     * @return String of the value (for printing simplicity).
     */
    public String toString() {
        return value + "";
    }
    /**
     * Check is the value is equal to the object value.
     * If the object is not comparable return <an exception>
     *		with a message indicating the cast not permitted between
     *		the value and the object class.
     * If the cast or the comparable is possible
     * 		return <true> if the object is equal or,
     * 		<false> if the object is not equal,
     *	@param value The object to compare.
     * @return The boolean return.
     * @throws Exception If the object is not comparable.
     */
    public boolean isEqual(Object value) throws Exception {
        // The stored value is cast to the argument's type. Integer 3 against Double 3.0 throws
        // ClassCastException rather than returning false.
        if (value instanceof Integer) {
            return equalInt((Integer) value);
        }
        if (value instanceof Double) {
            return equalDouble((Double) value);
        }
        if (value instanceof Float) {
            return equalFloat((Float) value);
        }
        if (value instanceof Long) {
            return equalLong((Long) value);
        }
        if (value instanceof String) {
            return equalString((String) value);
        }
        // A null argument falls through to here, and value.getClass() then throws
        // NullPointerException.
        throw new Exception("Not comparable" + this.value.getClass() + " cast in " + value.getClass());
    }
    
    /**
     * Check if the value is superior to the object value.
     * If the object is not comparable return <an exception>.
     * If the comparison is possible
     * 		return <true> if the value is superior or,
     * 		<false> if it is not,
     * @param value The object to compare.
     * @return
     * @throws Exception If the object is not comparable.
     */
	public boolean isSuperior(Object value) throws Exception {
		if (value instanceof Integer) {
			return superiorInt((Integer) value);
		}
		if (value instanceof Double) {
			return superiorDouble((Double) value);
		}
		if (value instanceof Float) {
			return superiorFloat((Float) value);
		}
		if (value instanceof Long) {
			return superiorLong((Long) value);
		}
		// Strings cannot be ordered, so they get the same exception as unknown types.
		if (value instanceof String) {
			throw new Exception("Not comparable");
		}
		throw new Exception("Not comparable");
	}
	
    /**
     * Check if the value is inferior to the object value.
     * If the object is not comparable return <an exception>.
     * If the comparison is possible
     * 		return <true> if the value is inferior or,
     * 		<false> if it is not,
     * @param value The object to compare.
     * @return
     * @throws Exception If the object is not comparable.
     */
    public boolean isInferior(Object value) throws Exception {
        if (value instanceof Integer) {
            return inferiorInt((Integer) value);
        }
        if (value instanceof Double) {
            return inferiorDouble((Double) value);
        }
        if (value instanceof Float) {
            return inferiorFloat((Float) value);
        }
        if (value instanceof Long) {
            return inferiorLong((Long) value);
        }
        if (value instanceof String) {
            throw new Exception("Not comparable");
        }
        throw new Exception("Not comparable");
    }

    private boolean equalDouble(Double value) {
        // Double.equals compares exact bits: NaN equals NaN, but 0.0 differs from -0.0.
        if (((Double) this.value).equals(value)) {
            return true;
        }
        return false;
    }

    private boolean superiorDouble(Double value) {
        // Unboxed comparison, so a NaN on either side gives false.
        if (((Double) this.value) > value) {
            return true;
        }
        return false;
    }

    private boolean inferiorDouble(Double value) {
        if (((Double) this.value) < value) {
            return true;
        }
        return false;
    }

    private boolean equalInt(Integer value) {
        if (((Integer) this.value).equals(value)) {
            return true;
        }
        return false;
    }

    private boolean superiorInt(Integer value) {
        if (((Integer) this.value) > value) {
            return true;
        }
        return false;
    }

    private boolean inferiorInt(Integer value) {
        if (((Integer) this.value) < value) {
            return true;
        }
        return false;
    }

    private boolean equalFloat(Float value) {
        if (((Float) this.value).equals(value)) {
            return true;
        }
        return false;
    }

    private boolean inferiorFloat(Float value) {
        if (((Float) this.value) < value) {
            return true;
        }
        return false;
    }

    private boolean superiorFloat(Float value) {
        if (((Float) this.value) > value) {
            return true;
        }
        return false;
    }

    private boolean equalLong(Long value) {
        if (((Long) this.value).equals(value)) {
            return true;
        }
        return false;
    }

    private boolean inferiorLong(Long value) {
        if (((Long) this.value) < value) {
            return true;
        }
        return false;
    }

    private boolean superiorLong(Long value) {
        if (((Long) this.value) > value) {
            return true;
        }
        return false;
    }

    private boolean equalString(String value) {
        // The argument is compared to the stored value, so a stored non-String gives false instead
        // of an exception.
        if (value.equals(this.value)) {
            return true;
        }
        return false;
    }

    public boolean equal(Parameter parameter) {
        try {
            // Both name and value must match. A type mismatch is logged and reported as false.
            if (name.equals(parameter.getName()) && isEqual(parameter.getValue())) {
                return true;
            }
        } catch (Exception ex) {
            Logger.getLogger(Parameter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return this.color;
    }

    /**
     * The value and color objects are shared with the original, not duplicated.
     */
    public static Parameter copy(Parameter parameter) {
        return new Parameter(parameter.getName(), parameter.getValue(), parameter.getColor());
    }

    /**
     * Save the Parameter element.
     *
     * @param writer
     * @throws XMLStreamException
     */
    public void saveXML(XMLStreamWriter writer) throws XMLStreamException {
        // Writes VALUE_DEF holding TYPE, VALUE, NAME and COLOR in this order; readXML expects the
        // same order.
        writer.writeStartElement("VALUE_DEF");
        writer.writeStartElement("TYPE");
        writer.writeCharacters(this.value.getClass().getName());
        writer.writeEndElement();

        writer.writeStartElement("VALUE");
        writer.writeCharacters(this.value + "");
        writer.writeEndElement();

        writer.writeStartElement("NAME");
        writer.writeCharacters(name);
        writer.writeEndElement();

        writer.writeStartElement("COLOR");
        if (color == null) {
            writer.writeCharacters("NULL");
        } else {
            // Color.toString gives the form "java.awt.Color[r=12,g=34,b=56]", which readXML parses
            // back.
            writer.writeCharacters(color + "");
        }
        writer.writeEndElement();
        writer.writeEndElement();
    }

    /**
     * Read the Parameter element.
     * @param reader
     * @return The reader at the end of the Parameter element.
     * @throws javax.xml.stream.XMLStreamException
     */
    public XMLStreamReader readXML(XMLStreamReader reader) throws XMLStreamException {

        // The reader must start on the TYPE element. VALUE needs TYPE to have been read first,
        // since className stays null otherwise.
        String className = null;
        if (reader.getLocalName().equals("TYPE")) {
            className = reader.getElementText();
            // getElementText stops on the end tag, and next() is expected to land directly on the
            // following start tag; whitespace between elements would leave the reader on a text
            // event.
            reader.next();
       }
        if (reader.getLocalName().equals("VALUE")) {
            String val = reader.getElementText();
            // A class name other than the five handled here leaves value unchanged.
            if (className.equals("java.lang.Integer")) {
                value = Integer.valueOf(val);
            }
            if (className.equals("java.lang.Double")) {
                value = Double.valueOf(val);
            }
            if (className.equals("java.lang.String")) {
                value = val;
            }
            if (className.equals("java.lang.Float")) {
                value = Float.valueOf(val);
            }
            if (className.equals("java.lang.Long")) {
                value = Long.valueOf(val);
            }
            reader.next();
        }
        if (reader.getLocalName().equals("NAME")) {
            name = reader.getElementText();
            reader.next();
        }
        if (reader.getLocalName().equals("COLOR")) {
            String str = reader.getElementText();
            if (!str.equals("NULL")) {
                int indexG = str.indexOf(",g=");
                int indexB = str.indexOf(",b=");
                int indexFin = str.lastIndexOf("]");
                // For "java.awt.Color[r=12,g=34,b=56]": r is the text between "r=" and ",g=" (12),
                // g is between ",g=" and ",b=" (34), and b is between ",b=" and the last "]" (56).
                Integer r = Integer.valueOf(str.substring(str.indexOf("r=") + 2, indexG));
                Integer g = Integer.valueOf(str.substring(indexG + 3, indexB));
                Integer b = Integer.valueOf(str.substring(indexB + 3, indexFin));
                this.color = new Color(r, g, b);
            }
            reader.next();
        }
        return reader;
    }

    public void setName(String name) {
        this.name = name;
    }
}
