/*
 * Checks four command-line arguments (two existing .txt raster files, an output path and a class
 * count) and, only when all pass, builds a KappaCalculator, whose constructor does the whole job;
 * otherwise it ends silently.
 */
package belviZo;

import java.io.File;
import java.io.IOException;

public class Main {

	public static void main(String[] args) {

		if (args.length != 0) {
			if (args.length == 4) {
				boolean isValid = true;

				File file2 = null;
				File OuputKappaFile = null;
				int nbOs = 0;

				// verify input files
				File file1 = new File(args[0]);
				if (!file1.isFile() | !file1.getName().endsWith(".txt")) {
					isValid = false;
				} else {
					file2 = new File(args[1]);
					if (!file2.isFile() | !file2.getName().endsWith(".txt")) {
						isValid = false;
					} else {
						OuputKappaFile = new File(args[2]);
						try {
							// An existing output file is accepted; only an IOException makes the
							// arguments invalid.
							OuputKappaFile.createNewFile();
						} catch (IOException ex) {
							isValid = false;
						}

						// A non-numeric count throws an uncaught NumberFormatException.
						nbOs = Integer.valueOf(args[3]).intValue();
					}
				}

				if (isValid)
					run(nbOs, file1, file2, OuputKappaFile);
			}
		}
	}

	private static void run(int nbOs, File pBatchFile, File pShapeFile,
			File pOuputKappaFile) {

		new KappaCalculator(pBatchFile, pShapeFile, nbOs,
				pOuputKappaFile);
	}

}
