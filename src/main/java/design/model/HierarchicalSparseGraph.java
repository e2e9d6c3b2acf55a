/*
 * Extends the library's sparse graph with per-level data for Design: an edge-type tag, a subgraph
 * map, a level number, a link to an original graph and sets of removed vertices and edges. Lookups
 * by string id scan the whole vertex or edge set linearly, compare the "id" user datum, stop at
 * the first match and return null when nothing matches.
 */
package design.model;

import edu.uci.ics.jung.algorithms.blockmodel.GraphCollapser;
import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.SparseGraph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HierarchicalSparseGraph extends SparseGraph {
	
	private Map subgraphMap;
	private TypeOfEdge edgeType;
	private int level;
	private Graph originalGraph;
	private Set<Vertex> removedVertices;
	private Set<Edge> removedEdges;
	
	/**
	 * Defaults the edge type to SIMPLE; Design overwrites it when it adopts the graph.
	 */
	public HierarchicalSparseGraph() {
		subgraphMap = new HashMap();
		edgeType = TypeOfEdge.SIMPLE;
	}
	
	public HierarchicalSparseGraph(TypeOfEdge edgeType) {
		subgraphMap = new HashMap();
		this.edgeType = edgeType;
	}
	
	public Map getSubgraphMap() {
		return subgraphMap;
	}
	
	public void setEdgeType(TypeOfEdge edgeType) {
		this.edgeType = edgeType;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public Vertex getVertex(String vertexId) {
		Set vertices = getVertices();
		Iterator it = vertices.iterator();
		boolean found = false;
		Vertex returnVertex = null;
		while(it.hasNext() && !found) {
			Vertex v = (Vertex) it.next();
			String vId = (String) v.getUserDatum("id");
			if(vId.equals(vertexId)) {
				returnVertex = v;
				found = true;
			}
		}
		return returnVertex;
	}
	
	/**
	 * Searches only the members inside collapsed vertices, not top-level vertices, and returns the
	 * member itself, whereas getExternalVertex returns the cluster that contains it.
	 */
	public Vertex getInternalVertex(String vertexId) {
		Set vertices = getVertices();
		Iterator it = vertices.iterator();
		boolean found = false;
		Vertex returnVertex = null;
		while(it.hasNext() && !found) {
			Vertex v = (Vertex) it.next();
			if(v instanceof GraphCollapser.CollapsedVertex) {
				Set rootSet = ((GraphCollapser.CollapsedVertex)v).getRootSet();
				Iterator itRootSet = rootSet.iterator();
				while(itRootSet.hasNext() && !found) {
					Vertex internal = (Vertex) itRootSet.next();
					String vId = (String) internal.getUserDatum("id");
					if(vId.equals(vertexId)) {
						returnVertex = internal;
						found = true;
					}
				}
			}
		}
		return returnVertex;
	}
	
	public Vertex getExternalVertex(String vertexId) {
		for(Object vObject:getVertices()) {
		    if (vObject instanceof GraphCollapser.CollapsedVertex) {
		    	GraphCollapser.CollapsedVertex external = (GraphCollapser.CollapsedVertex) vObject;
		    	Iterator it = external.getRootSet().iterator();
		    	while(it.hasNext()) {
		    		Vertex internal = (Vertex) it.next();
		    		if(internal.getUserDatum("id").toString().equals(vertexId)) {
		    			return external;
		    		}
		    	}
		    }		   
		}
		return null;
	}
	
	/**
	 * Checks top-level vertices only, so an id held only inside a cluster gives false.
	 */
	public boolean containsVertex(String vertexId) {
		Set vertices = getVertices();
		Iterator it = vertices.iterator();
		boolean returnValue = false;
		while(it.hasNext() && !returnValue) {
			Vertex v = (Vertex) it.next();
			if(v.getUserDatum("id").equals(vertexId))
				returnValue = true;
		}
		return returnValue;
	}
	
	public TypeOfEdge getEdgeType() {
		return edgeType;
	}
	
	public Edge getEdge(String edgeId) {
		Set edges = getEdges();
		Iterator it = edges.iterator();
		boolean found = false;
		Edge returnEdge = null;
		while(it.hasNext() && !found) {
			Edge edge = (Edge) it.next();
			if(edge.getUserDatum("id").equals(edgeId)) {
				returnEdge = edge;
				found = true;
			}
		}
		return returnEdge;
	}
	
	public void setOriginalGraph(Graph originalGraph) {
		this.originalGraph = originalGraph;
	}
	
	public Graph getOriginalGraph() {
		// Falls back to this graph and stores it, so a graph with no original set acts as its own
		// original from then on.
		if(originalGraph == null) originalGraph = this;
		return originalGraph;
	}
	
	public void setRemovedVertices(Set<Vertex> removedVertices) {
		this.removedVertices = removedVertices;
	}
	
	public void setRemovedEdges(Set<Edge> removedEdges) {
		this.removedEdges = removedEdges;
	}
	
	/**
	 * Both removed sets stay null until their setters are called.
	 */
	public Set<Vertex> getRemovedVertices() {
		return removedVertices;
	}
	
	public Set<Edge> getRemovedEdges() {
		return removedEdges;
	}

}
