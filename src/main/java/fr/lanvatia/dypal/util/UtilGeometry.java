package fr.lanvatia.dypal.util;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.TopologyException;
import com.vividsolutions.jts.operation.buffer.BufferOp;
import com.vividsolutions.jts.operation.buffer.BufferParameters;
import com.vividsolutions.jts.operation.valid.IsValidOp;
import com.vividsolutions.jts.operation.valid.TopologyValidationError;
import com.vividsolutions.jts.simplify.TopologyPreservingSimplifier;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.shape.Shape;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

/** 
*Useful operations to be made on the geometry of elements (JTS library used -> shapefile format Geometry). 
*/
public class UtilGeometry {
	//GeneralUtilities Logger
	private static final Logger LOGGER = Logger.getLogger(UtilGeneral.class);

	/**
	* Mitre limit used by the buffer of distendPolygon.
	*/
	private static int MITRE_LIMIT = 1;

	/**
	* Distance tolerance used for the smoothing function (topology simplification).
	*/
	private static double DISTANCE_TOLERANCE = 1;

	/**
	 * Area ratio under which a snapped Shape is considered to disappear.
	 */
	public static double LIMIT_DISAPPEAR = 0.80; // 80%

	/**
	* Make the extendPolygon of the SHAPE (expected as geometric jts type Geometry)
	* @param inputP Polygone in jts shapefile format Geometry.
	* @param distend buffer distance on each side
	* @return Polygone extrapolated to geometry.
	*/
	public static Geometry distendPolygon(Geometry inputP, double distend) { 	
		Geometry output = null;

		BufferParameters bp = new BufferParameters();
		// With a mitre join and a limit of 1, corners are cut close to the vertex instead of
		// rounded.
		bp.setJoinStyle(BufferParameters.JOIN_MITRE);
		bp.setMitreLimit (MITRE_LIMIT);
	   
		BufferOp bo = new BufferOp(inputP, bp);
		// buffer(0) rebuilds the buffered result into a valid polygonal geometry.
		Geometry result =  bo.getResultGeometry(distend).buffer(0);

		TopologyPreservingSimplifier ts =  new TopologyPreservingSimplifier (result);
		ts.setDistanceTolerance(DISTANCE_TOLERANCE);
		output = ts.getResultGeometry();

		// the simplified output is not used, the buffered geometry is returned
		return result;
	}

	/**
	 * This method allows to "roughly" approach the culture form based on the scans in order to find the "shape" of the crops that otherwise tended to fold in on themselves
	 * @param shape shape in which the operation is to be carried out
	 * @param distend distension distance
	 * @return shape distended
	 */
	public static Shape polygonalDistend(Shape shape, double distend) { 
		Shape distendShape = null;
		
		ArrayList<Geometry> geometries = new ArrayList<Geometry>();
		
		geometries.add(shape.getGeometry());
		
		ArrayList<LineString> lineStrings = new ArrayList<LineString>();


		if (shape instanceof Polygone) {
			lineStrings = ((Polygone) shape).toLineStrings(); ;
		}
		// Any other shape type contributes no line strings, so only the original geometry is kept.
		if (shape instanceof MultiPolygone) {
			lineStrings = ((MultiPolygone) shape).toLineStrings(); ;
		}


		
		// Each consecutive pair of line strings is buffered and joined by a convex hull, bridging
		// the gap between them. With n line strings this adds n - 1 hulls, and none when n < 2.
		for (int i = 0; i<lineStrings.size()-1;i++) {
			LineString ls = lineStrings.get(i);
			LineString nextLs = lineStrings.get(i+1);

			BufferOp op;
	        op = new BufferOp(ls);
	        op.setEndCapStyle(BufferOp.CAP_BUTT);
	        Geometry firstG = op.getResultGeometry(distend);
	
	        BufferOp nextOp;
	        nextOp = new BufferOp(nextLs);
	        nextOp.setEndCapStyle(BufferOp.CAP_BUTT);
	        Geometry nextG = nextOp.getResultGeometry(distend);
	        

	        Geometry finalGeometry =firstG.union(nextG).convexHull();
			geometries.add(finalGeometry);
		}
		
		GeometryCollection geom = new GeometryCollection(geometries.toArray(new Geometry[geometries.size()]), ShapeFactory.GEOMETRYFACTORY);
		// buffer(0) merges the original geometry and all the hulls into one geometry.
		distendShape = ShapeFactory.create(geom.buffer(0));;
		
		return distendShape;
	}

