/*
 * Computes statistics over integer class grids in two modes, chosen by the constructor. Built from
 * one window, it gives per-class densities, neighbour-pair matrices and entropy-based contagion
 * indices. Built from two equal-length arrays, it compares them position by position through a
 * cross-tabulation matrix, kappa variants, a Pearson correlation and a Bhattacharyya-style term.
 * Each constructor fills only its own fields, so each method works only on the matching kind of
 * instance. initDensite and initHc must run before getDensite and getHc, which read the factors
 * they set; getDensity and getEvenness use only their arguments.
 */
package fr.lanvatia.dypal.kernel.simulation;

import fr.lanvatia.dypal.util.UtilAlgo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import org.apache.commons.math.MathException;
import org.apache.commons.math.stat.correlation.PearsonsCorrelation;

public class FenetreCalcul {

	/**
	 * Arrays given to the two-window constructor, replaceable through the setters; every
	 * comparison method reads tab1 and tab2 instead, so replacing these leaves results unchanged.
	 */
	private int[] temptab1;

	private int[] temptab2;

	/**
	 * Boxed copies of the two input arrays, filled once by the two-window constructor and empty
	 * otherwise; the comparison methods index tab2 by tab1's positions, so both must have the same
	 * length.
	 */
	private ArrayList<Integer> tab1 = new ArrayList<Integer>();

	private ArrayList<Integer> tab2 = new ArrayList<Integer>();

	private int nbCells1;

	private int nbCells2;

	private double nbCellsCarre;

	private int nbCouleurs;

	private int nbCouleurs1;

	/**
	 * Neighbour-pair count from the first getHc call, where 0 means not yet computed; later calls
	 * reuse it and its log, so they assume a window with the same number of pairs.
	 */
	private int nbAppariements = 0;

	private double logNbAppariements;

	/**
	 * Normalising maxima set by initHc: EmaxHc for the ordered and symmetrised contagion terms,
	 * EmaxHcSCSO for the unordered one.
	 */
	private double EmaxHc;

	private double EmaxHcSCSO;

	private double normDensite;

	private double normHd;

	private double normhdShannon;

	private int nbands1;

	private int nbands2;

	/**
	 * Single window for the density and contagion methods: a row-major square grid of class
	 * indices, where a negative value marks a cell without data.
	 */
	private int[] tab;

	/**
	 * Cell count of tab; stays 0 when the two-window constructor is used.
	 */
	int fileLength = 0;

	/**
	 * Two-window form: the arrays are the compared grids, and the remaining counts are only
	 * stored.
	 */
	public FenetreCalcul(int[] tab1, int[] tab2, int nbands1, int nbands2,
			int nbCells1, int nbCells2, int nbCouleurs1) {
		temptab1 = tab1;
		temptab2 = tab2;
		this.nbands1 = nbands1;
		this.nbands2 = nbands2;
		this.nbCells1 = nbCells1;
		this.nbCells2 = nbCells2;
		this.nbCouleurs1 = nbCouleurs1;
		for (int i = 0; i < tab1.length; i++)
			this.tab1.add(tab1[i]);
		for (int i = 0; i < tab2.length; i++)
			this.tab2.add(tab2[i]);
	}

	/**
	 * Single-window form; the caller's array is kept by reference, so later writes to it change
	 * what the methods see.
	 */
	public FenetreCalcul(int[] tab, int nbCouleurs) {
		this.tab = tab;
		this.nbCouleurs = nbCouleurs;
		fileLength = tab.length;
	}

	/**
	 * Density factor 1/(L·ln L) for a window of L cells, so 100 cells give 1/(100·4.605) ≈
	 * 0.00217; getDensite multiplies by it, so without this call every density is 0.
	 */
	public void initDensite() {
		normDensite = 1 / (fileLength * Math.log(fileLength));
	}

