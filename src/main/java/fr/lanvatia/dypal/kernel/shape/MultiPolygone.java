package fr.lanvatia.dypal.kernel.shape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.util.UtilGeometry;

import java.awt.Color;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A MultiPolygone is a DYPAL shape and contains a collection of JTS polygons.
 */
public class MultiPolygone implements Shape {
    private static final Logger LOGGER = Logger.getLogger(MultiPolygone.class);
    /**
     * Stays null after the default constructor until add() is called; every other method
     * dereferences it.
     */
    private MultiPolygon mp;
    //attribute containing the MultiPolygone's type
    public static String GEOMETRYTYPE = "MULTIPOLYGON";

    /**
     * Default constructor 
     */
    public MultiPolygone() {
        
    }

    /**
     * constructor of MultiPolygone class
     * @param mp : JTS multipolygon
     */
    public MultiPolygone(MultiPolygon mp) {
        this.mp = mp;
    }
    
    /**
     * constructor of MultiPolygone
     * @param polygon : the polygon array used to construct the MultiPolygon
     */
    public MultiPolygone(Polygon[] polygon) {
        // Members are built with the shared ShapeFactory geometry factory. An empty array gives an
        // empty MultiPolygon.
        this.mp = new MultiPolygon(polygon, ShapeFactory.GEOMETRYFACTORY);
    }

    /* (non-Javadoc)
     * @see fr.lanvatia.dypal.kernel.shape.Shape#svgDescription(org.w3c.dom.Document, org.w3c.dom.Element, java.lang.String, boolean, fr.lanvatia.dypal.kernel.element.parameter.Parameter, double[])
     */
    @Override
    public void svgDescription(Document doc, Element svgRoot, String svgNS, boolean stroke, Parameter parameter, double[] bounds) {
        String str = "";

        // Mirrors y inside the bounds box so SVG's downward y axis shows the map upright. dev is
        // minY + maxY. With bounds {0, 10, 50, 20}, dev is 40, so y = 10 maps to 30 and y = 30
        // maps to 10.
        double dev = 2 * bounds[1] + bounds[3];
        double minX = bounds[0];
        double minY = bounds[1];
        double maxX = bounds[0] + bounds[2];
        double maxY = bounds[1] + bounds[3];
        double divX = 100 / bounds[2];
        double divY = 100 / bounds[3];
        // One SVG path element is emitted per member polygon.
        for (int j = 0; j < mp.getNumGeometries(); j++) {
            Element element = doc.createElementNS(svgNS, "path");
            str = "";
            LineString ls = ((Polygon) mp.getGeometryN(j)).getExteriorRing();
            Coordinate[] lsCoords = ls.getCoordinates();
            double[] cordx = new double[lsCoords.length];
            double[] cordy = new double[lsCoords.length];
            for (int i = 0; i < lsCoords.length; i++) {
                cordx[i] = lsCoords[i].x;
                cordy[i] = -lsCoords[i].y + dev;

                if (i == 0) {
                    // The first vertex opens the subpath with M. SVG reads the following bare
                    // pairs as line-to commands.
                    str += "M" + cordx[i] + "," + cordy[i];
                } else {
                    str += " " + cordx[i] + "," + cordy[i];
                }
            }
            Polygon polygon = (Polygon) mp.getGeometryN(j);
            for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                Coordinate[] interiorCoordinates = polygon.getInteriorRingN(i).getCoordinates();

                double[] cordIx = new double[interiorCoordinates.length];
                double[] cordIy = new double[interiorCoordinates.length];
                for (int k = 0; k < interiorCoordinates.length; k++) {
                    cordIx[k] = interiorCoordinates[k].x;
                    cordIy[k] = -interiorCoordinates[k].y + dev;

                    if (k == 0) {
                        // Each hole starts its own subpath inside the same d attribute. The
                        // leading space separates it from the previous number.
                        str += " M" + cordIx[k] + "," + cordIy[k];
                    } else {
                        str += " " + cordIx[k] + "," + cordIy[k];
                    }
                }
                // The ring already repeats its first vertex, so Z only adds the closing join.
                str+=" Z";
            }
            str+=" Z";
            element.setAttributeNS(null, "d", str);

            Color color = null;
            // parameter itself must not be null; a missing colour falls back to black.
            if (parameter.getColor() == null) {
                color = Color.BLACK;
            } else {
                color = parameter.getColor();
            }
            if (stroke) {
                // The outline width is 0.01 here, while Polygone uses 0.1.
                element.setAttributeNS(null, "style", "fill:rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "); stroke:black;");
                element.setAttributeNS(null, "stroke-width", "0.01");
            } else {
                element.setAttributeNS(null, "style", "fill:rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "); stroke:none;");
            }
            svgRoot.appendChild(element);
        }
    }

    /* (non-Javadoc)
     * @see fr.lanvatia.dypal.kernel.shape.Shape#getCoordinates()
     */
    @Override
    public Coordinate[] getCoordinates() {
        return mp.getCoordinates();
    }

    /* (non-Javadoc)
     * @see fr.lanvatia.dypal.kernel.shape.Shape#getArea()
     */
    @Override
    public double getArea() {
        return mp.getArea();
    }

    /* (non-Javadoc)
     * @see fr.lanvatia.dypal.kernel.shape.Shape#touches(fr.lanvatia.dypal.kernel.shape.Shape)
     */
    @Override
    public boolean touches(Shape shape) {
        return mp.touches(shape.getGeometry());
    }

    /* (non-Javadoc)
     * @see fr.lanvatia.dypal.kernel.shape.Shape#getGeometry()
     */
    @Override
    public Geometry getGeometry() {
        return mp;
    }
    
    /**
     * function for doing buffer on MultiPolygon using buffer of JTS on each polygon composing the multiPolygon
     * @param buffer
     * @return a MultiPolygon containing all buffed polygons of the InputMultiPolygon
     */
    public MultiPolygon buff(double buffer) {
        // Each member is distended on its own and the pieces are merged afterwards, so grown
        // members that now overlap become one polygon.
        ArrayList<Polygon> listP = new ArrayList<Polygon>();
        for (int i = 0; i < mp.getNumGeometries(); i++) {
            // use UtilGeometry.distendPolygon instead of buffer
            listP.addAll(storeBuffedMultiPoly(mp.getGeometryN(i), buffer));
        }
        return UtilGeometry.fixNestedShells(new MultiPolygon(getTabFromList(listP), ShapeFactory.GEOMETRYFACTORY));
    }

    /**
     * return an Array of polygon from a list of polygon
     * @param listP
     * @return an array of polygon
     */
    private Polygon[] getTabFromList(ArrayList<Polygon> listP) {
        // Copies in list order; an empty list gives an empty array.
        Polygon[] pTab = new Polygon[listP.size()];
        for (int i = 0; i < pTab.length; i++) {
            pTab[i] = listP.get(i);
        }
        return pTab;
    }
