package fr.lanvatia.dypal.util;

import fr.lanvatia.dypal.kernel.simulation.Enregistrable;

import java.awt.image.SampleModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.media.jai.PlanarImage;

public class UtilAlgo {
    
    /**
     * The band count comes from the image's SampleModel, so it is the number of samples per pixel,
     * e.g. 3 for RGB or 1 for a gray image.
     */
    public static int getNbrBands(PlanarImage image){
        SampleModel sm=image.getSampleModel();
        return sm.getNumBands();
    } 
    
    /**
     * Cette m??thode permet de connaitre la valeur maximum d'une liste. Celle-ci est initialis??e ?? 0.
     * @param tab tableau en entrer
     * @return renvoie la valeur maximale du tableau (par exemple les couleurs)
     */
    public static int getValMax(int[] tab){
        // Starting at 0 means an empty array returns 0.
        int valMax=0;
        for(int i=0;i<tab.length;i++) {
            if(valMax<tab[i]) {
                valMax=tab[i];
            }
        }
        return valMax;
    }

    /**
     * Cette m??thode permet de connaitre la valeur maximum d'une liste. Celle-ci est initialis??e ?? -Double.MAX_VALUE.
     * @param tab tableau en entrer
     * @return renvoie la valeur maximale du tableau (par exemple les couleurs)
     */
    public static double getValMax(Enregistrable tab){
        double valMax=-Double.MAX_VALUE;
        for(int i=0;i<tab.getTaille();i++) {
            double result=tab.getDouble();
            if(valMax<result) {
                valMax=result;
            }
        }
        return valMax;
    }
    
    /**
     * Maps a gray level from 0 to 255 onto [min, max]. With min 10 and max 20, color 51 gives 51 *
     * (10 / 255) + 10 = 12. Color 0 gives min and 255 gives max.
     */
    public static double getDensiteFromColorGrayScale(int color, double min, double max){
        return ((color)*((max-min)/255.0))+min;
    }
    
    /**
     * Cette m??thode permet de connaitre les valeurs minimum et maximum d'une liste.
     * @param tab tableau en entrer
     * @return renvoie un tableau {min, max}
     */
    public static double[] getValMinMax(Enregistrable tab){
        // The infinities make any read value replace them. An empty Enregistrable therefore
        // returns {+Infinity, -Infinity}.
        double valMax=Double.NEGATIVE_INFINITY;
        double valMin=Double.POSITIVE_INFINITY;
        // getDouble is called once per pass, getTaille times, so min and max come from the same
        // single sweep.
        for(int i=0;i<tab.getTaille();i++) {
            double resultat=tab.getDouble();
            if(valMax<resultat) {
                valMax=resultat;
            }
            if(valMin>resultat) {
                valMin=resultat;
            }
        }
        double[] tabMinMax={valMin,valMax};
        return tabMinMax;
    }

    /**
     * Cette m??thode permet de connaitre la valeur minimum d'une liste. Celle-ci est initialis??e ?? Double.MAX_VALUE.
     * @param tab tableau en entrer
     * @return renvoie la valeur minimale du tableau
     */
    public static double getValMin(Enregistrable tab){
        // An empty Enregistrable returns Double.MAX_VALUE.
        double valMin=Double.MAX_VALUE;
        for(int i=0;i<tab.getTaille();i++) {
            double resultat=tab.getDouble();
            if(valMin>resultat) {
                valMin=resultat;
            }
        }
        return valMin;
    }
    
    /**
     * Cette m??thode permet de lister l'ensemble des valeurs dans un fichier brut. Cette m??thode ne garde que les valeurs positives ou nulles.
     * @param tab tableau en entrer
     * @return listes avec l'ensemble des valeurs.
     */
    public static LinkedList<Integer> getValsDiff(int[] tab, int valMax){
        LinkedList<Integer> result=new LinkedList<Integer>();

        // Every non-negative value in tab must be at most valMax, or the palette lookup throws
        // ArrayIndexOutOfBoundsException. Negative values are skipped.
        boolean[] palette=new boolean[valMax+1];

        for (int i=0;i<tab.length;i++) {
            if(tab[i]>=0) {
                if(palette[tab[i]]==false) {
                    palette[tab[i]]=true;
                    // Values are listed in order of first appearance, without duplicates. For
                    // example {3, 1, 3} gives [3, 1].
                    result.addLast(tab[i]);
                }
            }
        }
        return result;
    }
    
