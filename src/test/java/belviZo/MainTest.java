/*
 * These tests run Main.main on small ASCII rasters in a temporary folder. One checks the number
 * written to the output file; the other checks that an input whose name does not end in .txt
 * produces no output file.
 */
package belviZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The file is created in the rule's folder, which JUnit deletes after each test.
	 */
	private File raster(String name, String content) throws Exception {
		File f = folder.newFile(name);
		Files.write(f.toPath(), content.getBytes("US-ASCII"));
		return f;
	}

	@Test
	public void writesTheKappaOfTwoRasters() throws Exception {
		File r1 = raster("r1.txt", "1 1 2 \n2 -9999 1 \n");
		File r2 = raster("r2.txt", "1 2 2 \n2 1 1 \n");
		// The output file is only named, not created, so the second test can check its absence.
		File out = new File(folder.getRoot(), "out.txt");

		Main.main(new String[] { r1.getPath(), r2.getPath(), out.getPath(), "2" });

		assertEquals(8.0 / 13.0, Double.parseDouble(new String(Files.readAllBytes(out.toPath()), "US-ASCII")), 1e-12);
	}

	@Test
	public void inputNotEndingInTxtLeavesNoOutput() throws Exception {
		File r1 = raster("r1.asc", "1 1 2 \n");
		File r2 = raster("r2.txt", "1 2 2 \n");
		File out = new File(folder.getRoot(), "out.txt");

		Main.main(new String[] { r1.getPath(), r2.getPath(), out.getPath(), "2" });

		assertFalse(out.exists());
	}
}
