/*
 * Holds a stack of design graphs as numbered levels: level 0 is the graph read from a GXL file or
 * passed in, and each addGraph call appends one more. Methods without a level argument act on the
 * last, most recently added level, while the int overloads index the list directly, so an index
 * outside 0..size()-1 throws IndexOutOfBoundsException. Clusters are the library's collapsed
 * vertices, whose root sets hold the member vertices that the counting and clustering-export
 * methods read.
 */
package design.model;

import design.util.Utilities;

import edu.uci.ics.jung.algorithms.blockmodel.GraphCollapser;
import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.utils.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Design {

    /**
     * Never empty, since both constructors add a first level and nothing removes one.
     */
    private List<HierarchicalSparseGraph> graphs = new ArrayList<>();

    /**
     * The graph must be a HierarchicalSparseGraph or the cast throws; the first level is always
     * tagged MULTIPLE, whatever type it had.
     */
    public Design(String filename) {
        HierarchicalSparseGraph g = (HierarchicalSparseGraph) Utilities.readGXLFile(filename);
        g.setEdgeType(TypeOfEdge.MULTIPLE);
        graphs.add(g);
    }

    public Design(Graph graph) {
        HierarchicalSparseGraph g = (HierarchicalSparseGraph) graph;
        g.setEdgeType(TypeOfEdge.MULTIPLE);
        graphs.add(g);
    }

    public void saveDesign(String filename) {
        saveDesign(graphs.size()-1,filename);
    }

    public void saveDesign(String filename, boolean keepInternal) {
        saveDesign(graphs.size()-1,filename, keepInternal);
    }

    public void saveDesign(int level, String filename) {
        Utilities.saveGXLFile(filename,graphs.get(level));
    }

    public void saveDesign(int level, String filename, boolean keepInternal) {
        Utilities.saveGXLFile(filename,graphs.get(level),keepInternal);
    }

    /**
     * Writes one file per level, so base name "out" with two levels gives out_l0.gxl and
     * out_l1.gxl.
     */
    public void saveDesigns(String filename) {
        for(int i=0; i<graphs.size(); i++) {
            Utilities.saveGXLFile(filename+"_l"+i+".gxl",graphs.get(i));
        }
    }

    public void saveDesigns(String filename, boolean keepInternal) {
        for(int i=0; i<graphs.size(); i++) {
            Utilities.saveGXLFile(filename+"_l"+i+".gxl",graphs.get(i),keepInternal);
        }
    }

    public Graph getGraph(){
        return graphs.get(graphs.size()-1);
    }

    public Graph getGraph(int level) {
        return graphs.get(level);
    }

    public TypeOfEdge getEdgeType(){
        return graphs.get(graphs.size()-1).getEdgeType();
    }

    public TypeOfEdge getEdgeType(int level){
        return graphs.get(level).getEdgeType();
    }

    /**
     * Returns a new list of the same graph objects, so changing the list leaves the levels alone,
     * but edits to the graphs are shared.
     */
    public List getGraphList(){
        List<Graph> resultGraphs = new LinkedList<>();
        for(HierarchicalSparseGraph g : graphs) {
            resultGraphs.add(g);
        }
        return resultGraphs;
    }

    /**
     * Appends g as the new top level, stores the given edge type over its own, and rewrites its ID
     * datum to end in _l plus its new index, which is size() taken before the add.
     */
    public void addGraph(Graph g, TypeOfEdge edgeType) {
        HierarchicalSparseGraph graph = (HierarchicalSparseGraph) g;
        String graphId = graph.getUserDatum(UserDatum.ID).toString();
        // With "_l" present, everything from the last underscore is replaced, so "sys_l0" added as
        // the second level becomes "sys_l1"; otherwise "sys" becomes "sys_l1".
        if (graphId.contains("_l"))
            graphId = graphId.substring(0,graphId.lastIndexOf("_"))+"_l"+size();
        else graphId = graph.getUserDatum(UserDatum.ID)+"_l"+size();
        graph.setUserDatum(UserDatum.ID, graphId,UserData.SHARED);
        graph.setEdgeType(edgeType);
        graphs.add(graph);
    }

    public boolean hasInnerClasses(){
        return hasInnerClasses(graphs.size()-1);
    }

    public boolean hasInnerClasses(int inputLevel) {
        Graph g = graphs.get(inputLevel);
        return hasInnerClasses(g);
    }

    /**
     * A vertex with a null "inner" datum counts as false, because the literal "y" is the receiver
     * of equalsIgnoreCase.
     */
    private boolean hasInnerClasses(Graph g) {
        for(Object o : g.getVertices()) {
            Vertex v = (Vertex)o;
            String str = (String)v.getUserDatum("inner");
            if("y".equalsIgnoreCase(str)) return true;
        }
        return false;
    }

    public int size() {
        return graphs.size();
    }

    public int getNumberVertices(){
        return getNumberVertices(graphs.size()-1);
    }

    public int getNumberVertices(int inputLevel) {
        Graph g = graphs.get(inputLevel);
        return g.getVertices().size();
    }

    public int getNumberEdges(){
        return getNumberEdges(graphs.size()-1);
    }

    public int getNumberEdges(int inputLevel){
        Graph g = graphs.get(inputLevel);
        return g.getEdges().size();
    }

    public long getNumberSubVertices(){
        return getNumberSubVertices(graphs.size()-1);
    }

    /**
     * Sums each collapsed vertex's root-set size, and plain vertices add nothing: clusters of 3
     * and 2 members plus one plain vertex give 5, and an unclustered level gives 0.
     */
    public long getNumberSubVertices(int inputLevel) {
        Graph g = graphs.get(inputLevel);
        long size = 0;
        Iterator it = g.getVertices().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof GraphCollapser.CollapsedVertex)
                size += ((GraphCollapser.CollapsedVertex) o).getRootSet().size();
        }
        return size;
    }

    public boolean hasClusters(){
        return hasClusters(graphs.size()-1);
    }

    public boolean hasClusters(int inputLevel) {
        Graph g = graphs.get(inputLevel);
        return hasClusters(g);
    }

    private boolean hasClusters(Graph g) {
        Iterator it = g.getVertices().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof GraphCollapser.CollapsedVertex) return true;
        }
        return false;
    }

    public Set<GraphCollapser.CollapsedVertex> getClusters(){
        return getClusters(graphs.size()-1);
    }

    public Set<GraphCollapser.CollapsedVertex> getClusters(int inputLevel) {
        Graph g = graphs.get(inputLevel);
        return getClusters(g);
    }

    private Set<GraphCollapser.CollapsedVertex> getClusters(Graph g) {
        Set<GraphCollapser.CollapsedVertex> clusters = new HashSet<>();
        Iterator it = g.getVertices().iterator();
        while (it.hasNext()) {
            Vertex v = (Vertex) it.next();
            if (v instanceof GraphCollapser.CollapsedVertex) {
                clusters.add((GraphCollapser.CollapsedVertex) v);
            }
        }
        // An unclustered level is an error here, which also makes getStringClusters and
        // saveClustering throw, so check hasClusters first.
        if (clusters.size() == 0)
            throw new IllegalArgumentException("Design graph has no clusters.");
        return clusters;
    }

    public Map<String,Set<String>> getStringClusters(String id){
        return getStringClusters(graphs.size()-1,id);
    }

    /**
     * Maps each cluster's value under datum key id to the set of its members' values under that
     * key, skipping clusters with no members. If two clusters share a key value, the later put
     * replaces the earlier, and HashSet order decides which is later.
     */
    public Map<String,Set<String>> getStringClusters(int inputLevel, String id) {
        Set<GraphCollapser.CollapsedVertex> clusters = getClusters(inputLevel);
        Map<String,Set<String>> map = new HashMap<>();

        for (GraphCollapser.CollapsedVertex cv : clusters) {
            String strCluster = (String) cv.getUserDatum(id);
            Set cvElements = cv.getRootSet();
            if (cvElements.isEmpty()) {
                continue;
            }
            Set<String> elements;
            map.put(strCluster, elements = new HashSet<>());
            for (Iterator it = cvElements.iterator(); it.hasNext(); ) {
                Vertex cvElement = (Vertex) it.next();
                String elementId = (String) cvElement.getUserDatum(id);
                elements.add(elementId);
            }
        }
        return map;
    }

    public void saveClustering(String clusteringFileName){
        saveClustering(graphs.size()-1,clusteringFileName);
    }

    public void saveClustering(int inputLevel, String clusteringFileName){
        Map<String,Set<String>> clustering = getStringClusters(inputLevel,"id");
        Utilities.saveClusteringToFile(clustering, clusteringFileName);
    }

    @Override
    public String toString() {
        // Describes only level 0: its datum keys, then one line per vertex and per edge.
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString()+"\n");
        sb.append("Attrs:");
        for (Iterator it = graphs.get(0).getUserDatumKeyIterator(); it.hasNext(); ) {
            sb.append(" " + it.next());
        }
        sb.append("\n");
        for (Object o : graphs.get(0).getVertices()) {
            Vertex v = (Vertex) o;
            sb.append(v.toString()+"\n");
        }
        for (Object o : graphs.get(0).getEdges()) {
            Edge e = (Edge) o;
            sb.append(e.toString()+"\n");
        }
        return sb.toString();
    }
}
