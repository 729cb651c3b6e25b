package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.transformer.DisappearTransformer;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * La classe OperationDisappearance permet de construire une structure
 * d'opération correspondant a une opération de disparition, elle hérite de la
 * classe AbstractOperation, elle ne doit être utilisée que si on utilise une
 * disparition infinie i.e que cette mécanique ne peut arriver qu'une fois , il
 * ne doit donc y avoir ni condition de probabilité, ni pas de temps.
 */
public class OperationDisappearance extends AbstractOperation {

    /**
     * Le nom de l'opération.
     */
    public static final String OPERATION_DISAPPEARANCE = "Unit Disappearance";
    /**
     * Le nombre de polygones devant disparaître.
     */
    private int nbPoly;

    /**
     * Définie le nombre d'éléments à faire disparaître.
     *
     * @param pNb
     */
    public void setNbPolyDisappearing(int pNb) {
        nbPoly = pNb;
    }

    /**
     * Execute l'opération.
     *
     * @param layer
     * @param elements
     */
    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
        // Shuffling picks at random which elements disappear. It reorders the caller's list in
        // place, so the caller sees the new order afterwards.
        Collections.shuffle(elements);
        // At most nbPoly elements disappear. With 3 elements and nbPoly 5, the size check stops
        // after all 3. A zero or negative nbPoly removes nothing.
        for (int i = 0; i < nbPoly; i++) {
            if (i < elements.size()) {
                Element f = elements.get(i);
                DisappearTransformer dt = new DisappearTransformer(layer, f);
                dt.transform(f);
            }
        }
    }

    /**
     * Retourne le type de l'opération.
     *
     * @return Le nom de l'opération.
     */
    @Override
    public String getType() {
        return OPERATION_DISAPPEARANCE;
    }

    /**
     * Sauvegarde le nombre de polygones devant disparaître.
     *
     * @param writer
     * @throws XMLStreamException
     */
    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement("DISAPPEARANCE_NB_POLY");
        writer.writeCharacters(Integer.toString(nbPoly));
        writer.writeEndElement();

    }

    /**
     * Lecture de la structure XML.
     *
     * @param reader
     * @throws Exception
     */
    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws Exception {
        reader = super.readXML(reader);
        
        // Steps past the base class content. An OPERATION_ATTRIBUTE tag, if present, is skipped
        // before the count is read.
        reader.next();
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }
        
        if (reader.getLocalName().equals("DISAPPEARANCE_NB_POLY")) {
            // Integer.valueOf throws NumberFormatException if the element text is not an integer.
            nbPoly = Integer.valueOf(reader.getElementText());
            reader.next();
        }
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }

        return reader;
    }

    /**
     * Met à jour la boîte de dialogue.
     */
    @Override
    public void update() {
    }

    /**
     * Crée la boîte de dialogue.
     */
    @Override
    public JDialogOperation getDialog(Frame parent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
