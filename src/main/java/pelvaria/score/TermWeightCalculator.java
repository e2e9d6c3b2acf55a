/*
 * Computes TF, IDF or TF-IDF term weights for the documents in a Lucene directory, and for lists
 * of query terms. Properties choose the mode and whether TF is relative or absolute. calculate
 * opens the index, reads each document's term vector in the default field and returns lists keyed
 * by the stored "id" field. In IDF and TFIDF modes it also fills the corpus-wide IDF list that
 * getQueryTermWeights reads, so query weights in those modes need calculate to have run first.
 */
package pelvaria.score;

import pelvaria.Corpus;
import pelvaria.IRPropertyKeys.ScoreCalculatorType;
import pelvaria.IRPropertyKeys.TermFrequencyVariant;
import pelvaria.util.TermWeightTuple;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.TermFreqVector;
import org.apache.lucene.store.Directory;

public class TermWeightCalculator implements ScoreCalculator {

	private Directory directory;
	/**
	 * Kept when the properties give no scoreCalculator key; isCalculator compares it by identity.
	 */
	private ScoreCalculatorType calculatorType = ScoreCalculatorType.TF;
	/**
	 * True divides each count by the total count of its document or query; false keeps raw counts.
	 */
	private boolean isTFRelative = true;
	/**
	 * Corpus-wide IDF for each distinct term, set only by calculateIDFMap and read by
	 * calculateIDFs; it stays null until calculate has run in IDF or TFIDF mode.
	 */
	private List<TermWeightTuple> iDFsByTerm;

	public TermWeightCalculator(Directory directory, Properties properties) {
		this.directory = directory;
		validateProperties(properties);
	}

	@Override
	public Map<String, List<TermWeightTuple>> calculate() {
		// Both maps are built on each call; the one the mode does not need comes back null, and
		// building the IDF map also replaces iDFsByTerm.
		Map<String, List<TermWeightTuple>> idfByDocs = calculateIDFMap();
		Map<String, List<TermWeightTuple>> tfByDocs = calculateTFMap();
		if (isCalculator(ScoreCalculatorType.TF)) {
			return tfByDocs;
		} else if (isCalculator(ScoreCalculatorType.IDF)) {
			return idfByDocs;
		} else {
			// TFIDF mode: both maps come from the same term vectors, so each IDF term of a
			// document also has a TF tuple there; relative TF 0.25 times IDF 1.301 gives about
			// 0.325.
			Map<String, List<TermWeightTuple>> result = new HashMap<String, List<TermWeightTuple>>();
			for (String docId : idfByDocs.keySet()) {
				List<TermWeightTuple> tfs = tfByDocs.get(docId);
				List<TermWeightTuple> idfs = idfByDocs.get(docId);
				List<TermWeightTuple> merge = new LinkedList<TermWeightTuple>();
				for (TermWeightTuple idfTuple : idfs) {
					TermWeightTuple tfTuple = getTuple(idfTuple.getTerm(), tfs);
					TermWeightTuple merged = new TermWeightTuple(idfTuple.getTerm(),
							tfTuple.getWeight() * idfTuple.getWeight());
					merge.add(merged);
				}
				result.put(docId, merge);
			}
			return result;
		}
	}

	private Map<String, List<TermWeightTuple>> calculateTFMap() {
		Map<String, List<TermWeightTuple>> tfByDocs = null;
		if (isCalculator(ScoreCalculatorType.TF) || isCalculator(ScoreCalculatorType.TFIDF)) {
			tfByDocs = new HashMap<String, List<TermWeightTuple>>();
			try {
				IndexReader reader = IndexReader.open(directory);
				// Documents are visited by position from 0 to numDocs-1; one without a term vector
				// in the default field gets no entry.
				for (int i = 0; i < reader.numDocs(); i++) {
					Document doc = reader.document(i);
					String docId = doc.get("id");
					TermFreqVector freqVector = reader.getTermFreqVector(i, Corpus.DEFAULT_FIELD_NAME);
					if (freqVector != null) {
						String[] terms = freqVector.getTerms();
						int[] freqs = freqVector.getTermFrequencies();
						double totalFrequency = 0;
						// With relative TF the counts are summed first; counts 3 and 1 give a
						// total of 4 and weights 0.75 and 0.25.
						if (isTFRelative) {
							for (int j = 0; j < freqs.length; j++) {
								totalFrequency += freqs[j];
							}
						}
						// A list already stored under the same id is appended to rather than
						// replaced.
						List<TermWeightTuple> termFrequencies = tfByDocs.get(docId);
						for (int j = 0; j < terms.length; j++) {
							if (termFrequencies == null) {
								termFrequencies = new LinkedList<TermWeightTuple>();
							}
							// A zero total means absolute mode, so the raw count is kept.
							double frequency = (totalFrequency == 0) ? freqs[j] : freqs[j] / totalFrequency;
							termFrequencies.add(new TermWeightTuple(terms[j], frequency));
						}
						tfByDocs.put(docId, termFrequencies);
					}
				}
				reader.close();
			} catch (Exception e) {
				throw new RuntimeException("Error calculating TF weights", e);
			}
		}
		return tfByDocs;
	}

