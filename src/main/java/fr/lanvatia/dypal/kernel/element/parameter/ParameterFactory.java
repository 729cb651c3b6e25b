/*
 * Turns shapefile attributes into element parameters. setParameterLink must run first: it records
 * each non-geometry attribute name and its position in the feature type. createFromShapeFile then
 * reads those positions from each feature into a new Parameters and also remembers the latest
 * value for each name in links. Static helpers build generic type and id parameters and evenly
 * spread legend colors, and linkRef picks the table entries that match an element's values.
 */
package fr.lanvatia.dypal.kernel.element.parameter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import org.geotools.feature.simple.SimpleFeatureImpl;
import org.geotools.feature.simple.SimpleFeatureTypeImpl;
import org.opengis.feature.type.AttributeDescriptor;

public class ParameterFactory {

    /**
     * Attribute names in schema order, followed by TYPE and ID when setGenericParameters runs;
     * calling either method twice appends duplicates.
     */
    private ArrayList<String> parametersLink;
    /**
     * Attribute name mapped to its index in the full feature type, counting the geometry column,
     * so the index can be passed straight to getAttribute.
     */
    private HashMap<String,Integer> paramLink;
    /**
     * Latest value seen per name; each createFromShapeFile call overwrites the values from the
     * previous feature.
     */
    private HashMap<String,Object> links;

    public ParameterFactory(){
        parametersLink = new ArrayList<String>();
        paramLink = new HashMap<String, Integer>();
        links =  new HashMap<String, Object>();
    }

    /**
     *
     *
     * @param simpleFeature
     * @param type
     * @param id
     * @return
     */
    public Parameters createFromShapeFile(SimpleFeatureImpl simpleFeature,
            String type, String id) {
        Parameters parameters = new Parameters(type, id);
        // HashMap key order is unspecified, so parameters are added in no fixed order.
        for (String shpParam : paramLink.keySet()) {
            parameters.add(shpParam,
                    simpleFeature.getAttribute(paramLink.get(shpParam)));

        links.put(shpParam,
                    simpleFeature.getAttribute(paramLink.get(shpParam)));
        }

        return parameters;
    }

	/**
	 *
	 *
	 * @param featureType The object which describe the shape.
	 */
	public void setParameterLink(SimpleFeatureTypeImpl featureType) {
		int  index = 0;
		for (AttributeDescriptor at : featureType.getAttributeDescriptors()) {
			// The geometry column is skipped but still counted: with attributes the_geom, NAME and
			// AREA, NAME maps to 1 and AREA to 2.
			if (!at.getLocalName().equals("the_geom")) {
				this.parametersLink.add(at.getLocalName());
				this.paramLink.put(at.getLocalName(),index);
			}
			index++;
		}
	}

    /**
     *
     * @return
     */
    public ArrayList<String> getNames() {
        return parametersLink;
    }
    /**
     *
     *
     * @param name The name of the linked parameter.
     * @return The value linked to the name.
     */
    public Object getLink( String name) {
        return links.get(name);
    }

    public void setIdLink() {
        links.put("ID", new Integer(0));
    }

    public void setGenericParameters() {
        this.parametersLink.add("TYPE");
        this.parametersLink.add("ID");
        links.put("TYPE", new Integer(0));
        links.put("ID", new Integer(0));
    }

	/**
	 *
	 *
	 * @param type
	 * @param id
	 * @return
	 */
	public static Parameters genericParameters( int type,  int id) {
		// The constructor gets the literal strings TYPE and ID where createFromShapeFile passes
		// its type and id, and the numeric arguments are then added under those names.
		Parameters parameters = new Parameters("TYPE", "ID");
		parameters.add("ID", id);
		parameters.add("TYPE", type);
		return parameters;
	}

    /**
     * Create a color params for the map.
     *     
     * @param number
     * @param type
     * @return
     */
    public static Parameter[] generate(int number, String type) {
        // Spreads number colors evenly over positions 0 to 1275. For number 6, positions 0, 255,
        // 510, 765, 1020 and 1275 give (0,0,255), (0,255,255), (0,255,0), (255,255,0),
        // (255,0,0) and (255,0,255). For number 1 there is one blue entry.
        Parameter result[] = new Parameter[number];
        double[] values = new double[number];
        if (number > 1) {
            // values[0] stays 0 and the step is 1/(number-1), so the last entry is exactly 1.0;
            // with number 0 an empty array is returned.
            values[1] = 1 / (double) (number - 1);
            for (int i = 2; i < number; i++) {
                values[i] = i * values[1];
            }
        }
        Integer i = 0;
        while (i < number) {
            // For number 3 the values are 0, 0.5 and 1, giving positions 0, 638 (637.5 rounded)
            // and 1275, which map to (0,0,255), (128,255,0) and (255,0,255).
            int position = (int) Math.round(values[i] * 1275);
            if (position < 255) {
                // Each parameter's value is its index as an Integer, with the color tied to that
                // index.
                result[i] = new Parameter(type, i, new Color(0, position, 255));
            } else if (position < 510) {
                result[i] = new Parameter(type, i, new Color(0, 255, 510 - position));
            } else if (position < 765) {
                result[i] = new Parameter(type, i, new Color(position - 510, 255, 0));
            } else if (position < 1020) {
                result[i] = new Parameter(type, i, new Color(255, 1020 - position, 0));
            } else {
                result[i] = new Parameter(type, i, new Color(255, 0, position - 1020));
            }
            i++;
        }
        return result;
    }

    /**
     *
     * @param table
     * @param ps
     * @param id
     * @param type
     * @return
     */
	public Parameters linkRef(ParametersTable table, Parameters ps,  String id,  String type) {
		Parameters	params = new Parameters(type, id);

		// For each name, every table entry whose name and value equal the element's parameter per
		// Parameter.equal is added, so a name with no match adds nothing and several matches are
		// all kept.
		for (String name : ps.getNames()) {
			for (Parameter p : table.get(name)) {
				if (ps.get(name).equal(p)) {
					params.add(p);
				}
			}
		}
		return params;
	}
}