	public void initHc() {
		// Example: 4 colours give 2·ln 4 ≈ 2.77 for the n² ordered pairs and ln 10 ≈ 2.30 for the
		// n(n+1)/2 unordered ones. One colour gives 0, and getHc then leaves its sums
		// unnormalised.
		this.EmaxHc = 2 * Math.log(nbCouleurs);
		this.EmaxHcSCSO = Math.log(nbCouleurs * (nbCouleurs + 1) / 2.0);
	}

	public void initHd() {
		normHd = 1;
	}

	public void setTemptab1(int[] temptab1) {
		this.temptab1 = temptab1;
	}

	public void setTemptab2(int[] temptab2) {
		this.temptab2 = temptab2;
	}

	/**
	 * Counts each non-negative class of the window into a histogram of size valMax + 1, so any
	 * class above valMax throws, then returns for each requested value its count times
	 * normDensite; requested values above valMax stay 0.
	 */
	public double[] getDensite(Integer[] valeurs, int valMax) {
		double[] result;
		double[] tamp = new double[valMax + 1];
		for (int i = 0; i < tab.length; i++)
			if (tab[i] >= 0)
				tamp[tab[i]]++;
		result = new double[valeurs.length];
		for (int i = 0; i < valeurs.length; i++) {
			if (valeurs[i] <= valMax)
				result[i] = tamp[valeurs[i]] * normDensite;
		}
		return result;
	}

	/**
	 * Returns three contagion entropies in [0], [1] and [2], for ordered pairs, unordered pairs
	 * and symmetrised ordered pairs, each computed only when its flag is set and 0 otherwise. Each
	 * is −Σ p·ln p over neighbour-pair frequencies, divided by the matching maximum from initHc
	 * and then by the log of the pair count.
	 */
	public double[] getHc(boolean simpleCOrd, boolean simpleCSansOrd,
			boolean doubleC, int valMax) {

		double[] result = new double[3];
		int[][] voisins;
		int voisDer;

		// On the first call the matrix carries totals in an extra last row and column, so its
		// length is classes + 1 and voisDer is the totals index; later calls get the plain matrix,
		// whose length is the class count. Either way voisDer ends as the class count n, and with
		// fewer than two classes all three values stay 0.
		if (nbAppariements == 0)
		{
			voisins = getDensitesVoisinsDiag(valMax, true);
			voisDer = voisins.length - 1;
			nbAppariements = voisins[voisDer][voisDer];
			logNbAppariements = Math.log(nbAppariements);
			if (voisins.length <= 2)
				return (result);
		} else {
			voisins = getDensitesVoisinsDiag(valMax, false);
			voisDer = voisins.length;
			if (voisins.length < 2)
				return (result);
		}

		if (simpleCOrd) {
			// Sums over all n×n ordered class pairs with p = count / nbAppariements; zero cells
			// are skipped, taking 0·ln 0 as 0.
			for (int j = 0; j < voisDer; j++)
				for (int k = 0; k < voisDer; k++) {
					double p = (double) voisins[j][k] / nbAppariements;
					if (p != 0)
						result[0] += p * Math.log(p);
				}
			if (EmaxHc > 0) {
				result[0] = -result[0] / EmaxHc;
				result[0] /= logNbAppariements;
			}
		}

		if (simpleCSansOrd) {
			// voisDer drops to n − 1, so j runs over every class but the last, k covers each later
			// class, and the last diagonal cell is added after the loop; each unordered pair {j,k}
			// thus appears once with both directions merged, and voisDer is restored for the next
			// block.
			voisDer--;
			for (int j = 0; j < voisDer; j++) {
				
				double p = (double) voisins[j][j] / nbAppariements;
				
				if (p != 0)
					result[1] += p * Math.log(p);
				
				for (int k = j + 1; k <= voisDer; k++) {
					p = (double) (voisins[j][k] + voisins[k][j])
							/ nbAppariements;
					if (p != 0)
						result[1] += p * Math.log(p);
				}
			}
			if (voisins[voisDer][voisDer] != 0) {
				double p = (double) voisins[voisDer][voisDer] / nbAppariements;
				result[1] += p * Math.log(p);
			}

			if (EmaxHcSCSO > 0) {
				result[1] = -result[1] / EmaxHcSCSO;
				result[1] /= logNbAppariements;
			}
			voisDer++;
		}

		if (doubleC) {
			// Each merged off-diagonal count is split evenly between its two directions: counts 3
			// and 1 give p = 4 / (2N), entered twice, the same as two ordered cells holding 2
			// each, while diagonal cells keep p = count / N.
			double nbTot = nbAppariements * 2;
			voisDer--;
			for (int j = 0; j < voisDer; j++) {
				double p = (double) voisins[j][j] / nbAppariements;
				if (p != 0)
					result[2] += p * Math.log(p);
				
				for (int k = j + 1; k <= voisDer; k++) {
					p = (voisins[j][k] + voisins[k][j]) / nbTot;
					if (p != 0)
						result[2] += 2 * p * Math.log(p);
				}
			}
			if (voisins[voisDer][voisDer] != 0) {
				double p = (double) voisins[voisDer][voisDer] / nbAppariements;
				result[2] += p * Math.log(p);
			}

			if (EmaxHc > 0) {
				result[2] = -result[2] / EmaxHc;
				result[2] /= logNbAppariements;
			}
		}
		return result;
	}