    /**
     * Cette m??thode permet de compter le nombre de pixel par couleur.
     * @param tab tableau en entrer
     * @param valMax le nombre de couleurs max
     * @return listes avec l'ensemble le nombre de pixel par couleurs.
     */
    
    public static LinkedList<Integer> getDensites(int[] tab, int valMax){
        LinkedList<Integer> result=new LinkedList<Integer>();
        LinkedList<Integer> indices=new LinkedList<Integer>();

        // palette holds a count per value, so the same bound applies: each non-negative value must
        // be at most valMax.
        int[] palette=new int[valMax+1];

        for (int i=0;i<tab.length;i++) {
            if(tab[i]>=0) {
                if(palette[tab[i]]==0) {
                    palette[tab[i]]=1;
                    indices.addLast(tab[i]);
                }
                else {
                    palette[tab[i]]++;
                }
            }
        }
        // Counts are emitted in the same order as indices, that is, by first appearance. For
        // example {3, 1, 3, -1} gives [2, 1]: value 3 twice, value 1 once. The values themselves
        // are not returned.
        for (Integer pp:indices) {
            result.add(palette[pp]);
        }
        return result;
    }

    /**
     * Cette m??thode permet de compter le nombre de pixel par couleur.
     * @param tab tableau en entrer
     * @param valMax le nombre de couleurs max
     * @return listes avec l'ensemble le nombre de pixel par couleurs.
     */

    public static HashMap<Integer, Integer> getDensitesFred(int[] tab, int valMax){
        // Keys are the non-negative values and entries are their counts. Negative values are
        // ignored, and keys need no upper bound.
        HashMap<Integer, Integer> result=new HashMap<Integer, Integer>();

        for (int i=0;i<tab.length;i++) {
            if(tab[i]>=0) {
                if(!result.containsKey(tab[i])) {
                    result.put(tab[i], 1);
                }
                else {
                    result.put(tab[i],result.get(tab[i])+1);
                }
            }
        }
        return result;
    }

    /**
     * Cette m??thode permet de rechercher le nombre de couleurs diff??rentes.
     * @param tab tableau en entrer
     * @param couleurMax les couleurs maximum
     * @return nombre de valeurs diff??rentes
     */
    public static int getNbValsDiff(int[] tab, int couleurMax) {
        int result=0;
        // Values above couleurMax throw ArrayIndexOutOfBoundsException. Negative values are not
        // counted.
        boolean[] palette=new boolean[couleurMax+1];
        for (int i=0;i<tab.length;i++) {
            if(tab[i]>=0) {
                if(palette[tab[i]]==false) {
                    result++;
                    palette[tab[i]]=true;
                }
            }
        }
        return result;
    }

    public static String affichageMatrice(int[][] tab) {
        String result="";
        int val;
        // Each row needs at least one column, since tab[i][0] is read unconditionally.
        for(int i=0;i<tab.length;i++) {
            result=result+tab[i][0];
            // log10(0) is -Infinity, so zero gets the one-digit padding directly.
            if(tab[i][0]==0) {//si il y a bien 0
                val=7;
            }
            else {
                // Padding is 7 - (digits - 1) spaces, so a positive value plus its padding fills 8
                // characters. For 42, floor(log10) is 1, giving 6 spaces and 8 characters in
                // total. The padding follows the previous cell, so the last column is not padded.
                val=7-(int)Math.log10(tab[i][0]);
            }
            for(int j=1;j<tab[i].length;j++) {
                for(int k=0;k<val;k++) {
                    result=result+" ";
                }
                result=result+tab[i][j];
                if(tab[i][j]==0) {
                    val=7;
                }
                else {
                    val=7-(int)Math.log10(tab[i][j]);
                }
            }
            result=result+"\n";
        }
        return result;
    }

