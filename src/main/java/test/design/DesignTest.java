/*
 * Adds two graphs to a design read from a file, then checks the level ids, the edge type of each
 * level and the absence of clusters. It saves every level and reads the files back, expecting the
 * same label clusters, and reads a saved clustering file back to compare it with the id clusters.
 */
package test.design;

import design.model.Design;
import design.model.TypeOfEdge;
import design.util.Utilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

public class DesignTest extends TestCase {

	@Override
	protected void setUp() {
		// saveDesigns and saveClustering write into this directory; mkdirs leaves an existing one
		// as it is.
		new File("files/output").mkdirs();
	}

	public void testLevelsAreNamedAndSaved() throws IOException {
		Design d = new Design("files/input/TestProject_l2_pkg.gxl");
		d.addGraph(Utilities.readGXLFile("files/input/TestProject_l2_kmc_3.gxl"), TypeOfEdge.COLLAPSED);
		// "TestProject_l2" loses its old level suffix, "example1" just gains one.
		assertEquals("TestProject_l1", d.getGraph().getUserDatum("id"));
		d.addGraph(Utilities.readGXLFile("files/input/example1.gxl"), TypeOfEdge.SIMPLE);
		assertEquals("example1_l2", d.getGraph().getUserDatum("id"));
		assertEquals(TypeOfEdge.MULTIPLE, d.getEdgeType(0));
		assertEquals(TypeOfEdge.COLLAPSED, d.getEdgeType(1));
		assertFalse(d.hasClusters());

		// The loop below expects one file per level, named from this prefix plus _l and the level
		// number.
		d.saveDesigns("files/output/design");
		for (int level = 0; level < 2; level++) {
			Design saved = new Design("files/output/design_l" + level + ".gxl");
			assertEquals(d.getStringClusters(level, "label"), saved.getStringClusters("label"));
		}
		assertEquals(3, new Design("files/output/design_l2.gxl").getNumberVertices());

		d.saveClustering(1, "files/output/design_l1_clusters.txt");
		Map<String, Set<String>> written = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get("files/output/design_l1_clusters.txt"))) {
			List<String> words = Arrays.asList(line.split(" "));
			// Each line holds a cluster's name and then its members, separated by single spaces.
			written.put(words.get(0), new HashSet<>(words.subList(1, words.size())));
		}
		assertEquals(d.getStringClusters(1, "id"), written);
	}
}