	/**
	* English: 
	* Checks the validity of the geometry according to desriptif to conform to the creation of the output log
	* in case of error found by the method (inputs that do not correspond to the method).
	*
	* French: 
	* Contrôle la validité de la géométrie selon desriptif pour correspondre à la création du log de sotie 
	* en cas d'erreur trouvée par la méthode (entrées qui ne correspondent pas à la méthode).
	*
	* @param geom Geometry to check the validity
	* @param polyDetails description of the method used or used (used in output log and may allow to better track the errors if necessary)
	* @return	valid result or not
	*/
	public static boolean logPolyValidity (Geometry geom, String polyDetails) {
		boolean isValid = true ;
		IsValidOp validOp = new IsValidOp (geom);

		TopologyValidationError err = validOp.getValidationError();
		if(err != null) {
			LOGGER.error(polyDetails+" :" + err.getMessage()); //Affichage des informations en cas d'erreur
			isValid = false ;
		}
		return isValid;
	}

	/**
	* English: 
	* Update results of Polygone
	* @param element
	* @param geom
	*
	*French:
	*Met à jour les résultats du Polygone
	*
	* @param element
	* @param geom
	*/
	public static void setShapeToElement (Element element, Geometry geom) {
		// MultiPolygon is a subclass of GeometryCollection in JTS, so it must be tested before the
		// collection branch. Empty collections and other geometry types leave the element's shape
		// unchanged.
		if (geom instanceof MultiPolygon) {
			MultiPolygone mp = new MultiPolygone ((MultiPolygon) geom);
			element.setShape (mp);
		} else if (geom instanceof Polygon) {
			Polygon pDiff =(Polygon)geom;
			Polygone p = new Polygone (pDiff);
			element.setShape (p);

		} else if ((geom instanceof GeometryCollection) && !geom.isEmpty()) {
			//final geometry in the form of geometry collection that we pass in MultiPolygon
			MultiPolygon mp = MultiPolygone.getMultiPolygon((GeometryCollection) geom);
			MultiPolygone mpe = new MultiPolygone (mp);
			element.setShape (mpe);
		}
	}

	/**
	 * Operation to align two Geometries.
	 *
	 * @param geom0 the geometry to snap on to geom1.
	 * @param geom1 the geometry
	 * @return snapped geometry
	 */
	public static Geometry snap(Geometry geom0, Geometry geom1) {
		// With nothing to snap to, geom0 is returned unchanged.
		if (geom1.isEmpty()) return geom0;

		GeometrySnapper snapper = new GeometrySnapper (geom0);
		Geometry res = null;
		try {
			// The tolerance depends on geom0's size only. A runtime failure is logged and the
			// method returns null.
			res = snapper.snapTo (geom1, GeometrySnapper.computeSizeBasedSnapTolerance (geom0));
		} catch (RuntimeException e) {
			LOGGER.error(e);
		}
		return res;
	}

	/**
	 * Operation to align a Geometry to itself
	 *
	 * @param g the geometry to snap on itself.
	 * @param snapTolerance snap tolerance
	 * @return snapped geometry
	 */
	public static Geometry selfSnap(Geometry g, double snapTolerance) {
		GeometrySnapper snapper = new GeometrySnapper (g);
		double snapTol = snapTolerance;
		Geometry snapped = snapper.snapToSelf(snapTol, true);
		
		// In case the snapping leads to clear loss of surface
		// Just keep trace of the shape ID
		if ( (snapped.getArea() / g.getArea()) < LIMIT_DISAPPEAR) {
			if (noGui.dilatDisappearFile != null) {
				UtilGeneral.writeInFile(noGui.dilatDisappearFile, g.getSRID() + System.getProperty("line.separator"));
			}
		}
		
		return snapped;
	}

	/**
	 * Operation to intersect two shapes.
	 * <p>
	 * g#intersection (h)<> h#intersection (g)
	 *
	 * @param g the geometry that h overlaps.
	 * @param h the geometry that g overlaps.
	 * @return intersection geometry
	 */
	public static Geometry intersectionForLikelyhood(Geometry g, Geometry h) {
		Geometry intersection = null;
	
		try {
			// JTS results can differ with operand order, so the reversed call is tried before
			// snapping.
			intersection = g.intersection(h).buffer(0);
		} catch (TopologyException e1) {

			LOGGER.debug("Intersection between " + g.toString() + " and " + h.toString() + " raised : " + e1);

			try {
				intersection = h.intersection(g).buffer(0);
			} catch (TopologyException e2) {

				LOGGER.debug("Intersection between " + h.toString() + " and " + g.toString() + " raised : " + e2);

				double snapTol = GeometrySnapper.computeOverlaySnapTolerance(g, h);

				Geometry gFixed = selfSnap(g, snapTol);
				Geometry hFixed = selfSnap(h, snapTol);

				try {
					intersection = gFixed.intersection(hFixed).buffer(0);
				} catch (TopologyException e3) {

					// JTS fails to compute intersection even on snapped geometries:
					// 1ST arg input geometry is returned
					LOGGER.error("JTS lib unable to compute intersection, so 1st arg input geometry is returned");
					// Last resort: g is returned as it was given, not an intersection.
					intersection = g;
				}

			}

		}
		return intersection;
	}

