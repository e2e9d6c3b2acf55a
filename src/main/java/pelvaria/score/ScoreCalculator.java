/*
 * Contract for term weights per document id and for a list of query terms.
 */
package pelvaria.score;

import pelvaria.util.TermWeightTuple;

import java.util.List;
import java.util.Map;

public interface ScoreCalculator {

	Map<String, List<TermWeightTuple>> calculate();

	List<TermWeightTuple> getQueryTermWeights(List<String> vocabularyQuery);
}
