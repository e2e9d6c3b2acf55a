/*
 * Reads GXL graph documents through a SAX parser that drives a GXLFileHandler, and writes JUNG
 * graphs back out as indented GXL text. Each load method sets up a fresh parser and returns the
 * graph the handler built. save writes the XML header, then calls saveGraphSection, which calls
 * saveVerticesSection, saveEdgesSection and saveAttrTags, and calls itself again for collapsed
 * vertices. While writing, known user-data keys such as edgemode, id and the xlink keys are
 * removed from the graph, vertices and edges, so they appear as XML attributes and are not
 * repeated as attr elements; a vertex's id is put back afterwards. Indentation is kept in the
 * shared tabs counter, which each nested section raises before its children and lowers after them.
 */
package design.util;

import edu.uci.ics.jung.algorithms.blockmodel.GraphCollapser;
import edu.uci.ics.jung.graph.DirectedGraph;
import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.UndirectedGraph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.utils.GraphUtils;
import edu.uci.ics.jung.utils.Pair;
import edu.uci.ics.jung.utils.UserData;
import edu.uci.ics.jung.utils.UserDataContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class GXLFile
{
	/**
	 * Handler that builds the graph while parsing; every load call returns its graph, so all loads
	 * through this object share it.
	 */
	private GXLFileHandler mFileHandler;

	protected boolean directed;
	protected boolean undirected;
	/**
	 * Set by saveGraphSection from the graph's edgeids datum and read by saveEdgesSection; it is
	 * not reset between saves.
	 */
	private boolean edgeIds = false;//if true, then edges have ids written on them.

	/**
	 * Current indent depth, printed by printTabs as one tab per level before each nested line.
	 */
	private int tabs = 0;

	public GXLFile()
	{
		this(new GXLFileHandler());
	}

	public GXLFile(GXLFileHandler handler)
	{
		mFileHandler = handler;
	}

	// Keeps the parser from resolving external entities in the loaded documents, and from loading
	// the external DTD that a saved file names.
	private static void disableExternalEntities(SAXParserFactory factory) throws Exception
	{
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	public Graph load(String filename)
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();

		try
		{
			SAXParser saxParser;

			// The features must be set on the factory before newSAXParser, because a parser takes
			// its settings from the factory when it is created.
			disableExternalEntities(factory);
			saxParser = factory.newSAXParser();

			saxParser.parse(new File(filename), mFileHandler);
		}
		catch (Exception e)
		{
			// Any parser, I/O or handler error, including the RuntimeExceptions the handler throws
			// for bad GXL content, is rethrown with the file name attached.
			throw new RuntimeException("Error loading gxl file: " + filename, e);
		}

		// The handler resets its graph when each document starts, so this is the graph from this
		// parse.
		return mFileHandler.getGraph();
	}

	public Graph load(InputStream stream)
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();

		try
		{
			SAXParser saxParser;

			disableExternalEntities(factory);
			saxParser = factory.newSAXParser();

			saxParser.parse(stream, mFileHandler);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error loading gxl file", e);
		}

		return mFileHandler.getGraph();
	}

	public Graph load(Reader reader)
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();

		try
		{
			SAXParser saxParser;

			disableExternalEntities(factory);
			saxParser = factory.newSAXParser();
			// Wrapping the reader in an InputSource makes the parser read characters directly,
			// without decoding bytes.
			InputSource is = new InputSource(reader);

			saxParser.parse(is, mFileHandler);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error loading gxl file", e);
		}

		return mFileHandler.getGraph();
	}

	/**
	 * Loads all graphs in the directory, that match the filter
	 * @param dirName, String, the full path to the directory containing the graph files.
	 * @param filter, filtering function.
	 * @return List, set of graphs.
	 */
	public List loadGraphCollection(String dirName, FilenameFilter filter)
	{
		File dir = new File(dirName);
		if (!dir.isDirectory())
			throw new RuntimeException("Parameter dirName must be a directory");
		String[] files = dir.list(filter);
		List<Graph> graphCollection = new ArrayList<Graph>();
		// Each match is loaded through a new GXLFile that shares this handler. The handler starts
		// a new root graph for each document, so every list entry is a separate graph. The entries
		// follow the order in which File.list returned the names, and File.list does not fix that
		// order.
		for (int i = 0; i < files.length; i++)
		{
			// File.list gives bare names, so the directory path is joined back on.
			String currentFile = dirName + File.separatorChar + files[i];
			GXLFile gxlFile = new GXLFile(mFileHandler);
			Graph graph = gxlFile.load(currentFile);
			graphCollection.add(graph);
		}
		return graphCollection;
	}

	public void save(Graph g, String filename, boolean keepInternal)
	{
		PrintStream out;

		try
		{
			// Opening with append set to false truncates any earlier contents; an open failure is
			// reported with only the exception's text, not its cause.
			out = new PrintStream(new FileOutputStream(filename, false));
		}
		catch (Exception e)
		{
			throw new RuntimeException("Could not open file \"" + filename + "\" for writing. " + e);
		}

		try
		{
			save(g, out, keepInternal);
		}
		finally
		{
			// Closing in finally releases the file even when writing throws.
			out.close();
		}
	}//save

	public void save(Graph g, PrintStream out, boolean keepInternal)
	{
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<!DOCTYPE gxl SYSTEM \"http://www.gupro.de/GXL/gxl-1.0.dtd\">");

		out.print("<gxl xmlns:link=\"http://www.w3.org/1999/xlink\" ");
		out.print("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
		out.println("xsi:schemaLocation=\"http://www.gupro.de/GXL/xmlschema/gxl-1.0.xsd\">");

		// The graph goes one level deeper than the gxl root element that wraps it.
		tabs++;

		saveGraphSection(out, g, keepInternal);

		tabs--;

		out.println("</gxl>");
	}

	/**
	 * Writes one graph element: XML attributes taken from user data or defaults, an optional type
	 * child, attr children for the remaining user data, then the nodes and the edges. It is called
	 * again for each collapsed vertex written with keepInternal, so nesting depth follows collapse
	 * depth.
	 */
	private void saveGraphSection(PrintStream out, Graph g, boolean keepInternal)
	{
		printTabs(out);
		out.print("<graph ");

		tabs++;

		// Each key read here is removed as it is written, so the later saveAttrTags pass does not
		// write it a second time as an attr element.
		if (g.containsUserDatumKey("edgemode"))
		{
			out.print("edgemode=\"" + g.removeUserDatum("edgemode") + "\" ");
		}
		else
		{
			// Without a stored edgemode, the graph's type decides; a graph that is neither a
			// DirectedGraph nor an UndirectedGraph is written as directed.
			out.print("edgemode=\"");
			boolean directed = g instanceof DirectedGraph;
			boolean undirected = g instanceof UndirectedGraph;

			if (directed)
			{
				out.print("directed\" ");
			}
			else if (undirected)
			{
				out.print("undirected\" ");
			}
			else
			{ //must be mixed
				directed = true;//used for most generic type on edges

				out.print("directed\" ");
			}
		}//else

		if (g.containsUserDatumKey("edgeids"))
		{
			// The flag is read before the datum is removed below. Only a datum equal to the String
			// "true" turns edge ids on, so a Boolean true does not.
			edgeIds = g.getUserDatum("edgeids").equals("true");
			out.print("edgeids=\"" + g.removeUserDatum("edgeids") + "\" ");
		}
		else
		{
			out.print("edgeids=\"false\" ");
		}
		if (g.containsUserDatumKey("hypergraph"))
		{
			out.print("hypergraph=\"" + g.removeUserDatum("hypergraph") + "\" ");
		}
		else
		{
			out.print("hypergraph=\"false\" ");
		}
		if (g.containsUserDatumKey("id"))
		{
			out.print("id=\"" + g.removeUserDatum("id") + "\" ");
		}
		else
		{
			// A graph with no stored id is named simpleGraph, and so is every nested graph that
			// lacks one.
			out.print("id=\"simpleGraph\" ");
		}
		out.println(">");

		if (g.containsUserDatumKey("xlink:href") || g.containsUserDatumKey("xlink:type"))
		{
			printTabs(out);
			out.print("<type ");
			if (g.containsUserDatumKey("xlink:href"))
				out.print("xlink:href=\"" + g.removeUserDatum("xlink:href") + "\" ");
			if (g.containsUserDatumKey("xlink:type"))
				out.print("xlink:type=\"" + g.removeUserDatum("xlink:type") + "\" ");
			out.println("/>");
		}

		// Whatever user data is left after the removals above becomes attr elements.
		if (g.getUserDatumKeyIterator().hasNext())
			saveAttrTags(g, out);

		// Nodes are written before edges because edge from and to values name node ids.
		saveVerticesSection(out, g, keepInternal);

		saveEdgesSection(out, g);

		tabs--;

		printTabs(out);
		out.println("</graph>");
	}//saveGraphSection

	/**
	 * Writes one node element per vertex, numbering vertices by their position in a list copied
	 * from g.getVertices(), starting at 1. saveEdgesSection copies that list again to find the
	 * same numbers for vertices that have no id.
	 */
	private void saveVerticesSection(PrintStream out, Graph g, boolean keepInternal)
	{
		int numVertices = g.getVertices().size();
		List vertices = new ArrayList(g.getVertices());

		for (int i = 0; i < numVertices; i++)
		{

			Vertex v = (Vertex) vertices.get(i);

			Graph subgraph = null;
			boolean inside = false;

			// A collapsed vertex is expanded only when keepInternal is set. Its root set becomes a
			// graph that takes over all of the vertex's user data, id included, and that graph is
			// written inside the node after the attrs. Without keepInternal, the vertex is written
			// like any other.
			if (keepInternal && v instanceof GraphCollapser.CollapsedSparseVertex)
			{
				GraphCollapser.CollapsedSparseVertex cv = (GraphCollapser.CollapsedSparseVertex) v;
				Set subvertices = cv.getRootSet();

				subgraph = GraphUtils.vertexSetToGraph(subvertices);
				subgraph.importUserData(cv);
			}

			printTabs(out);
			out.print("<node ");
			tabs++;

			if (!v.containsUserDatumKey("id"))
			{
				// Example: the third vertex in the list, with no id, is written as id="3".
				int vId = i + 1;
				out.print("id=\"" + vId + "\" ");
			}
			else
			{
				out.print("id=\"" + v.getUserDatum("id") + "\" ");
			}

			//the vertex ids will be stored as UserData on the vertices, thus 
			//this switch to bookkeep the 'real' id.			
			String stringId = (String) v.removeUserDatum("id");

			// With the id taken off the vertex, the xlink keys are written into a type child and
			// removed, the same way as for the graph.
			if (v.containsUserDatumKey("xlink:href") || v.containsUserDatumKey("xlink:type"))
			{
				inside = true;
				out.println(">");
				printTabs(out);
				out.print("<type ");
				if (v.containsUserDatumKey("xlink:href"))
					out.print("xlink:href=\"" + v.removeUserDatum("xlink:href") + "\" ");
				if (v.containsUserDatumKey("xlink:type"))
					out.print("xlink:type=\"" + v.removeUserDatum("xlink:type") + "\" ");
				out.println("/>");
			}

			// The start tag must be closed with > once before any child. inside records whether
			// that has happened, so the three child kinds below print it at most once and the node
			// self-closes when none occurs.
			if (v.getUserDatumKeyIterator().hasNext())
			{
				if (!inside)
					out.println(">");
				inside = true;

				saveAttrTags(v, out);
			}

			if (keepInternal && v instanceof GraphCollapser.CollapsedSparseVertex)
			{
				if (!inside)
					out.println(">");
				inside = true;
				saveGraphSection(out, subgraph, keepInternal);
			}

			// This restores the id removed above. A vertex that had no id gets none, so its edges
			// name the number it was written with.
			if (stringId != null)
				v.setUserDatum("id", stringId, UserData.SHARED);

			// Depth is lowered before the closing tag so that </node> lines up with <node.
			tabs--;

			if (inside)
			{
				printTabs(out);
				out.println("</node>");
			}
			else
			{
				out.println("/>");
			}
		}
	}//saveVerticesSection

	/**
	 * Endpoints are taken as the first and second of each edge's pair, so an undirected edge is
	 * written in the order its pair gives.
	 */
	private void saveEdgesSection(PrintStream out, Graph g)
	{
		List vertices = new ArrayList(g.getVertices());

		Iterator edgeIterator;
		Edge e;
		Pair p;
		Vertex src;
		Vertex dest;

		// Counter for generated edge ids. It advances only for edges without an id, so edges A (no
		// id), B (id x) and C (no id) are written as 1, x and 2.
		int eId = 0;

		for (edgeIterator = g.getEdges().iterator(); edgeIterator.hasNext();)
		{
			e = (Edge) edgeIterator.next();

			p = e.getEndpoints();
			src = (Vertex) p.getFirst();
			dest = (Vertex) p.getSecond();

			printTabs(out);

			out.print("<edge ");

			tabs++;

			if (edgeIds)
			{ //edges have ids
				if (!e.containsUserDatumKey("id"))
				{
					eId++;
					out.print("id=\"" + eId + "\" ");
				}
				else
				{
					out.print("id=\"" + e.getUserDatum("id") + "\" ");
				}
			}

			// The id and the endpoint, direction and order keys are removed whether or not they
			// were written, so none of them reaches the attr pass.
			e.removeUserDatum("id");

			if (!src.containsUserDatumKey("id"))
			{
				// The same position-plus-one numbering as saveVerticesSection; indexOf searches
				// the list linearly for each endpoint.
				int srcId = vertices.indexOf(src) + 1;
				out.print("from=\"" + srcId + "\" ");
			}
			else
				out.print("from=\"" + src.getUserDatum("id") + "\" ");
			e.removeUserDatum("from");

			if (!dest.containsUserDatumKey("id"))
			{
				int destId = vertices.indexOf(dest) + 1;
				out.print("to=\"" + destId + "\" ");
			}
			else
				out.print("to=\"" + dest.getUserDatum("id") + "\" ");
			e.removeUserDatum("to");

			// isDirected is copied through only when the edge carries it; nothing is inferred from
			// the graph's type.
			if (e.containsUserDatumKey("isDirected"))
			{
				out.print("isDirected=\"" + e.getUserDatum("isDirected") + "\" ");
			}
			e.removeUserDatum("isDirected");

			//Some data should not be attached to the edge
			e.removeUserDatum("fromorder");
			e.removeUserDatum("toorder");

			boolean inside = false;
			if (e.containsUserDatumKey("xlink:href") || e.containsUserDatumKey("xlink:type"))
			{
				inside = true;
				out.println(">");
				printTabs(out);
				out.print("<type ");
				if (e.containsUserDatumKey("xlink:href"))
					out.print("xlink:href=\"" + e.removeUserDatum("xlink:href") + "\" ");
				if (e.containsUserDatumKey("xlink:type"))
					out.print("xlink:type=\"" + e.removeUserDatum("xlink:type") + "\" ");
				out.println("/>");
			}

			// Remaining edge data becomes attr children, closing the start tag first unless the
			// type child already did.
			if (e.getUserDatumKeyIterator().hasNext())
			{
				if (!inside)
					out.println(">");
				inside = true;

				saveAttrTags(e, out);
			}

			tabs--;

			if (inside)
			{
				printTabs(out);
				out.println("</edge>");
			}
			else
			{
				out.println("/>");
			}
		}//for
	}

	private void saveUserData(UserDataContainer udc, PrintStream out)
	{
		String key, datum;
		Object key_obj, o;

		for (Iterator udki = udc.getUserDatumKeyIterator(); udki.hasNext();)
		{
			key_obj = udki.next();

			if (udc.getUserDatumCopyAction(key_obj) == UserData.REMOVE)
				continue;

			key = key_obj.toString();

			if (invalidXMLData(key))
				continue;

			o = udc.getUserDatum(key);
			if (o == null)
				continue;

			datum = o.toString();
			if (invalidXMLData(datum))
				continue;

			out.print(key + "=\"" + datum + "\" ");
		}
	}

	/**
	 * Writes each user datum as an attr element with a typed child: String, Integer, Float and
	 * Boolean map to string, int, float and bool, and any other type leaves the attr empty.
	 * Example: key weight with Integer 5 gives an attr named weight holding <int>5</int>. Keys are
	 * cast to String, so a non-String key fails with ClassCastException. Keys or values containing
	 * XML special characters are skipped, not escaped.
	 */
	private void saveAttrTags(UserDataContainer udc, PrintStream out)
	{
		String key, sDatum;
		Object datum;

		for (Iterator udki = udc.getUserDatumKeyIterator(); udki.hasNext();)
		{
			key = (String) udki.next();
			if (invalidXMLData(key))
				continue;

			datum = udc.getUserDatum(key);
			if (datum == null)
				continue;

			sDatum = datum.toString();
			if (invalidXMLData(sDatum))
				continue;

			printTabs(out);
			out.println("<attr name=\"" + key + "\" >");
			tabs++;

			if (datum instanceof String)
			{
				printTabs(out);
				out.println("  <string>" + sDatum + "</string>");
			}
			else if (datum instanceof Integer)
			{
				printTabs(out);
				out.println("  <int>" + sDatum + "</int>");
			}
			else if (datum instanceof Float)
			{
				printTabs(out);
				out.println("  <float>" + sDatum + "</float>");
			}
			else if (datum instanceof Boolean)
			{
				printTabs(out);
				out.println("  <bool>" + sDatum + "</bool>");
			}

			tabs--;
			printTabs(out);
			out.println("</attr>");
		}
	}

	/**
	 * Returns true when the text contains any of & < > ' or ", which would need escaping in an
	 * element or attribute; callers drop such data entirely.
	 */
	private boolean invalidXMLData(String str)
	{
		if (str.indexOf("&") >= 0)
			return true;
		if (str.indexOf("<") >= 0)
			return true;
		if (str.indexOf(">") >= 0)
			return true;
		if (str.indexOf("'") >= 0)
			return true;
		if (str.indexOf("\"") >= 0)
			return true;

		return false;
	}

	/**
	 * Later load calls use this handler and return its graph.
	 */
	public void setGXLFileHandler(GXLFileHandler fileHandler)
	{
		this.mFileHandler = fileHandler;
	}

	public GXLFileHandler getMFileHandler()
	{
		return mFileHandler;
	}

	private void printTabs(PrintStream out)
	{
		for (int i = 0; i < tabs; i++)
			out.print("\t");
	}
}
