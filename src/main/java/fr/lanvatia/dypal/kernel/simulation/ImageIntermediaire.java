/*
 * Holds one dated simulation snapshot around an Image, with either an SVG file or a graph view
 * depending on the constructor. setLayerStat fills a per-type statistics table from a layer, and
 * setNeighbourMatrix records per-element stat rows and neighbour id lists. The display methods all
 * delegate to the image with the fixed key "STANDARD". toString joins the date with the type given
 * through setType.
 */
package fr.lanvatia.dypal.kernel.simulation;

import fr.lanvatia.dypal.geometry.DMath;
import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.GraphApplet;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.interfaces.Displayable;
import fr.lanvatia.dypal.util.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.media.jai.PlanarImage;

@SuppressWarnings("unchecked")
public class ImageIntermediaire implements Displayable {

    private Image image;

    private File svgFile;

    private int date;

    private Object[][] tabStat;

    private HashMap<Object, ArrayList<Object>> neighboursMatrix = new HashMap<Object, ArrayList<Object>>();

    private String type;

    private ArrayList<ArrayList<Object>> stats = new ArrayList<ArrayList<Object>>();

    private GraphApplet graphView;

    /*
     * built Image inetrmediaire wirh all parameters put in arguments
     */
    public ImageIntermediaire(Image image, final File svgFile, final int date) {
        this.image = image;
        this.date = date;
        this.svgFile = svgFile;
    }

    /**
     * This constructor leaves svgFile null, while the other one leaves graphView null.
     */
    public ImageIntermediaire(Image image, int date, GraphApplet graphView) {
        this.date = date;
        this.image = image;
        this.graphView = graphView;
    }

    /**
     * record the layerStat of layer into the image intermediary
     * @param layer
     */
    public void setLayerStat(final Layer layer) {
        ArrayList<Parameter> typeParam = layer.types();

        // Each row holds the type value, its total area rounded to two decimals, its share of the
        // layer area as a percentage, and its color. For example, a type covering 30 in a layer of
        // area 120 gives 30.0 and 25.0.
        tabStat = new Object[typeParam.size()][4];
        for (int i = 0; i < typeParam.size(); i++) {
            int cpt = 0;
            double length = 0;
            /**
             * Ajouter les nouvelles fonctions de statistique ici
             */

            try {

                int type = 0;
                // Every node is scanned once per type, so the cost grows with types times nodes.
                for (Element element : layer.getNodes()) {
                    if(typeParam.get(i).equal(element.getType())){
                        length += element.getArea();
                        cpt++;
                    }
                }

                tabStat[i][3] = typeParam.get(i).getColor();
                tabStat[i][0] = typeParam.get(i).getValue();
                tabStat[i][1] = DMath.round(length, 2);
                tabStat[i][2] = DMath.round((length / layer.getArea()) * 100, 2);

            } catch (Exception e) {
                // A failure for one type is only printed, and the loop goes on to the next type;
                // that row keeps null cells.
                e.printStackTrace();
            }
        }
    }

    @Override
    public File getFile(String key) {
        // The key argument is ignored, so callers always get the STANDARD variant.
        return image.getFile("STANDARD");
    }

    @Override
    public PlanarImage getImageIcon(String key) {
        return image.getImageIcon("STANDARD");
    }

    @Override
    public File getScreenFile(String key) {
        return image.getScreenFile("STANDARD");
    }

    @Override
    public String toString() {
        // Until setType is called, type is null and prints as "null".
        return date + " " + type;
    }

    public Object[][] getStatTab() {
        return tabStat;
    }

    /**
     * THis method allows to build a matrix about neighbours of the elements in the current layer.
     * The nighbours' identifiers are recorded in an ArrayList for each element in the Hashmap neighboursMatrix.
     * @param layer
     */
    public void setNeighbourMatrix(Layer layer) {
        Collection<Element> nodes = layer.getNodes();
        // Each call appends to stats, so calling it twice duplicates the rows, while
        // neighboursMatrix entries for the same ids are replaced.
        for (Element e : nodes) {
            // One stats row per element: id, type, area and perimeter, as the Stat export reads it.
            ArrayList<Object> stat = new ArrayList<Object>();
            stat.add(e.getId());
            stat.add(e.getType());
            stat.add(e.getArea());
            stat.add(e.getShape().getPerimeter());
            stats.add(stat);
            ArrayList<Object> neighboursId = new ArrayList<Object>();
            Collection<Element> neighbours = layer.getNeighbors(e);
            for (Element n : neighbours) {
                neighboursId.add(n.getId());
            }
            // Elements sharing an id overwrite each other's neighbour list here, though stats
            // keeps a row for each.
            neighboursMatrix.put(e.getId(), neighboursId);
        }
    }

    public HashMap<Object, ArrayList<Object>> getNeighbourMatrix() {
        return neighboursMatrix;
    }

    public File getSvgFile() {
        return svgFile;
    }

    // FIXME rename stats into matrix
    public ArrayList<ArrayList<Object>> getStats() {
        return stats;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }



    public void setGraphView(GraphApplet ga){
      this.graphView = ga;
    }

     public GraphApplet getGraphView(){
      return graphView;
    }
}
