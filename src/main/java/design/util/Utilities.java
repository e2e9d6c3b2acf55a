package design.util;

import edu.uci.ics.jung.graph.Graph;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.Set;

public class Utilities {
	
	/**
	 * String used to separate clusters.
	 */
	private static final String clusterSeparator = " ";

	/**
	 * Read a graph from GXL file.
	 * @param filename Name of the GXL file.
	 * @return The graph.
	 */
	public static Graph readGXLFile(String filename)
	{
		GXLFile file = new GXLFile();
		Graph graph = file.load(filename);
		return(graph);
	}

	/**
	 * Save a graph to a GXL file.  All the attribute values are kept.
	 * @param filename Name of the GXL file.
	 * @param g The graph.
	 */
	public static void saveGXLFile(String filename, Graph g)
	{
		saveGXLFile(filename, g, true);
	}

	/**
	 * Save a graph to a GXL file.
	 * @param filename Name of the GXL file.
	 * @param g The graph.
	 * @param keepInternal Whether to keep hidden internal attribute values.
	 */
	public static void saveGXLFile(String filename, Graph g, boolean keepInternal)
	{
		GXLFile file = new GXLFile();
		// The save works on a copy of the graph, so the keys that saving removes stay on the
		// caller's graph.
		Graph graph = (Graph)g.copy();		
		file.save(graph, filename, keepInternal);
	}

	/**
	 * Save a clustering to a file.
	 * @param clustering The clustering.
	 * @param clusteringFileName The file name to use.
	 */
	public static void saveClusteringToFile(Map<String, Set<String>> clustering, String clusteringFileName) 
	{
		try {
			// The boolean false means an existing file is overwritten instead of appended to. Each
			// line holds the module name followed by its members, all separated by single spaces.
			PrintStream out = new PrintStream(new FileOutputStream(clusteringFileName, false));
			for (String module : clustering.keySet())
			{
				out.print(module);
				for (String inner : clustering.get(module))
				{
					out.print(clusterSeparator+inner);
				}
				out.println();
			}
			out.close();
		} catch (IOException e) {
			throw new RuntimeException("Error saving clustering file: " + clusteringFileName, e);
		}		
	}
}
