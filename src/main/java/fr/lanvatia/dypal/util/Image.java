package fr.lanvatia.dypal.util;

import fr.lanvatia.dypal.ui.interfaces.Displayable;

import java.awt.Toolkit;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.lang.ref.WeakReference;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Class which mainly stores a path to a file, calculates some information on the
 * image, and keeps them in memory.
 */
public class Image implements Displayable {

    //fichier image source
    private File file = null;
    //fichier image pour une vision en mode petit
    private File smallFile = null;
    //fichier image pour une vision en mode ecran
    private File screenFile = null;
    //histogramme de l'image
    private Histogram histogram = null;
    //largeur de l'image
    private Integer widthReal = null;
    //hauteur de l'image
    private Integer heightReal = null;
    //icone permettant d'afficher l'image, si le fichier smallFile a oublier ou supprimer, il est recree
    private WeakReference<PlanarImage> imageIcon = new WeakReference(null);
    //moyenne de l'image
    private double moyenne;
    //ecartType de l'image
    private double ecartType;





    /**
     * Constructor du Raster Image
     *
     * @param file : Chemin vers l'image original
     * @param smallFile : Chemin vers l'image en petit
     * @param screeFile : Chemin vers l'image pour l'ecran
     * @param histogramme : Donnee statistique sur l'image
     * @param widthReal : Largeur de l'image originele
     * @param heightReal : Hauteur de l'image originele
     */
    public Image(File file, File smallFile, File screeFile, Histogram histogramme, Integer widthReal, Integer heightReal) {
        this.file = file;
        this.smallFile = smallFile;
        this.screenFile = screeFile;
        this.histogram = histogramme;
        this.widthReal = widthReal;
        this.heightReal = heightReal;
        // -1 marks the mean and standard deviation as not yet computed. The getters fill them on
        // first call.
        this.moyenne = -1;
        this.ecartType = -1;
    }

    /**
     *
     * @return Le fichier de l'image original
     */
    public File getFile(String color) {
        // Every color-taking method accepts only "STANDARD" and throws
        // UnsupportedOperationException for any other value. A null color throws
        // NullPointerException.
        if (color.equals("STANDARD")) {
            return file;
        } else {
            throw new UnsupportedOperationException("Bad image color");
        }
    }

    /**
     *
     * @return Le fichier de l'image en petit
     */
    public File getSmallFile(String color) {
        if (color.equals("STANDARD")) {
            if (file != null) {
                // The small file is built once from the full image and cached, so later calls
                // return the same file.
                if (smallFile == null) {
                    PlanarImage image = getPlanarImage("STANDARD");
                    smallFile = UtilTraitementImage.createTempScaleSmallFile(image);
                    DebugOutput.out("getSmallFile " + smallFile);
                }
                return smallFile;
            }
            return null;
        } else {
            throw new UnsupportedOperationException("Bad image color");
        }
    }

    /**
     *
     * @return Le fichier de l'image aux dimensions de l'ecran
     */
    public File getScreenFile(String color) {
        if (color.equals("STANDARD")) {
            if (file != null) {
                if (screenFile == null) {
                    PlanarImage image = getPlanarImage("STANDARD");
                    float screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
                    // An image no wider than the screen is not rescaled. The original file itself
                    // is cached and returned as the screen file.
                    if (image.getWidth() > screenWidth) {
                        screenFile = UtilTraitementImage.createTempScaleForScreenFile(image);
                    } else {
                        screenFile = file;
                    }
                }
                return screenFile;
            }
            return null;
        } else {
            throw new UnsupportedOperationException("Bad image color");
        }
    }

    /**
     *
     * @return L'histogramme de l'image, cree au premier appel
     */
    public Histogram getHistogram(String color) {
        if (color.equals("STANDARD")) {
            if (file != null) {
                if (histogram == null) {
                    // Crop keeps the region from (0, 0) of size widthReal by heightReal. Both must
                    // be set before the first call, or intValue throws.
                    ParameterBlock params = new ParameterBlock();
                    PlanarImage pi = getPlanarImage("STANDARD");
                    params.addSource(pi);
                    params.add(0.0f);
                    params.add(0.0f);
                    params.add((float) getWidthReal().intValue());
                    params.add((float) getHeightReal().intValue());
                    PlanarImage image = JAI.create("crop", params);
                    histogram = UtilTraitementImage.createHistogramme(image);
                }
                return histogram;
            }
            return null;
        } else {
            throw new UnsupportedOperationException("Bad image color");
        }
    }

    /**
     *
     * @return Racourci pour l'ouverture de l'image original
     */
    public PlanarImage getPlanarImage(String color) {
        if (color.equals("STANDARD")) {
            if (file != null) {
                // The file is loaded again on every call; the result is not cached here.
                return JAI.create("fileload", file.getPath());
            }
            return null;
        } else {
            throw new UnsupportedOperationException("Bad image color");
        }
    }

    /**
     * Get the imageIcon attribut. If the weakReference was cleared, we
     * recreate the icon.
     *
     * @return
     */
    public PlanarImage getImageIcon(String color) {
        if (color.equals("STANDARD")) {
            // The icon is only weakly held, so the garbage collector may clear it. It is then
            // reloaded from the small file, which is created first if needed.
            if ((file != null)
                    && (imageIcon.get() == null)
                    && (getSmallFile("STANDARD") != null)
                    && (getSmallFile("STANDARD").exists())) {
                imageIcon = new WeakReference(JAI.create("fileload", getSmallFile("STANDARD").getAbsolutePath()));
            }
            return imageIcon.get();
        } else {
            throw new UnsupportedOperationException("Bad image color");
        }
    }

    /**
     * Set the imageIcon in memory
     *
     * @param imageIcon
     * @return true if the icon is partageable
     */
    public boolean setImageIcon(String color, PlanarImage imageIcon) {
        if (color.equals("STANDARD")) {
            // Only a weak reference is kept, so the caller must hold the image for it to stay
            // available.
            this.imageIcon = new WeakReference(imageIcon);
            return true;
        } else {
            throw new UnsupportedOperationException("Bad image color");
        }
    }

    /**
     * @return the hauteur
     */
    public Integer getHeightReal() {
        return heightReal;
    }

    /**
     * @return the largeur
     */
    public Integer getWidthReal() {
        return widthReal;
    }

    /**
     * @param hauteur the hauteur to set
     */
    public void setHeightReal(Integer hauteur) {
        this.heightReal = hauteur;
    }

    /**
     * @param largeur the largeur to set
     */
    public void setWidthReal(Integer largeur) {
        this.widthReal = largeur;
    }


    //Simplify call histogram
    /**
     * @return the max
     */
    public double getMax() {
        // The histogram is built on first use. With no file it is null and is passed on as such.
        return UtilTraitementImage.getMaxValeurHisto(getHistogram("STANDARD"));
    }

    /**
     * @return the min
     */
    public double getMin() {
        return UtilTraitementImage.getMinValeurHisto(getHistogram("STANDARD"));
    }

    /**
     * @return the ecartType
     */
    public double getEcartType() {
        if (ecartType == -1) {
            // The mean is obtained first because the standard deviation is computed around it.
            ecartType = UtilTraitementImage.getEcartTypeHisto(getHistogram("STANDARD"), getMoyenne());
        }
        return ecartType;
    }

    /**
     * @return the moyenne
     */
    public double getMoyenne() {
        if (moyenne == -1) {
            moyenne = UtilTraitementImage.getMoyValeurHisto(getHistogram("STANDARD"));
        }
        return moyenne;
    }

    public Object[][] getStatTab() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
