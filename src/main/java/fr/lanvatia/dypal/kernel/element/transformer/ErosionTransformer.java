/*
 * Erodes an element by the neighbours in erodeWith, and what erosion means depends on the shape
 * kind. For polygon shapes, each neighbour is buffered by erosion and snapped to itself, then
 * handed with the element to a Dilatator whose run does the geometry work. For lines, erosion
 * counts trailing coordinates; for multi-lines, it counts components; afterwards, layer and
 * property-layer edges that no longer intersect the shortened shape are dropped. For grouped
 * elements, sub-elements move from the element into the neighbouring group they border. Points are
 * left untouched.
 */
package fr.lanvatia.dypal.kernel.element.transformer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.operation.overlay.snap.GeometrySnapper;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.geometry.Dilatator;
import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.layer.Edge;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.PropertyLayer;
import fr.lanvatia.dypal.util.UtilGeneral;
import fr.lanvatia.dypal.util.UtilGeometry;
import fr.lanvatia.dypal.util.noGui;

import java.util.ArrayList;
import java.util.HashMap;

public class ErosionTransformer extends Transformer {

	/**
	 * Graph layer whose nodes and edges are updated; it is also passed to each Dilatator.
	 */
	protected Layer layer;

	/**
	 * Neighbours that erode the element, visited in list order with one Dilatator per entry.
	 */
	protected ArrayList<Element> erodeWith;

	/**
	 * Buffer distance for polygon shapes, number of trailing coordinates for lines, number of
	 * components for multi-lines.
	 */
	protected double erosion;

	public ErosionTransformer(Layer layer, ArrayList<Element> erodeWith,
			double erosion) {
		this.layer = layer;
		this.erodeWith = erodeWith;
		this.erosion = erosion;
	}