/**
 * store in an arrayList of polygon each polygon composing a MultiPolygon using buffer
 * @param multiP
 * @param distend
 * @return the list of buffed polygons
 */
    private ArrayList<Polygon> storeBuffedMultiPoly(Geometry multiP, double distend) {
        ArrayList<Polygon> listP = new ArrayList<Polygon>();
        for (int i = 0; i < multiP.getNumGeometries(); i++) {
            Polygon polygon = (Polygon) multiP.getGeometryN(i);
            Geometry buffed = UtilGeometry.distendPolygon(polygon, distend);
            try{
            // A polygon result is rebuilt from its exterior ring as one shell with no holes.
            if (buffed instanceof Polygon) {
                // The LineString only tests closure. LinearRing rejects an open or too-short
                // sequence with IllegalArgumentException.
                LineString lTemp = new LineString(ShapeFactory.GEOMETRYFACTORY.getCoordinateSequenceFactory().create(((Polygon) buffed).getExteriorRing().getCoordinates()), ShapeFactory.GEOMETRYFACTORY);
                if (lTemp.isClosed()) {
                    LinearRing lring = new LinearRing(ShapeFactory.GEOMETRYFACTORY.getCoordinateSequenceFactory().create(((Polygon) buffed).getExteriorRing().getCoordinates()), ShapeFactory.GEOMETRYFACTORY);
                    listP.add(new Polygon(lring, null, ShapeFactory.GEOMETRYFACTORY));
                }
            } else if (buffed instanceof MultiPolygon) {
                // A multi-part result is handled by recursing on it with the same distance.
                listP.addAll(storeBuffedMultiPoly(buffed, distend));
            }
            }catch(IllegalArgumentException e){
            	LOGGER.error(e);
            }
        }
        return listP;
    }

    /**
     * converts a GeometryCollection to a MultiPolygon
     * @param collection 
     * @return the MultiPolygon
     */
    public static MultiPolygon getMultiPolygon(GeometryCollection collection) {
        ArrayList<Polygon> polygonsArray = new ArrayList<Polygon>();
        for (int i = 0; i < collection.getNumGeometries(); i++) {
            Geometry geom = collection.getGeometryN(i);
            // Only one level is unpacked. Polygons and direct MultiPolygon members are kept;
            // points, lines and deeper collections are dropped.
            if (geom instanceof Polygon) {
                polygonsArray.add((Polygon) geom);
            }
            if (geom instanceof MultiPolygon) {
                MultiPolygon mp = (MultiPolygon) geom;
                for (int j = 0; j < mp.getNumGeometries(); j++) {
                    polygonsArray.add((Polygon) mp.getGeometryN(j));
                }
            }
        }
        // If no polygons are found, the result is an empty MultiPolygon, not null.
        return new MultiPolygon(polygonsArray.toArray(new Polygon[0]), ShapeFactory.GEOMETRYFACTORY);
    }
