/*
 * Checks the Corpus built from the shortlabel attribute of the graph in files/IRTest1_l1.gxl under
 * IR settings with absolute term frequency and a TF score. setUp rebuilds the corpus before each
 * test, so the tests share no state. Each test compares the corpus map, the occurred-terms vector
 * or the weight vector against counts fixed by that graph file.
 */
package test;

import design.util.Utilities;

import edu.uci.ics.jung.graph.Graph;

import pelvaria.Corpus;
import pelvaria.IRPropertyKeys;
import pelvaria.util.GraphVocabularyExtractor;
import pelvaria.util.TermWeightTuple;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import junit.framework.TestCase;

public class CorpusTest extends TestCase {

	Corpus corpus;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		Graph g = Utilities.readGXLFile("files/IRTest1_l1.gxl");
		
		// The expected terms and counts below hold only for this graph file read through the
		// shortlabel attribute.
		List<String> attribs = new ArrayList<>();
		attribs.add("shortlabel");
		GraphVocabularyExtractor ve = new GraphVocabularyExtractor(g, attribs);
		
		Properties props = new Properties();
		props.setProperty("irFunctionType", IRPropertyKeys.IRFunctionType.IR.toString());
		props.setProperty("tfVariant", IRPropertyKeys.TermFrequencyVariant.ABSOLUTE.toString());
		props.setProperty("scoreCalculator", IRPropertyKeys.ScoreCalculatorType.TF.toString());
		corpus = new Corpus(ve.getVocabulary(), props);
	}

	public void testGetCorpusMap() {
		Map<String, List<TermWeightTuple>> corpusMap = corpus.getCorpusMap();
		// Each document id maps to one tuple per distinct term, so three tuples means three
		// distinct terms; of these, hous occurs twice and cost once.
		List<TermWeightTuple> list = corpusMap.get("class1000001");
		assertEquals(3, list.size());
		boolean found = false;
		// The match uses TermWeightTuple.equals on a fresh tuple, so both term and weight must
		// agree, while the position in the list does not matter.
		for (TermWeightTuple tw : list){
			if (tw.equals(new TermWeightTuple("hous", 2))) {
				found = true;
			}
		}
		assertTrue(found);
		found = false;
		for (TermWeightTuple tw : list){
			if (tw.equals(new TermWeightTuple("cost", 1))) {
				found = true;
			}
		}
		assertTrue(found);
		
		list = corpusMap.get("class1000002");
		assertEquals(3, list.size());
		found = false;
		for (TermWeightTuple tw : list){
			if (tw.equals(new TermWeightTuple("offic", 2))) {
				found = true;
			}
		}
		assertTrue(found);
		found = false;
		for (TermWeightTuple tw : list){
			if (tw.equals(new TermWeightTuple("compani", 1))) {
				found = true;
			}
		}
		assertTrue(found);
	}

	public void testGetTermVector() {
		// The test expects the terms in alphabetical order: address, cost, hous.
		String[] termsVector = corpus.getOccurredTermsVector("class1000001");
		assertEquals("address", termsVector[0]);
		assertEquals("cost", termsVector[1]);
		assertEquals("hous", termsVector[2]);
	}

	public void testGetWeightVector() {
		// Weights line up index by index with the term vector above, so position 2 holds the count
		// of hous (2.0) and the others hold 1.0.
		double[] weightVector = corpus.getWeightVector("class1000001");
		assertEquals(1.0, weightVector[0]);
		assertEquals(1.0, weightVector[1]);
		assertEquals(2.0, weightVector[2]);
	}
}
