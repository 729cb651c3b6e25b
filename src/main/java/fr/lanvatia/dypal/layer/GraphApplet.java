/*
 * A Swing panel that draws a layer's graph with the JUNG library, placing each Element vertex at
 * its shape centroid, scaled from the layer's bounds, and filling it with its type's color. The
 * constructor reads the bounds and graph from the Layer, positions every vertex in a StaticLayout,
 * and configures the VisualizationViewer that the export methods later reuse. writeJPEGImage
 * paints the on-screen viewer at its current size. serverSave renders the same layout off-screen
 * at the layout's own size and writes a JPEG.
 */
package fr.lanvatia.dypal.layer;

import edu.uci.ics.jung.algorithms.layout.AbstractLayout;
import edu.uci.ics.jung.algorithms.layout.StaticLayout;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.VisualizationImageServer;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.decorators.ToStringLabeller;
import edu.uci.ics.jung.visualization.renderers.Renderer;

import fr.lanvatia.dypal.kernel.element.Element;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.apache.commons.collections15.Factory;
import org.apache.commons.collections15.Transformer;
import org.apache.commons.collections15.functors.MapTransformer;
import org.apache.commons.collections15.map.LazyMap;

/**
 * The Class GraphApplet.
 */
public class GraphApplet 
	extends JPanel {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -2023243689258876709L;

	/** The bounds. */
	private double[] bounds;

	/** The graph. */
	private Graph graph;

	/** The width. */
	int width = 1000, height = 1000;

	/** The layout. */
	AbstractLayout<Element, Edge> layout;

	/** The vv. */
	VisualizationViewer<Element, Edge> vv;

	/**
	 * Instantiates a new graph applet.
	 * 
	 * @param layer
	 *            the layer
	 */
	public GraphApplet(Layer layer) {
		// Indexes 0 and 1 are used as the minimum corner, and indexes 2 and 3 as extents added to
		// it, so the array must hold at least four values.
		bounds = layer.getBounds();
		graph = layer.getGraph();
		// StaticLayout does not compute positions itself, so each vertex gets its location from
		// the loop below.
		layout = (AbstractLayout<Element, Edge>) new StaticLayout<Element, Edge>(graph);

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// dev minus minY equals bounds[1] + bounds[3], the top edge, so subtracting y from it
		// measures the distance down from the top.
		double dev = bounds[1] * 2 + bounds[3];
		double minX = bounds[0];
		double minY = bounds[1];
		double maxX = bounds[0] + bounds[2];
		double maxY = bounds[1] + bounds[3];
		
		double divX = (double) 100 / bounds[2];
		double divY = (double) 100 / bounds[3];

		for (Object o : graph.getVertices()) {
			Element e = (Element) o;
			double fX = (double) width / (bounds[2] - bounds[0]);
			double fY = (double) height / (bounds[3] - bounds[1] + 100);
			double x = e.getShape().getGeometry().getCentroid().getX();
			double y = e.getShape().getGeometry().getCentroid().getY();

			// With bounds {0, 0, 200, 400} and height 1000, divY is 0.25: a centroid at y=400 maps
			// to 1000 - 0 = 1000, and y=0 maps to 1000 - 100 = 900, so north stays up on screen.
			x = (x - minX) * divX;
			y = (-y + dev - minY) * divY;
			y = -y + height;

			layout.setLocation(e, x, y);
		}

		vv = new VisualizationViewer<Element, Edge>(layout);
		vv.setBackground(Color.white);

		vv.setPreferredSize(new Dimension(width, height));

		// LazyMap calls ToStringLabeller the first time an element is looked up and caches the
		// text in the HashMap, so labels are not recomputed on each repaint. Edge.toString returns
		// a single space, so edge labels show blank.
		vv.getRenderContext().setVertexLabelTransformer(
				MapTransformer.getInstance(LazyMap.decorate(
						new HashMap<Element, String>(),
						(Transformer<Element, String>) new ToStringLabeller<Element>())));
		vv.getRenderContext().setEdgeLabelTransformer(
				MapTransformer.getInstance(LazyMap.decorate(
						new HashMap<Edge, String>(),
						(Transformer<Edge, String>) new ToStringLabeller<Edge>())));

		// Tooltips share the same caching label transformer, so they show the same text as the
		// vertex labels.
		vv.setVertexToolTipTransformer(vv.getRenderContext()
				.getVertexLabelTransformer());

		Transformer<Element, Paint> vertexPaint = new Transformer<Element, Paint>() {
			public Paint transform(Element e) {
				return e.getType().getColor();
			}

		};
		vv.getRenderContext().setVertexFillPaintTransformer(vertexPaint);

	}

	/**
	 * Write jpeg image.
	 * 
	 * @param file
	 *            the file
	 */
	public void writeJPEGImage(File file) {
		// These locals shadow the fields and use the viewer's realized size, which is zero until
		// the panel has been laid out; BufferedImage rejects a zero width or height with
		// IllegalArgumentException, which is thrown outside the try.
		int width = vv.getWidth();
		int height = vv.getHeight();

		BufferedImage bi = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = bi.createGraphics();
		vv.paint(graphics);
		graphics.dispose();

		// Write failures are only printed, so callers cannot tell whether the file was written.
		try {
			ImageIO.write(bi, "jpeg", file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Class VertexFactory.
	 */
	class VertexFactory implements Factory<Element> {

		/** The i. */
		int i = 0;

		/** The n. */
		Element n;

		/**
		 * Create.
		 * 
		 * @return the element
		 * @see org.apache.commons.collections15.Factory#create()
		 */
		public Element create() {
			// Returns whatever n holds, the same object on every call, and null until it is
			// assigned.
			return n;
		}
	}

	/**
	 * The Class EdgeFactory.
	 */
	class EdgeFactory implements Factory<Edge> {

		/** The e. */
		Edge e;

		/**
		 * Create.
		 * 
		 * @return the edge
		 * @see org.apache.commons.collections15.Factory#create()
		 */
		public Edge create() {
			// Returns the stored e on every call, and null until it is assigned.
			return e;
		}

	}

	/**
	 * View.
	 */
	public void view() {
		this.setVisible(true);
		this.repaint();
	}

	/**
	 * Sets the dimension.
	 * 
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public void setDimension(int width, int height) {
		// Within this class the fields are read only by the constructor, so values set here do not
		// move the vertices or resize an existing viewer.
		this.width = width;
		this.height = height;
	}

	/**
	 * Server save.
	 * 
	 * @param file
	 *            the file
	 */
	public void serverSave(File file) {
		// The off-screen server shares the viewer's layout, so the vertex positions set in the
		// constructor carry over without a visible window.
		VisualizationImageServer<Element, Edge> vis = new VisualizationImageServer<Element, Edge>(
				vv.getGraphLayout(), vv.getGraphLayout().getSize());
		vis.setBackground(Color.WHITE);

		vis.getRenderContext().setEdgeLabelTransformer(
				(Transformer<Edge, String>) new ToStringLabeller<Edge>());

		vis.getRenderContext().setEdgeLabelTransformer(
				MapTransformer.getInstance(LazyMap.decorate(
						new HashMap<Edge, String>(),
						(Transformer<Edge, String>) new ToStringLabeller<Edge>())));
		vis.getRenderContext().setVertexLabelTransformer(
				MapTransformer.getInstance(LazyMap.decorate(
						new HashMap<Element, String>(),
						(Transformer<Element, String>) new ToStringLabeller<Element>())));
		vis.getRenderer().getVertexLabelRenderer()
				.setPosition(Renderer.VertexLabel.Position.CNTR);
		vv.getRenderContext().setVertexLabelTransformer(
				MapTransformer.getInstance(LazyMap.decorate(
						new HashMap<Element, String>(),
						(Transformer<Element, String>) new ToStringLabeller<Element>())));

		Transformer<Element, Paint> vertexPaint = new Transformer<Element, Paint>() {
			public Paint transform(Element e) {
				return e.getType().getColor();
			}

		};

		vis.getRenderContext().setVertexFillPaintTransformer(vertexPaint);

		// Centering on half the layout size and asking for the full layout dimension captures the
		// entire layout in one image.
		BufferedImage image = (BufferedImage) vis.getImage(new Point2D.Double(
				vv.getGraphLayout().getSize().getWidth() / 2, vv
						.getGraphLayout().getSize().getHeight() / 2),
				new Dimension(vv.getGraphLayout().getSize()));
		// A write failure reaches the caller as an unchecked exception.
		try {
			ImageIO.write(image, "jpeg", file);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
