package fr.lanvatia.dypal.kernel.simulation;

import java.io.File;

/** interface d'enregistre une partie croissante ou decroissante.
 */
public interface Enregistrable 
{

    /**getDouble.
     * 
     * @return double
     */
    public double getDouble();

    /** enregistre d'un double.
     * 
     * @param save double
     */
    public void putDouble(double save);
    
    /** get taille.
     * 
     * @return int
     */
    public int getTaille();
    
    /**getNew demande le meme espace.
     * 
     * @param nameSave name of file
     * @return Enregistrable
     */
    public Enregistrable getNew(String nameSave);

    /** getFile.
     * 
     * @return file
     */
    public File getFile();
    
    /** delete.
     * 
     * @return boolean
     */
    public boolean delete();
    
}
