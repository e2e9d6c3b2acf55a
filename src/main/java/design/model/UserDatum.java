/*
 * String keys for user data on vertices and edges. ID is the key Design rewrites when it adds a
 * level and, under the same literal "id", the key that HierarchicalSparseGraph lookups and
 * clustering export compare.
 */
package design.model;

public class UserDatum {
    
    //Vertex Properties
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String LABEL = "label";
    public static final String SHORT_LABEL = "shortlabel";	
    public static final String CLUSTER = "cluster";
    public static final String MODULE = "module";
    public static final String ORPHAN = "orphan";
    
    //Edge Properties
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String STRENGTH = "strength";
    public static final String DEPENDS_ON = "depends_on";
    public static final String CONVERGENCE = "convergence"; //category
    public static final String DIVERGENCE = "divergence"; //category
    public static final String ABSENCE = "absence";//category
    
    
    
}
