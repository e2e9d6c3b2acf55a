/*
 * Loads the flat example2.gxl through GXLFile and checks graph attributes, vertex and edge user
 * data, and adjacency counts against the fixture. Each test reloads the shared graph field that
 * findVertex and findEdge scan. Both finders return the first element whose named datum equals the
 * given string, or null.
 */
package test.design;

import design.util.GXLFile;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;

import java.io.IOException;
import java.util.Iterator;

import junit.framework.TestCase;

public class EdgesVertexTest extends TestCase {
	private Graph graph;
	private GXLFile file;

	@Override
	public void setUp() throws IOException {
		file = new GXLFile();
	}

	public void testGraph() {
		graph = file.load("files/input/example2.gxl");
		assertEquals("false", graph.getUserDatum("edgeids"));
		assertEquals("directed", graph.getUserDatum("edgemode"));
		assertEquals("false", graph.getUserDatum("hypergraph"));
		assertEquals("graph1", graph.getUserDatum("id"));
		// The graph element supplies edgeids, edgemode, hypergraph and id, but no "type" key.
		assertFalse(graph.containsUserDatumKey("type"));
	}

	public void testVertices() {
		graph = file.load("files/input/example2.gxl");

		Vertex v = this.findVertex("id", "package1000000");
		assertEquals(v.getUserDatum("type"), "package");
		assertEquals(v.getUserDatum("label"), "default");
		// The assertion expects the package vertex to carry no access datum at all.
		assertEquals(v.getUserDatum("access"), null);

		v = this.findVertex("id", "class1000002");
		assertEquals(v.getUserDatum("access"), "public");
		assertEquals(v.getUserDatum("label"), "Pessoa");

		v = this.findVertex("id", "field1000005");
		assertEquals(v.getUserDatum("access"), "private");
		assertEquals(v.getUserDatum("label"), "Conta.saldo");
		assertEquals(v.getUserDatum("type"), "field");

		// Lookup by label takes the first vertex found, so the label needs to be unique in the
		// fixture for this to be deterministic.
		v = this.findVertex("label", "Pessoa.CPF");
		assertEquals(v.getUserDatum("id"), "field1000015");
		assertEquals(v.getUserDatum("access"), "public");
		assertEquals(v.getUserDatum("type"), "field");

		v = this.findVertex("id", "method1000021");
		assertEquals(v.getUserDatum("access"), "public");
		assertEquals(v.getUserDatum("shortlabel"), "sacar()");
		assertEquals(v.getUserDatum("type"), "method");
	}

	public void testEdges() {
		graph = file.load("files/input/example2.gxl");

		// Edges keep their GXL from and to ids as user data, in addition to being connected to the
		// matching vertices.
		Edge e = this.findEdge("id", "relation1000020");
		assertEquals(e.getUserDatum("to"), "method1000019");
		assertEquals(e.getUserDatum("from"), "class1000001");
		assertEquals(e.getUserDatum("type"), "contains");

		e = this.findEdge("id", "relation1000024");
		assertEquals(e.getUserDatum("type"), "contains");
		assertEquals(e.getUserDatum("to"), "method1000023");
		assertEquals(e.getUserDatum("from"), "class1000001");

		e = this.findEdge("id", "relation1000030");
		assertEquals(e.getUserDatum("type"), "accesses");
		assertEquals(e.getUserDatum("to"), "field1000009");
		assertEquals(e.getUserDatum("from"), "method1000017");

		e = this.findEdge("id", "relation1000042");
		assertEquals(e.getUserDatum("to"), "class1000002");
		assertEquals(e.getUserDatum("from"), "method1000017");
		assertEquals(e.getUserDatum("type"), "receives");

		// This findEdge is JUNG's Vertex method between two vertex objects, not the private
		// attribute search below.
		Vertex v1 = this.findVertex("label", "Conta");
		Vertex v2 = this.findVertex("shortlabel", "depositar()");
		assertEquals(v1.findEdge(v2).getUserDatum("type"), "contains");

		v1 = this.findVertex("shortlabel", "getSaldo()");
		v2 = this.findVertex("label", "Conta.saldo");
		assertEquals(v1.findEdge(v2).getUserDatum("type"), "accesses");

		v1 = this.findVertex("shortlabel", "sacar()");
		assertEquals(v1.findEdge(v2).getUserDatum("type"), "accesses");

		v1 = this.findVertex("label", "(Pessoa,int)");
		v2 = this.findVertex("label", "Pessoa");
		assertEquals(v1.findEdge(v2).getUserDatum("type"), "receives");

	}
	
	public void testRelations(){
		graph = file.load("files/input/example2.gxl");
		// The fixture yields 15 vertices and 28 edges in one flat graph.
		assertTrue(graph.numVertices()==15);
		assertTrue(graph.numEdges()==28);
		
		assertTrue(this.findVertex("shortlabel", "Pessoa").isPredecessorOf(this.findVertex("label", "Pessoa.CPF")));
		assertTrue(this.findVertex("shortlabel", "Conta").isPredecessorOf(this.findVertex("shortlabel", "getSaldo()")));
		assertTrue(this.findVertex("label", "(Pessoa,int)").isPredecessorOf(this.findVertex("label", "Pessoa.CPF")));
		
		// Degree counts incoming and outgoing edges together.
		assertEquals(this.findVertex("shortlabel", "Conta").degree(),10);
		assertEquals(this.findVertex("shortlabel", "default").numNeighbors(),2);
		
		// Two predecessors and three successors match the two in-edges and three out-edges checked
		// below.
		assertEquals(this.findVertex("shortlabel", "Pessoa").numPredecessors(),2);
		assertEquals(this.findVertex("shortlabel", "Pessoa").numSuccessors(),3);
		
		assertEquals(this.findVertex("shortlabel", "depositar()").numNeighbors(),2);
		assertEquals(this.findVertex("label", "Pessoa.CPF").numNeighbors(),3);
		
		assertEquals(2, this.findVertex("shortlabel", "Pessoa").getInEdges().size());
		assertEquals(3, this.findVertex("shortlabel", "Pessoa").getOutEdges().size());
		
		Vertex v1 = this.findVertex("shortlabel", "default");
		Vertex v2 = this.findVertex("shortlabel", "depositar()");
		
		// findEdge gives null because no edge runs from the package vertex to that method, while
		// one does run to Pessoa.
		assertTrue(v1.findEdge(v2)==null);
		v2 = findVertex("shortlabel", "Pessoa");
		assertEquals(v1.findEdge(v2).getUserDatum("type"), "contains");
			
		v1 = this.findVertex("shortlabel", "nConta");
		// getIncidentEdges counts incoming and outgoing edges together, three for nConta.
		assertEquals(3,v1.getIncidentEdges().size());
	}

	/**
	 * Throws on a vertex lacking the key, so every vertex in the fixture must carry the datum
	 * being searched.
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
	 * Same first-match scan as findVertex, but over edges.
	 */
	private Edge findEdge(String type, String label){
		Iterator iterador = graph.getEdges().iterator();
		while (iterador.hasNext()) {
			Edge e = (Edge) iterador.next();
			if (e.getUserDatum(type).equals(label))
				return e;
		}
		return null;
	}

}
