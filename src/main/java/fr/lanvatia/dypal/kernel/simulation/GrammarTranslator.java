/*
 * Holds a fixed table of thirteen grammar tokens, each mapped to a translation string that starts
 * empty. put replaces the value only for these preset keys and ignores any other key, so the key
 * set never grows, while get returns null for an unknown key. keySet exposes the map's own key
 * view rather than a separate set.
 */
package fr.lanvatia.dypal.kernel.simulation;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class GrammarTranslator {
	
	private HashMap<String, String> grammarMap;
	private static final String tokenM = "M";
	private static final String tokenT = "t";
	private static final String tokenS = "s";
	private static final String arrow = "->";
	private static final String openParen = "(";
	private static final String closeParen = ")";
	private static final String tokenD = "d";
	private static final String comma = ",";
	private static final String equals = "=";
	private static final String lessOrEqual = "<=";
	private static final String greaterOrEqual = ">=";
	private static final String less = "<";
	private static final String greater = ">";
	

	public GrammarTranslator() {
		this.grammarMap = new HashMap<String, String>();
		grammarMap.put(tokenM, "");
		grammarMap.put(tokenT, "");
		grammarMap.put(tokenS, "");
		grammarMap.put(arrow, "");
		grammarMap.put(openParen, "");
		grammarMap.put(closeParen, "");
		grammarMap.put(tokenD, "");
		grammarMap.put(comma, "");
		grammarMap.put(equals, "");
		grammarMap.put(lessOrEqual, "");
		grammarMap.put(greaterOrEqual, "");
		grammarMap.put(less, "");
		grammarMap.put(greater, "");
	}
	
	public void put(String key, String value) {
		if (grammarMap.containsKey(key))
			grammarMap.put(key, value);
	}
	
	public Set<String> keySet() {
		return grammarMap.keySet();
	}
	
	public String get(String key) {
		return grammarMap.get(key);
	}
	
	public void translate(File input) {
	}
}
