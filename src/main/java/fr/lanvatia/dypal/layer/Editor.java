package fr.lanvatia.dypal.layer;

import com.vividsolutions.jts.geom.Coordinate;

import edu.uci.ics.jung.algorithms.layout.AbstractLayout;
import edu.uci.ics.jung.algorithms.layout.FRLayout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;

import fr.lanvatia.dypal.kernel.element.Element;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * A window showing a graph: either a graph of elements drawn at their centroids, or any graph
 * laid out automatically.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class Editor extends JFrame {

	private static final long serialVersionUID = 1L;

	/** Drawing size in pixels. */
	private int width = 600, height = 600;

	/**
	 * @param graph the graph to show
	 */
	public Editor(Graph graph) {
		super("Graph: " + graph.getVertexCount() + " vertices, " + graph.getEdgeCount() + " edges");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * @param graph the graph to show
	 * @param minMax {minX, minY, maxX, maxY} of the elements, which gives the drawing its proportions
	 */
	public Editor(Graph graph, double[] minMax) {
		this(graph);
		double w = minMax[2] - minMax[0];
		double h = minMax[3] - minMax[1];
		if (w > 0 && h > 0) {
			height = (int) Math.round(width * h / w);
		}
	}

	/**
	 * Shows a graph with an automatic layout.
	 * @param graph
	 */
	public void view(Graph graph) {
		AbstractLayout layout = new FRLayout(graph);
		layout.setSize(new Dimension(width, height));
		display(layout);
	}

	/**
	 * Shows a graph of elements, each drawn at its centroid.
	 * @param graph a graph whose vertices are elements
	 * @param bounds {x, y, width, height} of the area drawn
	 */
	public void view(Graph graph, double[] bounds) {
		AbstractLayout layout = new StaticLayout(graph);
		layout.setSize(new Dimension(width, height));
		for (Object o : graph.getVertices()) {
			Coordinate c = ((Element) o).getCentroid();
			// y grows downward on screen, so the map is flipped.
			double x = (c.x - bounds[0]) * width / bounds[2];
			double y = height - (c.y - bounds[1]) * height / bounds[3];
			layout.setLocation(o, x, y);
		}
		display(layout);
	}

	private void display(AbstractLayout layout) {
		VisualizationViewer vv = new VisualizationViewer(layout, new Dimension(width, height));
		vv.setBackground(Color.white);
		vv.getRenderContext().setVertexLabelTransformer(new ToStringLabeller());
		vv.setVertexToolTipTransformer(new ToStringLabeller());
		getContentPane().add(vv);
		pack();
		setVisible(true);
	}
}
