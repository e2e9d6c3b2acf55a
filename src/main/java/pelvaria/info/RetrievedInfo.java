/*
 * Turns the corpus's per-document term weights into a terms-by-documents matrix and ranks
 * documents against a query by cosine similarity, with four distance measures beside it.
 * updateTermDocumentMatrix rebuilds the term list, the document id list, both index maps and the
 * matrix together, so they always agree; after the corpus changes it must be called again before
 * queries see the change. A query vector comes from buildEquivalentVector, then query scores it
 * against each document column fetched through getWeightVector.
 */
package pelvaria.info;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Statistic;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.jet.math.Functions;

import pelvaria.Corpus;
import pelvaria.util.QueryResultTuple;
import pelvaria.util.TermWeightTuple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Keeps the term-document matrix of a corpus: one row per term in alphabetical order, one column
 * per document id in sorted order. Weight and query vectors pass through getVectorInSpace, so a
 * subclass decides the space in which they are compared.
 */
public abstract class RetrievedInfo implements RetrievedInfoIF
{
	protected Corpus corpus;
	protected DoubleMatrix2D termDocumentMatrix;
	private List<String> allTerms;
	private List<String> allDocumentIds;
	private Map<String, Integer> allTermIdsMap;
	private Map<String, Integer> allDocumentIdsMap;

	public RetrievedInfo(Corpus corpus)
	{
		this.corpus = corpus;
		// Rebuilding here means a subclass override of updateTermDocumentMatrix runs while that
		// subclass's own fields still hold their default values.
		updateTermDocumentMatrix();
	}

	/**
	 * Receives a vector with one entry per term row; both query and document vectors go through
	 * it, so they are always compared in the same space.
	 */
	protected abstract DoubleMatrix1D getVectorInSpace(DoubleMatrix1D vector);

	@Override
	public void updateTermDocumentMatrix()
	{
		Map<String, List<TermWeightTuple>> corpusMap = corpus.getCorpusMap();
		// The sorted set merges a term found in several documents into one row and fixes the
		// alphabetical row order.
		TreeSet<String> terms = new TreeSet<String>();
		for (List<TermWeightTuple> tuples : corpusMap.values())
		{
			for (TermWeightTuple tuple : tuples)
			{
				terms.add(tuple.getTerm());
			}
		}
		allTerms = new ArrayList<String>(terms);
		allDocumentIds = new ArrayList<String>(new TreeSet<String>(corpusMap.keySet()));
		allTermIdsMap = indexMap(allTerms);
		allDocumentIdsMap = indexMap(allDocumentIds);

		// Entries for terms a document lacks stay 0; an empty corpus gives a 0 by 0 matrix.
		termDocumentMatrix = new DenseDoubleMatrix2D(allTerms.size(), allDocumentIds.size());
		for (String docId : allDocumentIds)
		{
			for (TermWeightTuple tuple : corpusMap.get(docId))
			{
				// If a document lists the same term twice, the later tuple's weight overwrites the
				// earlier one.
				termDocumentMatrix.set(allTermIdsMap.get(tuple.getTerm()), allDocumentIdsMap.get(docId), tuple.getWeight());
			}
		}
	}

	private static Map<String, Integer> indexMap(List<String> keys)
	{
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < keys.size(); i++)
		{
			map.put(keys.get(i), i);
		}
		return map;
	}

	@Override
	public DoubleMatrix2D getTermDocumentMatrix()
	{
		return termDocumentMatrix;
	}

	@Override
	public List<String> getAllTerms()
	{
		return allTerms;
	}

	@Override
	public List<String> getAllDocumentIds()
	{
		return allDocumentIds;
	}

	@Override
	public Map<String, Integer> getAllTermIdsMap()
	{
		return allTermIdsMap;
	}

	@Override
	public Map<String, Integer> getAllDocumentIdsMap()
	{
		return allDocumentIdsMap;
	}

	@Override
	public DoubleMatrix1D getWeightVector(String docId)
	{
		// An unknown id makes the map return null, and unboxing it throws a NullPointerException.
		return getVectorInSpace(termDocumentMatrix.viewColumn(allDocumentIdsMap.get(docId)));
	}

	/**
	 * Query terms that the index lacks are dropped.
	 */
	@Override
	public DoubleMatrix1D buildEquivalentVector(List<String> terms)
	{
		DoubleMatrix1D vector = new DenseDoubleMatrix1D(allTerms.size());
		for (TermWeightTuple tuple : corpus.getQueryTermWeights(terms))
		{
			Integer row = allTermIdsMap.get(tuple.getTerm());
			if (row != null)
			{
				vector.set(row, tuple.getWeight());
			}
		}
		return getVectorInSpace(vector);
	}

	/**
	 * Ranks every document by cosine similarity to the query, best first. When the query is a
	 * column of the matrix, the document whose vector it is is left out.
	 */
	@Override
	public List<QueryResultTuple> query(DoubleMatrix1D query, boolean queryContainedInMatrix)
	{
		List<QueryResultTuple> results = new ArrayList<QueryResultTuple>();
		for (String docId : allDocumentIds)
		{
			DoubleMatrix1D documentVector = getWeightVector(docId);
			// Every document whose vector equals the query is skipped, not only the one it was
			// taken from.
			if (queryContainedInMatrix && documentVector.equals(query))
			{
				continue;
			}
			results.add(new QueryResultTuple(docId, getCosineSimilarity(query, documentVector)));
		}
		// Sorts by descending score; the sort is stable, so equal scores keep the documents' id
		// order.
		Collections.sort(results, (a, b) -> Double.compare(b.getScore(), a.getScore()));
		return results;
	}

	@Override
	public double getCosineSimilarity(DoubleMatrix1D query, DoubleMatrix1D documentVector)
	{
		// For q=(0,1,0) and d=(0,1,1) this is 1/sqrt(1*2), about 0.707; a zero vector on either
		// side gives 0/0, which is NaN.
		return query.zDotProduct(documentVector)
				/ Math.sqrt(query.zDotProduct(query) * documentVector.zDotProduct(documentVector));
	}

	@Override
	public double getEuclideanDistance(DoubleMatrix1D query, DoubleMatrix1D documentVector)
	{
		return Statistic.EUCLID.apply(query, documentVector);
	}

	@Override
	public double getCanberraDistance(DoubleMatrix1D query, DoubleMatrix1D documentVector)
	{
		// A position where both are 0 adds nothing.
		return query.aggregate(documentVector, Functions.plus, (x, y) -> (x == 0 && y == 0) ? 0 : Math.abs(x - y) / (Math.abs(x) + Math.abs(y)));
	}

	@Override
	public double getBrayCurtisDistance(DoubleMatrix1D query, DoubleMatrix1D documentVector)
	{
		// For x=(1,2,3,0) and y=(2,2,1,0) this gives (1+0+2)/11, the absolute differences over the
		// total of both vectors.
		return Statistic.BRAY_CURTIS.apply(query, documentVector);
	}

	@Override
	public double getTanimotoDistance(DoubleMatrix1D query, DoubleMatrix1D documentVector)
	{
		double xy = query.zDotProduct(documentVector);
		// Identical non-zero vectors give 0; x·y=9, x·x=14, y·y=9 give 1 - 9/14.
		return 1 - xy / (query.zDotProduct(query) + documentVector.zDotProduct(documentVector) - xy);
	}
}
