/*
 * Builds the vocabulary from JUNG vertex user data: the string value of each listed attribute of a
 * vertex is tokenized with addStrings, and the tokens are stored under that vertex's "id" datum.
 * The graph constructor makes one entry per vertex and expands collapsed vertices into their
 * members. The other constructor merges a vertex and a set of vertices into a single entry under
 * the first vertex's id.
 */
package pelvaria.util;

import edu.uci.ics.jung.algorithms.blockmodel.GraphCollapser;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GraphVocabularyExtractor extends GeneralVocabularyExtractor {

	private List<String> attributes;

	public GraphVocabularyExtractor(Graph graph, List<String> attribs) {
		// An empty list gets "shortlabel" added to the caller's own list object, and that same
		// object is then kept.
		if (attribs.isEmpty())
			attribs.add("shortlabel");
		this.attributes = attribs;
		createVocabulary(graph);
	}

	public GraphVocabularyExtractor(Vertex vertex, Set<Vertex> set, List<String> attribs) {
		if (attribs.isEmpty())
			attribs.add("shortlabel");
		this.attributes = attribs;
		createVocabulary(vertex, set);
	}

	private void createVocabulary(Vertex vertex, Set<Vertex> set) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < attributes.size(); i++) {
			String attribute = attributes.get(i);
			addStrings((String) vertex.getUserDatum(attribute), names);
		}
		// Set members add their tokens after those of the given vertex but get no entries of their
		// own; collapsed members are not expanded here.
		for (Iterator<Vertex> iterator = set.iterator(); iterator.hasNext();) {
			Vertex v = iterator.next();
			for (int i = 0; i < attributes.size(); i++) {
				String attribute = attributes.get(i);
				addStrings((String) v.getUserDatum(attribute), names);
			}
		}
		vocabulary.put((String) vertex.getUserDatum("id"), names);
	}

	private void createVocabulary(Graph graph) {
		Iterator<Vertex> iterator = graph.getVertices().iterator();
		// Replaces the map made by the base constructor; a repeated id overwrites the tokens of
		// the earlier vertex.
		vocabulary = new HashMap<String, List<String>>();
		while (iterator.hasNext()) {
			Vertex v = iterator.next();
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < attributes.size(); i++) {
				String attribute = attributes.get(i);
				addStrings((String) v.getUserDatum(attribute), names);
			}
			if (v instanceof GraphCollapser.CollapsedVertex) {
				GraphCollapser.CollapsedVertex cv = (GraphCollapser.CollapsedVertex) v;
				addInternalVertices(cv, names);
			}
			vocabulary.put((String) v.getUserDatum("id"), names);
		}
	}

	private void addInternalVertices(GraphCollapser.CollapsedVertex cv, List<String> names) {
		// Recurses depth-first, so collapsed vertices nested inside one another all add their
		// members' tokens to the same list.
		for (Iterator<?> collapsedIterator = cv.getRootSet().iterator(); collapsedIterator.hasNext();) {
			Vertex internalVertex = (Vertex) collapsedIterator.next();
			for (int i = 0; i < attributes.size(); i++) {
				String attribute = attributes.get(i);
				addStrings((String) internalVertex.getUserDatum(attribute), names);
			}
			if (internalVertex instanceof GraphCollapser.CollapsedVertex) {
				GraphCollapser.CollapsedVertex collapsedInternal = (GraphCollapser.CollapsedVertex) internalVertex;
				addInternalVertices(collapsedInternal, names);
			}
		}
	}
}
