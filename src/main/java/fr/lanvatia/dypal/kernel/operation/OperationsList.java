/*
 * An ArrayList of Operation; its list constructor adds each operation from the given list, in
 * order.
 */
package fr.lanvatia.dypal.kernel.operation;

import java.util.ArrayList;
import java.util.List;

public class OperationsList extends ArrayList<Operation> implements Iterable<Operation>{

	private static final long serialVersionUID = 1L;

	public OperationsList(List<Operation> list) {
		for(Operation os: list){
			this.add(os);
		}
	}
	public OperationsList(){
		
	}
}
