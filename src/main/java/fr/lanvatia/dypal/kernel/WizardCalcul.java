/*
 * Holds the settings for a run in public fields; getCalcul builds a Simulation from only the
 * operation list, duration and frequency, leaving the center count, batch file name and shape file
 * unused.
 */
package fr.lanvatia.dypal.kernel;

import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.simulation.Simulation;

import java.io.File;
import java.util.ArrayList;

public class WizardCalcul {

    public ArrayList<Operation> listOp;
    public int duration;
    public int frequency;
    public int nbrCenter;
    public String batchFileName;
    public File shapeFile;


    public Simulation getCalcul(){
        Simulation c= new Simulation(listOp,duration,frequency);
        return c;
    }
}