    /**
     * Cette m??thode permet de calculer les valeurs r??capitulatives d'un ??l??ment.
     * @param tempTab element entre
     * @param maskFond creation masque
     * @return tableau des valeurs de moyenne, ??cart type, erreur, min et max
     */
    public static double[] moyenneEcartTypeErreurMinMaxImage(Enregistrable tempTab,boolean maskFond){
        double valMax=-Double.MAX_VALUE;
        double valMin=Double.MAX_VALUE;
        double moyenne=0.0;
        double moyenneCarre=0.0;
        double resultat=-1;
        int cpt=0;
        for(int i=0;i<tempTab.getTaille();i++) {
            resultat=tempTab.getDouble();

            // With maskFond, background cells are left out of every value.
            if(!maskFond || resultat!=UtilTraitementImage.BACKGROUND) {
                if(valMax<resultat) {
                    valMax=resultat;
                }if(valMin>resultat) {
                    valMin=resultat;
                }
                moyenne+=resultat;
                moyenneCarre+=(resultat*resultat);
                cpt++;
            }
        }

        int diviseurMoyenne=tempTab.getTaille();
        if(maskFond) {
            diviseurMoyenne=cpt;
        }

        moyenne=moyenne/diviseurMoyenne;
        moyenneCarre=moyenneCarre/diviseurMoyenne;

        // Population standard deviation, computed as sqrt(E[x²] - E[x]²). For values 1, 2, 3: mean
        // 2, mean of squares 14/3 ≈ 4.667, variance 0.667, deviation ≈ 0.816.
        double ecartType=Math.sqrt(moyenneCarre-(moyenne*moyenne));

        // This is the standard error, deviation / sqrt(n). For the example above it is 0.816 /
        // sqrt(3) ≈ 0.471.
        double erreur=ecartType/(Math.sqrt(diviseurMoyenne));

        // Order of the result: mean, standard deviation, standard error, min, max.
        double tab[]={moyenne,ecartType,erreur,valMin,valMax};
        return tab;
    }

    public static double moyenne(Enregistrable tempTab){
        double moyenne=0.0;

        double resultat=-1;
        for(int i=0;i<tempTab.getTaille();i++) {
            resultat=tempTab.getDouble();
            moyenne+=resultat;
        }


        // An empty Enregistrable gives 0.0 / 0, which is NaN.
        moyenne=moyenne/tempTab.getTaille();

        return moyenne;
    }
    public static double ecartType(Enregistrable tempTab){
        double moyenne=0.0;
        double moyenneCarre=0.0;

        double resultat=-1;
        for(int i=0;i<tempTab.getTaille();i++) {
            resultat=tempTab.getDouble();
            moyenne+=resultat;
            moyenneCarre+=(resultat*resultat);
        }

        moyenne=moyenne/tempTab.getTaille();
        moyenneCarre=moyenneCarre/tempTab.getTaille();
        // Same population formula as above: divides by n, not n - 1.
        double ecartType=Math.sqrt(moyenneCarre-(moyenne*moyenne));
        return ecartType;
    }
    //Multiplication
    /**
     * Cette m??thode permet de r??aliser une multiplication entre deux tableau (issus) chacun de fichier d????l??ment
     * Chaque image doit avoir la m??me taille.
     * @param tempMultiplication image de multiplication
     * @param tempTab image de base
     * @return image multiplier
     */
    public static Enregistrable multiplication(Enregistrable tempMultiplication, Enregistrable tempTab){
        Enregistrable tempNew=tempMultiplication.getNew("multiplication");
        for(int i=0;i<tempMultiplication.getTaille();i++) {
            double val=tempTab.getDouble()*tempMultiplication.getDouble();
            tempNew.putDouble(val);
        }

        return tempNew;
    }
    /**
     * Cette m??thode permet de r??aliser une multiplication general
     * @param tempMultiplication image stock d????l??ment
     * @param m valeur de multiplication
     * @return image multiplier
     */
    public static Enregistrable multiplicationb(Enregistrable tempMultiplication, double m){
        // Values are written to the new Enregistrable in the order they are read.
        Enregistrable tempNew=tempMultiplication.getNew("multiplicationb");
        for(int i=0;i<tempMultiplication.getTaille();i++) {
            tempNew.putDouble(tempMultiplication.getDouble()*m);
        }
        return tempNew;
    }
    /**
     * Cette m??thode permet de r??aliser une multiplication general en base 10 ou en logarithme population.
     * @param tempMultiplication image stock d????l??ment
     * @param valDef valeur par d??faut
     * @param valMax valeur maximum
     * @return image multiplier
     */
    public static Enregistrable logMulti(Enregistrable tempMultiplication, double valMax,double valDef){
        Enregistrable tempNew=tempMultiplication.getNew("multiplicationb");
        for(int i=0;i<tempMultiplication.getTaille();i++) {
            double valTemp=tempMultiplication.getDouble();
        }
        return tempNew;
    }

