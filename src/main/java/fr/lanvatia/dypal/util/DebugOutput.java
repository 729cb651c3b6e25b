/*
 * Prints a message to standard output only while the private debug flag is set; the flag starts
 * false.
 */
package fr.lanvatia.dypal.util;

public class DebugOutput {

	private static boolean debug = false;
	
	public static void out(String s){
		
		if (debug)
			System.out.println(s);
		
	}
	
	
}
