package fr.lanvatia.dypal.util;

import fr.lanvatia.dypal.ui.interfaces.Displayable;

import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.util.HashMap;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 *
 * Classe abstrait qui definie un stockage raster pour toutes les classes qui
 * gerent des resultat de type attribut, la taille du fichier ASCII es
 * recherche, la taille reel, le min et le max reel, les fichier dans leur
 * dimension d'origine et sont scaled correspondant. Pour les calculs, on
 * utlilise l'histogramme du black and white.
 *
 */
public abstract class ImageResultat implements Displayable {

    //Fichier ASCII
    protected File saveASCII;
    //Valeur maximum
    protected Double maxEthero;
    //Valeur minimum
    protected Double minEthero;
    //moyenne de l'image
    protected double moyenne;
    //ecartType de l'image
    protected double ecartType;
    //largeur de l'image
    protected Integer widthReal;
    //hauteur de l'image
    protected Integer heightReal;
    //histogramme de l'image
    protected Histogram histogram;
    //definition des panels
    protected HashMap<String, java.awt.Image> hashMap;

    /**
     * -1 marks the mean and standard deviation as unset. The map starts empty, so getHistogram
     * throws until the "colors white to black" entry is added.
     */
    public ImageResultat(File saveASCII, Double maxEtheroMax, Double minEtheroMin, Integer widthReal, Integer heightReal) {
        this.saveASCII = saveASCII;
        this.maxEthero = maxEtheroMax;
        this.minEthero = minEtheroMin;
        this.widthReal = widthReal;
        this.heightReal = heightReal;
        this.moyenne = -1;
        this.ecartType = -1;
        this.histogram = null;
        this.hashMap = new HashMap();
    }

    /**
     * @return the hauteur
     */
    public Integer getHeightReal() {
        return heightReal;
    }

    /**
     * @return the max
     */
    public double getMax() {
        // maxEthero is unboxed here, so a null maximum throws NullPointerException. The same holds
        // for minEthero in getMin.
        return maxEthero;
    }

    /**
     * @return the min
     */
    public double getMin() {
        return minEthero;
    }

    /**
     * @return the ASCII file
     */
    public File getSaveASCII() {
        return saveASCII;
    }

    /**
     * @return the largeur
     */
    public Integer getWidthReal() {
        return widthReal;
    }

    /**
     *
     * @return L'histogramme de l'image noir et blanc, cree au premier appel
     */
    public Histogram getHistogram(String color) {
        // The color argument is ignored. The histogram is always taken from the "colors white to
        // black" image.
        if (hashMap.containsKey("colors white to black")) {
            if (histogram == null) {
                ParameterBlock params = new ParameterBlock();
                PlanarImage pi = getPlanarImage("colors white to black");
                // Returns null without caching when that image is unavailable, so a later call
                // tries again.
                if (pi == null) {
                    return null;
                }
                params.addSource(pi);
                params.add(0.0f);
                params.add(0.0f);
                // Crop from (0, 0) to widthReal by heightReal, so both must be non-null.
                params.add((float) getWidthReal().intValue());
                params.add((float) getHeightReal().intValue());
                PlanarImage image = JAI.create("crop", params);
                histogram = UtilTraitementImage.createHistogramme(image);
            }
            return histogram;
        } else {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

   

    /**
     * @param ecartType the ecartType to set
     */
    public void setEcartType(double ecartType) {
        this.ecartType = ecartType;
    }

    /**
     * @param moyenne the moyenne to set
     */
    public void setMoyenne(double moyenne) {
        this.moyenne = moyenne;
    }

     /**
     *
     * @return Racourci pour l'ouverture de l'image original
     */
    abstract public PlanarImage getPlanarImage(String color);


    /**
     * Subclasses supply the images and files for each color name.
     */
    abstract public PlanarImage getImageIcon(String color);

    abstract public boolean setImageIcon(String color,PlanarImage imageIcon);

    abstract public File getFile(String color);

     abstract public File getSmallFile(String color);

    abstract public File getScreenFile(String color);
}
