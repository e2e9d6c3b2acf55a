/*
 * Builds a twelve-person family graph with labelled vertices and relation-tagged directed edges,
 * writes it to a GXL file through GXLFile, and checks the written XML with XPath queries. setUp
 * fills the static graph before building any edge, because findVertex searches that field, and
 * then saves it. Each test reads the saved file anew through getAttribute, so the tests check only
 * what the writer put on disk. Node ids, edge endpoints and attr names in the queries must match
 * the user-datum keys and values set in setUp.
 */
package test.design;

import design.model.HierarchicalSparseGraph;
import design.util.GXLFile;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.SparseVertex;
import edu.uci.ics.jung.utils.UserData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import junit.framework.TestCase;

import org.xml.sax.InputSource;

public class GXLSimpleTest extends TestCase {

	private File xmlDocument;
	/**
	 * Static so that every test instance uses one writer.
	 */
	private static GXLFile file = new GXLFile();
	/**
	 * Static because the static findVertex reads it; it is replaced in each setUp and must be
	 * assigned before any edge is built.
	 */
	private static Graph graph;

	@SuppressWarnings("unchecked")
	public void setUp() throws IOException {
		
		graph = new HierarchicalSparseGraph();
		graph.setUserDatum("id", "Family Tree", UserData.SHARED);
		graph.setUserDatum("family", "fictitious", UserData.SHARED);
		graph.setUserDatum("type", "Simple Graph", UserData.SHARED);

		Vertex v ;
		// Index 0 is left empty so that nomes[i] is the label of the vertex whose id is i; the
		// loop runs from 1 to 12 and never reads it.
		String[] nomes = {"","Lucia","César","Carmem","Marcos","Alberto","Henrique","Beatriz","Cristina","Claudio","Eduardo","Celso","Tiago"}; 
		for (int i=1;i<=12;i++){
			v = new SparseVertex();
			// Ids are stored as strings, and the edges and XPath queries below look them up as
			// strings such as "10".
			v.setUserDatum("id", (i)+"",UserData.SHARED);
			v.addUserDatum("shortlabel", nomes[i],UserData.SHARED);
			graph.addVertex(v);
		}
		Edge e;
		// Each endpoint is found by its id datum: ids 5 and 10 give Alberto to Eduardo, which
		// testEdges reads back as from='5' and to='10'.
		e = new DirectedSparseEdge(findVertex("id", "5"),findVertex("id", "10"));
		e.setUserDatum("relation", "uncle", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "4"),findVertex("id", "8"));
		e.setUserDatum("relation", "uncle", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "3"),findVertex("id", "12"));
		e.setUserDatum("relation", "aunt", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "8"),findVertex("id", "10"));
		e.setUserDatum("relation", "cousin", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "6"),findVertex("id", "7"));
		e.setUserDatum("relation", "brother", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "1"),findVertex("id", "2"));
		e.setUserDatum("relation", "wife", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "10"),findVertex("id", "3"));
		e.setUserDatum("relation", "nephew", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "4"),findVertex("id", "2"));
		e.setUserDatum("relation", "son", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "7"),findVertex("id", "3"));
		e.setUserDatum("relation", "daughter", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "7"),findVertex("id", "5"));
		e.setUserDatum("relation", "niece", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "9"),findVertex("id", "11"));
		e.setUserDatum("relation", "cousin", UserData.SHARED);
		graph.addEdge(e);
		e = new DirectedSparseEdge(findVertex("id", "11"),findVertex("id", "12"));
		e.setUserDatum("relation", "brother", UserData.SHARED);
		graph.addEdge(e);

		// The file is rewritten before every test, since JUnit calls setUp once per test method.
		file.save(graph,"files/output/simpleGraph.gxl",false);

		// Only a handle to the path; getAttribute opens the file again for each query.
		xmlDocument = new File("files/output/simpleGraph.gxl");
	}

	@SuppressWarnings("unchecked")
	private static Vertex findVertex(String type, String label) {
		Vertex v;
        for (Iterator iterador = graph.getVertices().iterator();
             iterador.hasNext();) {
        	
        	v = (Vertex)iterador.next();
    		if (v.getUserDatum(type).equals(label)) return v;
        }
		return null;
	}	
	
	public void testNodes() {
		
		// Each query picks a node by its id attribute and reads the text of its shortlabel attr;
		// for example, id 10 gives nomes[10], Eduardo.
		assertEquals("Lucia",getAttribute("/gxl/graph/node[@id='1']/attr[@name='shortlabel']",xmlDocument));
		assertEquals("Eduardo",getAttribute("/gxl/graph/node[@id='10']/attr[@name='shortlabel']",xmlDocument));
		assertEquals("Alberto",getAttribute("/gxl/graph/node[@id='5']/attr[@name='shortlabel']",xmlDocument));
		assertEquals("Cristina",getAttribute("/gxl/graph/node[@id='8']/attr[@name='shortlabel']",xmlDocument));
		assertEquals("Claudio",getAttribute("/gxl/graph/node[@id='9']/attr[@name='shortlabel']",xmlDocument));
		assertEquals("Beatriz",getAttribute("/gxl/graph/node[@id='7']/attr[@name='shortlabel']",xmlDocument));
		
	}
	
	public void testEdges() {
		
		// Edges are addressed by their from and to ids, so a query for 5 to 7 would not match this
		// edge and would yield an empty string.
		assertEquals("niece",getAttribute("/gxl/graph/edge[@from='7' and @to='5']/attr[@name='relation']",xmlDocument));
		assertEquals("uncle",getAttribute("/gxl/graph/edge[@from='5' and @to='10']/attr[@name='relation']",xmlDocument));
		assertEquals("brother",getAttribute("/gxl/graph/edge[@from='6' and @to='7']/attr[@name='relation']",xmlDocument));
		assertEquals("wife",getAttribute("/gxl/graph/edge[@from='1' and @to='2']/attr[@name='relation']",xmlDocument));
		assertEquals("daughter",getAttribute("/gxl/graph/edge[@from='7' and @to='3']/attr[@name='relation']",xmlDocument));
		assertEquals("son",getAttribute("/gxl/graph/edge[@from='4' and @to='2']/attr[@name='relation']",xmlDocument));

	}
	
	public void testGraphAttributes() {
		
		assertEquals("fictitious",getAttribute("/gxl/graph/attr[@name='family']",xmlDocument));
		assertEquals("Simple Graph",getAttribute("/gxl/graph/attr[@name='type']",xmlDocument));

	}

	/**
	 * Evaluates the XPath expression against a freshly opened stream and returns the string value
	 * of the first match, with surrounding whitespace trimmed. No match gives an empty string. Any
	 * failure while opening, compiling or evaluating is printed and also yields an empty string,
	 * so the assertion fails instead of the test erroring.
	 */
	private String getAttribute(String local,File document) {
		XPathFactory factory = XPathFactory.newInstance();
		XPath xPath = factory.newXPath();
		String title = "";
		// try-with-resources closes the stream whether evaluation succeeds or throws.
		try (FileInputStream stream = new FileInputStream(document)) {
			InputSource inputSource = new InputSource(stream);
			XPathExpression xPathExpression = xPath.compile(local);
			title = xPathExpression.evaluate(inputSource);
		}
		catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return title.trim();
	}

}
