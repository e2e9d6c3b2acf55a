/*
 * Checks the static measures in Measures against designs loaded from GXL input files and against
 * small clusterings built in memory. The cases compare fixed expected values: the distribution of
 * cluster sizes, the MoJo distance and similarity between two designs, and the above, below and
 * HML scores over lists of numbers. The clustering helper turns a compact text notation into GXL,
 * so MoJo results can be checked by hand without input files.
 */
package test.design;

import design.model.Design;
import design.model.TypeOfEdge;
import design.util.GXLFile;
import design.util.Measures;
import design.util.Utilities;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class MeasuresTest extends TestCase {
	
    public void testNonExtremeDistribution() {
    	Design d;
    	d = new Design("files/input/TestProject_l2_pkg.gxl");
    	
    	assertEquals(1.0, Measures.nonExtremeDistribution(d,2,3));
    	
    	d = new Design("files/input/TestProject_l2_kmc_2.gxl");
    	
    	assertEquals(2.0/3, Measures.nonExtremeDistribution(d,3,100));
    	
    	d = new Design("files/input/TestProject_l2_kmc_3.gxl");
    	
    	assertEquals(1.0/3, Measures.nonExtremeDistribution(d,2,2));
    }

    public void testMoJo() {
    	Design d1;
    	Design d2;
    	
    	d1 = new Design("files/input/TestProject_l2_pkg.gxl");
    	d2 = new Design("files/input/TestProject_l2_kmc_2.gxl");
    	
    	assertEquals(3,Measures.mojo(d1,d2));

    	d1 = new Design("files/input/TestProject_l2_kmc_2.gxl");
    	d2 = new Design("files/input/TestProject_l2_kmc_3.gxl");
    	
    	assertEquals(1,Measures.mojo(d1,d2));

    }
    
    public void testClusterDistribution() {
    	Design d;
    	
    	d = new Design("files/input/TestProject_l2_pkg.gxl");
    	
    	int dist[] = Measures.clusterDistribution(d,0);
    	
    	assertEquals(3,dist[0]);
    	assertEquals(3,dist[1]);
    }

    public void testAbove() {
    	
    	Integer[] dsi = {3,4,5,6,7,8};
    	Integer[] dsj = {2,3,4,5,8,9};

    	List<Integer> li = Arrays.asList(dsi);
    	List<Integer> lj = Arrays.asList(dsj);
    	
    	// Paired by position, li is larger in four of the six slots (3>2, 4>3, 5>4, 6>5), which
    	// matches the expected 4/6.
    	assertEquals(2.0/3, Measures.above(li, lj));
    }

    public void testBelow() {
    	
    	Integer[] dsi = {3,4,5,6,7,8};
    	Integer[] dsj = {2,3,4,5,8,9};

    	List<Integer> li = Arrays.asList(dsi);
    	List<Integer> lj = Arrays.asList(dsj);
    	
    	// The two remaining slots, 7<8 and 8<9, are where li is smaller, giving 2/6.
    	assertEquals(1.0/3, Measures.below(li, lj));
    }

    public void testHML() {
    	
    	Double[] dsi = {3.0,4.0,5.0,6.0,7.0,8.0};
    	Double[] dsj = {1.0,2.0,1.0,2.0,1.0,2.0};
    	
    	double high;
    	double medium;
    	
    	high = 3;
    	medium = 1;
    	
    	List<Double> li = Arrays.asList(dsi);
    	List<Double> lj = Arrays.asList(dsj);
    	
    	// Every value in li is at or above high (3), while every value in lj lies between medium
    	// (1) and 2, below high.
    	assertEquals('H', Measures.HML(li,high,medium,.8,.8));
    	assertEquals('L', Measures.HML(lj,high,medium,.8,.8));
    }
    
    public void testMojoIntersection() {
    	Design d1;
    	Design d2;
    	
    	d1 = new Design("files/input/TestProject_l2_mod1.gxl");
    	d2 = new Design("files/input/TestProject_l2_mod2.gxl");
    	
    	assertEquals(0,Measures.mojo(d1,d2,"label"));
    }

    /**
     * A one-level design from clusters written as "a b c|d e f"; clusters and members carry ids only.
     */
    private static Design clustering(String clusters) {
    	StringBuilder gxl = new StringBuilder("<gxl><graph id=\"g\" edgemode=\"directed\">");
    	// Counter for the cluster names c0, c1, and so on; the second use in the append
    	// post-increments it, so the node and its nested graph share one id.
    	int i = 0;
    	for (String cluster : clusters.split("\\|")) {
    		gxl.append("<node id=\"c" + i + "\"><graph id=\"c" + i++ + "\">");
    		// Members are split on a single space, so two adjacent spaces would produce a node
    		// with an empty id.
    		for (String object : cluster.split(" "))
    			gxl.append("<node id=\"" + object + "\"/>");
    		gxl.append("</graph></node>");
    	}
    	// GXLFile.load parses the text from memory through a StringReader, so no file is written.
    	return new Design(new GXLFile().load(new StringReader(gxl.append("</graph></gxl>").toString())));
    }

    public void testMoJoHandCheckedCases() {
    	// Worked case: {a,b,c} shares a and b with the first target, and {d,e,f} shares d and e.
    	// Only one of them can keep that target, so the best tagging keeps 2+1 of the six objects
    	// in place and needs 3 moves.
    	assertEquals(3, Measures.mojo(clustering("a b c|d e f"), clustering("a b d e|c f"), "id"));
    	assertEquals(1, Measures.mojo(clustering("a b|c d"), clustering("a b c d"), "id"));
    	// Each source cluster may be tagged with either target; tagging both with one would give 3.
    	assertEquals(2, Measures.mojo(clustering("a b|c d"), clustering("a c|b d"), "id"));
    	assertEquals(0, Measures.mojo(clustering("a b|c d"), clustering("a b|c d"), "id"));
    	// {a,b} may take either target but must leave the first to {c,d}: a maximum matching, no join.
    	assertEquals(1, Measures.mojo(clustering("a b|c d"), clustering("a c d|b"), "id"));

    	// One join turns the split into the whole, two moves the whole into the split.
    	assertEquals(1, Measures.mojoBidirectional(clustering("a b c d"), 0, clustering("a b|c d"), 0, "id"));
    	// Similarity is one minus the distance 3 over the six objects, which gives 0.5.
    	assertEquals(1 - 3 / 6.0, Measures.mojoSim(clustering("a b c|d e f"), 0, clustering("a b d e|c f"), 0, "id"));
    }

    public void testMeasuresAtAGivenLevel() {
    	Design d = new Design("files/input/TestProject_l2_pkg.gxl");
    	// Adds the kmc_3 clustering as a second level, so the calls below take a level index of 0
    	// or 1.
    	d.addGraph(Utilities.readGXLFile("files/input/TestProject_l2_kmc_3.gxl"), TypeOfEdge.COLLAPSED);

    	assertEquals(1.0, Measures.nonExtremeDistribution(d, 0, 3, 3));
    	assertEquals(0.5, Measures.nonExtremeDistribution(d, 1, 3, 3));
    	int[] sizes = Measures.clusterDistribution(d, 1);
    	// Sorted so that the check does not depend on the order of the returned sizes.
    	Arrays.sort(sizes);
    	assertTrue(Arrays.equals(new int[] {1, 2, 3}, sizes));
    }
}
