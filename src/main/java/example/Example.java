package example;

import design.model.Design;
import design.util.Measures;
import design.util.Utilities;

import pelvaria.Corpus;
import pelvaria.IRPropertyKeys;
import pelvaria.info.IRInfo;
import pelvaria.info.LSIInfo;
import pelvaria.info.RetrievedInfoIF;
import pelvaria.util.GraphVocabularyExtractor;
import pelvaria.util.QueryResultTuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Compares two clustered designs, then ranks the classes of a graph for a few query words.
 * Arguments: the two design files, the graph file, then the query words as index terms (stemmed,
 * lower case).
 */
public class Example {

	// Clusters of two or three classes count as neither too small nor too large.
	private static final int MIN_CLUSTER_SIZE = 2;
	private static final int MAX_CLUSTER_SIZE = 3;

	public static void main(String[] args) {
		// Needs at least three arguments; with exactly three the query has no words.
		Design a = new Design(args[0]);
		Design b = new Design(args[1]);
		System.out.println("MoJo distance: " + Measures.mojo(a, b));
		System.out.println("MoJo similarity: " + Measures.mojoSim(a, b));
		System.out.println("Non-extreme distribution of " + args[0] + ": "
				+ Measures.nonExtremeDistribution(a, MIN_CLUSTER_SIZE, MAX_CLUSTER_SIZE));
		System.out.println("Non-extreme distribution of " + args[1] + ": "
				+ Measures.nonExtremeDistribution(b, MIN_CLUSTER_SIZE, MAX_CLUSTER_SIZE));

		GraphVocabularyExtractor extractor = new GraphVocabularyExtractor(Utilities.readGXLFile(args[2]),
				new ArrayList<String>());
		Properties props = new Properties();
		// Relative term frequency, multiplied by IDF, is the weight of each term.
		props.setProperty("tfVariant", IRPropertyKeys.TermFrequencyVariant.RELATIVE.toString());
		props.setProperty("scoreCalculator", IRPropertyKeys.ScoreCalculatorType.TFIDF.toString());
		Corpus corpus = new Corpus(extractor.getVocabulary(), props);
		List<String> words = Arrays.asList(args).subList(3, args.length);

		printRanking("IR", new IRInfo(corpus), words);
		LSIInfo lsi = new LSIInfo(corpus);
		// The constructor has already decomposed with every non-zero singular value; the rank
		// counts only after the update below.
		lsi.setLowRank(3);
		lsi.updateTermDocumentMatrix();
		printRanking("LSI, rank 3", lsi, words);
	}

	private static void printRanking(String space, RetrievedInfoIF info, List<String> words) {
		System.out.println("Ranking for " + words + " in " + space + ":");
		// false: the query is built from words, not taken from a document column, so no document
		// is skipped.
		for (QueryResultTuple result : info.query(info.buildEquivalentVector(words), false)) {
			System.out.println("  " + result.getDocumentId() + " " + result.getScore());
		}
	}
}
