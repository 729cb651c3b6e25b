package fr.lanvatia.dypal.kernel.simulation;

 /**
  * Batch run of DYPAL (no GUI), started by MainFrame.main with noGui's argument line.
  */
 public class noGuiManager {

    /**
     * Runs the batch described by the argument line; returns the exit status.
     */
    public static int run(String[] args) {
        return 1;
    }
}