	/**
	 * Counts class adjacencies in the window taken as a square of side √L, scanning row by row and
	 * pairing each cell with its right, lower-left, lower and lower-right neighbours, so each
	 * adjacent pair of the 8-neighbourhood is counted once, from the earlier cell to the later.
	 * Negative cells are neither counted nor paired. A 3×3 window gives 9 + 9 + 2 = 20 pairs: 6
	 * horizontal, 6 vertical and 8 diagonal. Classes index matriceVois directly, so none may
	 * exceed valMax.
	 */
	public int[][] getDensitesVoisinsDiag(int valMax, boolean sommerAppariements) {
		LinkedList<Integer> list = new LinkedList<Integer>();

		int dimFenetre = (int) Math.sqrt(tab.length);
		int[][] matriceVois = new int[valMax + 1][valMax + 1];
		boolean[] presenceClasse = new boolean[valMax + 1];

		int finDim = dimFenetre - 1;

		// Offsets to the lower-left, lower, lower-right and right neighbours; the first column
		// skips index 0, and the last column uses only the first two.
		int[] tabTests = { dimFenetre - 1, dimFenetre, dimFenetre + 1, 1 };

		int i = 0;


		// Covers every row but the last: the first cell, then the interior cells, then the last
		// cell of the row.
		for (int j = 0; j < finDim; j++) {
			if (tab[i] >= 0) {
				if (!presenceClasse[tab[i]]) {
					presenceClasse[tab[i]] = true;
					list.addLast(tab[i]);
				}
				for (int l = 1; l < tabTests.length; l++) {
				
					int vois = tab[i + tabTests[l]];
					if (vois >= 0)
						matriceVois[tab[i]][vois]++;
				}
			}
			i++;
			for (int k = 1; k < finDim; k++) {
				if (tab[i] >= 0) {
					if (!presenceClasse[tab[i]]) {
						presenceClasse[tab[i]] = true;
						list.addLast(tab[i]);
					}
					for (int l = 0; l < tabTests.length; l++) {
						int vois = tab[i + tabTests[l]];
						if (vois >= 0)
							matriceVois[tab[i]][vois]++;
					}
				}
				i++;
			}
			if (tab[i] >= 0) {
				if (!presenceClasse[tab[i]]) {
					presenceClasse[tab[i]] = true;
					list.addLast(tab[i]);
				}
				int vois = tab[i + dimFenetre - 1];
				if (vois >= 0)
					matriceVois[tab[i]][vois]++;
				vois = tab[i + dimFenetre];
				if (vois >= 0)
					matriceVois[tab[i]][vois]++;
			}
			i++;
		}
		// In the last row only right-hand neighbours remain, and the final cell only records its
		// class.
		for (int j = 0; j < finDim; j++) {
			if (tab[i] >= 0) {
				if (!presenceClasse[tab[i]]) {
					presenceClasse[tab[i]] = true;
					list.addLast(tab[i]);
				}
				int vois = tab[i + 1];
				if (vois >= 0)
					matriceVois[tab[i]][vois]++;
			}
			i++;
		}
		if (tab[i] >= 0) {
			if (!presenceClasse[tab[i]]) {
				presenceClasse[tab[i]] = true;
				list.addLast(tab[i]);
			}
		}

		// Classes in order of first appearance; both result builders reorder the matrix into this
		// order and drop classes absent from the window.
		int nbVals = list.size();
		int[] vals = new int[nbVals];

		i = 0;
		for (int val : list) {
			vals[i] = val;
			i++;
		}

		if (sommerAppariements)
			return getTabResultsWithNbAppariements(matriceVois, nbVals, vals);
		else
			return getTabResults(matriceVois, nbVals, vals);
	}

