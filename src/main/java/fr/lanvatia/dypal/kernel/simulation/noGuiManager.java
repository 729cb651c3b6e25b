package fr.lanvatia.dypal.kernel.simulation;

import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.SimpleElement;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.util.noGui;

import org.apache.log4j.Logger;

 /**
  * Batch run of DYPAL (no GUI), started by MainFrame.main with noGui's argument line.
  */
 public class noGuiManager {

    private static final Logger LOGGER = Logger.getLogger(noGuiManager.class);

    private static final String USAGE = "usage: [-f] <batch>.xml <compare>.shp <kappa output file>"
            + " [<dilation errors file> <disappeared polygons file>]";

    /**
     * Runs the batch described by the argument line; returns the exit status.
     */
    public static int run(String[] args) {
        noGui ng = noGui.getInstance();
        ng.parseArgs(args);
        if (!ng.isCommandValid()) {
            LOGGER.error("Invalid command line");
            System.err.println(USAGE);
            return 1;
        }
        // Same element class as the base model, set without its dialogs.
        ElementFactory.setElementName(SimpleElement.class.getName());
        try {
            Layer layer = Simulation.read(noGui.batchFile).compute();
            if (ng.isFinalShpFileCreated()) {
                new ExportFileWriter("").write(ng.getFilenameFinalShp() + ".shp", layer);
                LOGGER.info("final shape file written : " + ng.getFilenameFinalShp() + ".shp");
            }
            new LikelyhoodComputer(layer, noGui.comparaisonShpFile, noGui.outputKappaFile).execute();
        } catch (Exception ex) {
            LOGGER.error("Batch run failed", ex);
            return 1;
        }
        return 0;
    }
}