/**
 * Using  getListFromMulti to create a simple list of polygon (removed MULTI level's depth)
 * @param collection GeometryCollection
 * @return a MultiPolygon
 */
    public static MultiPolygon getMultiPolygon2(GeometryCollection collection) {

        // Unlike getMultiPolygon, this flattens nested collections of any depth.
        ArrayList<Polygon> polygonsArray = getListFromMulti(collection);
        return new MultiPolygon(getTabFromList2(polygonsArray), ShapeFactory.GEOMETRYFACTORY);
    }
/**
 * return an Array of polygon from a collection list of polygon 
 * @param listP
 * @return an array of polygon
 */
    private static Polygon[] getTabFromList2(ArrayList<Polygon> listP) {
        Polygon[] pTab = new Polygon[listP.size()];
        for (int i = 0; i < pTab.length; i++) {
            pTab[i] = listP.get(i);
        }
        return pTab;
    }
/**
 * read GeometryCollection and remove MULTI level's extraction to store all polygons found into an ArrayList
 * @param multi a GeometryCollection containing multi polygons
 * @return an arrayList containing polygons from the GeometryCollection
 */
    private static ArrayList<Polygon> getListFromMulti(GeometryCollection multi) {
        ArrayList<Polygon> polygons = new ArrayList<Polygon>();
        for (int i = 0; i < multi.getNumGeometries(); i++) {
            Geometry geom = multi.getGeometryN(i);
            // A Polygon never matches both tests. A MultiPolygon is itself a GeometryCollection,
            // so it takes the recursive branch.
            if (geom instanceof Polygon) {
                polygons.add((Polygon) multi.getGeometryN(i));
            }
            if (geom instanceof GeometryCollection) {
                polygons.addAll(getListFromMulti((GeometryCollection) geom));
            }
        }
        return polygons;
    }
/**
 * 
 * @return all polygons contains in the MultiPolygone as an Array of polygon
 */
    public Polygon[] getPolygons() {
        // A new array is built on each call; replacing entries in it does not change mp.
        Polygon[] polygons = new Polygon[mp.getNumGeometries()];
        for (int i = 0; i < mp.getNumGeometries(); i++) {
            polygons[i] = (Polygon) mp.getGeometryN(i);
        }
        return polygons;
    }
/**
 * Remove polygon from MultiPolygon
 * @param polygon
 */
    public void remove(Polygon polygon) {
        ArrayList<Polygon> polygons = new ArrayList<Polygon>();
        for (int i = 0; i < mp.getNumGeometries(); i++) {
            if (mp.getGeometryN(i) instanceof Polygon) {
                Polygon poly = (Polygon) mp.getGeometryN(i);
                // A member is dropped when it matches vertex for vertex within 0.1 or is
                // topologically equal to polygon. Every matching member is removed, not only the
                // first.
                if (!poly.equalsExact(polygon, 0.1) && !poly.equals(polygon) && !poly.equals(polygon) && !poly.equals((Object) polygon)) {
                    polygons.add(poly);
                }
            }
        }
        // mp is replaced by a new MultiPolygon built with ShapeFactory's factory. If nothing
        // matched, it holds the same members.
        mp = new MultiPolygon(polygons.toArray(new Polygon[polygons.size()]), ShapeFactory.GEOMETRYFACTORY);
    }
