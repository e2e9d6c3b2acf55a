package design.util;

import design.model.Design;

import edu.uci.ics.jung.algorithms.blockmodel.GraphCollapser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Measures {

	/**
	 * This function computes the Non-Extreme Distribution metric for a design. The Non-Extreme distribution metric is
	 * the proportion of classes which are clustered into modules which are between a specified minimum and maximum size.
	 * @param d The design object which is the subject of the metric.
	 * @param min_threshold The minimum size
	 * @param max_threshold The maximum size
	 * @return The Non-Extreme Distribution metric.
	 */
	public static double nonExtremeDistribution(Design d, int min_threshold, int max_threshold)
	{
		// The default level is the last index, size() - 1, which the MoJo methods' docs call the
		// top of the hierarchy.
		return(nonExtremeDistribution(d, d.size() - 1, min_threshold, max_threshold));
	}

	/**
	 * This function computes the Non-Extreme Distribution metric for a design. The Non-Extreme distribution metric is
	 * the proportion of classes which are clustered into modules which are between a specified minimum and maximum size.
	 * @param d The design object which is the subject of the metric.
	 * @param inputLevel The level at which the metric is computed.
	 * @param min_threshold The minimum size
	 * @param max_threshold The maximum size
	 * @return The Non-Extreme Distribution metric.
	 */
	@SuppressWarnings("rawtypes")
	public static double nonExtremeDistribution(Design d, int inputLevel, int min_threshold, int max_threshold)
	{
		Set<GraphCollapser.CollapsedVertex> clusters = d.getClusters(inputLevel); // All clusters
		Iterator itClusters = clusters.iterator();
		double ned = 0;
		double total = 0;
		while (itClusters.hasNext())
		{
			GraphCollapser.CollapsedVertex cluster = (GraphCollapser.CollapsedVertex)itClusters.next();
			int size = cluster.getRootSet().size();
			total += size;
			if (size>=min_threshold && size <=max_threshold) // Check range
			{
				ned += size;
			}
		}
		// Every cluster adds its size to total, so the result is in [0, 1]. For example, sizes 2,
		// 5 and 30 with thresholds 3 and 20 give 5/37. With no clusters total is 0, and 0/0 gives
		// NaN.
		ned /= total;
		return(ned);
	}

	/**
	 * This function creates an array of the cluster sizes
	 * @param d The design object which is the subject of the distribution model.
	 * @return The distribution of cluster sizes
	 */
	public static int[] clusterDistribution(Design d)
	{
		return(clusterDistribution(d, d.size() - 1));
	}

	/**
	 * This function creates an array of the cluster sizes
	 * @param d The design object which is the subject of the distribution model.
	 * @param inputLevel The level which is the subject of the distribution model.
	 * @return The distribution of cluster sizes
	 */
	@SuppressWarnings("rawtypes")
	public static int[] clusterDistribution(Design d, int inputLevel)
	{
		// As in nonExtremeDistribution, the sizes come from the clusters of inputLevel. The array
		// order follows the set's iteration order.
		Set<GraphCollapser.CollapsedVertex> clusters = d.getClusters(inputLevel); // All clusters
		int numClusters = clusters.size();
		// The array is sized from clusters.size() and filled once per iterated cluster, so each
		// slot holds the size of exactly one cluster.
		int[] dist = new int[numClusters];
		Iterator itClusters = clusters.iterator();
		int i = 0;
		while (itClusters.hasNext())
		{
			GraphCollapser.CollapsedVertex cluster = (GraphCollapser.CollapsedVertex)itClusters.next();
			int size = cluster.getRootSet().size();
			dist[i] = size;
			i++;
		}
		return(dist);
	}

	/**
	 * Compute the MoJo metric for two designs.  MoJo (Move or Join operations) 
	 * is the minimum number of move and join operations sufficient to transform 
	 * one design's clustering into the other's.  This method assumes that each
	 * design occurs on the top of the design hierarchy.  The comparison is
	 * done on the 'label' attribute value which should match in both designs.
	 * @param a One design.
	 * @param b The other design.
	 * @return The MoJo metric.
	 */
	public static long mojo(Design a, Design b)
	{
		// The comparison keys on the "label" attribute at the top level of both designs.
		return(mojo(a, a.size() - 1, b, b.size() - 1, "label")); // The label attribute will be present in all vertices
	}

	/**
	 * Compute the MoJo metric for two designs.  MoJo (Move or Join operations) 
	 * is the minimum number of move and join operations sufficient to transform 
	 * one design's clustering into the other's.  This method assumes that each
	 * design occurs on the top of the design hierarchy.
	 * @param a One design.
	 * @param b The other design.
	 * @param attribute The design entity attribute name used in the comparison.
	 * @return The MoJo metric.
	 */
	public static long mojo(Design a, Design b, String attribute)
	{
		return(mojo(a, a.size() - 1, b, b.size() - 1, attribute));
	}

	/**
	 * Compute the MoJo metric for two designs.  MoJo (Move or Join operations) 
	 * is the minimum number of move and join operations sufficient to transform 
	 * one design's clustering into the other's.  
	 * @param a One design.
	 * @param inputLevelA The level of the first design which is the subject of the comparison.
	 * @param b The other design.
	 * @param inputLevelB The level of the second design which is the subject of the comparison.
	 * @param attribute The design entity attribute name used in the comparison.
	 * @return The MoJo metric.
	 */
	public static long mojo(Design a, int inputLevelA, Design b, int inputLevelB, String attribute)
	{
		Map<String, Set<String>> clustersA = a.getStringClusters(inputLevelA, attribute);
		Map<String, Set<String>> clustersB = b.getStringClusters(inputLevelB, attribute);
		// Elements that are only in one design are removed first so that MoJo compares the same
		// set of entities. Both maps are changed in place.
		intersect(clustersA, clustersB);
		MoJoCalculator mc = new MoJoCalculator(clustersA, clustersB);
		long m = mc.mojo();
		return(m);
	}

	/**
	 * Compute the MoJo metric for two designs in both directions and return the smaller value.
	 * MoJo (Move or Join operations) is the minimum number of move and join operations
	 * sufficient to transform one design's clustering into the other's.  
	 * @param a One design.
	 * @param inputLevelA The level of the first design which is the subject of the comparison.
	 * @param b The other design.
	 * @param inputLevelB The level of the second design which is the subject of the comparison.
	 * @param attribute The design entity attribute name used in the comparison.
	 * @return The MoJo metric.
	 */
	public static long mojoBidirectional(Design a, int inputLevelA, Design b, int inputLevelB, String attribute)
	{
		Map<String, Set<String>> clustersA = a.getStringClusters(inputLevelA, attribute);
		Map<String, Set<String>> clustersB = b.getStringClusters(inputLevelB, attribute);
		intersect(clustersA, clustersB);
		MoJoCalculator mc = new MoJoCalculator(clustersA, clustersB);
		// MoJo is not symmetric, so both directions are computed on the same intersected maps and
		// the smaller one is kept.
		MoJoCalculator mc2 = new MoJoCalculator(clustersB, clustersA);
		long m = Math.min(mc.mojo(), mc2.mojo());
		return(m);
	}

	/**
	 * Compute the Turbo MoJo similarity metric for two designs.  
	 * @param a One design.
	 * @param b The other design.
	 * @return The similarity metric.
	 */
	public static double mojoSim(Design a, Design b)
	{
		return(mojoSim(a, a.size() - 1, b, b.size() - 1, "label")); // The label attribute will be present in all vertices
	}

	/**
	 * Compute the Turbo MoJo similarity metric for two designs.  
	 * @param a One design.
	 * @param b The other design.
	 * @param attribute The design entity attribute name used in the comparison.
	 * @return The similarity metric.
	 */
	public static double mojoSim(Design a, Design b, String attribute)
	{
		return(mojoSim(a, a.size() - 1, b, b.size() - 1, attribute));
	}

	/**
	 * Compute the Turbo MoJo similarity metric for two designs.
	 * @param a One design.	
	 * @param inputLevelA The level of the first design which is the subject of the comparison.
	 * @param b The other design.
	 * @param inputLevelB The level of the second design which is the subject of the comparison. 
	 * @param attribute The design entity attribute name used in the comparison.
	 * @return The similarity metric.
	 */
	public static double mojoSim(Design a, int inputLevelA, Design b, int inputLevelB, String attribute)
	{
		Map<String, Set<String>> clustersA = a.getStringClusters(inputLevelA, attribute);
		Map<String, Set<String>> clustersB = b.getStringClusters(inputLevelB, attribute);
		long total = intersect(clustersA, clustersB);
		MoJoCalculator mc = new MoJoCalculator(clustersA, clustersB);
		long m = mc.mojo();
		// The ratio uses the intersected element count, so it is 1 when no moves or joins are
		// needed and drops as MoJo nears that count. If the designs share no elements, total is 0
		// and the division gives NaN or infinity.
		return(1 - m/(double)total);
	}

	/*
	 * Drop all elements from both A and B that do not appear in the other.
	 * Return count of intersecting elements.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static long intersect(Map<String, Set<String>> clustersA, Map<String, Set<String>> clustersB)
	{
		// Filter elements from A
		Iterator itSet = clustersA.values().iterator();
		while (itSet.hasNext())
		{
			Set<String> setA = (Set<String>)itSet.next();
			Iterator itString = setA.iterator();
			while (itString.hasNext())
			{
				String stringA = (String)itString.next();
				boolean found = false;
				// Search for string in clustersB
				Iterator itSet2 = clustersB.values().iterator();
				while (itSet2.hasNext())
				{
					Set<String> setB = (Set<String>)itSet2.next();
					Iterator itString2 = setB.iterator();
					while (itString2.hasNext())
					{
						String stringB = (String)itString2.next();
						if (stringA.equalsIgnoreCase(stringB))
						{
							found = true;
							break;
						}
					}
					if (found)
					{
						break;
					}
				}
				if (!found)
				{
					itString.remove();
				}
			}
		}
		// Filter elements from B
		itSet = clustersB.values().iterator();
		while (itSet.hasNext())
		{
			Set<String> setB = (Set<String>)itSet.next();
			Iterator itString = setB.iterator();
			while (itString.hasNext())
			{
				String stringB = (String)itString.next();
				boolean found = false;
				// Search for string in clustersA
				Iterator itSet2 = clustersA.values().iterator();
				while (itSet2.hasNext())
				{
					Set<String> setA = (Set<String>)itSet2.next();
					Iterator itString2 = setA.iterator();
					while (itString2.hasNext())
					{
						String stringA = (String)itString2.next();
						if (stringB.equalsIgnoreCase(stringA))
						{
							found = true;
							break;
						}
					}
					if (found)
					{
						break;
					}
				}
				if (!found)
				{
					itString.remove();
				}
			}
		}
		/* Clear empty sets */
		Iterator itKey = clustersA.keySet().iterator();
		while (itKey.hasNext())
		{
			String key = (String)itKey.next();
			Set<String> s = clustersA.get(key);
			if (s.isEmpty())
			{
				itKey.remove();
			}
		}
		itKey = clustersB.keySet().iterator();
		while (itKey.hasNext())
		{
			String key = (String)itKey.next();
			Set<String> s = clustersB.get(key);
			if (s.isEmpty())
			{
				itKey.remove();
			}
		}
		/* Get intersection size */
		long intersectSize = 0; // Size of intersection
		Iterator<Set<String>> itSetA = clustersA.values().iterator();
		while (itSetA.hasNext())
		{
			Set<String> setA = itSetA.next();
			intersectSize += setA.size();
		}
		return(intersectSize);
	}

	/**
	 * Returns a value of the first data series which is above that of the second data series.
	 * @param dsi The first data series.
	 * @param dsj The second data series of type Integer or Double.
	 * @return A value in the range [0, 1] indicating the fraction of elements 
	 * of the first set which are above the second.
	 */
	@SuppressWarnings("rawtypes")
	public static double above(List dsi, List dsj)
	{
		int absAbove = 0; // Absolute number above
		int iel, jel;
		double del_i, del_j;
		// The element type is decided from the first element of dsi only. An empty dsi throws
		// here, and dsj must be at least as long as dsi and hold the same boxed type, otherwise a
		// cast fails.
		if (dsi.get(0) instanceof Integer)
		{
			for (int i=0; i<dsi.size(); i++)
			{
				iel = (Integer)dsi.get(i);
				jel = (Integer)dsj.get(i);
				if (iel > jel)
				{
					absAbove++;
				}
			}
		}
		else if (dsi.get(0) instanceof Double)
		{
			for (int i=0; i<dsi.size(); i++)
			{
				del_i = (Double)dsi.get(i);
				del_j = (Double)dsj.get(i);
				if (del_i > del_j)
				{
					absAbove++;
				}
			}
		}
		else
		{
			throw(new IllegalArgumentException("data series elements must be either integer or double."));
		}
		// Ties are not counted, so above and below can add up to less than 1. For example, [1, 2,
		// 3] compared with [2, 2, 2] gives 1/3 above.
		return(absAbove/(double)dsi.size());
	}

	/**
	 * Returns a value of the first data series which is below that of the second data series.
	 * @param dsi The first data series.
	 * @param dsj The second data series.
	 * @return A value in the range [0, 1] indicating the fraction of elements 
	 * of the first set which are below the second.
	 */
	@SuppressWarnings("rawtypes")
	public static double below(List dsi, List dsj)
	{
		int absBelow = 0; // Absolute number below
		int iel, jel;
		double del_i, del_j;
		// As in above(), the branch depends on the first element of dsi, and an empty dsi throws
		// before any counting.
		if (dsi.get(0) instanceof Integer)
		{
			for (int i=0; i<dsi.size(); i++)
			{
				iel = (Integer)dsi.get(i);
				jel = (Integer)dsj.get(i);
				if (iel < jel)
				{
					absBelow++;
				}
			}
		}
		else if (dsi.get(0) instanceof Double)
		{
			for (int i=0; i<dsi.size(); i++)
			{
				del_i = (Double)dsi.get(i);
				del_j = (Double)dsj.get(i);
				if (del_i < del_j)
				{
					absBelow++;
				}
			}
		}
		else
		{
			throw(new IllegalArgumentException("data series elements must be either integer or double."));
		}
		return(absBelow/(double)dsi.size());
	}

	/**
	 * Determine if a list of values is high medium or low rank. If the fraction of
	 * elements of the list above refHigh is at least highThreshold it is H. Otherwise
	 * if the fraction above refMedium is at least mediumThreshold it is M. Otherwise
	 * it is defined as L rank.
	 * @param dsi The data series.
	 * @param refHigh The reference high value.
	 * @param refMedium The reference medium value.
	 * @param highThreshold The minimum fraction of the data series which must exceed the high reference value to be 'high'.
	 * @param mediumThreshold The minimum fraction of the data series which must exceed the medium reference value to be 'medium'.
	 * @return 'H', 'M' or 'L'
	 */
	public static char HML(List<Double> dsi, double refHigh, double refMedium, double highThreshold, double mediumThreshold)
	{
		// The scalar references are repeated once per element so that above() can compare element
		// by element. For example, [5, 1] with refHigh 4 gives a high score of 0.5.
		List<Double> refHighList = new ArrayList<Double>();
		List<Double> refMediumList = new ArrayList<Double>();
		for (int i=0; i<dsi.size(); i++)
		{
			refHighList.add(refHigh);
			refMediumList.add(refMedium);
		}
		double scoreHigh = Measures.above(dsi, refHighList);
		double scoreMedium = Measures.above(dsi, refMediumList);
		// H is checked before M, so a series that meets both thresholds is ranked H.
		if (scoreHigh >= highThreshold)
		{
			return('H');
		}
		else if (scoreMedium >= mediumThreshold)
		{
			return('M');
		}
		return('L');
	}
}
