/*
 * Reads a whitespace-separated text file of integers into one flat list, line after line: the
 * constructor opens the file, fills the list and closes the reader, and getRaster then returns
 * that list. Line breaks are not kept, so rasters can only be compared cell by cell by position.
 */
package belviZo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Scanner;

public class RasterFileReader {

	private LineNumberReader lnr;
	ArrayList<Integer> raster = new ArrayList<Integer>();

	public RasterFileReader(File pInputFile) {
		try {
			lnr = new LineNumberReader(new FileReader(pInputFile));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		try {
			fillRaster();
		} finally {
			try {
				lnr.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}

	}

	public ArrayList<Integer> getRaster() {
		return raster;
	}

	private void fillRaster() {

		boolean endOfFile = false;
		while (!endOfFile) {

			// Read the current line
			String ligneLue = "";
			try {
				ligneLue = lnr.readLine();
				if (ligneLue == null)
					endOfFile = true;
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			if (!endOfFile) {

				// Parse the current line
				Scanner in = new Scanner(ligneLue).useDelimiter("\\s\\s*");
				int col = 0;
				// A token that is not an integer throws NumberFormatException and ends the read.
				while (in.hasNext()) {

					// extract only one value
					int d = Integer.valueOf(in.next()).intValue();
					raster.add(Integer.valueOf(d));
					col++;
				}
			}
		}

	}

}
