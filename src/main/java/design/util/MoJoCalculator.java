package design.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Computes the MoJo distance from a source clustering to a target clustering, objects matched by
 * name: the least number of Move and Join operations that turn the source into the target.
 * Each source cluster is tagged with the target clusters it shares the most objects with; the
 * objects outside that largest overlap are moved, and the source clusters that a maximum
 * matching between source clusters and their tags leaves out are joined.
 */
public class MoJoCalculator
{
	private Map<String, Set<String>> source;
	private Map<String, Set<String>> target;

	public MoJoCalculator(Map<String, Set<String>> source, Map<String, Set<String>> target)
	{
		this.source = source;
		this.target = target;
	}

	public long mojo()
	{
		// Each object maps to the index of its target cluster; an object listed in two target
		// clusters keeps the later one.
		Map<String, Integer> targetOf = new HashMap<String, Integer>();
		int m = 0;
		for (Set<String> cluster : target.values())
		{
			for (String object : cluster)
			{
				targetOf.put(object, m);
			}
			m++;
		}
		int l = source.size();
		// Vertices 0 to l-1 are the source clusters, l to l+m-1 the target clusters.
		Vertex[] vertices = new Vertex[l + m];
		for (int i = 0; i < vertices.length; i++)
		{
			vertices[i] = new Vertex();
			vertices[i].isLeft = i < l;
		}
		List<List<Integer>> tags = new ArrayList<List<Integer>>();
		long moves = 0;
		for (Set<String> cluster : source.values())
		{
			int[] overlap = new int[m];
			int largest = 0;
			for (String object : cluster)
			{
				// Objects in no target cluster add to no overlap, so they are always counted as
				// moves.
				Integer j = targetOf.get(object);
				if (j != null)
					largest = Math.max(largest, ++overlap[j]);
			}
			// A cluster of 5 with 3 objects in one target and 2 in another costs 2 moves.
			moves += cluster.size() - largest;
			List<Integer> clusterTags = new ArrayList<Integer>();
			for (int j = 0; j < m; j++)
			{
				// Ties tag every target of the largest overlap; a cluster with largest 0 tags all
				// of them.
				if (overlap[j] == largest)
					clusterTags.add(l + j);
			}
			tags.add(clusterTags);
		}
		// Each source cluster left out of the matching costs one join.
		return moves + l - maximumMatching(vertices, tags);
	}

	/**
	 * Grows the matching by one augmenting path from each left vertex in turn.
	 */
	private static int maximumMatching(Vertex[] vertices, List<List<Integer>> tags)
	{
		int[] partner = new int[vertices.length];
		int size = 0;
		for (int i = 0; i < vertices.length; i++)
		{
			if (vertices[i].isLeft && augment(i, vertices, tags, partner, new boolean[vertices.length]))
			{
				vertices[i].matched = true;
				size++;
			}
		}
		return size;
	}

	private static boolean augment(int left, Vertex[] vertices, List<List<Integer>> tags, int[] partner,
			boolean[] visited)
	{
		for (int right : tags.get(left))
		{
			if (visited[right])
				continue;
			visited[right] = true;
			if (!vertices[right].matched || augment(partner[right], vertices, tags, partner, visited))
			{
				vertices[right].matched = true;
				partner[right] = left;
				return true;
			}
		}
		return false;
	}
}
