package fr.lanvatia.dypal.kernel.element.parameter;

import java.util.ArrayList;

/**
 * The parameters of one element, kept in insertion order and looked up by name. It also records
 * which names act as the element's type and id.
 */
public class Parameters {

    private ArrayList<Parameter> parameters = new ArrayList<Parameter>();
    private String typeName;
    private String idName;

    /**
     * @param typeName name of the type parameter
     * @param idName name of the id parameter, may be null
     */
    public Parameters(String typeName, String idName) {
        this.typeName = typeName;
        this.idName = idName;
    }

    /**
     * Adds a parameter. A parameter already held under the same name is replaced in place.
     * @param parameter
     */
    public void add(Parameter parameter) {
        int index = indexOf(parameter.getName());
        if (index == -1) {
            parameters.add(parameter);
        } else {
            parameters.set(index, parameter);
        }
    }

    public void add(String name, Object value) {
        add(new Parameter(name, value));
    }

    /**
     * @param name
     * @return the parameter with this name, or null.
     */
    public Parameter get(String name) {
        int index = indexOf(name);
        if (index == -1) {
            return null;
        }
        return parameters.get(index);
    }

    public Parameter get(int index) {
        return parameters.get(index);
    }

    public int getSize() {
        return parameters.size();
    }

    public ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (Parameter p : parameters) {
            names.add(p.getName());
        }
        return names;
    }

    public ArrayList<Parameter> getParameters() {
        return parameters;
    }

    public Parameter getType() {
        return get(typeName);
    }

    public Parameter getId() {
        return get(idName);
    }

    /**
     * The given instance takes the place of the parameter with the same name; it is added when
     * there is none.
     * @param parameter
     */
    public void replace(Parameter parameter) {
        add(parameter);
    }

    /**
     * The copy holds the same Parameter instances, so maps keyed by them still match; replacing a
     * parameter in one set leaves the other unchanged.
     * @return
     */
    public Parameters copy() {
        Parameters copy = new Parameters(typeName, idName);
        copy.parameters.addAll(parameters);
        return copy;
    }

    private int indexOf(String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < parameters.size(); i++) {
            if (name.equals(parameters.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }
}
