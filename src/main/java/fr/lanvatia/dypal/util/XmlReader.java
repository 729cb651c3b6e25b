package fr.lanvatia.dypal.util;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Wraps one StAX reader; read must be called before any apply or test method.
 */
public class XmlReader {
	
	private XMLStreamReader reader;
	
	private FileInputStream input;
	
	/**
	 * Permed d'ouvrir le lecteur XML
	 * @param file
	 * @throws FileNotFoundException
	 * @throws XMLStreamException
	 */
	public void read(String file) throws FileNotFoundException, XMLStreamException
	{
		File readerFile = new File(file);
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		// Entity references pointing to external content are not resolved.
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		if (reader != null)
		{
			reader.close();
		}
		closeInput();
		input = new FileInputStream(readerFile);
		try
		{
			reader = inputFactory.createXMLStreamReader(input);
		}
		catch (XMLStreamException e)
		{
			closeInput();
			throw e;
		}
	}

	private void closeInput()
	{
		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
				// ignore
			}
			input = null;
		}
	}

	/**
	 * Lit la balise xml en double et la place apres - si elle est juste:
	 * @param name de la balise
	 * @return the value read, or dispo when the tag has another name
	 * @throws XMLStreamException
	 */
	public Double applyDouble(String name, Double dispo) throws XMLStreamException
	{
		// The reader must be on a start element, otherwise getLocalName throws
		// IllegalStateException. Non-numeric text throws NumberFormatException.
		if (reader.getLocalName().equals(name))
		{
			dispo = Double.valueOf(reader.getElementText());
			// getElementText leaves the reader on the end tag; next moves past it.
			reader.next();
		}
		return dispo;
	}
	
	/**
	 * Lit la balise xml en integer et la place apres - si elle est juste:
	 * @param name de la balise
	 * @return the value read, or dispo when the tag has another name
	 * @throws XMLStreamException
	 */
	public Integer applyInteger(String name, Integer dispo) throws XMLStreamException
	{
		if(reader.getLocalName().equals(name))
		{
			dispo = Integer.valueOf(reader.getElementText());
			reader.next();
		}
		return dispo;
	}
	
	/**
	 * Lit la balise xml en String et la place apres - si elle est juste:
	 * @param name de la balise
	 * @return the value read, or dispo when the tag has another name
	 * @throws XMLStreamException
	 */
	public String applyString(String name, String dispo) throws XMLStreamException
	{
		if(reader.getLocalName().equals(name))
		{
			dispo = reader.getElementText();
			reader.next();
		}
		return dispo;
	}
	
	/**
	 * Lit la balise xml en Color (format "r=..,g=..,b=..]") et avance le lecteur
	 * @param name de la balise
	 * @return the value read, or dispo when the tag has another name
	 * @throws XMLStreamException
	 */
	public Color applyColor(String name,Color dispo) throws XMLStreamException
	{
		if(reader.getLocalName().equals(name))
		{
			// Expects text like "java.awt.Color[r=12,g=34,b=56]", giving red 12, green 34 and blue
			// 56. If a marker is missing, substring throws.
			String text = reader.getElementText();
			int indexG = text.indexOf(",g=");
			int indexB = text.indexOf(",b=");
			int indexFin = text.lastIndexOf("]");
			
			Integer red = Integer.valueOf(text.substring(text.indexOf("r=") + 2, indexG));
			Integer green = Integer.valueOf(text.substring(indexG + 3, indexB));
			Integer blue = Integer.valueOf(text.substring(indexB + 3, indexFin));
			
			dispo = new Color(red, green, blue);
		}
		// This advances even when the name does not match, unlike the other methods.
		reader.next();	
		return dispo;
	}
	
	/**
	 * Passe la balise xml si elle est juste:
	 * @param name de la balise
	 * @throws XMLStreamException
	 */
	public void testTag(String name) throws XMLStreamException
	{
		// On a name mismatch the reader stays where it is.
		if (reader.getLocalName().equals(name))
		{
			reader.next();
		}
	}
	
}
