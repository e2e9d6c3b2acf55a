/*
 * Builds a HierarchicalSparseGraph from the SAX events of a GXL document, acting as the content
 * handler GXLFile passes to the parser. The first graph element creates the root graph. A graph
 * inside a node replaces that node with a placeholder; the nested graph's contents are collected
 * on a stack, and at its end tag they become a collapsed vertex, recorded in the parent's subgraph
 * map. Nodes are found by id through one map shared by all nesting levels, and edges resolve their
 * from and to values through it. Element attributes, type attributes and attr values all become
 * shared user data on the current graph, node or edge, chosen by tagType.
 */
package design.util;

import design.model.HierarchicalSparseGraph;

import edu.uci.ics.jung.algorithms.blockmodel.GraphCollapser;
import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.DirectedSparseEdge;
import edu.uci.ics.jung.graph.impl.SparseVertex;
import edu.uci.ics.jung.utils.UserData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GXLFileHandler extends DefaultHandler {

    // The Graph being read in
    private Graph mGraph;

    // For connecting the correct vertices to each other on edges
    private Map<String, Vertex> mLabeller;

    private boolean default_directed;

    /**
     * Names which kind of element type and attr data go to. It changes only when a graph, node or
     * edge starts or a nested graph ends, so an attr after a node's end tag still goes to that
     * node.
     */
    private String tagType;
    private Graph tagGraph;
    private Vertex tagVertex;
    /**
     * Saved data of the nodes whose content is a nested graph, one entry per open nested graph;
     * each is popped when its graph ends.
     */
    private Stack<Vertex> removedVertices;
    private Edge tagEdge;

    private String tagAttrName;
    /**
     * Text collected for the current typed value; cleared at each start tag and extended by
     * characters.
     */
    private String tagAttrValue;

    /**
     * Open graphs with the root at the bottom; tagGraph is set to the top after every push and
     * pop.
     */
    private Stack<Graph> graphStack;

    protected Graph getGraph() {
        return mGraph;
    }

    protected Map<String, Vertex> getLabeller() {
        return mLabeller;
    }

    /**
     * Keys are qualified names, so prefixed attributes such as xlink:href keep their prefix,
     * matching the keys GXLFile looks for when saving.
     */
    private Map<String, Object> getAttributeMap(Attributes attrs) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++)
                map.put(attrs.getQName(i), attrs.getValue(i));
            return map;
        } else {
            return map;
        }
    }

    /**
     * Starts a document's root graph and resets the stacks and the id map. edgemode must be
     * directed or undirected: any other value throws, and a missing one fails with
     * NullPointerException at the equals call. Every attribute, edgemode included, is stored as
     * graph user data, which GXLFile.save later reads back and removes.
     */
    protected void createGraph(Map<String, Object> attributeMap) {
        String edgeDefaultType = (String) attributeMap.get("edgemode");

        HierarchicalSparseGraph hGraph = new HierarchicalSparseGraph();
        graphStack = new Stack<Graph>();
        removedVertices = new Stack<Vertex>();

        this.mGraph = hGraph;

        if (edgeDefaultType.equals("directed"))
            default_directed = true;
        else if (edgeDefaultType.equals("undirected"))
            default_directed = false;
        else
            throw new RuntimeException("Error parsing graph. EdgeType default type not specified.");

        this.mLabeller = new HashMap<String, Vertex>();

        String key;
        Object value;
        for (Iterator keyIt = attributeMap.keySet().iterator(); keyIt.hasNext(); ) {
            key = (String) keyIt.next();
            value = attributeMap.get(key);
            mGraph.setUserDatum(key, value, UserData.SHARED);
        }

        tagType = "graph";
        graphStack.push(mGraph);
        tagGraph = graphStack.peek();
    }

    /**
     * Handles a graph element inside a node and relies on tagVertex being that enclosing node. The
     * node is taken out of the current graph and the id map, and its data is copied to a
     * placeholder on removedVertices, because the collapsed vertex that replaces it can only be
     * built from the subgraph's vertices once the subgraph ends.
     */
    protected void createSubgraph(Map<String, Object> attributeMap) {
        if (mGraph == null) {
            throw new RuntimeException("Error parsing graph. Graph element must be specified before subgraph element.");
        }

        Graph subgraph = new HierarchicalSparseGraph();
        Vertex removedVertex = new SparseVertex();
        removedVertex.importUserData(tagVertex);
        removedVertices.push(removedVertex);
        mLabeller.remove(tagVertex.getUserDatum("id"));
        tagGraph.removeVertex(tagVertex);
        tagVertex = null;

        String key;
        Object value;
        for (Iterator keyIt = attributeMap.keySet().iterator(); keyIt.hasNext(); ) {
            key = (String) keyIt.next();
            value = attributeMap.get(key);
            subgraph.setUserDatum(key, value, UserData.SHARED);
        }

        tagType = "graph";
        graphStack.push(subgraph);
        tagGraph = graphStack.peek();
    }

    /**
     * Adds a vertex to the innermost open graph and registers it by id. A duplicate id throws. A
     * node without an id is registered under null, so a second such node also throws.
     */
    protected Vertex createVertex(Map<String, Object> attributeMap) {
        if (mGraph == null) {
            throw new RuntimeException("Error parsing graph. Graph element must be specified before node element.");
        }

        Vertex vertex = tagGraph.addVertex(new SparseVertex());

        String idString = (String) attributeMap.get("id");

        if (mLabeller.put(idString, vertex) != null)
            throw new RuntimeException("Ids must be unique " + idString);

        String key;
        Object value;
        for (Iterator keyIt = attributeMap.keySet().iterator(); keyIt.hasNext(); ) {
            key = (String) keyIt.next();
            value = attributeMap.get(key);
            vertex.setUserDatum(key, value, UserData.SHARED);
        }

        tagType = "node";
        tagVertex = vertex;

        return vertex;
    }

    /**
     * Adds an edge from the from vertex to the to vertex in the innermost open graph. Endpoints
     * come from the document-wide id map, so only nodes already read, at any nesting level, can be
     * found. The edge is a DirectedSparseEdge whatever the graph's edgemode.
     */
    protected Edge createEdge(Map<String, Object> attributeMap) {
        if (mGraph == null) {
            throw new RuntimeException("Error parsing graph. Graph element must be specified before edge element.");
        }

        String sourceId = (String) attributeMap.get("from");
        Vertex sourceVertex = mLabeller.get(sourceId);

        String targetId = (String) attributeMap.get("to");
        Vertex targetVertex = mLabeller.get(targetId);

        default_directed = true;

        Edge e = tagGraph.addEdge(new DirectedSparseEdge(sourceVertex, targetVertex));

        String key;
        Object value;
        for (Iterator keyIt = attributeMap.keySet().iterator(); keyIt.hasNext(); ) {
            key = (String) keyIt.next();
            value = attributeMap.get(key);
            e.setUserDatum(key, value, UserData.SHARED);
        }

        tagType = "edge";
        tagEdge = e;

        return e;
    }

    // Each document starts a new root graph, so one handler can read several documents in turn.
    @Override
    public void startDocument() {
        mGraph = null;
    }

    @Override
    public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException {

        // Clearing here keeps text collected for one typed value from carrying into the next.
        Map<String, Object> attributeMap = getAttributeMap(attrs);
        tagAttrValue = "";

        // Names are compared in lower case, so GRAPH or Node are accepted as well.
        if (qName.toLowerCase().equals("graph")) {
            if (mGraph == null)
                createGraph(attributeMap);
            else
                createSubgraph(attributeMap);
        } else if (qName.toLowerCase().equals("node"))
            createVertex(attributeMap);
        else if (qName.toLowerCase().equals("edge"))
            createEdge(attributeMap);
        else if (qName.toLowerCase().equals("type")) {
            // A type element's attributes, such as xlink:href and xlink:type, go to the element
            // that tagType names.
            if (tagType.equalsIgnoreCase("graph")) {
                String key;
                Object value;
                for (Iterator keyIt = attributeMap.keySet().iterator(); keyIt.hasNext(); ) {
                    key = (String) keyIt.next();
                    value = attributeMap.get(key);
                    tagGraph.setUserDatum(key, value, UserData.SHARED);
                }

            } else if (tagType.equalsIgnoreCase("node")) {
                String key;
                Object value;
                for (Iterator keyIt = attributeMap.keySet().iterator(); keyIt.hasNext(); ) {
                    key = (String) keyIt.next();
                    value = attributeMap.get(key);
                    tagVertex.setUserDatum(key, value, UserData.SHARED);
                }
            } else if (tagType.equalsIgnoreCase("edge")) {
                String key;
                Object value;
                for (Iterator keyIt = attributeMap.keySet().iterator(); keyIt.hasNext(); ) {
                    key = (String) keyIt.next();
                    value = attributeMap.get(key);
                    tagEdge.setUserDatum(key, value, UserData.SHARED);
                }
            }
        } else if (qName.toLowerCase().equals("attr")) {
            // Only the name is kept here; the value arrives as text in a string, int, bool or
            // float child and is stored in endElement.
            tagAttrName = attrs.getValue("name");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Copies only the range from start to start+length, the part of ch that belongs to this
        // call.
        StringBuffer sb = new StringBuffer(length);
        for (int i = start; i < start + length; i++)
            sb.append(ch[i]);

        // The parser may hand one text over in several pieces, e.g. around an entity reference, so
        // the pieces are joined until the next element starts.
        tagAttrValue += new String(sb);
    }

    @Override
    public void endElement(String uri, String name, String qName) {
        // The end of a nested graph, one that is not the root, builds the collapsed vertex from
        // the subgraph's vertices and gives it the placeholder's data. The vertex is registered
        // under that id and added to the parent graph, and the subgraph is kept in the parent's
        // subgraph map. The vertex then becomes the current node, so attrs after the inner graph
        // apply to it. The cast holds because createGraph and createSubgraph both make
        // HierarchicalSparseGraphs.
        if (qName.toLowerCase().equals("graph") && tagGraph != mGraph) {
            Vertex v = new GraphCollapser.CollapsedSparseVertex(tagGraph.getVertices());
            v.importUserData(removedVertices.pop());
            Graph internalGraph = tagGraph;
            graphStack.pop();
            tagGraph = graphStack.peek();

            String idString = (String) v.getUserDatum("id");
            if (mLabeller.put(idString, v) != null) throw new RuntimeException("Ids must be unique");

            tagGraph.addVertex(v);
            HierarchicalSparseGraph hGraph = (HierarchicalSparseGraph) tagGraph;
            hGraph.getSubgraphMap().put(v, internalGraph);

            tagType = "node";
            tagVertex = v;
        }

        Object objValue = null;
        // Values are trimmed, so <int> 42 </int> becomes Integer 42. A non-numeric int or float
        // throws NumberFormatException, and bool is true only for "true" in any letter case.
        tagAttrValue = tagAttrValue.trim();

        if (qName.toLowerCase().equals("string")) {
            objValue = tagAttrValue;
        } else if (qName.toLowerCase().equals("int")) {
            objValue = Integer.valueOf(tagAttrValue);
        } else if (qName.toLowerCase().equals("bool")) {
            objValue = Boolean.valueOf(tagAttrValue);
        } else if (qName.toLowerCase().equals("float")) {
            objValue = Float.valueOf(tagAttrValue);
        }

        // End tags other than the four value types leave objValue null and store nothing.
        if (objValue != null) {
            if (tagType.equalsIgnoreCase("graph"))
                tagGraph.setUserDatum(tagAttrName, objValue, UserData.SHARED);
            else if (tagType.equalsIgnoreCase("node"))
                tagVertex.setUserDatum(tagAttrName, objValue, UserData.SHARED);
            else if (tagType.equalsIgnoreCase("edge"))
                tagEdge.setUserDatum(tagAttrName, objValue, UserData.SHARED);
        }
    }

    /**
     * startDocument sets the graph back to null when the next parse begins.
     */
    protected void setGraph(Graph g) {
        mGraph = g;
    }
}
