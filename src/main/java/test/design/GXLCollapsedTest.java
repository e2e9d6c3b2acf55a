/*
 * Checks three pre-built GXL files with XPath alone, without loading them into graphs. Each test
 * follows nested /gxl/graph/node/graph paths to confirm three things: class nodes hold subgraphs
 * with member nodes and internal edges, those subgraphs carry class attributes, and top-level
 * edges between classes carry strength, type, oldfrom or oldto attributes. getAttribute reopens
 * and parses the file for every query, so the tests share no parsed state.
 */
package test.design;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import junit.framework.TestCase;

import org.xml.sax.InputSource;

public class GXLCollapsedTest extends TestCase{
	/**
	 * Only File handles are created in setUp; reading happens inside getAttribute.
	 */
	private File xmlDocument, xmlDocument2, xmlDocument3;

	@Override
	public void setUp() throws IOException {
		xmlDocument =  new File("files/input/TestProject_l1_cc_collapsed.gxl");
		xmlDocument2 =  new File("files/input/TestProject_l1_cc_simple.gxl");		
		xmlDocument3 =  new File("files/input/TestProject_l1_cc_multiple.gxl");	
	}
	
	public void testHierarchyCollapsed(){
		// Path shape: class node by id, its nested graph, a member node by id, then the text of
		// the attr element with the given name.
		assertEquals("createMatch()", this.getAttribute("/gxl/graph/node[@id='class1000005']/graph/node[@id='method1000059']/attr[@name='shortlabel']", xmlDocument));
		// node/graph[@id] selects the subgraph by its own id, which equals the id of the class
		// node holding it.
		assertEquals("ui.MatchUI", this.getAttribute("/gxl/graph/node/graph[@id='class1000005']/attr[@name='label']", xmlDocument));
		assertEquals("accesses", this.getAttribute("/gxl/graph/node[@id='class1000003']/graph/edge[@from='method1000035' and @to='field1000019']/attr[@name='type']", xmlDocument));
		assertEquals("field", this.getAttribute("/gxl/graph/node[@id='class1000003']/graph/node[@id='field1000015']/attr[@name='type']", xmlDocument));
		assertEquals("private", this.getAttribute("/gxl/graph/node[@id='class1000006']/graph/node[@id='field1000025']/attr[@name='access']", xmlDocument));
		
		//Do we need to have all the nodes inside the collapsed nodes?
		//How to choose which attribute remains?
		assertEquals("y", this.getAttribute("/gxl/graph/node/graph[@id='class1000004']/attr[@name='abstract']", xmlDocument));
		assertEquals("class", this.getAttribute("/gxl/graph/node/graph[@id='class1000006']/attr[@name='type']", xmlDocument));
		
		//edges attributes
		assertEquals(1, Integer.parseInt(this.getAttribute("/gxl/graph/edge[@from='class1000005' and @to='class1000006']/attr[@name='strength']", xmlDocument)));
		assertEquals("depends_on", this.getAttribute("/gxl/graph/edge[@from='class1000006' and @to='class1000003']/attr[@name='type']", xmlDocument));
	}

	public void testHierarchySimple(){
		assertEquals("createPerson1()", this.getAttribute("/gxl/graph/node[@id='class1000002']/graph/node[@id='method1000029']/attr[@name='shortlabel']", xmlDocument2));
		assertEquals("model.Person", this.getAttribute("/gxl/graph/node/graph[@id='class1000003']/attr[@name='label']", xmlDocument2));
		assertEquals("accesses", this.getAttribute("/gxl/graph/node[@id='class1000003']/graph/edge[@from='method1000035' and @to='field1000019']/attr[@name='type']", xmlDocument2));
		assertEquals("method", this.getAttribute("/gxl/graph/node[@id='class1000006']/graph/node[@id='method1000063']/attr[@name='type']", xmlDocument2));
		assertEquals("private", this.getAttribute("/gxl/graph/node[@id='class1000003']/graph/node[@id='field1000015']/attr[@name='access']", xmlDocument2));
		assertEquals("y", this.getAttribute("/gxl/graph/node/graph[@id='class1000004']/attr[@name='abstract']", xmlDocument2));
		assertEquals("class", this.getAttribute("/gxl/graph/node/graph[@id='class1000005']/attr[@name='type']", xmlDocument2));
		
		//edges attributes
		assertEquals(2, Integer.parseInt(this.getAttribute("/gxl/graph/edge[@from='class1000005' and @to='class1000006']/attr[@name='strength']", xmlDocument2)));
		assertEquals("depends_on", this.getAttribute("/gxl/graph/edge[@from='class1000005' and @to='class1000006']/attr[@name='type']", xmlDocument2));
		assertEquals(7, Integer.parseInt(this.getAttribute("/gxl/graph/edge[@from='class1000006' and @to='class1000003']/attr[@name='strength']", xmlDocument2)));
	}
	
	public void testHierarchyMultiple(){
		assertEquals("showMatch()", this.getAttribute("/gxl/graph/node[@id='class1000005']/graph/node[@id='method1000055']/attr[@name='shortlabel']", xmlDocument3));
		assertEquals("model.Match", this.getAttribute("/gxl/graph/node/graph[@id='class1000006']/attr[@name='label']", xmlDocument3));
		assertEquals("accesses", this.getAttribute("/gxl/graph/node[@id='class1000003']/graph/edge[@from='method1000035' and @to='field1000015']/attr[@name='type']", xmlDocument3));
		// Here the type attribute is reached through the class node's nested graph rather than by
		// the graph's id.
		assertEquals("class", this.getAttribute("/gxl/graph/node[@id='class1000005']/graph/attr[@name='type']", xmlDocument3));
		assertEquals("private", this.getAttribute("/gxl/graph/node[@id='class1000006']/graph/node[@id='field1000025']/attr[@name='access']", xmlDocument3));
		assertEquals("y", this.getAttribute("/gxl/graph/node/graph[@id='class1000004']/attr[@name='abstract']", xmlDocument3));
		
		//edges attributes
		//Check collapsed edges
		assertEquals("method1000067", this.getAttribute("/gxl/graph/edge[@from='class1000005' and @to='class1000006']/attr[@name='oldto']", xmlDocument3));
		assertEquals("method1000059", this.getAttribute("/gxl/graph/edge[@from='class1000005' and @to='class1000006']/attr[@name='oldfrom']", xmlDocument3));
		assertEquals("receives", this.getAttribute("/gxl/graph/edge[@from='class1000006' and @to='class1000003']/attr[@name='type']", xmlDocument3));
	}
	
	/**
	 * Compiles the expression and evaluates it as a string against a fresh stream, which
	 * try-with-resources closes. That string is the text of the first matching node, or "" when
	 * nothing matches. Any exception is printed and "" is returned, so a bad path or file shows up
	 * as an assertion mismatch. trim removes the whitespace around the value's text.
	 */
	private String getAttribute(String local, File document){
		XPathFactory factory=XPathFactory.newInstance();
		XPath xPath=factory.newXPath();
		String title = "";
		try (FileInputStream stream = new FileInputStream(document))
		{
			InputSource inputSource=new InputSource(stream);
			XPathExpression xPathExpression=xPath.compile(local);
			title= xPathExpression.evaluate(inputSource);
			
		}
		catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return title.trim();
	}
	
}