	@Override
	public void multiPolygonTransform(Element element) {
		// One try wraps the whole loop, so an exception from any neighbour is printed and the
		// remaining neighbours are not processed.
		try {
			for (Element neighbour : erodeWith) {
				Geometry buffer = null;
				// MultiPolygone shapes are buffered through their own buff method; any other shape
				// goes through UtilGeometry.distendPolygon on its raw geometry.
				if (neighbour.getShape() instanceof MultiPolygone) {
					MultiPolygone mp = (MultiPolygone) neighbour.getShape();
					buffer = mp.buff(erosion);
				} else {
					buffer = neighbour.getShape().getGeometry();
					buffer = UtilGeometry.distendPolygon(buffer, erosion);
				}
				// Self-snapping with the overlay tolerance computed from the buffer gives the
				// geometry the Dilatator receives. If the raw buffer has zero area, the area ratio
				// below is NaN or infinite, the comparison is false and nothing is logged.
				Geometry fixedBuffer = GeometrySnapper.snapToSelf(buffer,
						GeometrySnapper.computeOverlaySnapTolerance(buffer),
						true);

				// Log the element when snapping shrinks the buffer below the disappearance limit
				if ((fixedBuffer.getArea() / buffer.getArea()) < UtilGeometry.LIMIT_DISAPPEAR
						&& noGui.dilatDisappearFile != null) {
					UtilGeneral.writeInFile(noGui.dilatDisappearFile, element
							.getId()
							+ System.getProperty("line.separator"));
				}
				// Each geometry's SRID is set to its element id before the Dilatator is built. The
				// id value must be a Number (an Integer, or a Long), or the cast throws and the loop stops.
				element.getShape().getGeometry().setSRID(
						((Number) element.getId().getValue()).intValue());
				neighbour.getShape().getGeometry().setSRID(
						((Number) neighbour.getId().getValue()).intValue());
				// The Dilatator gets the layer, the eroding neighbour, the snapped buffer and the
				// element; run is called on each one in turn, in erodeWith order.
				Dilatator dil = new Dilatator(layer, neighbour, fixedBuffer,
						element);

				dil.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void polygonTransform(Element element) {
		// Same per-neighbour steps as multiPolygonTransform, applied to a single polygon element.
		try {
			for (Element neighbour : erodeWith) {
				Geometry buffer = null;
				if (neighbour.getShape() instanceof MultiPolygone) {
					MultiPolygone mp = (MultiPolygone) neighbour.getShape();
					buffer = mp.buff(erosion);
				} else {
					buffer = neighbour.getShape().getGeometry();
					buffer = UtilGeometry.distendPolygon(buffer, erosion);
				}
				Geometry fixedBuffer = GeometrySnapper.snapToSelf(buffer,
						GeometrySnapper.computeOverlaySnapTolerance(buffer),
						true);

				// Log the element when snapping shrinks the buffer below the disappearance limit
				if ((fixedBuffer.getArea() / buffer.getArea()) < UtilGeometry.LIMIT_DISAPPEAR
						&& noGui.dilatDisappearFile != null) {
					UtilGeneral.writeInFile(noGui.dilatDisappearFile, element
							.getId()
							+ System.getProperty("line.separator"));
				}
				element.getShape().getGeometry().setSRID(
						((Number) element.getId().getValue()).intValue());
				neighbour.getShape().getGeometry().setSRID(
						((Number) neighbour.getId().getValue()).intValue());
				Dilatator dil = new Dilatator(layer, neighbour, fixedBuffer,
						element);

				dil.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void linearTransform(Element element) {
		// Here erosion counts vertices cut from the end, and the fractional part is truncated.
		// Example: 5 coordinates with erosion 2 keeps the first 3, and with erosion 2.5 keeps 2.
		// An erosion that would leave fewer than 2 coordinates leaves the line unchanged.
		if (erosion <= element.getCoordinates().length - 2) {
			int newLength = (int) (element.getCoordinates().length - erosion);
			Coordinate[] newCoords = new Coordinate[newLength];
			for (int i = 0; i < newLength; i++) {
				newCoords[i] = element.getCoordinates()[i];
			}
			Line newLine = new Line(newCoords);
			element.setShape(newLine);
			Parameters param = element.getParameters();
			element.setParameters(param);

			// With the shape shortened, the element is re-added to the layer. Then property-layer
			// neighbours and line neighbours that no longer intersect the shorter geometry lose
			// their edge to it; a null neighbour collection skips that pass.
			layer.addSingleNode(element);
			PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
			if (pl.getNeighbors(element) != null) {
				for (Element ePoly : pl.getNeighbors(element)) {
					if (!ePoly.getShape().getGeometry().intersects(
							element.getShape().getGeometry())) {
						pl.removeEdge(ePoly, element);
					}
				}
			}
			if (layer.getNeighbors(element) != null) {
				for (Element eLine : layer.getNeighbors(element)) {
					if (!eLine.getShape().getGeometry().intersects(
							element.getShape().getGeometry())) {
						Edge edge = layer.getEdge(eLine, element);
						layer.removeEdge(edge);
					}
				}
			}
		}
	}

	@Override
	public void multiLinearTransform(Element element) {
		ArrayList<Geometry> mlsList = new ArrayList<Geometry>();
		// On inverse la géométrie de mml pour la parcourir de l'arrière vers l'avant
		for (int k = 0; k < element.getShape().getGeometry().getNumGeometries(); k++) {
			// On a MultiLineString, reverse flips both the order of the components and each
			// component's coordinates, and empty components are skipped. Example: parts P1, P2, P3
			// become P3r, P2r, P1r, so erosion 1 keeps P3r and P2r.
			if (!element.getShape().getGeometry().reverse().getGeometryN(k).isEmpty()) {
				mlsList.add(element.getShape().getGeometry().reverse().getGeometryN(k));
			}
		}
		// Erosion must be below the number of non-empty components, and the fraction is truncated:
		// 3 parts with erosion 2.5 give newLength 0.
		if (erosion < mlsList.size()) {
			int newLength = (int) (mlsList.size() - erosion);
			ArrayList<Geometry> newMlsList = new ArrayList<Geometry>();
			for (int i = 0; i < newLength; i++) {
				newMlsList.add(mlsList.get(i));
			}
			LineString[] mlsArray = new LineString[newMlsList.size()];
			for (int j = 0; j < newMlsList.size(); j++) {
				// Each kept component is rebuilt as a new LineString on
				// ShapeFactory.GEOMETRYFACTORY from its coordinates.
				CoordinateSequence cs = new CoordinateArraySequence(newMlsList.get(j).getCoordinates());
				mlsArray[j] = new LineString(cs, ShapeFactory.GEOMETRYFACTORY);
			}
			// Covers the newLength 0 case above; the element then keeps its old shape and its
			// edges.
			if (mlsArray.length > 0) {
				MultiLineString newMultiLineString = new MultiLineString(mlsArray, ShapeFactory.GEOMETRYFACTORY);
				MultiLine newMultiLine = new MultiLine(newMultiLineString);

				element.setShape(newMultiLine);
				Parameters param = element.getParameters();
				element.setParameters(param);

				// Edge pruning here follows the same rule as in linearTransform.
				layer.addSingleNode(element);
				PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
				if (pl.getNeighbors(element) != null) {
					for (Element ePoly : pl.getNeighbors(element)) {
						if (!ePoly.getShape().getGeometry().intersects(
								element.getShape().getGeometry())) {
							pl.removeEdge(ePoly, element);
						}
					}
				}
				if (layer.getNeighbors(element) != null) {
					for (Element eLine : layer.getNeighbors(element)) {
						if (!eLine.getShape().getGeometry().intersects(element.getShape().getGeometry())) {
							Edge edge = layer.getEdge(eLine, element);
							layer.removeEdge(edge);
						}
					}
				}
			}
		}
	}

	@Override
	public void pointTransform(Element element) {
		// DO Nothing
	}

	@Override
	public void multiPointTransform(Element element) {
		// DO Nothing
	}

	/**
	 * A sub-element of this group is recorded under an eroding group when, in the sub-layer, it
	 * neighbours any of that group's own sub-elements. A sub-element touching several of them is
	 * recorded once per contact.
	 */
	@Override
	public void multiElementTransform(Element element) {
		try {
			HashMap<Element, ArrayList<Element>> eroded = new HashMap<Element, ArrayList<Element>>();
			// The sub-layer is found by the first sub-element's name, so an element with no
			// sub-elements throws here and the exception is printed.
			Layer subLayer = LayerManager.getInstance().getLayer(
					element.getElements().get(0).getName());

			ArrayList<Element> used = new ArrayList<Element>();
			for (Element toErode : element.getElements()) {
				for (Element e : erodeWith) {
					for (Element sub : e.getElements()) {
						if (subLayer.getNeighbors(sub).contains(toErode)) {
							if (eroded.containsKey(e)) {
								eroded.get(e).add(toErode);
								used.add(toErode);
							} else {
								ArrayList<Element> erode = new ArrayList<Element>();
								erode.add(toErode);
								eroded.put(e, erode);
							}
						}
					}
				}
			}

			PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
			// Each recorded sub-element moves from the element into the eroding group and loses
			// its property edge to the element. Then each layer neighbour of the element that
			// touches the group, and is not yet its neighbour, gets an edge to it.
			for (Element e : eroded.keySet()) {

				for (Element toErode : eroded.get(e)) {
					e.add(toErode);
					element.remove(toErode);
					pl.removeEdge(element, toErode);
				}

				for (Element n : layer.getNeighbors(element)) {
					if (!layer.getNeighbors(e).contains(n) && n.touches(e)) {
						layer.addEdge(new Edge(), new Pair(n, e));
					}
				}

			}

			// An element left with no sub-elements is dropped from both the property layer and its
			// layer.
			if (element.isEmpty()) {
				pl.removeNode(element);
				layer.removeNode(element);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
