/*
 * Exercises GXLFile load and save round trips. The write tests save with the boolean flag set
 * either way, and the reload test reads saved output with a fresh GXLFile and compares counts and
 * user data with the source. Casting to HierarchicalSparseGraph gives id lookups for top-level,
 * internal and external vertices. Further tests cover loading a filtered collection, reusing one
 * GXLFile for two loads, vertices without ids, and reading from a Reader. setUp recreates the
 * output directory before each test.
 */
package test.design;

import design.model.HierarchicalSparseGraph;
import design.util.GXLFile;

import edu.uci.ics.jung.algorithms.blockmodel.GraphCollapser;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.DirectedSparseGraph;
import edu.uci.ics.jung.graph.impl.DirectedSparseVertex;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import junit.framework.TestCase;

public class GXLFileTest extends TestCase
{
	private Graph graph;
	private GXLFile file;
	
	@Override
	public void setUp() throws IOException {
		file = new GXLFile();
		
		try {
			(new File("files/output")).mkdirs();
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		}
	}
	
	public void testReadGraph(){
		graph = file.load("files/input/example1.gxl");
	}

	public void testWriteGraph()
	{	
		graph = file.load("files/input/example1.gxl");
		// Save it
		file.save(graph,"files/output/out_example1.gxl",true);
	}
	
	public void testWriteGraphWithInternalNodes(){
		graph = file.load("files/input/TestProject_l1.gxl");
		file.save(graph,"files/output/TestProject_l1_withInternal.gxl",true);
	}
	
	public void testWriteGraphWithoutInternalNodes(){
		graph = file.load("files/input/TestProject_l1.gxl");
		file.save(graph,"files/output/TestProject_l1_withoutInternal.gxl",false);
	}

	/**
	 * A saved file names the GXL DTD by URL; it loads back with no network, typed attributes and
	 * nested members included, and without the members when they were left out.
	 */
	public void testSavedGraphLoadsBack() {
		file.save(file.load("files/input/example1.gxl"), "files/output/example1_reload.gxl", true);
		Vertex person = ((HierarchicalSparseGraph) new GXLFile().load("files/output/example1_reload.gxl"))
				.getVertex("class1000003");
		// Attributes come back typed as Integer, Float and Boolean rather than as strings.
		assertEquals(Integer.valueOf(6), person.getUserDatum("methods"));
		assertEquals(Float.valueOf(0.5f), person.getUserDatum("cohesion"));
		assertEquals(Boolean.FALSE, person.getUserDatum("abstract"));

		graph = new GXLFile().load("files/input/TestProject_l1.gxl");
		file.save(graph, "files/output/TestProject_l1_reload.gxl", true);
		HierarchicalSparseGraph loaded = (HierarchicalSparseGraph) new GXLFile().load("files/output/TestProject_l1_reload.gxl");
		assertEquals(graph.numVertices(), loaded.numVertices());
		assertEquals(graph.numEdges(), loaded.numEdges());
		// An inner member is reachable by its own id through getInternalVertex after the reload.
		assertEquals("setAge()", loaded.getInternalVertex("method1000033").getUserDatum("shortlabel"));
		// getExternalVertex for a member id gives the collapsed vertex that holds it, here with a
		// four-member root set.
		Vertex matchUI = loaded.getExternalVertex("field1000021");
		assertEquals(4, ((GraphCollapser.CollapsedVertex) matchUI).getRootSet().size());
		assertEquals(2, loaded.getInternalVertex("field1000021").getGraph().numEdges());

		// Saved with false, class1000005 reloads as a plain vertex, and its former member id is no
		// longer found.
		file.save(new GXLFile().load("files/input/TestProject_l1.gxl"), "files/output/TestProject_l1_flat.gxl", false);
		HierarchicalSparseGraph flat = (HierarchicalSparseGraph) new GXLFile().load("files/output/TestProject_l1_flat.gxl");
		assertTrue(flat.containsVertex("class1000005"));
		assertFalse(flat.getVertex("class1000005") instanceof GraphCollapser.CollapsedVertex);
		assertNull(flat.getInternalVertex("field1000021"));
	}

	public void testLoadGraphCollectionGivesAGraphEachFile() {
		// The filter keeps only files whose names start with the prefix. The two matching files
		// must yield two distinct graphs whose vertex counts sum to 2 + 3.
		List graphs = file.loadGraphCollection("files/input", (dir, name) -> name.startsWith("TestProject_l2_kmc"));
		assertEquals(2, graphs.size());
		assertNotSame(graphs.get(0), graphs.get(1));
		int vertices = ((Graph) graphs.get(0)).numVertices() + ((Graph) graphs.get(1)).numVertices();
		assertEquals(2 + 3, vertices);
	}

	public void testLoadTwiceGivesEachFileItsGraph() {
		// The first result is discarded; the second must match a fresh GXLFile's load, so nothing
		// from the first file carries over.
		file.load("files/input/TestProject_l1.gxl");
		Graph second = file.load("files/input/example1.gxl");
		assertEquals(new GXLFile().load("files/input/example1.gxl").numVertices(), second.numVertices());
		assertTrue(((HierarchicalSparseGraph) second).containsVertex("class1000003"));
	}

	/** Vertices without an id are written as nodes 1, 2, ..., and their edges name those numbers. */
	public void testVerticesWithoutIdsKeepTheirEdges() {
		// Two vertices and one edge, built with no id datum on either vertex.
		Graph g = new DirectedSparseGraph();
		Vertex a = g.addVertex(new DirectedSparseVertex());
		g.addEdge(new DirectedSparseEdge(a, g.addVertex(new DirectedSparseVertex())));
		file.save(g, "files/output/no_ids.gxl", false);
		assertEquals(1, new GXLFile().load("files/output/no_ids.gxl").numEdges());
	}

	/** The parser hands the text around an entity over in pieces; the value is read whole. */
	public void testAttributeTextAroundAnEntity() {
		// The spaces inside the string element are trimmed, and the entity is decoded, giving "Tom
		// & Jerry".
		Graph g = file.load(new StringReader("<gxl><graph edgemode=\"directed\"><node id=\"a\"><attr name=\"label\">"
				+ "<string> Tom &amp; Jerry </string></attr></node></graph></gxl>"));
		assertEquals("Tom & Jerry", ((HierarchicalSparseGraph) g).getVertex("a").getUserDatum("label"));
	}
}
