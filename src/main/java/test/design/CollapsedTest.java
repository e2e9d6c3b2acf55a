/*
 * Loads TestProject_l1.gxl through GXLFile and checks that the top graph holds
 * GraphCollapser.CollapsedVertex nodes whose root sets carry member vertices, and that those
 * members live in separate subgraphs. Each test reloads the file into the shared graph field
 * before using the private finders, which all read that field. findVertex scans only top-level
 * vertices, while findSubVertex scans only the root sets of collapsed vertices. findExternalEdge
 * and findAttributedEdge filter top-level edges by their "from", "to" and other user data. The
 * tests compare attributes, subgraph membership and degree counts against the fixture.
 */
package test.design;

import design.util.GXLFile;

import edu.uci.ics.jung.algorithms.blockmodel.GraphCollapser;
import edu.uci.ics.jung.graph.ArchetypeGraph;
import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

public class CollapsedTest extends TestCase {
	/**
	 * Assigned at the start of each test; the finders dereference it, so it must be loaded before
	 * any of them is called.
	 */
	private Graph graph;
	private GXLFile file;

	@Override
	public void setUp() throws IOException {
		// Runs before every test, so each test gets its own GXLFile.
		file = new GXLFile();
	}

	public void testGraphs() {
		graph = file.load("files/input/TestProject_l1.gxl");
		assertEquals("directed", graph.getUserDatum("edgemode"));
		assertEquals("false", graph.getUserDatum("edgeids"));
		assertEquals("false", graph.getUserDatum("hypergraph"));
		assertEquals("TestProject", graph.getUserDatum("id"));

		Vertex v1 = this.findSubVertex("id", "method1000027");
		// A member vertex's getGraph is the subgraph of its containing class, here class1000002.
		// That subgraph repeats the top graph's edgemode, edgeids and hypergraph attributes.
		Graph graph1 = (Graph) v1.getGraph();
		assertEquals("directed", graph1.getUserDatum("edgemode"));
		assertEquals("false", graph1.getUserDatum("edgeids"));
		assertEquals("false", graph1.getUserDatum("hypergraph"));
		assertEquals("class1000002", graph1.getUserDatum("id"));
	}

	public void testCollapsedVertices() {
		graph = file.load("files/input/TestProject_l1.gxl");

		Vertex v = this.findSubVertex("id", "method1000033");
		assertEquals("model.Person.setAge(int)", v.getUserDatum("label"));
		assertEquals("method", v.getUserDatum("type"));
		assertEquals("public", v.getUserDatum("access"));
		assertEquals("setAge()", v.getUserDatum("shortlabel"));

		v = this.findSubVertex("id", "method1000069");
		assertEquals("model.Match.getPlayer1()", v.getUserDatum("label"));
		assertEquals("method", v.getUserDatum("type"));
		assertEquals("public", v.getUserDatum("access"));
		assertEquals("getPlayer1()", v.getUserDatum("shortlabel"));

		//Field inside a collapsed node
		Vertex v1 = this.findSubVertex("id", "field1000021");
		assertEquals("field", v1.getUserDatum("type"));
		assertEquals("package", v1.getUserDatum("access"));
		ArchetypeGraph graph1 = v1.getGraph();
		assertNotSame(graph1, graph);
		//Collapsed graph has 4 vertices
		assertEquals(4, graph1.numVertices()); 
		assertEquals("directed", graph1.getUserDatum("edgemode"));
		assertEquals("false", graph1.getUserDatum("hypergraph"));
		assertEquals("class1000005", graph1.getUserDatum("id"));

		// findVertex searches top-level vertices only, so this cast succeeds only if class1000004
		// was loaded as a collapsed vertex.
		GraphCollapser.CollapsedVertex v2 = (GraphCollapser.CollapsedVertex) this.findVertex("id", "class1000004");
		// Vertex inside the collapsed class1000004
		v1 = this.findSubVertex("id", "method1000053");
		// The collapsed vertex belongs to the top graph, while its member method belongs to a
		// different graph object.
		assertEquals(graph, v2.getGraph());
		assertNotSame(graph, v1.getGraph());

		assertEquals("y", v2.getUserDatum("abstract"));
		assertEquals("public", v2.getUserDatum("access"));

		assertEquals("IFPerson", v2.getUserDatum("shortlabel"));

		// The inner vertex is in the root set and the collapsed vertex in the top graph
		assertTrue(v2.getRootSet().contains(v1));
		assertTrue(graph.getVertices().contains(v2));

		graph1 = v1.getGraph();
		assertTrue(graph1.getVertices().contains(v1));
	}
	
	public void testInternalEdges(){
		graph = file.load("files/input/TestProject_l1.gxl");

		//internal edge
		Vertex v = this.findSubVertex ("id", "method1000065");
		Vertex v1 = this.findSubVertex ("id", "field1000025");
		// Both ends sit in the same collapsed class, so this edge is found between the member
		// vertices themselves.
		Edge e = v.findEdge(v1);
		assertEquals("accesses", e.getUserDatum("type"));

		//another method with the same edge
		v = this.findSubVertex ("id", "method1000069");
		assertEquals("accesses", v.findEdge(v1).getUserDatum("type"));

		//Graph of the collapsed node that contains the method
		Graph graph1 = (Graph) v.getGraph();
		
		//The internal edge is in the collapsed node's graph, not in the top graph
		assertFalse(graph.getEdges().contains(e));
		assertTrue(graph1.getEdges().contains(e));
		
		v = this.findSubVertex("id", "method1000055");
		v1 = this.findSubVertex("id", "field1000021");
		assertEquals("accesses", v.findEdge(v1).getUserDatum("type"));		
	}
	