	private Map<String, List<TermWeightTuple>> calculateIDFMap() {
		Map<String, List<TermWeightTuple>> idfByDocs = null;
		if (isCalculator(ScoreCalculatorType.IDF) || isCalculator(ScoreCalculatorType.TFIDF)) {
			idfByDocs = new HashMap<String, List<TermWeightTuple>>();
			try {
				Map<String, Double> documentFrequencies = new HashMap<String, Double>();
				IndexReader reader = IndexReader.open(directory);
				int numDocuments = reader.numDocs();
				// First pass: a term appears once in a document's term vector, so adding 1 per
				// occurrence counts the documents that contain it.
				for (int i = 0; i < reader.numDocs(); i++) {
					TermFreqVector freqVector = reader.getTermFreqVector(i, Corpus.DEFAULT_FIELD_NAME);
					// A document with no term vector for "content" adds to no term's count, as in
					// calculateTFMap, but still counts in the number of documents.
					if (freqVector == null) {
						continue;
					}
					String[] terms = freqVector.getTerms();
					for (String term : terms) {
						if (!documentFrequencies.containsKey(term)) {
							documentFrequencies.put(term, 1.0);
						} else {
							documentFrequencies.put(term, documentFrequencies.get(term) + 1.0);
						}
					}
				}
				// The list is replaced, not extended, so it reflects only the latest read of the
				// index.
				iDFsByTerm = new LinkedList<TermWeightTuple>();
				for (String uniqueTerm : documentFrequencies.keySet()) {
					double documentFrequency = documentFrequencies.get(uniqueTerm);
					TermWeightTuple termWeight = new TermWeightTuple(uniqueTerm, calculateIDF(documentFrequency,
							numDocuments));
					iDFsByTerm.add(termWeight);
				}
				// Second pass: each document's terms are matched to the shared tuples by linear
				// search, so the per-document lists hold the same tuple objects as iDFsByTerm.
				for (int i = 0; i < reader.numDocs(); i++) {
					Document doc = reader.document(i);
					String docId = doc.get("id");
					TermFreqVector freqVector = reader.getTermFreqVector(i, Corpus.DEFAULT_FIELD_NAME);
					if (freqVector == null) {
						continue;
					}
					String[] terms = freqVector.getTerms();
					List<TermWeightTuple> docTermWeights = filterDocumentTerms(terms, iDFsByTerm);
					// Here a repeated id overwrites the earlier entry, unlike in the TF map.
					idfByDocs.put(docId, docTermWeights);
				}
				reader.close();
			} catch (Exception e) {
				throw new RuntimeException("Error calculating IDF weights", e);
			}
		}
		return idfByDocs;
	}

	private List<TermWeightTuple> filterDocumentTerms(String[] terms, List<TermWeightTuple> allTuples) {
		List<TermWeightTuple> documentTermTuples = new LinkedList<TermWeightTuple>();
		for (String term : terms) {
			TermWeightTuple tuple = getTuple(term, allTuples);
			documentTermTuples.add(tuple);
		}
		return documentTermTuples;
	}

	/**
	 * Linear scan that returns the first tuple whose term equals the given one, or null if none
	 * does; equals is called on term, so it must not be null.
	 */
	public static TermWeightTuple getTuple(String term, List<TermWeightTuple> termWeights) {
		for (TermWeightTuple termWeight : termWeights) {
			if (term.equals(termWeight.getTerm())) {
				return termWeight;
			}
		}
		return null;
	}