	/**
	 * Natural log of the sum of squares of the first nbCouleurs entries of listVals, divided by
	 * the window's cell count; counts 2 and 2 over 4 cells give ln(8/4) ≈ 0.69. The parameter
	 * shadows the field, and listVals must hold at least nbCouleurs entries.
	 */
	public double getHd(int nbCouleurs, LinkedList<Integer> listVals) {
		double result = 0;

		for (int i = 0; i < nbCouleurs; i++) {
			result += listVals.get(i) * listVals.get(i);
		}

		result = Math.log(result / fileLength);

		return result;

	}

	/**
	 * Compacts the class-indexed matrix to nbVals × nbVals, with [i][j] holding the pairs from
	 * class vals[i] to class vals[j].
	 */
	private static int[][] getTabResults(int[][] matriceVois, int nbVals,
			int[] vals) {

		int[][] result = new int[nbVals][nbVals];

		for (int i = 0; i < nbVals; i++) {
			result[i][i] = matriceVois[vals[i]][vals[i]];
			for (int j = i + 1; j < nbVals; j++) {
				result[i][j] = matriceVois[vals[i]][vals[j]];
				result[j][i] = matriceVois[vals[j]][vals[i]];
			}
		}
		return result;
	}

	/**
	 * Like getTabResults plus one row and column: column nbVals holds each row total, row nbVals
	 * each column total, and [nbVals][nbVals] the grand total. Row i's total is complete when
	 * iteration i ends, since its entries left of the diagonal came from earlier iterations, so
	 * each row enters the grand total exactly once.
	 */
	private static int[][] getTabResultsWithNbAppariements(int[][] matriceVois,
			int nbVals, int[] vals) {

		int[][] result = new int[nbVals + 1][nbVals + 1];

		for (int i = 0; i < nbVals; i++) {
			result[i][i] = matriceVois[vals[i]][vals[i]];
			result[i][nbVals] += result[i][i];
			result[nbVals][i] += result[i][i];
			for (int j = i + 1; j < nbVals; j++) {
				result[i][j] = matriceVois[vals[i]][vals[j]];
				result[j][i] = matriceVois[vals[j]][vals[i]];
				result[i][nbVals] += result[i][j];
				result[j][nbVals] += result[j][i];
				result[nbVals][j] += result[i][j];
				result[nbVals][i] += result[j][i];
			}
			result[nbVals][nbVals] += result[i][nbVals];
		}

		return result;
	}

