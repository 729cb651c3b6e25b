/*
 * Reads a text file named by a file URL into a list of lines, in file order. The constructor and
 * readFile() read the same way, and readFile() replaces the list from an earlier read.
 */
package fr.lanvatia.dypal.layer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Class used to read a file as a list of lines
 */
public class VectorLayer {
    private final String name = "Vector layer";
    private ArrayList<String> vector = new ArrayList<String>();
    
    public VectorLayer(URL url) throws URISyntaxException, FileNotFoundException, IOException{
        // The URL must convert to a file URI; bytes are decoded with the platform default charset
        // and line endings are dropped.
        File file = new File(url.toURI());

        InputStream ips = null;
    ips = new FileInputStream(file);
    InputStreamReader ipsr = new InputStreamReader(ips);
    BufferedReader br = new BufferedReader(ipsr);
    
    String value;
    try {
        while ((value = br.readLine()) != null) {
            vector.add(value);
        }
    } finally {
        br.close();
    }
    }
    
    
    public void readFile(URL url) throws URISyntaxException, FileNotFoundException, IOException{
        // A new list is made, so a list obtained earlier from getVector() keeps the old lines.
        vector = new ArrayList<String>();
        File file = new File(url.toURI());

        InputStream ips = null;
    ips = new FileInputStream(file);
    InputStreamReader ipsr = new InputStreamReader(ips);
    BufferedReader br = new BufferedReader(ipsr);
    
    String value;
    try {
        while ((value = br.readLine()) != null) {
            vector.add(value);
        }
    } finally {
        br.close();
    }
    }

    /**
     * Returns the live list of lines.
     */
    public ArrayList<String> getVector() {
        return vector;
    }
    
    
    
}
