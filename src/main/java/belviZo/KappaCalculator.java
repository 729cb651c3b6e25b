package belviZo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class KappaCalculator {

	File file1;
	File file2;
	int nbOs = 0;
	File output;

	public KappaCalculator(File f1, File f2, int pNbOs, File outputfile) {
		file1 = f1;
		file2 = f2;
		nbOs = pNbOs;
		output = outputfile;

		// Computing the error matrix

		RasterFileReader rf1 = new RasterFileReader(file1);
		RasterFileReader rf2 = new RasterFileReader(file2);

		ArrayList<Integer> r1 = rf1.getRaster();
		ArrayList<Integer> r2 = rf2.getRaster();

		// Cells are paired by position, so rasters of different length stop the program without
		// writing any output file.
		if (r1.size() != r2.size())
			System.exit(0);

		// matrix init with 0
		Matrice mat = new Matrice(nbOs, 2);
		mat.zero();

		// To sort the OS number get from the classif, indicated number in the
		// arraylist input parameter
		// HashMap<Integer, Integer> mapIndexOs: Key: OS number, Value: index
		HashMap<Integer, Integer> mapIndexOs = new HashMap<Integer, Integer>();
		// Matrix indexes are given in order of first appearance across both rasters, not by class
		// number, so a class keeps one index for both its row and its column. More than nbOs
		// distinct classes makes Matrice.put throw ArrayIndexOutOfBoundsException.
		int index = 0;

		int[] coord;
		int[] coordT;
		for (int i = 0; i < r1.size(); i++) {

			coord = new int[2];
			coord[0] = r1.get(i).intValue();
			coord[1] = r2.get(i).intValue();
			// -9999 marks a cell without data
			if ((r1.get(i).intValue() != -9999) & (r2.get(i).intValue() != -9999)) {

				// matrix filling
				if (!mapIndexOs.containsKey(coord[0])) {
					mapIndexOs.put(coord[0], index);
					index++;
				}

				if (!mapIndexOs.containsKey(coord[1])) {
					mapIndexOs.put(coord[1], index);
					index++;
				}

				coordT = new int[2];
				coordT[0] = mapIndexOs.get(coord[0]).intValue();
				coordT[1] = mapIndexOs.get(coord[1]).intValue();

				// After zero() every cell is null, so the first hit on a cell stores 1 instead of
				// incrementing.
				if (mat.get(coordT) != null) {
					mat.put(coordT, ((Integer) mat.get(coordT)).intValue() + 1);
				} else
					mat.put(coordT, 1);
			}
		}

		mapIndexOs.keySet().iterator();

		// Indexes never handed out leave rows and columns of zeros, which add nothing to the kappa
		// sums.
		double[][] matrice = new double[nbOs][nbOs];
		for (int i = 0; i < nbOs; i++) {
			for (int j = 0; j < nbOs; j++) {
				coord = new int[] { i, j };
				if (mat.get(coord) != null)
					matrice[i][j] = ((Integer) mat.get(coord)).intValue();
				else
					matrice[i][j] = 0;
			}
		}

		this.writeKappa(getKappa(matrice), outputfile);

	}

	/**
	 * Computes the kappa coefficient of the error matrix. This conformity
	 * factor is used to compute the quality of the classification process:
	 * 1 means the maximum of the conformity, 0 means an agreement no better
	 * than chance
	 * 
	 * @param array
	 * @return the kappa value, or 0 when it cannot be computed
	 */
	private double getKappa(double[][] array) {

		double kappa = 0;
		Vector<Double> vectorRow = new Vector<Double>();
		Vector<Double> vectorColumn = new Vector<Double>();
		// cumulates
		double sumrow;
		double sumcolumn;

		double diagonal = 0;
		double sommePe = 0;
		double sumTotal = 0;

		// Row i counts cells of the first raster in class i, and column i counts cells of the
		// second raster in class i.
		for (int i = 0; i < array.length; i++) {
			// cumul the diagonal (correct classification)
			diagonal += array[i][i];

			sumrow = 0;
			sumcolumn = 0;
			for (int j = 0; j < array.length; j++) {
				// cumul the row and the column
				sumcolumn += array[j][i];
				sumrow += array[i][j];
			}

			vectorRow.addElement(sumrow);
			vectorColumn.addElement(sumcolumn);
			sommePe += (vectorRow.elementAt(i).doubleValue() * vectorColumn
					.elementAt(i).doubleValue());
			sumTotal += vectorRow.elementAt(i).doubleValue();
		}
		// The kappa is (N*diag - sum(row_i*col_i)) / (N^2 - sum(row_i*col_i)). For [[2,1],[1,2]]:
		// N=6, diag=4, sum=3*3+3*3=18, so kappa=(24-18)/(36-18)=0.333. An empty matrix, or one
		// with all counts in a single cell, gives a zero denominator and returns 0.
		if ((java.lang.Math.pow(sumTotal, 2) - sommePe) != 0)
			kappa = ((diagonal * sumTotal) - sommePe)
					/ (java.lang.Math.pow(sumTotal, 2) - sommePe);
		return kappa;
	}

	/**
	 * Write the confomity rate in an output file
	 * 
	 * @param kappaValue
	 * @param outputfile
	 */
	private void writeKappa(double kappaValue, File outputfile) {

		try {
			// Create file
			FileWriter fstream = new FileWriter(outputfile);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(Double.toString(kappaValue));
			// Close the output stream
			out.close();
		} catch (Exception e) {// Catch exception if any
			e.printStackTrace();
		}

	}
}