	public void testExternalEdges(){
		graph = file.load("files/input/TestProject_l1.gxl");

		// findExternalEdge matches on the "from" and "to" user data strings, not on vertex
		// objects. Each parallel edge between the two collapsed classes is therefore counted, six
		// here.
		List<Edge> s = findExternalEdge("class1000002", "class1000003");
		assertEquals(6, s.size());
		
		//The original source method1000027 is kept on the collapsed edges
		assertTrue(this.findAttributedEdge(s, "oldfrom", "method1000027"));
		
		assertTrue(this.findAttributedEdge(s, "type", "returns"));
		// findAttributedEdge is true if any edge in the list matches, so assertFalse means none of
		// the six edges carries that type.
		assertFalse(this.findAttributedEdge(s, "type", "is"));	
		//accesses between methods inside nodes
		assertFalse(this.findAttributedEdge(s, "type", "accesses"));
			
		s = findExternalEdge("class1000003", "class1000004");
		assertEquals(1, s.size());
		assertTrue(this.findAttributedEdge(s, "type", "implements"));
		
		s = findExternalEdge("class1000005", "class1000002");
		assertEquals(3, s.size());
		// Edges entering class1000002 keep the original member endpoints in "oldto", and those
		// leaving class1000005 keep theirs in "oldfrom".
		assertTrue(this.findAttributedEdge(s, "oldto", "method1000027"));
		assertTrue(this.findAttributedEdge(s, "oldto", "method1000031"));
		assertTrue(this.findAttributedEdge(s, "oldfrom", "method1000059"));
		assertTrue(this.findAttributedEdge(s, "type", "calls"));
	}
	
	public void testRelations(){
		graph = file.load("files/input/TestProject_l1.gxl");
		
		Vertex v1 = this.findSubVertex("id", "field1000021");
		assertEquals(2, v1.inDegree());
		assertEquals(0, v1.outDegree());
		Graph graph1 = (Graph) v1.getGraph();
		assertEquals(4, graph1.numVertices());
		assertEquals(2, graph1.numEdges());
		
		v1 = this.findSubVertex("id", "method1000043");
		Vertex v2 = this.findSubVertex("id", "field1000019");
		assertTrue(v1.isPredecessorOf(v2));
		assertEquals("accesses", v1.findEdge(v2).getUserDatum("type"));		
		
		GraphCollapser.CollapsedVertex v3 = (GraphCollapser.CollapsedVertex) this.findVertex("id", "class1000002");
		// Parallel edges count separately toward the degree but not toward the neighbours. The six
		// out-edges all go to class1000003 and the three in-edges all come from class1000005, so 3
		// + 6 gives degree 9 with only 2 neighbours.
		assertEquals(2, v3.numNeighbors());
		assertEquals(3, v3.getInEdges().size());
		assertEquals(6, v3.getOutEdges().size());
		assertEquals(9, v3.degree());
		// The root set holds the three members of class1000002 that were folded into it.
		assertEquals(3, v3.getRootSet().size());
		
		//check if relations between collapsed nodes still exists
		assertTrue(this.findVertex("id", "class1000006").isPredecessorOf(this.findVertex("id", "class1000003")));
		assertTrue(this.findVertex("id", "class1000003").isSuccessorOf(this.findVertex("id", "class1000002")));
		assertTrue(this.findVertex("id", "class1000007").isPredecessorOf(this.findVertex("id", "class1000005")));

	}	
	
	/**
	 * Linear scan returning the first top-level vertex whose datum equals label, or null when none
	 * does. Every vertex scanned must carry the key, because equals is called on the stored value.
	 */
	private Vertex findVertex(String type, String label) {
		Iterator iterador = graph.getVertices().iterator();
		while (iterador.hasNext()) {
			Vertex v = (Vertex) iterador.next();
			if (v.getUserDatum(type).equals(label))
				return v;
		}
		return null;
	}

	/**
	 * Plain vertices are skipped, so a vertex that is not inside some collapsed node yields null.
	 * The first member whose datum matches is returned.
	 */
	private Vertex findSubVertex(String type, String label) {
		Iterator iterador = graph.getVertices().iterator();
		while (iterador.hasNext()) {
			Vertex v = (Vertex) iterador.next();
			if (v instanceof GraphCollapser.CollapsedVertex) {
				GraphCollapser.CollapsedVertex cv = (GraphCollapser.CollapsedVertex) v;
				Set<Vertex> s = cv.getRootSet();
				Iterator<Vertex> it = s.iterator();
				while (it.hasNext()) {
					Vertex v1 = it.next();
					if (v1.getUserDatum(type).equals(label))
						return v1;
				}
			}
		}
		return null;
	}

	/**
	 * Only top-level edges are scanned, so edges inside a collapsed node's subgraph never appear.
	 * The result is an empty list when no edge matches.
	 */
	private List<Edge> findExternalEdge(String from, String to) {
		Iterator iterador = graph.getEdges().iterator();
		List<Edge> edges = new ArrayList<Edge>();
		while (iterador.hasNext()) {
			Edge e = (Edge) iterador.next();
			if ((e.getUserDatum("from").equals(from)) && (e.getUserDatum("to").equals(to)))
				edges.add(e);
		}
		return edges;
	}

	/**
	 * Returns true on the first edge whose datum equals label. It returns false for an empty list.
	 */
	private boolean findAttributedEdge(List<Edge> edges, String type, String label) {
		Iterator iterator = edges.iterator();
		while (iterator.hasNext()) {
			Edge e = (Edge) iterator.next();
			if (e.getUserDatum(type).equals(label))
				return true;
		}
		return false;
	}

}