/**
 * Adding polygon to a MultiPolygon
 * @param polygon
 */
    public void add(Polygon polygon) {
        // mp is null only after the default constructor. The first add creates a one-member
        // MultiPolygon.
        if (mp == null) {
            Polygon[] polygons = new Polygon[1];
            polygons[0] = polygon;
            mp = new MultiPolygon(polygons, ShapeFactory.GEOMETRYFACTORY);
        } else {
            System.out.println("NUM GEOM " + mp.getNumGeometries());
            Polygon[] polygons = new Polygon[mp.getNumGeometries() + 1];
            for (int i = 0; i < mp.getNumGeometries(); i++) {
                polygons[i] = (Polygon) mp.getGeometryN(i);
            }
            polygons[mp.getNumGeometries()] = polygon;
            // Keeps the existing factory, while the first add uses ShapeFactory's.
            mp = new MultiPolygon(polygons, mp.getFactory());
            System.out.println("NUM GEOM 2 " + mp.getNumGeometries());
        }
    }
/**
 * return the union shape between the called Shape including MultiPolygone and the Geometry in Parameter
 * @param shape
 * @return a Polygone, a MultiPolygone or null
 */
    @Override
    public Shape union(Shape shape) {
        // A union with a point or line can yield a GeometryCollection, which falls through to
        // null.
        Geometry union = mp.union(shape.getGeometry());
        if (union instanceof Polygon) {
            Polygon polygon = (Polygon) union;
            if (polygon.getNumGeometries() > 0) {
                polygon = (Polygon) polygon.buffer(0);
            }
            // The union is wrapped whole, holes included, as Polygone.union does.
            return new Polygone(polygon);
        } else if (union instanceof MultiPolygon) {
            return new MultiPolygone((MultiPolygon) union);
        }
        return null;
    }

	@Override
	public Shape[] divide(String type) {
		throw new UnsupportedOperationException("Not supported yet."); 
	}

	@Override
	public Shape erosion(Shape object) {
		throw new UnsupportedOperationException("Not supported yet."); 
	}

	@Override
	public Shape dilation(Shape s) {
		 throw new UnsupportedOperationException("Not supported yet."); 
	}
/**
 * return perimeter of a MultiPolygone
 */
    @Override
    public double getPerimeter() {
        // The JTS length of a polygonal geometry sums all rings, holes included.
        return getGeometry().getLength();
    }

/**
 * return true if the called Shape and the parameter Shape intersect 
 * @param shape an object of type Shape
 * @return true if the called Shape and the parameter Shape intersect 
 */
	@Override
	public boolean intersect(Shape shape) {
		return this.mp.intersects(shape.getGeometry());
	}

/**
 * return true if the called Shape and the parameter Shape crosses 
 * @param shape an object of type Shape
 * @return true if the called Shape and the parameter Shape crosses 
 */
	@Override
	public boolean crosses(Shape shape) {
		return this.mp.crosses(shape.getGeometry());
	}
/**
 * return true if the called Shape contains (entirely) the parameter Shape 
 * @param shape an object of type Shape
 * @return true if the called Shape contains (entirely) the parameter Shape 
 */
	@Override
	public boolean contains(Shape shape) {
		return this.mp.contains(shape.getGeometry());
	}
/**
 * return true if the called Shape covers (entirely) the parameter Shape 
 * @param shape an object of type Shape
 * @return true if the called Shape covers (entirely) the parameter Shape 
 */
	@Override
	public boolean covers(Shape shape) {
		return  this.mp.covers(shape.getGeometry());
	}

	/**
	 * return Centroid coordinates of a MultiPolygone
	 */
	public Coordinate getCentroid() {
		return new Coordinate(mp.getCentroid().getX(),mp.getCentroid().getY());
	}
	
	/**
	 * transform the exterior rings of the polygons into a list of two-point line strings
	 * @return a ArrayList of LineString
	 */
public ArrayList<LineString> toLineStrings(){
		
		ArrayList<LineString> lineStrings=new ArrayList<LineString>();
		
		for(int j=0; j<mp.getNumGeometries();j++)
		{
		Coordinate[] polygonCoord=((Polygon) mp.getGeometryN(j)).getExteriorRing().getCoordinates();

			// A ring repeats its first vertex at the end, so n + 1 coordinates give n segments; a
			// square's 5 coordinates give 4 two-point lines. Holes are not included.
			for(int i=0; i < polygonCoord.length-1;i++)
			{
				Coordinate[] coordinates = new Coordinate[2];
				coordinates[0]=polygonCoord[i];
				coordinates[1]=polygonCoord[i+1];
				CoordinateSequence cs= new CoordinateArraySequence(coordinates);
				lineStrings.add(new LineString(cs, ShapeFactory.GEOMETRYFACTORY));
			}
		}
		return lineStrings;
	}


}
