/*
 * Edge-type tags for a level; HierarchicalSparseGraph defaults to SIMPLE.
 */
package design.model;

public enum TypeOfEdge {
    MULTIPLE,
    SIMPLE,
    COLLAPSED
}
