/*
 * Builds a combined grid of doubles from named matrices held by the matrix layer. Each Eq applies
 * one operator and a constant to every cell of a named matrix through getValues. loadValues takes
 * the first equation's grid as the base and folds each later grid into it cell by cell, using the
 * operator stored for that equation's matrix name in matrixOperator. The result is wrapped in a
 * Matrix with the first equation's function name, which Matrix.getValueFor uses to pick mean or
 * median. Equations are applied in insertion order, so an operator must be registered for every
 * matrix named after the first.
 */
package fr.lanvatia.dypal.util;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;

import java.util.ArrayList;
import java.util.HashMap;

public class MatrixEquation {
	
	/**
	 * Equations in insertion order: index 0 supplies the base grid in loadValues and the others
	 * are combined into it.
	 */
	private ArrayList<Eq> equations = new ArrayList<>();
	/**
	 * Maps a matrix name to the operator that joins its grid to the running result; the main
	 * matrix is stored with "NULL".
	 */
	private HashMap<String,String> matrixOperator = new HashMap<>();
	/**
	 * Holds the last non-"NULL" operator passed to addMatrixOperator; loadValues uses the first
	 * equation's function instead.
	 */
	private String function;
	public MatrixEquation() {
		super();
	}
	
	/**
	 * Add new equation
	 * 
	 * @param matrix
	 * @param operator
	 * @param value
	 * @param function
	 */
	public void add(String matrix,String operator, double value, String function) {
		
		equations.add(new Eq(matrix,operator,value, function));
		
	}
	
	/**
	 * Set the operator used to combine a matrix with the others
	 * @param matrix
	 * @param operator
	 */
	public void addMatrixOperator(String matrix, String operator) {
		
		if(operator!=null){
			// The "NULL" marker is stored but leaves function untouched, so function keeps the
			// last real operator.
			if(operator.equals("NULL")) { //for the main matrix
				matrixOperator.put(matrix, "NULL");
			}else {
				matrixOperator.put(matrix, operator);
				this.function = operator;
			}
		}else {
			// A null operator is stored as a null value and also sets function to null.
			matrixOperator.put(matrix, operator);
			this.function = operator;
		}
	
		
	}
	
	/**
	 * Value for the element (always 0.0)
	 * @param element
	 * @return
	 */
	public double computeValues(Element element) {
		
		for(Eq e : equations) {
		
			
		}
		
		double finalValue = 0.0;
		return finalValue;
		
	}
	

	public Matrix loadValues() {
		
	
		
		// Needs at least one equation, or get(0) throws IndexOutOfBoundsException. getValues
		// builds fresh lists, so editing this base in place leaves the layer's matrix unchanged.
		ArrayList<ArrayList<Double>> newMatrix = getValues(equations.get(0)); //Create the matrix with the first equation
	
		
		for(int i = 1 ; i < equations.size() ; i++) {

			ArrayList<ArrayList<Double>> current = getValues(equations.get(i)); //Get values for equation operate with select operator
			
			// The operator is looked up by matrix name, so two equations on the same matrix share
			// one operator; an operator outside the four leaves the base unchanged. Example: base
			// cell 4.0, current cell 1.5 and "+" give 5.5.
			if(matrixOperator.get(equations.get(i).matrix).equals("+")) { //if the operator is + 
				
				
				// Indexes are counted by hand because for-each gives none; current must be no
				// larger than the base in either dimension, or get throws.
				int lineIndex = 0;
				for(ArrayList<Double> line : current) {
					
					int rowIndex = 0;
					for(Double value : line) {
						
						double newVal = newMatrix.get(lineIndex).get(rowIndex) + value;
						// Removing then inserting at the same index replaces the cell and keeps
						// the row length.
						newMatrix.get(lineIndex).remove(rowIndex);
						newMatrix.get(lineIndex).add(rowIndex, newVal);
						
						rowIndex++;
						
					}
					
					lineIndex++;
					
				}
				
			}
			
			
			// Same fold with subtraction; a negative result is kept, e.g. 2.0 minus 5.0 gives
			// -3.0.
			if(matrixOperator.get(equations.get(i).matrix).equals("-")) { //if the operator is -

				
				int lineIndex = 0;
				for(ArrayList<Double> line : current) {
					
					int rowIndex = 0;
					for(Double value : line) {
						
						double newVal = newMatrix.get(lineIndex).get(rowIndex) - value;
						newMatrix.get(lineIndex).remove(rowIndex);
						newMatrix.get(lineIndex).add(rowIndex, newVal);
						
						rowIndex++;
						
					}
					
					lineIndex++;
					
				}
				
			}
			
			// A zero cell in current yields infinity or NaN under double arithmetic rather than an
			// exception.
			if(matrixOperator.get(equations.get(i).matrix).equals("/")) { //if the operator is /

				
				int lineIndex = 0;
				for(ArrayList<Double> line : current) {
					
					int rowIndex = 0;
					for(Double value : line) {
						
						double newVal = newMatrix.get(lineIndex).get(rowIndex) / value;
						newMatrix.get(lineIndex).remove(rowIndex);
						newMatrix.get(lineIndex).add(rowIndex, newVal);
						
						rowIndex++;
						
					}
					
					lineIndex++;
					
				}
				
			}
			
			if(matrixOperator.get(equations.get(i).matrix).equals("*")) { //if the operator is *
				
				
				int lineIndex = 0;
				for(ArrayList<Double> line : current) {
					
					int rowIndex = 0;
					for(Double value : line) {
						
						double newVal = newMatrix.get(lineIndex).get(rowIndex) * value;
						newMatrix.get(lineIndex).remove(rowIndex);
						newMatrix.get(lineIndex).add(rowIndex, newVal);
						
						rowIndex++;
						
					}
					
					lineIndex++;
					
				}
				
			}
			
		}
		
		
		// Functions of the later equations are not passed on.
		return new Matrix(newMatrix,equations.get(0).function);
		
	}
	