    public static double minApres0(Enregistrable e){
        double result=0d;
        for(int i=0;i<e.getTaille();i++) {
            double temp=e.getDouble();
            // result == 0 means "nothing found yet", so zeros are never kept once a non-zero value
            // has been seen. For example {0, 5, 3, 0} gives 3. If every value is zero, or there
            // are none, the result is 0.
            if((result==0d)||((temp!=0d) &&(temp<result))) {
                result=temp;
            }
        }
        return result;
    }

    /**
     * Cette m??thode permet de r??aliser une Somme pour chaque ??lements.
     * Elle renvoie l'??l??ment en r??sultat de la somme
     * @param tempSomme image neuve
     * @param tempTab tableau de l'image
     * @return image multiplier
     */
    public static Enregistrable somme(Enregistrable tempSomme, Enregistrable tempTab) {
        Enregistrable tempNew=tempSomme.getNew("somme");
        for(int i=0;i<tempSomme.getTaille();i++) {
            double val=tempSomme.getDouble()+tempTab.getDouble();
            tempNew.putDouble(val);
        }
        return tempNew;
    }

    public static Enregistrable division(Enregistrable tempDivision, int cptNbrEchelle) {
        Enregistrable tempNew=tempDivision.getNew("division");
        for(int i=0;i<tempDivision.getTaille();i++) {
            double val=tempDivision.getDouble()/cptNbrEchelle;
            tempNew.putDouble(val);
        }
        return tempNew;
    }

    /**
     * @param tab : Transformer un tableau d???entier en tableau de byte de meme taille et de meme contenu
     * @return renvoie tableau transmis en byte
     */
    public static byte[] convertArrayIntToArrayByte(int[] tab) {
        byte [] data = new byte[tab.length];

        for (int x=0; x<tab.length; x++) {
            // The narrowing cast keeps only the low 8 bits: 200 becomes -56, and 256 becomes 0.
            data[x] = (byte) tab[x];
        }

        return data;
    }


    /**
     * Fonction de calcul de la moyenne d'un tableau.
     */
    public static double moyenne (ArrayList<Integer> tab) {
        double somme=0;
        for (int i=0; i<tab.size(); i++) {
            somme+=tab.get(i);
        }
        // An empty list gives NaN.
        somme=somme/tab.size();
        return somme;
    }

    /**
     * Fonction de calcul de l'écart type d'un tableau.
     */
    public static double ecartType (ArrayList<Integer> tab) {
        double moyenne=UtilAlgo.moyenne(tab);

        double ecart=0;
        for(int i=0; i<tab.size(); i++) {
            ecart+=Math.pow((tab.get(i)-moyenne),2);
        }
        // Divides by n, not n - 1, so this is the population standard deviation.
        ecart=Math.sqrt(ecart/tab.size());
        return ecart;
    }





}