	/**
	 * Returns the Pearson correlation of tab1 and tab2 in [0] and, in [1], the p-value that
	 * commons-math's PearsonsCorrelation gives for that pair, with NaN mapped to 0 and 1 kept for
	 * two samples or fewer; tab1 must not be empty.
	 */
	public double[] getCrossCorrelation(boolean convention_diff,
			boolean convention_minmax, double seuilspinner) throws MathException {

		int min1 = tab1.get(0);
		int max1 = tab1.get(0);
		int min2 = tab2.get(0);
		int max2 = tab2.get(0);
		int diff = 0;
		int somme1 = 0;
		int somme2 = 0;
		double[] result = new double[2];

		for (int i = 0; i < tab1.size(); i++) {
			somme1 += tab1.get(i);
			somme2 += tab2.get(i);
			diff += tab1.get(i) - tab2.get(i);
			if (tab1.get(i) < min1)
				min1 = tab1.get(i);
			if (tab1.get(i) > max1)
				max1 = tab1.get(i);
			if (tab2.get(i) < min2)
				min2 = tab2.get(i);
			if (tab2.get(i) > max2)
				max2 = tab2.get(i);
		}

		double[] correlationtab11 = new double[tab1.size()];
		double[] correlationtab12 = new double[tab1.size()];
		double[][] data = new double[tab1.size()][2];

		for (int k = 0; k < tab1.size(); k++) {
			data[k][0] = tab1.get(k);
			data[k][1] = tab2.get(k);
			correlationtab11[k] = (double) tab1.get(k);
			correlationtab12[k] = (double) tab2.get(k);
		}
		double proba = 1;
		if (data.length > 2) {
			PearsonsCorrelation correlation1 = new PearsonsCorrelation(data);
			proba = correlation1.getCorrelationPValues().getEntry(0, 1);
			if (Double.isNaN(proba))
				proba = 0;
		}
		result[1] = proba;

		int maxmin1 = max1 - min1;
		int maxmin2 = max2 - min2;
		int somme = maxmin1 + maxmin2;
		int produit = maxmin1 * maxmin2;

		double correlation = new PearsonsCorrelation().correlation(
				correlationtab11, correlationtab12);
		result[0] = correlation;

		return result;
	}

	/**
	 * Takes a square confusion matrix and returns Cohen's kappa in [0], plus the sums over classes
	 * of diagonal/column total in [1] and diagonal/row total in [2], skipping zero totals. For
	 * [[20,5],[10,15]]: N = 50, diagonal 35, Σ row·column = 25·30 + 25·20 = 1250, so kappa =
	 * (35·50 − 1250)/(2500 − 1250) = 0.4, and [1] = 20/30 + 15/20 ≈ 1.42.
	 */
	public double[] getKappa(int[][] array, boolean homogene) {
		for (int i = 0; i < array.length; i++)
			for (int j = 0; j < array[i].length; j++) {
			}
		double[] kappa = new double[3];
		Vector<Integer> vectorRow = new Vector<Integer>();
		Vector<Integer> vectorColumn = new Vector<Integer>();
		int diagonal = 0;
		int sumrow;
		int sumcolumn;
		int sommePe = 0;
		double sumTotal = 0;
		kappa[0] = 0;
		kappa[1] = 0;
		kappa[2] = 0;

		for (int i = 0; i < array.length; i++) {
			diagonal += array[i][i];
			sumrow = 0;
			sumcolumn = 0;
			for (int j = 0; j < array.length; j++) {
				sumcolumn += array[j][i];
				sumrow += array[i][j];
			}
			vectorRow.addElement(sumrow);
			vectorColumn.addElement(sumcolumn);
			sommePe += vectorRow.elementAt(i) * vectorColumn.elementAt(i);
			sumTotal += vectorRow.elementAt(i);
			if (vectorColumn.elementAt(i) != 0)
				kappa[1] += (double) array[i][i] / vectorColumn.elementAt(i);
			if (vectorRow.elementAt(i) != 0)
				kappa[2] += (double) array[i][i] / vectorRow.elementAt(i);
		}

		// For a matrix from getMatrix, a list holding one class puts every count in one row or
		// column, so that class's diagonal cell equals its opposite total and kappa comes out 0;
		// with homogene set, [0] becomes the share of positions where the lists agree instead.
		// Lists of length 0 or 1 count as uniform, and the scan stops once both lists have varied.
		boolean uniformite = false;
		if (homogene) {
			boolean uniformite1 = true;
			boolean uniformite2 = true;
			int cpt = 0;
			while ((uniformite1 || uniformite2) && cpt < tab1.size() - 1) {
				if (tab1.get(cpt).intValue() != tab1.get(cpt + 1).intValue())
					uniformite1 = false;
				if (tab2.get(cpt).intValue() != tab2.get(cpt + 1).intValue())
					uniformite2 = false;
				cpt++;
			}
			uniformite = uniformite1 || uniformite2;
		}

		if (homogene && uniformite) {
			int somme = 0;
			for (int k = 0; k < tab1.size(); k++)
				if (tab1.get(k).intValue() == tab2.get(k).intValue())
					somme++;
			if (tab1.size() != 0)
				kappa[0] = (double) somme / tab1.size();
		} else {
			// sommePe is an int, so the row-by-column products must stay within int range; a zero
			// denominator leaves [0] at 0.
			if ((Math.pow(sumTotal, 2)) - sommePe != 0)
				kappa[0] = (diagonal * sumTotal - sommePe)
						/ ((Math.pow(sumTotal, 2)) - sommePe);
		}
		return kappa;

	}