	/**
	 * Uses the same mode as calculate, with IDF values taken from iDFsByTerm. Query terms unseen
	 * in the corpus keep a weight in TF mode but are dropped from IDF and TFIDF results.
	 */
	@Override
	public List<TermWeightTuple> getQueryTermWeights(List<String> terms) {
		List<TermWeightTuple> queryTermWeights = new LinkedList<TermWeightTuple>();
		List<TermWeightTuple> tfs = calculateTFs(terms);
		List<TermWeightTuple> idfs = calculateIDFs(terms);
		if (isCalculator(ScoreCalculatorType.TF)) {
			return tfs;
		} else if (isCalculator(ScoreCalculatorType.IDF)) {
			return idfs;
		} else {
			// The products follow the terms' order of first appearance in the query, because idfs
			// is built in that order.
			for (TermWeightTuple idfTuple : idfs) {
				TermWeightTuple tfTuple = getTuple(idfTuple.getTerm(), tfs);
				TermWeightTuple merged = new TermWeightTuple(idfTuple.getTerm(), tfTuple.getWeight()
						* idfTuple.getWeight());
				queryTermWeights.add(merged);
			}
		}
		return queryTermWeights;
	}

	private List<TermWeightTuple> calculateTFs(List<String> terms) {
		List<TermWeightTuple> tfs = null;
		if (isCalculator(ScoreCalculatorType.TF) || isCalculator(ScoreCalculatorType.TFIDF)) {
			tfs = new LinkedList<TermWeightTuple>();
			Map<String, Double> termFrequency = new HashMap<String, Double>();
			// Counts occurrences; relative TF divides by the query length including repeats, so
			// [a, b, a] gives a 2/3 and b 1/3, in HashMap iteration order.
			for (String term : terms) {
				if (!termFrequency.containsKey(term)) {
					termFrequency.put(term, 1.0);
				} else {
					termFrequency.put(term, termFrequency.get(term) + 1.0);
				}
			}
			for (String uniqueTerm : termFrequency.keySet()) {
				double frequency = isTFRelative ? termFrequency.get(uniqueTerm) / terms.size() : termFrequency
						.get(uniqueTerm);
				tfs.add(new TermWeightTuple(uniqueTerm, frequency));
			}
		}
		return tfs;
	}

	private List<TermWeightTuple> calculateIDFs(List<String> terms) {
		List<TermWeightTuple> idfs = null;
		if (isCalculator(ScoreCalculatorType.IDF) || isCalculator(ScoreCalculatorType.TFIDF)) {
			idfs = new LinkedList<TermWeightTuple>();
			for (String term : terms) {
				// Terms already added are skipped, so each distinct known term appears once.
				if (getTuple(term, idfs) == null) {
					TermWeightTuple termIdf = getTuple(term, iDFsByTerm);
					if (termIdf != null) {
						idfs.add(termIdf);
					}
				}
			}
		}
		return idfs;
	}

	/**
	 * Computes log10(N / (df + 1)) + 1: N = 10 and df = 4 give log10(2) + 1 ≈ 1.301, and a term in
	 * all 10 documents gets log10(10/11) + 1 ≈ 0.959. Counted terms always have df of at least 1.
	 */
	private double calculateIDF(double documentFrequency, int numDocuments) {
		return (documentFrequency == 0) ? 0 : (Math.log10((numDocuments / (documentFrequency + 1))) + 1);
	}

	private boolean isCalculator(ScoreCalculatorType calculatorType) {
		return this.calculatorType == calculatorType;
	}

	/**
	 * Unknown tfVariant values keep relative TF; a missing or unknown calculator name falls back to TF.
	 */
	private void validateProperties(Properties properties) {
		// Both keys are compared case-insensitively with each enum constant's toString.
		if (properties.containsKey("tfVariant")) {
			String tfVariantProperty = properties.getProperty("tfVariant");
			if (tfVariantProperty.equalsIgnoreCase(TermFrequencyVariant.ABSOLUTE.toString())) {
				isTFRelative = false;
			} else if (tfVariantProperty.equalsIgnoreCase(TermFrequencyVariant.RELATIVE.toString())) {
				isTFRelative = true;
			}
		}
		if (properties.containsKey("scoreCalculator")) {
			String scoreCalcProperty = properties.getProperty("scoreCalculator");
			if (scoreCalcProperty.equalsIgnoreCase(ScoreCalculatorType.TF.toString())) {
				calculatorType = ScoreCalculatorType.TF;
			} else if (scoreCalcProperty.equalsIgnoreCase(ScoreCalculatorType.IDF.toString())) {
				calculatorType = ScoreCalculatorType.IDF;
			} else if (scoreCalcProperty.equalsIgnoreCase(ScoreCalculatorType.TFIDF.toString())) {
				calculatorType = ScoreCalculatorType.TFIDF;
			} else {
				calculatorType = ScoreCalculatorType.TF;
			}
		}
	}
}
