package test;

import static pelvaria.IRPropertyKeys.ScoreCalculatorType.IDF;
import static pelvaria.IRPropertyKeys.ScoreCalculatorType.TF;
import static pelvaria.IRPropertyKeys.ScoreCalculatorType.TFIDF;
import static pelvaria.IRPropertyKeys.TermFrequencyVariant.ABSOLUTE;
import static pelvaria.IRPropertyKeys.TermFrequencyVariant.RELATIVE;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;

import pelvaria.Corpus;
import pelvaria.IRPropertyKeys;
import pelvaria.info.IRInfo;
import pelvaria.info.LSIInfo;
import pelvaria.util.QueryResultTuple;
import pelvaria.util.TermWeightTuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Weighting and retrieval rules on three documents: d1 "cost cost name", d2 "name home", d3 "home".
 */
public class SmallCorpusTest extends TestCase {

	private static Corpus corpus(IRPropertyKeys.ScoreCalculatorType type, IRPropertyKeys.TermFrequencyVariant variant) {
		return corpus(type, variant, "cost cost name", "name home", "home");
	}

	/** Documents d1, d2, ... in the given order, each of space-separated words. */
	private static Corpus corpus(IRPropertyKeys.ScoreCalculatorType type, IRPropertyKeys.TermFrequencyVariant variant, String... documents) {
		Map<String, List<String>> vocabulary = new HashMap<>();
		for (int i = 0; i < documents.length; i++)
			vocabulary.put("d" + (i + 1), Arrays.asList(documents[i].split(" ")));
		Properties props = new Properties();
		props.setProperty("scoreCalculator", type.toString());
		props.setProperty("tfVariant", variant.toString());
		return new Corpus(vocabulary, props);
	}

	private static double weight(Corpus corpus, String docId, String term) {
		// Weights line up with the occurred terms by position; a term absent from the document
		// gives index -1 and an ArrayIndexOutOfBoundsException.
		int index = Arrays.asList(corpus.getOccurredTermsVector(docId)).indexOf(term);
		return corpus.getWeightVector(docId)[index];
	}

	private static List<String> ranking(List<QueryResultTuple> results) {
		List<String> ids = new ArrayList<>();
		for (QueryResultTuple result : results)
			ids.add(result.getDocumentId());
		return ids;
	}

	public void testWeights() {
		// IDF is log10(N / (df + 1)) + 1: cost is in one of the three documents, name in two.
		double idfCost = Math.log10(3 / 2.0) + 1;
		Corpus idf = corpus(IDF, RELATIVE);
		assertEquals(idfCost, weight(idf, "d1", "cost"), 1e-9);
		assertEquals(1.0, weight(idf, "d1", "name"), 1e-9);

		// d2, of stop words alone, has no term vector: it counts in N, and the documents after it keep their weights.
		Corpus withStopWords = corpus(IDF, RELATIVE, "cost name", "the", "home name");
		assertEquals(idfCost, weight(withStopWords, "d3", "home"), 1e-9);
		assertEquals(idfCost, withStopWords.getQueryTermWeights(Arrays.asList("home")).get(0).getWeight(), 1e-9);

		// cost is 2 of d1's 3 words.
		assertEquals(2 / 3.0, weight(corpus(TF, RELATIVE), "d1", "cost"), 1e-9);

		Corpus tfidf = corpus(TFIDF, RELATIVE);
		assertEquals(2 / 3.0 * idfCost, weight(tfidf, "d1", "cost"), 1e-9);
		// A query term that the index lacks is dropped, but counts in the query's length.
		List<TermWeightTuple> query = tfidf.getQueryTermWeights(Arrays.asList("cost", "cost", "unknown"));
		assertEquals(1, query.size());
		// Two of the three query words are cost: tf 2/3.
		assertEquals(2 / 3.0 * idfCost, query.get(0).getWeight(), 1e-9);
	}

	public void testUpdateReaderReplacesADocument() {
		Corpus corpus = corpus(TF, ABSOLUTE);
		IRInfo info = new IRInfo(corpus);
		// The new tuple list replaces d1's words whole, weight taken as given.
		corpus.updateReader(Collections.singletonMap("d1", Arrays.asList(new TermWeightTuple("home", 3))));
		assertEquals(Arrays.asList("home"), Arrays.asList(corpus.getOccurredTermsVector("d1")));
		assertEquals(3.0, weight(corpus, "d1", "home"));
		assertEquals(1.0, weight(corpus, "d2", "home"));

		// The matrix was built in the constructor and stays stale until this call; afterwards
		// cost, now in no document, has no row.
		info.updateTermDocumentMatrix();
		assertEquals(Arrays.asList("home", "name"), info.getAllTerms());
		// Row 0 is home, first alphabetically.
		assertEquals(3.0, info.getWeightVector("d1").get(0));
	}