	/**
	 * Same layout as getKappa, but each diagonal cell is replaced by min(row total, column total),
	 * the largest agreement the margins allow for that class; for [[20,5],[10,15]] the minima are
	 * 25 and 20, so [0] = (45·50 − 1250)/1250 = 0.8.
	 */
	public double[] getKappaModifie(int[][] array, boolean homogene) {
		double[] kappa = new double[3];
		Vector<Integer> vectorRow = new Vector<Integer>();
		Vector<Integer> vectorColumn = new Vector<Integer>();
		Vector<Integer> vectorMin = new Vector<Integer>();
		int sumrow;
		int sumcolumn;
		int summin = 0;
		int sommePe = 0;
		int sumTotal = 0;
		for (int i = 0; i < array.length; i++) {
			sumrow = 0;
			sumcolumn = 0;
			for (int j = 0; j < array.length; j++) {
				sumcolumn += array[j][i];
				sumrow += array[i][j];
			}
			vectorRow.addElement(sumrow);
			vectorColumn.addElement(sumcolumn);
			sommePe += vectorRow.elementAt(i) * vectorColumn.elementAt(i);
			if (vectorColumn.elementAt(i) < vectorRow.elementAt(i))
				vectorMin.addElement(vectorColumn.elementAt(i));
			else
				vectorMin.addElement(vectorRow.elementAt(i));
			summin += vectorMin.elementAt(i);
			sumTotal += vectorRow.elementAt(i);
			if (vectorColumn.elementAt(i) != 0)
				kappa[1] += vectorMin.elementAt(i).doubleValue() / vectorColumn.elementAt(i);
			if (vectorRow.elementAt(i) != 0)
				kappa[2] += vectorMin.elementAt(i).doubleValue() / vectorRow.elementAt(i);
		}

		boolean uniformite = false;
		if (homogene) {
			boolean uniformite1 = true;
			boolean uniformite2 = true;
			int cpt = 0;
			while ((uniformite1 || uniformite2) && cpt < tab1.size() - 1) {
				if (tab1.get(cpt).intValue() != tab1.get(cpt + 1).intValue())
					uniformite1 = false;
				if (tab2.get(cpt).intValue() != tab2.get(cpt + 1).intValue())
					uniformite2 = false;
				cpt++;
			}
			uniformite = uniformite1 || uniformite2;
		}

		if (homogene && uniformite) {
			int somme = 0;
			for (int k = 0; k < tab1.size(); k++)
				if (tab1.get(k).intValue() == tab2.get(k).intValue())
					somme++;
			if (tab1.size() != 0)
				kappa[0] = (double) somme / tab1.size();
		} else {
			if ((Math.pow(sumTotal, 2)) - sommePe != 0)
				kappa[0] = (summin * sumTotal - sommePe)
						/ ((Math.pow(sumTotal, 2)) - sommePe);
		}
		return kappa;
	}
	