	/**
	 * Copies the named matrix from the singleton LayerManager's matrix layer into new rows,
	 * applying eq.operator with eq.value to each cell; e.g. "*" with 2.0 turns the row [1.0, 3.0]
	 * into [2.0, 6.0]. Any other operator returns an empty list.
	 */
	public ArrayList<ArrayList<Double>> getValues(Eq eq){
		
		MatrixLayer layer = LayerManager.getInstance().getMatrixLayer();;
		ArrayList<ArrayList<Double>> newValues = new ArrayList<>();
	
		if(eq.operator.equals("+")) { //Si operator +
			
			
			for(ArrayList<Double> l : layer.getMatrix(eq.matrix)){
				
				
				ArrayList<Double> newDoubles = new ArrayList<Double>();
			
				
				for(Double d : l){
					
					double val = d + eq.value;
					newDoubles.add(val);
					
				}
				
				newValues.add(newDoubles); 
				
			}
			
		}
		
		if(eq.operator.equals("-")) { //si operateur -
			
			for(ArrayList<Double> l : layer.getMatrix(eq.matrix)){
				
				
				ArrayList<Double> newDoubles = new ArrayList<Double>();
				
				for(Double d : l){
					
					double val = d - eq.value;
					newDoubles.add(val);
					
				}
				
				newValues.add(newDoubles); 
				
			}
					
		}
		
		if(eq.operator.equals("*")) { //Si opérateur *
			
			for(ArrayList<Double> l : layer.getMatrix(eq.matrix)){
				
				
				ArrayList<Double> newDoubles = new ArrayList<Double>();
				
				for(Double d : l){
					
					double val = d * eq.value;
					newDoubles.add(val);
					
				}
				
				newValues.add(newDoubles); 
				
			}
			
			
		}
		
		if(eq.operator.equals("/")) { //Si operateur /
			
			for(ArrayList<Double> l : layer.getMatrix(eq.matrix)){
				
				
				ArrayList<Double> newDoubles = new ArrayList<Double>();
				
				
				for(Double d : l){
					
					double val = d / eq.value;
					newDoubles.add(val);
					
				}
				
				newValues.add(newDoubles); 
				
			}
			
			
		}
		
		return newValues;
		
	}
	
	/**
	 * Applies one operator to two values, clamping a negative difference to 0.0 and returning 0.0
	 * for an unknown operator; e.g. 2.0 "-" 5.0 gives 0.0.
	 */
	private double operateOn(Double matrixValue, Double value, String operator) {
		
		if(operator.equals("+")) {
			
			return matrixValue+value;
			
		}else {
			
			if(operator.equals("-")) {
				
				double sub = matrixValue-value;
				if(sub < 0) {
					return 0.0;
				}
				
				return matrixValue-value;
			}else {
				
				if(operator.equals("*")) {
					return matrixValue*value;
				}else {
					if(operator.equals("/")) {
						return matrixValue/value;
					}else {
						return 0.0;
					}
						
				}
				
			}
			
		}
		
	}
	
	/**
	 * Follows the same rules as operateOn, including the clamp at zero for "-".
	 */
	private double operateMatrixOn(Double matrixValue, Double value, String operator) {
		
		if(operator.equals("+")) {
			
			return matrixValue+value;
			
		}else {
			
			if(operator.equals("-")) {
				
				double sub = matrixValue-value;
				if(sub < 0) {
					return 0.0;
				}
				
				return matrixValue-value;
			}else {
				
				if(operator.equals("*")) {
					return matrixValue*value;
				}else {
					if(operator.equals("/")) {
						return matrixValue/value;
					}else {
						return 0.0;
					}
						
				}
				
			}
			
		}
		
	}
	
	/**
	 * 
	 * Define a new equation of matrix(value) operator value
	 * 
	 *
	 */
	public class Eq{
		
		/**
		 * Name used both to fetch the grid from the matrix layer and to look up its combining
		 * operator.
		 */
		String matrix;
		String operator;
		double value;
		/**
		 * Statistic name read later by Matrix.getValueFor: only "mean" selects the mean, anything
		 * else the median.
		 */
		String function; 
		
		public Eq(String matrix, String operator, Double value, String function) {
			super();
			this.matrix = matrix;
			this.operator = operator;
			// Unboxing a null Double here throws NullPointerException.
			this.value = value;
			this.function = function;
			
		}
	}

	/**
	 * get the equations list
	 * @return
	 */
	public ArrayList<Eq> getEquations() {
		// Returns the live list, so changes by callers affect later loadValues calls.
		return this.equations;
	}	
	
	/**
	 * Get equation values in an Array of Object
	 * @return
	 */
	public ArrayList<Object[]> equationValues(){
		
		ArrayList<Object[]> values = new ArrayList<Object[]>();
		
		for(Eq eq: this.equations) {
			
			// Each row holds matrix, operator, value as a boxed Double, and function, in that
			// order.
			Object[] value = new Object[4];
			value[0] = eq.matrix;
			value[1] = eq.operator;
			value[2] = eq.value;
			value[3] = eq.function;
			values.add(value);
			
		}
		
		return values;
		
	}
	
	/***
	 * get operator of all matrix
	 * @return 
	 */
	public HashMap<String,String> getMatrixOperator(){
		// Returns the live map, not a copy.
		return this.matrixOperator;
	}
	
}
