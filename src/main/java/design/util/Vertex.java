package design.util;

/**
 * This class represents a vertex on the bipartite graph for the matching algorithm. 
 */
class Vertex
{
	/**
	 * TRUE if the vertex is a member of the matching.
	 */
	boolean matched;
	/**
	 * TRUE if the vertex is in the left hand side of the graph.
	 */
	boolean isLeft;
	/**
	 * Out degree
	 */
	int outdegree;
	/**
	 * In degree
	 */
	int indegree;
	/**
	 * Default constructor.
	 */
	Vertex()
	{
		// A new vertex starts on the right-hand side, unmatched, with no edges. isLeft has to be
		// set explicitly for left-side vertices.
		matched = false;
		isLeft = false;
		outdegree= 0;
		indegree = 0;
	}
};