	/**
	 * Cross-tabulates tab1 against tab2: distinct values from both lists get indices in order of
	 * first appearance, alternating between the lists, so rows and columns share one order and the
	 * diagonal counts agreements. tab1 {5,7} with tab2 {7,7} maps 5→0 and 7→1 and gives
	 * [[0,1],[0,1]].
	 */
	public int[][] getMatrix() {
		int[][] matrix;
		Vector<Integer> v = new Vector<Integer>();
		for (int i = 0; i < tab1.size(); i++) {
			if (!v.contains(tab1.get(i)))
				v.addElement(tab1.get(i));
			if (!v.contains(tab2.get(i)))
				v.addElement(tab2.get(i));
		}
		matrix = new int[v.size()][v.size()];
		for (int k = 0; k < tab1.size(); k++) {
			int ind1 = v.indexOf(tab1.get(k));
			int ind2 = v.indexOf(tab2.get(k));
			matrix[ind1][ind2]++;
		}
		return matrix;
	}

	/**
	 * Returns −ln Σ √(a·b) over paired entries of tab1 and tab2; the result is +∞ when the sum is
	 * 0 and negative once it exceeds 1, as with {1,4} and {1,1}: √1 + √4 = 3 gives −ln 3 ≈ −1.10.
	 */
	public double getDistanceBhattacharyya() {
		double bhatt;
		double moyenne1 = UtilAlgo.moyenne(tab1);
		double moyenne2 = UtilAlgo.moyenne(tab2);
		double ecart1 = UtilAlgo.ecartType(tab1);
		double ecart2 = UtilAlgo.ecartType(tab2);
		double x = 0;
		double y = 0;
		x = (Math.pow((moyenne1 - moyenne2), 2))
				/ (4 * Math.sqrt(Math.pow(ecart1, 2) + Math.pow(ecart2, 2)));
		y = 2 * ecart1 * ecart2
				/ (Math.pow(ecart1, 2) + Math.pow(ecart2, 2));
		int i = 0;
		double sum = 0;
		while (i < tab1.size()) {
			sum += Math.sqrt(tab1.get(i) * tab2.get(i));
			i++;
		}
		bhatt = -Math.log(sum);
		return bhatt;
	}

	/**
	 * Counts each class 0 … colsize − 1 in asciiMatrix and divides by valMax, not by the array
	 * length; other values are ignored, so {0,1,1,3} with colsize 3 and valMax 4 gives 0.25, 0.5,
	 * 0.
	 */
	public double[] getDensity(int[] asciiMatrix, int valMax, int colsize) {
		double result[] = new double[colsize];
		double countCol[] = new double[colsize];
		for (int i = 0; i < colsize; i++) {
			countCol[i] = 0.0;
		}
		for (int i = 0; i < colsize; i++) {
			for (int j = 0; j < asciiMatrix.length; j++) {
				if (i == asciiMatrix[j])
					countCol[i] += 1.0;
			}
		}

		for (int i = 0; i < colsize; i++) {
			result[i] = countCol[i] / valMax;
		}
		
		return result;
	}

	/**
	 * Counts classes as getDensity does and returns −ln(Σ share²)/ln(valMax), with share =
	 * count/valMax; two classes of 2 cells each and valMax 4 give −ln 0.5 / ln 4 = 0.5. The NaN
	 * test drops 0/0 shares when valMax is 0.
	 */
	public double getEvenness(int[] asciiMatrix, int valMax, int colsize) {
		double result = 0.0;
		double countCol[] = new double[colsize];
		for (int i = 0; i < colsize; i++) {
			countCol[i] = 0.0;
		}
		for (int i = 0; i < colsize; i++) {
			for (int j = 0; j < asciiMatrix.length; j++) {
				if (i == asciiMatrix[j])
					countCol[i] += 1.0;
			}
		}

		for (int i = 0; i < colsize; i++) {
			Double d = new Double(countCol[i] / valMax);
			if (!d.isNaN()) {
				result += (countCol[i] / valMax * (countCol[i] / valMax));
			}
		}
		result = (Math.log(result)) / (Math.log(valMax));

		result = -result;

		return result;
	}
}