	/**
	 * Recursively finds nested shells within a MultiPolygon
	 * and unions them all into one final geometry. 
	 *
	 * @param inputMP the geometry that it looks for nested shells in
	 * @return polygonfixed geometry
	 */
	public static MultiPolygon fixNestedShells(MultiPolygon inputMP) {
		Polygon[] polygons = new Polygon[inputMP.getNumGeometries()];

		for (int i = 0; i < inputMP.getNumGeometries(); i++) {
			polygons[i] = (Polygon)inputMP.getGeometryN(i);
		}

		// Arrays.asList is fixed-size, so it is copied into an ArrayList because unionNestedShells
		// adds and removes elements.
		ArrayList<Polygon> unionedPolygons = unionNestedShells(new ArrayList<Polygon>(Arrays.asList(polygons)));


		MultiPolygon multi = new MultiPolygon(unionedPolygons.toArray(new Polygon[0]), ShapeFactory.GEOMETRYFACTORY);
		Geometry cleaned = multi.buffer(0);
		if (cleaned instanceof MultiPolygon) {
			return (MultiPolygon) cleaned;
		}
		if (cleaned instanceof Polygon) {
			return new MultiPolygon(new Polygon[] {(Polygon) cleaned}, ShapeFactory.GEOMETRYFACTORY);
		}
		return multi;
	}
	
	/**
	 * Recursively unions intersecting Polygons of a list
	 *
	 * @param inputList the polygons to union
	 * @return the list of unioned polygons
	 */
	private static ArrayList<Polygon> unionNestedShells(ArrayList<Polygon> inputList) {
		// This is the same list as the input, so the caller's list is modified in place.
		ArrayList<Polygon> polygonsOutputList = inputList;

		boolean intersectFound = false;

		for (int i = 0; i < inputList.size(); i++) {
			for (int j = 0; j < inputList.size(); j++) {
				// a polygon always intersects itself, only distinct polygons are merged
				if (i != j && inputList.get(i).intersects(inputList.get(j))) {
					Polygon first = inputList.get(i);
					Polygon second = inputList.get(j);
					Geometry merged = first.union(second);
					// polygons whose union is not a single polygon (touching at a point) are kept apart
					if (!(merged instanceof Polygon)) continue;
					// The merged polygon is appended and both operands are removed. The recursion
					// then rescans until no two distinct polygons that can be merged remain.
					polygonsOutputList.add( (Polygon) merged);
					polygonsOutputList.remove(first);
					polygonsOutputList.remove(second);
					polygonsOutputList=unionNestedShells(polygonsOutputList);
					intersectFound = true;
					break;
				}
				if (intersectFound) break;
			}
		}
		return polygonsOutputList;
	}
	// methode d' intersection
	// on topology errors, the operands are inverted, then both are snapped on themselves
	public static Geometry intersection(Geometry g, Geometry h) {
		Geometry intersection = null;

		try {
			intersection = g.intersection(h).buffer(0);
		} catch (TopologyException e1) {
			try {
				intersection = h.intersection(g).buffer(0);//idem (inverted)
			} catch (TopologyException e2) {
				double snapTol = GeometrySnapper.computeOverlaySnapTolerance (g, h);

				Geometry gFixed = selfSnap(g, snapTol);
				Geometry hFixed = selfSnap(h, snapTol);
				// No fallback here: a TopologyException on the snapped geometries reaches the
				// caller.
				intersection = gFixed.intersection (hFixed).buffer(0);
			}

		}

		return intersection;
	}


	//Union operation between two shapes
	// the union function may throw a TopologyException which must always be managed
	public static Geometry union(Geometry g, Geometry h) {
		Geometry union = null;
		try {
			union = g.union(h).buffer (0);
		} catch (TopologyException e1) {
			try {
				union = h.union(g).buffer (0); // take the other way
			} catch (TopologyException e2) {
				double snapTol = GeometrySnapper.computeOverlaySnapTolerance (g, h);

				Geometry gFixed = selfSnap(g, snapTol);
				Geometry hFixed = selfSnap(h, snapTol);
				// As in intersection, a failure on the snapped geometries propagates to the
				// caller.
				union = gFixed.union (hFixed).buffer (0);

			}
		}

		return union;
	}

	/**
	 * Evaluates a difference; on topology error, both geometries are snapped on themselves first.
	 */
	public static Geometry difference(Geometry g, Geometry h) {
		Geometry difference = null;
		try {
			//difference to be removed from the remaining area
			difference = g.difference(h).buffer (0);
		} catch (TopologyException e) {

			// Difference is not symmetric, so unlike union and intersection there is no reversed
			// retry; the method goes straight to snapping.
			double snapTol = GeometrySnapper.computeOverlaySnapTolerance (g, h);

			Geometry gFixed = selfSnap(g, snapTol);
			Geometry hFixed = selfSnap(h, snapTol);
			difference = gFixed.difference (hFixed).buffer (0);


		}
	
		return difference;
	}

}
