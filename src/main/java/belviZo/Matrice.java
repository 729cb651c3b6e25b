package belviZo;

import java.io.Serializable;

/**
 * Représente une matrice de taille t et de dimension d
 */
public class Matrice implements Serializable {
	/**
	 * Constructeur par defaut
	 */
	private Matrice() {
	}

	/**
	 * 
	 * @param t taille  (nb de cases par dimension)
	 * @param d dimension (nb de dimensions)
	 * @throws IllegalArgumentException Si la taille n'est pas positive ou null
	 */
	public Matrice(int t, int d) throws IllegalArgumentException {
		if (t <= 0 || d <= 0)
			throw new IllegalArgumentException("Invalid size for array");
		// Stores t^d cells in a flat array, for example t=5, d=2 gives 25.
		mat = new Object[(int) Math.pow(t, d)];
		this.dim = d;
		this.taille = t;
	}

	/**
	 * 
	 * @param index Position dans la matrice d'un element
	 * @return L'element se trouvant à la position index
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public Object get(int[] index) throws ArrayIndexOutOfBoundsException {
		return mat[index(index)];
	}

	/**
	 * 
	 * @param index Position dans la matrice d'un element
	 * @param val L'element à mettre dans la case
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public void put(int[] index, Object val)
			throws ArrayIndexOutOfBoundsException {
		mat[index(index)] = val;
	}

	/**
	 * Vide toutes les cases de la matrice
	 */
	public void zero() {
		// Null marks an empty cell, and callers read it as a zero count.
		for (int i = mat.length - 1; i >= 0; i--) {
			mat[i] = null;
		}
	}

	/**
	 * 
	 * @return La dimension de l'objet
	 */
	public int getDimension() {
		return dim;
	}

	/**
	 * 
	 * @return La taille de l'objet
	 */
	public int getTaille() {
		return taille;
	}

	/**
	 * Accès direct au tableau 1D
	 * 
	 * @param index index dans la matrice à une dimension
	 * @return L'element se trouvant à cet index
	 */
	protected Object getRaw(int index) {
		return mat[index];
	}

	/**
	 * Renvoie le tableau correspondant a l'index dans la matrice (1D -> nD)
	 * 
	 * @param i index dans la matrice à une dimension
	 * @return l'index dans une matrice à n dimension
	 */
	protected int[] index(int i) {
		int[] t = new int[dim];
		for (int k = 0; k < dim; k++) {
			// This is the inverse of index(int[]), with the first coordinate most significant.
			// With taille 5, i=13 gives {2,3}.
			t[k] = (i) / (int) Math.pow(taille, dim - 1 - k);
			i -= t[k] * (int) Math.pow(taille, dim - 1 - k);
		}
		return t;
	}

	/**
	 * Renvoie l'index du tableau dans la matrice (nD -> 1D)
	 * 
	 * @param index index dans la matrice à n dimension
	 * @return index dans la matrice à une dimension
	 * @throws ArrayIndexOutOfBoundsException
	 */
	protected int index(int[] index) throws ArrayIndexOutOfBoundsException {
		// Out-of-range coordinates must throw, since {0,5} with taille 5 would otherwise alias
		// cell {1,0}.
		if (index.length != dim)
			throw new ArrayIndexOutOfBoundsException();
		for (int i = 0; i < dim; i++) {
			if (index[i] < 0 || index[i] >= taille)
				throw new ArrayIndexOutOfBoundsException();

		}
		int acces = 0;
		for (int i = index.length; i > 0; i--) {
			// The last coordinate has weight taille^0 and the first has taille^(dim-1). With
			// taille 5, {2,3} maps to 2*5+3=13.
			acces += index[i - 1] * (int)java.lang.Math.pow(taille, dim - i);
		}
		return acces;
	}

	// immpléentation de l'objet sous forme de tableau 1D
	/**
	 * Dimension de la matrice
	 */
	private int dim;
	/**
	 * Taille de la matrice
	 */
	private int taille;
	/**
	 * Cotnenu de la matrice
	 */
	private Object[] mat;
}