	public void testCorporaKeepTheirOwnCalculators() {
		Corpus tf = corpus(TF, ABSOLUTE);
		corpus(IDF, RELATIVE);
		// Absolute tf of cost cost is 2, untouched by the IDF corpus built after.
		assertEquals(2.0, tf.getQueryTermWeights(Arrays.asList("cost", "cost")).get(0).getWeight());
	}

	public void testQueryRanking() {
		IRInfo info = new IRInfo(corpus(TF, ABSOLUTE));
		// home only: d3 scores 1, d2 1/sqrt 2, about 0.707, and d1, without home, 0.
		assertEquals(Arrays.asList("d3", "d2", "d1"), ranking(info.query(info.buildEquivalentVector(Arrays.asList("home")), false)));
		// d2's own column ranks d2 first, unless the flag says that the query is that column.
		DoubleMatrix1D d2 = info.getWeightVector("d2");
		// Against d2 = (cost 0, home 1, name 1): d2 scores 1, d3 0.707, and d1 = (2, 0, 1) scores
		// 1/sqrt 10, about 0.316.
		assertEquals(Arrays.asList("d2", "d3", "d1"), ranking(info.query(d2, false)));
		assertEquals(Arrays.asList("d3", "d1"), ranking(info.query(d2, true)));
	}

	public void testDistances() {
		IRInfo info = new IRInfo(corpus(TF, ABSOLUTE));
		// The last position is 0 in both, as a term that neither document holds: it adds nothing.
		DoubleMatrix1D x = new DenseDoubleMatrix1D(new double[] {1, 2, 3, 0});
		DoubleMatrix1D y = new DenseDoubleMatrix1D(new double[] {2, 2, 1, 0});
		assertEquals(Math.sqrt(1 + 0 + 4), info.getEuclideanDistance(x, y), 1e-9);
		assertEquals(1 / 3.0 + 0 / 4.0 + 2 / 4.0, info.getCanberraDistance(x, y), 1e-9);
		// Sum of |x - y| is 3, sum of x + y is 6 + 5 = 11.
		assertEquals((1 + 0 + 2) / 11.0, info.getBrayCurtisDistance(x, y), 1e-9);
		// x.y = 9, x.x = 14, y.y = 9
		assertEquals(1 - 9 / (14 + 9 - 9.0), info.getTanimotoDistance(x, y), 1e-9);
	}

	public void testLSIKeepsEverySingularValueUntilARankIsSet() {
		LSIInfo lsi = new LSIInfo(corpus(TF, ABSOLUTE));
		// Three terms and three documents of rank 3 give three coordinates.
		assertEquals(3, lsi.getWeightVector("d1").size());
		lsi.setLowRank(1);
		lsi.updateTermDocumentMatrix();
		// Rank 1 keeps one coordinate.
		assertEquals(1, lsi.getWeightVector("d1").size());

		// Fewer terms than documents.
		assertScores(new LSIInfo(corpus(TF, ABSOLUTE, "home", "home name", "name")), "d1", 1, "d2", 0.5, "d3", -0.5);
		// Two documents alike: rank 3, so the fourth singular value, 0, is left out.
		lsi = new LSIInfo(corpus(TF, ABSOLUTE, "home name", "home name", "cost walk", "tree walk"));
		assertEquals(3, lsi.getWeightVector("d1").size());
		// d1 and d2 are both home name and score 1; d3 and d4 share no term with the query and
		// score 0.
		assertScores(lsi, "d1", 1, "d2", 1, "d3", 0, "d4", 0);
	}

	/** The query "home" ranks the documents as given, id then score; those with one score in either order. */
	private static void assertScores(LSIInfo lsi, Object... expected) {
		List<QueryResultTuple> results = lsi.query(lsi.buildEquivalentVector(Arrays.asList("home")), false);
		// Each id and score pair takes two entries.
		assertEquals(expected.length / 2, results.size());
		for (int i = 0; i < results.size(); i++) {
			int own = Arrays.asList(expected).indexOf(results.get(i).getDocumentId());
			// Position by position the scores must follow the listed order.
			assertEquals(((Number) expected[2 * i + 1]).doubleValue(), results.get(i).getScore(), 1e-9);
			// And each document must have its own listed score, whatever its place among ties.
			assertEquals(((Number) expected[own + 1]).doubleValue(), results.get(i).getScore(), 1e-9);
		}
	}
}
