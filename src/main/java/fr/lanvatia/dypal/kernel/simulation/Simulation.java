/*
 * Runs a spatial simulation as a Swing background task: for each iteration from 1 to the duration,
 * it applies each operation to its layer in the shared LayerManager, applies the rotations
 * OperationRotation collected, and then exports the layers. Each export becomes an
 * ImageIntermediaire (an SVG plus a small JPEG) passed to publish(). process() appends it on the
 * event thread and rebuilds the ViewModel, keyed by layer or merge name. Polygon layers of the
 * kinds createASCII selects are also written to ASCII files, one row per layer and one column per
 * iteration. compute() runs the same loop without output, and saveXML/readXML store and restore
 * the settings, layers, matrix paths and operations.
 */
package fr.lanvatia.dypal.kernel.simulation;

import edu.uci.ics.jung.graph.Graph;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.operation.OperationRotation;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.ui.MainFrame;
import fr.lanvatia.dypal.layer.Editor;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;
import fr.lanvatia.dypal.layer.PropertyLayer;
import fr.lanvatia.dypal.layer.SimpleLayer;
import fr.lanvatia.dypal.layer.VectorLayer;
import fr.lanvatia.dypal.ui.views.JPanelSpatialHistogram;
import fr.lanvatia.dypal.util.Image;
import fr.lanvatia.dypal.util.ImageTools;
import fr.lanvatia.dypal.util.UtilGeneral;
import fr.lanvatia.dypal.util.Variables;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.SwingWorker;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class Simulation extends SwingWorker<ViewModel, ImageIntermediaire> {

    /**
     * Run in list order within each iteration. readXML replaces this list when the file has an
     * OPERATIONS element.
     */
    private ArrayList<Operation> operations;
    private static final Logger LOGGER = Logger.getLogger(Simulation.class);
    /**
     * Every image published during the run, in arrival order. process() fills it on the event
     * thread, and both visualisation views are derived from it.
     */
    private final DefaultListModel listImageIntermediaire = new DefaultListModel();
    /**
     * Rebuilt by each call to getListImageIntermediaireVisu, so it only holds what the last call
     * selected.
     */
    private final DefaultListModel listImageIntermediaireVisu = new DefaultListModel();
    private ArrayList<ImageIntermediaire> listIm = new ArrayList<ImageIntermediaire>();
    private ViewModel viewModel = new ViewModel();
    private int duration;
    private int frequenceVisualisation;
    /**
     * Incremented by each constructor so that every instance gets its own NUM, which is used in
     * toString and in the temp file names.
     */
    private static int staticNum = 0;
    public int NUM;
    private int iteration = 0;
    /**
     * Filled after a run with one JPanelSpatialHistogram result per polygon layer. It is only
     * filled when both matrix dimensions are positive.
     */
    private HashMap<Layer, String> layerSpatialString = new HashMap<Layer, String>();
    /**
     * Merge name to the layers drawn together in one image. Each name gets its own ViewModel model
     * and is published at every iteration.
     */
    private HashMap<String, ArrayList<Layer>> merges = new HashMap();
    private LayerManager layerManager = LayerManager.getInstance();
    /**
     * Rows are the exported layers and columns are iterations 0 to duration. Each cell is the name
     * createAsciiFile returned for that layer and iteration.
     */
    private String[][] asciiFileArray;
    /**
     * Layer to its row in asciiFileArray, as assigned by createASCII.
     */
    private HashMap<Layer, Integer> asciiRows = new HashMap<Layer, Integer>();

    /**
     * Rebuilds the model from scratch each time: it keeps the first image plus every image whose
     * 1-based position is a multiple of frequenceVisualisation. With a frequency of 3 and 7
     * images, positions 1, 3 and 6 are kept. A zero frequency throws ArithmeticException once
     * there are two images.
     */
    public ViewModel getViewModel() {
        if (viewModel != null) {
            viewModel.reset();
        }

        for (int i = 1; i <= listImageIntermediaire.getSize(); i++) {

            if (i == 1) {
                ImageIntermediaire im = (ImageIntermediaire) listImageIntermediaire
                        .getElementAt(i - 1);
                viewModel.add(im.getType(), im);
            } else if (i % frequenceVisualisation == 0) {
                ImageIntermediaire im = (ImageIntermediaire) listImageIntermediaire
                        .getElementAt(i - 1);
                viewModel.add(im.getType(), im);
            }
        }
        return viewModel;
    }

    /**
     * Unlike getViewModel, this does not force in the first image. With a frequency of 2 and 5
     * images, only positions 2 and 4 are listed.
     */
    public DefaultListModel getListImageIntermediaireVisu() {
        if (listImageIntermediaireVisu != null) {
            listImageIntermediaireVisu.removeAllElements();
        }

        for (int i = 1; i <= listImageIntermediaire.getSize(); i++) {
            if (i % frequenceVisualisation == 0) {
                listImageIntermediaireVisu.addElement(listImageIntermediaire
                        .get(i - 1));
            }
        }
        return listImageIntermediaireVisu;
    }

    public DefaultListModel getListImageIntermediaire() {
        return listImageIntermediaire;
    }
    /**
     * Grid size given to createAsciiFile and to the spatial histogram. It stays 0 with the
     * constructors that don't take it, and then the spatial step after a run is skipped.
     */
    int matrixWidth;
    int matrixHeight;
    private String spatialString;
    /**
     * Scratch value reused by createASCII for each file name.
     */
    private String name;

    public Simulation(ArrayList<Operation> operations, int duration,
            int frequenceVisualisation) {
        this.operations = operations;
        this.duration = duration;
        this.frequenceVisualisation = frequenceVisualisation;
        // Forwards progress changes to the task view so it can redraw this simulation's entry. The
        // other two constructors register the same listener.
        addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("progress".equals(evt.getPropertyName())) {
                    MainFrame.viewTask.changed(Simulation.this);
                }
            }
        });
        staticNum++;
        this.NUM = staticNum;
    }

    public Simulation(ArrayList<Operation> operations, int duration,
            int frequenceVisualisation, int width, int height) {
        this.operations = operations;
        this.duration = duration;
        this.frequenceVisualisation = frequenceVisualisation;
        this.matrixWidth = width;
        this.matrixHeight = height;
        addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("progress".equals(evt.getPropertyName())) {
                    MainFrame.viewTask.changed(Simulation.this);
                }
            }
        });
        staticNum++;
        this.NUM = staticNum;
    }

    public Simulation() {
        addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("progress".equals(evt.getPropertyName())) {
                    MainFrame.viewTask.changed(Simulation.this);
                }
            }
        });
        staticNum++;
        this.NUM = staticNum;

    }

    public List<Operation> getListOperation() {
        return operations;
    }

    public int getDuree() {
        return duration;
    }

    public int getFrequenceVisualisation() {
        return frequenceVisualisation;
    }

    /**
     * Called by SwingWorker on the event thread once doInBackground returns or fails.
     */
    @Override
    protected void done() {
        MainFrame.viewTask.setVisible(false);
    }

    /**
     * Publishes the iteration-0 state. Matrix, vector and property layers are left out here,
     * although publishLayers(int) includes any viewable layer on later iterations. Every merge
     * group is also published.
     */
    private void publishFirstLayers() {
        for (Layer layer : layerManager.getLayers()) {
            if (!(layer instanceof MatrixLayer) && !(layer instanceof VectorLayer)
                    && !(layer instanceof PropertyLayer) && layer.viewable()) {
                publishImage(layer, 0);
            }
        }

        for (String name : merges.keySet()) {
            publishLayers(name, 0);
        }
    }

    private void publishLayers(int iter) {
        for (Layer layer : layerManager.getLayers()) {
            if (layer.viewable()) {
                publishImage(layer, iter);
            }
        }

        for (String name : merges.keySet()) {
            publishLayers(name, iter);
        }
    }

    /**
     * Writes one ASCII file per polygon layer that is neither a matrix layer nor a plain vector
     * layer. The row index k follows the manager's layer order, so a layer keeps the same row on
     * every iteration. Needs asciiFileArray to have at least as many rows as such layers and more
     * than iter columns.
     */
    private void createASCII(int iter) throws SAXException {
        int k = 0;
        for (Layer layer : layerManager.getLayers()) {
            if (layer.getGeometryType().equals(Polygone.GEOMETRYTYPE)) {
                if (!(layer instanceof MatrixLayer) && (!(layer instanceof VectorLayer) || (layer instanceof PropertyLayer))) {
                    name = layer.getName() + "-" + iter;
                    ExportFileWriter exfiWriter = new ExportFileWriter(name);
                    name = exfiWriter.createAsciiFile(layer, matrixWidth, matrixHeight, 1);
                    asciiFileArray[k][iter] = name;
                    asciiRows.put(layer, k);
                    setAsciiFileArray(asciiFileArray);
                    k++;
                }
            }
        }
    }

    @Override
    protected ViewModel doInBackground() throws Exception {

        LayerManager.getInstance().resetCurrent();
        updateLayers();
        // Merge models are only added the first time the view model is filled. Merges set later go
        // through setMerges, which adds their models itself.
        if (!viewModel.isFill()) {
            viewModel.fill();
            for (String name : merges.keySet()) {
                viewModel.addModel(name);
            }
        }
        try {
            // Counts polygon layers to size the ASCII rows. With 3 polygon layers and a duration
            // of 10, the array is 3 by 11, where column 0 is the initial state.
            int arraySize = 0;

            asciiFileArray = new String[LayerManager.getInstance().getLayers().length][duration + 1];


            for (Layer l : LayerManager.getInstance().getLayers()) {
                if (l.getGeometryType().equals(Polygone.GEOMETRYTYPE)) {
                    arraySize++;
                }

            }

            asciiFileArray = new String[arraySize][duration + 1];
            publishFirstLayers();
            createASCII(0);

            // Runs iterations 1 to duration inclusive, and iteration gives the number completed.
            for (int i = 1; i < duration + 1; i++) {
                System.out.println("---------------------");
                System.out.println("    Iteration " + i);
                System.out.println("---------------------");
                for (Operation operation : operations) {

                    Layer layer = LayerManager.getInstance().getLayer(operation.getLayer());

                    // The operation receives the iteration number as well as its layer.
                    operation.decideDoOperation(layer, i);

                    // After each operation, every node of its layer is marked unchanged, so the
                    // next operation starts with cleared flags.
                    for (Object o : layer.getNodes()) {
                        Element e = (Element) o;
                        e.setChanged(false);
                    }
                }

                // OperationRotation.rot is static and collects rotations during the iteration.
                // They are applied only after every operation has run, then cleared so they don't
                // carry into the next iteration or into another simulation.
                if (OperationRotation.rot != null) {
                    for (Element e : OperationRotation.rot.keySet()) {
                        e.replaceParameter(OperationRotation.rot.get(e));
                    }
                }
                OperationRotation.reset();
                publishLayers(i);
                createASCII(i);

                iteration++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The spatial histogram needs a grid, so it is skipped when either matrix dimension is 0.
        if (matrixHeight > 0 && matrixWidth > 0) {
            for (Layer layer : LayerManager.getInstance().getLayers()) {
                if (layer.getGeometryType().equals(Polygone.GEOMETRYTYPE)) {
                    layerSpatialString.put(layer, JPanelSpatialHistogram.getInstance().setCalcul(this, layer));
                }
            }
        }



        return viewModel;
    }

    public String getSpatialString(Layer layer) {
        return layerSpatialString.get(layer);
    }

    public String getSpatialFile() throws XMLStreamException, IOException {
        return spatialString;
    }

    /**
     * Runs on the event thread with the images published since the last call. Rebuilding the whole
     * view model after each batch keeps its frequency selection consistent with the growing list.
     */
    @Override
    protected void process(List<ImageIntermediaire> chunks) {
        for (ImageIntermediaire im : chunks) {
            listImageIntermediaire.addElement(im);
        }

        getViewModel();

    }

    /**
     * Publishes a picture of the layer's graph with the type "<layer name> graph", so it lands in
     * its own model.
     */
    public void publishGraph(Layer layer, int i) {

        String name = "simu" + this.NUM + "" + i + " graph";
        File svgGraph = UtilGeneral.generateGraph(name, layer);
        Image imGraph = new Image(svgGraph,
                ImageTools.saveSVGToJPEGTempFile(svgGraph, name, Variables.IMAGE_SMALL_SIZE), svgGraph, null, 500, 500);
        ImageIntermediaire imIGraph = new ImageIntermediaire(imGraph, svgGraph, i);
        imIGraph.setType(layer.getName() + " graph");
        publish(imIGraph);

    }

    /**
     * The file name joins "simu", NUM and the iteration; NUM 2 and iteration 5 give "simu25". The
     * type set from the layer name selects the ViewModel model the image goes to.
     */
    public void publishImage(Layer layer, int i) {

        String nameFile = "simu" + this.NUM + "" + i;
        File svgFile = ImageTools.saveListPolyInSVG(nameFile, layer);
        Image im = new Image(svgFile,
                ImageTools.saveSVGToJPEGTempFile(svgFile, nameFile, Variables.IMAGE_SMALL_SIZE), svgFile, null, 500, 500);
        ImageIntermediaire imI = new ImageIntermediaire(im, svgFile, i);
        imI.setLayerStat(layer);
        imI.setNeighbourMatrix(layer);
        imI.setType(layer.getName());


        publish(imI);

        if (layer.graphView()) {
            publishGraph(layer, i);
        }

    }

    /**
     * Draws every layer of the named merge group into one SVG, typed with the merge name. The name
     * must be a key of merges.
     */
    public void publishLayers(String name, int i) {
        ArrayList<Layer> layers = merges.get(name);
        String nameFile = "simu" + this.NUM + "" + i + name;
        File svgFile = ImageTools.layersToSvg(false, nameFile, layers);
        Image im = new Image(svgFile,
                ImageTools.saveSVGToJPEGTempFile(svgFile, nameFile, Variables.IMAGE_SMALL_SIZE), svgFile, null, 500, 500);
        ImageIntermediaire imI = new ImageIntermediaire(im, svgFile, i);
        imI.setType(name);
        publish(imI);
    }

    /**
     * Performs the same iterations as doInBackground, including the changed-flag reset and the
     * rotation step, but publishes nothing, writes no ASCII files and leaves iteration unchanged.
     * Returns the manager's first layer, or null if an iteration threw.
     */
    public Layer compute() {



        LayerManager.getInstance().resetCurrent();

        Layer computedLayer = null;

        updateLayers();
        try {
            for (int i = 1; i < duration + 1; i++) {
                LOGGER.info("*---------------------*");
                LOGGER.info("|     Iteration " + i + "     |");
                LOGGER.info("*---------------------*");

                for (Operation operation : operations) {

                    Layer layer = LayerManager.getInstance().getLayer(operation.getLayer());

                    operation.decideDoOperation(layer, i);

                    for (Object o : layer.getNodes()) {
                        Element e = (Element) o;
                        e.setChanged(false);
                    }
                }

                if (OperationRotation.rot != null) {
                    for (Element e : OperationRotation.rot.keySet()) {
                        e.replaceParameter(OperationRotation.rot.get(e));
                    }
                }

                OperationRotation.reset();
            }


            computedLayer = LayerManager.getInstance().getLayers()[0];
        } catch (Exception e) {
            e.printStackTrace();

        }



        return computedLayer;
    }

    @Override
    public String toString() {
        return "Simulation " + NUM;
    }

    /**
     * Layout: CALCUL holds the duration, the frequency, the matrix size, LAYERS (the property layer last) and, when
     * present, MATRICES_PATH. OPERATIONS is written after CALCUL closes. readXML() depends on this
     * order.
     */
    public void saveXML(XMLStreamWriter writer) throws XMLStreamException {

        writer.writeStartElement("CALCUL");

        writer.writeStartElement("CALCUL_DUREE");
        writer.writeCharacters("" + duration);
        writer.writeEndElement();

        writer.writeStartElement("FREQUENCE_VISUALISATION");
        writer.writeCharacters("" + frequenceVisualisation);
        writer.writeEndElement();

        writer.writeStartElement("MATRIXHEIGHT");
        writer.writeCharacters("" + matrixHeight);
        writer.writeEndElement();

        writer.writeStartElement("MATRIXWIDTH");
        writer.writeCharacters("" + matrixWidth);
        writer.writeEndElement();


        writer.writeStartElement("LAYERS");

        for (Layer layer : LayerManager.getInstance().getLayers(this)) {
            layer.saveXML(writer);
        }

        // The property layer is written last and carries the merge groups, which is how readXML
        // restores them through setMerges.
        PropertyLayer pl = LayerManager.getInstance().getPropertyLayer(this);
        if (pl != null) {
            pl.setMergesVizualisation(merges);
            pl.saveXML(writer);
        }

        writer.writeEndElement();



        MatrixLayer matrixLayer = LayerManager.getInstance().getMatrixLayer(this);

        // The block is written only when a matrix layer exists and has at least one path. Each
        // MATRIX holds PATH before NAME, the order readXML expects.
        if (matrixLayer != null && !matrixLayer.getPaths().keySet().isEmpty()) {

            writer.writeStartElement("MATRICES_PATH");

            for (String s : matrixLayer.getPaths().keySet()) {

                writer.writeStartElement("MATRIX");
                writer.writeStartElement("PATH");
                writer.writeCharacters(matrixLayer.getPaths().get(s));
                writer.writeEndElement();

                writer.writeStartElement("NAME");
                writer.writeCharacters(s);
                writer.writeEndElement();
                writer.writeEndElement();

            }
            writer.writeEndElement();

        }

        writer.writeEndElement();

        writer.writeStartElement("OPERATIONS");
        for (Operation o : operations) {
            ((AbstractOperation) o).saveXML(writer);
        }
        writer.writeEndElement();

    }

    /**
     * Reads a saved simulation or batch file with readXML, which registers its layers in the
     * LayerManager. External entities are not resolved, as SimulationDefinition reads batch files.
     */
    public static Simulation read(File file) throws Exception {
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        // The stream is closed in finally even if readXML throws; the reader is only closed on
        // success.
        FileInputStream in = new FileInputStream(file);
        try {
            XMLStreamReader reader = inputFactory.createXMLStreamReader(in);
            Simulation simulation = new Simulation();
            simulation.readXML(reader);
            reader.close();
            return simulation;
        } finally {
            in.close();
        }
    }

    /**
     * Steps through the document with next() and checks element names, assuming every step lands
     * on an element event. getLocalName throws IllegalStateException on text, so the input must
     * have no whitespace between tags. Each optional section is read only if it is present in its
     * expected place.
     */
    public void readXML(XMLStreamReader reader) throws Exception {
        reader.next();
        if (reader.getLocalName().equals("SAVE")) {
            reader.next();
        }
        if (reader.getLocalName().equals("CALCUL")) {
            reader.next();
        }
        if (reader.getLocalName().equals("CALCUL_DUREE")) {
            // getElementText leaves the reader on the end tag, so next() moves on to the following
            // start tag.
            String elementText = reader.getElementText();
            duration = Integer.valueOf(elementText).intValue();
            reader.next();
        }

        if (reader.getLocalName().equals("FREQUENCE_VISUALISATION")) {
            String elementText = reader.getElementText();
            frequenceVisualisation = Integer.valueOf(elementText).intValue();
            reader.next();
        }

        if (reader.getLocalName().equals("MATRIXHEIGHT")) {
            String elementText = reader.getElementText();
            matrixHeight = Integer.valueOf(elementText).intValue();
            reader.next();

        }

        if (reader.getLocalName().equals("MATRIXWIDTH")) {
            String elementText = reader.getElementText();
            matrixWidth = Integer.valueOf(elementText).intValue();
            reader.next();

        }

        if (reader.getLocalName().equals("LAYERS")) {
            reader.next();
            PropertyLayer propertyLayer = null;
            // Each layer begins with its NAME. The name "Property Layer" marks the property layer,
            // and any other name makes a SimpleLayer.
            while (reader.getLocalName().equals("NAME")) {
                String name = reader.getElementText();
                if (name.equals("Property Layer")) {
                    reader.next();
                    propertyLayer = new PropertyLayer();
                    propertyLayer.readXML(reader);
                    LayerManager.getInstance().addPropertyLayer(propertyLayer);
                } else {
                    SimpleLayer layer = new SimpleLayer(name);
                    reader.next();
                    layer.readXML(reader);
                    LayerManager.getInstance().addLayer(layer);
                }
            }
            // Connected only after every layer has been read, and only then are its merge groups
            // adopted.
            if (propertyLayer != null) {
                propertyLayer.connection();
                setMerges(propertyLayer.getMergesVizualisation());
            }

            if (reader.getLocalName().equals("LAYERS")) {
                reader.next();
            }
        }

        if (reader.getLocalName().equals("MATRICES_PATH")) {

            MatrixLayer matrixLayer = new MatrixLayer();
            reader.next();

            // For each MATRIX, the reader reads PATH and NAME, then next() moves from the MATRIX
            // end tag to the next MATRIX or to the end of MATRICES_PATH. A missing child is added
            // as null.
            while (reader.getLocalName().equals("MATRIX")) {

                reader.next();
                String path = null;
                String name = null;

                if (reader.getLocalName().equals("PATH")) {
                    path = reader.getElementText();
                    reader.next();
                }

                if (reader.getLocalName().equals("NAME")) {
                    name = reader.getElementText();
                    reader.next();
                }

                matrixLayer.add(path, name);
                reader.next();

            }
            LayerManager.getInstance().addMatrixLayer(matrixLayer);
            reader.next();

        }

        // Steps over the end of CALCUL to reach OPERATIONS.
        reader.next();

        if (reader.getLocalName().equals("OPERATIONS")) {
            operations = new ArrayList<Operation>();
            reader.next();
        }

        try {
            while (reader.getLocalName().equals("OPERATION")) {
                reader.next();
                if (reader.getLocalName().equals("OPERATION_CLASS")) {
                    String name_operation = reader.getElementText();

                    // The class named in the file is loaded without being initialised. asSubclass
                    // rejects any class that is not an AbstractOperation, and newInstance needs a
                    // no-argument constructor.
                    Class<? extends AbstractOperation> operationClass = Class.forName(
                            name_operation, false, Simulation.class.getClassLoader())
                            .asSubclass(AbstractOperation.class);
                    AbstractOperation lpo = operationClass.newInstance();

                    lpo.readXML(reader);

                    operations.add(lpo);
                }
                reader.next();
            }
        } catch (Exception e) {
            throw e;
        }

        
    }

    public ArrayList<ImageIntermediaire> getListImagesIntermediaire() {
        return listIm;
    }

    /**
     * Returns the last image only when the number of published images equals the duration exactly,
     * and null otherwise.
     */
    public ImageIntermediaire getImageFinale() {
        if (getListImageIntermediaire().size() == getDuree()) {
            return (ImageIntermediaire) getListImageIntermediaire().getElementAt(
                    getListImageIntermediaire().size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Returns the live array rather than a copy, or null before doInBackground has run.
     */
    public String[][] getAsciiFileArray() {
        if (asciiFileArray == null) {
            return null;
        }
        for (int i = 0; i < asciiFileArray.length; i++) {
            for (int j = 0; j < asciiFileArray[i].length; j++) {
            }
        }
        return asciiFileArray;
    }

    /**
     * The layer's row of getAsciiFileArray(): its files from iteration 0 on. A layer with no files
     * of its own (not a polygon layer) gets row 0.
     */
    public String[] getAsciiFiles(Layer layer) {
        // Throws NullPointerException if doInBackground has not yet allocated the array.
        return asciiFileArray[asciiRows.containsKey(layer) ? asciiRows.get(layer) : 0];
    }

    public void setAsciiFileArray(String[][] asciiFileArray) {
        this.asciiFileArray = asciiFileArray;
    }

    /**
     * doInBackground and compute both call this right after resetting the manager's current state.
     */
    public void updateLayers() {
        layerManager.validate(this);
    }

    /**
     * tabno indexes this simulation's layer array; a value out of range throws.
     */
    public DefaultListModel getHistogramModel(int tabno) {
        Layer[] layer = LayerManager.getInstance().getLayers(this);
        return viewModel.getModel(layer[tabno].getName());
    }

    /**
     * Models are keyed by layer name, matching the type publishImage gives each image.
     */
    public DefaultListModel getLayerModel(Layer layer) {
        return viewModel.getModel(layer.getName());
    }

    /**
     * Uses all layers in the manager rather than only this simulation's, giving one model per
     * layer in array order.
     */
    public DefaultListModel[] getHistogramModel1() {
        Layer[] layer = LayerManager.getInstance().getLayers();
        DefaultListModel[] dlm = new DefaultListModel[layer.length];
        for (int i = 0; i < layer.length; i++) {
            dlm[i] = viewModel.getModel(layer[i].getName());
        }
        return dlm;
    }

    public int getWidth() {
        return matrixWidth;
    }

    public int getHeight() {
        return matrixHeight;
    }

    public ArrayList<Operation> getOperations() {
        return operations;
    }

    /**
     * Replaces any group of the same name. The group is published from the next run on, but its
     * model is only added if the view model is filled afterwards.
     */
    public void setLayerToMerge(String name, ArrayList<Layer> layers) {
        merges.put(name, layers);
    }

    private void viewLayer(Layer layer) {
        Editor editor = new Editor(layer.getGraph(), layer.getMinMax());
        Graph graph = layer.getGraph();
        editor.view(graph, layer.getBounds());
    }

    public Set<String> mergeNames() {
        return merges.keySet();
    }

    /**
     * Replaces all groups and adds a view model entry for each name straight away, so images typed
     * with these names have a model to go to.
     */
    public void setMerges(HashMap<String, ArrayList<Layer>> merges) {
        this.merges = merges;
        for (String name : merges.keySet()) {
            viewModel.addModel(name);
        }


    }

    private void endSimulation() {
        LayerManager.getInstance().resetCurrent();
    }

    /**
     * Counts only the iterations doInBackground completed.
     */
    public Integer getIteration() {
        return iteration;
    }
}
