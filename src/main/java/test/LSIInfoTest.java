/*
 * Checks LSIInfo on the same graph and vocabulary with the LSI function type and a rank of 2.
 * setUp sets the rank before calling updateTermDocumentMatrix, and the test reads vectors only
 * after that. A query that repeats the counts of class1000001 is expected to score higher against
 * that document than against any of the other three.
 */
package test;

import cern.colt.matrix.DoubleMatrix1D;

import design.util.Utilities;

import edu.uci.ics.jung.graph.Graph;

import pelvaria.Corpus;
import pelvaria.IRPropertyKeys;
import pelvaria.info.LSIInfo;
import pelvaria.util.GraphVocabularyExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import junit.framework.TestCase;

public class LSIInfoTest extends TestCase {

	Corpus corpus;
	LSIInfo info;
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		Graph g = Utilities.readGXLFile("files/IRTest1_l1.gxl");
		
		List<String> attribs = new ArrayList<>();
		attribs.add("shortlabel");
		GraphVocabularyExtractor ve = new GraphVocabularyExtractor(g, attribs);
		
		Properties props = new Properties();
		props.setProperty("irFunctionType", IRPropertyKeys.IRFunctionType.LSI.toString());
		props.setProperty("tfVariant", IRPropertyKeys.TermFrequencyVariant.ABSOLUTE.toString());
		props.setProperty("scoreCalculator", IRPropertyKeys.ScoreCalculatorType.TF.toString());
		corpus = new Corpus(ve.getVocabulary(), props);
		
		info = new LSIInfo(corpus);
		// The rank is set before updateTermDocumentMatrix, so the rebuilt matrix uses rank 2.
		info.setLowRank(2);
		info.updateTermDocumentMatrix();
	}

	/**
	 * Test method for {@link pelvaria.info.LSIInfo#buildEquivalentVector(java.util.List)}.
	 */
	public void testBuildEquivalentVector(){
		List<String> terms = new ArrayList<>();
		terms.add("address");
		terms.add("cost");
		terms.add("hous");
		terms.add("hous");
		
		// The query counts address 1, cost 1 and hous 2, the same counts as class1000001; with
		// rank 2 only coordinates 0 and 1 are checked, each within 0.001.
		DoubleMatrix1D queryVector = info.buildEquivalentVector(terms);

		assertEquals(0.169199, queryVector.get(0), 0.001);
		assertEquals(-0.982409, queryVector.get(1), 0.001);
		
		DoubleMatrix1D weightVector1 = info.getWeightVector("class1000001");
		DoubleMatrix1D weightVector2 = info.getWeightVector("class1000002");
		DoubleMatrix1D weightVector3 = info.getWeightVector("class1000003");
		DoubleMatrix1D weightVector4 = info.getWeightVector("class1000004");
		
		// Only the order of the four similarities is asserted: class1000001 must score above each
		// of the others.
		double sim1 = info.getCosineSimilarity(queryVector, weightVector1);
		double sim2 = info.getCosineSimilarity(queryVector, weightVector2);
		double sim3 = info.getCosineSimilarity(queryVector, weightVector3);
		double sim4 = info.getCosineSimilarity(queryVector, weightVector4);
	
		assertTrue(sim1 > sim2);
		assertTrue(sim1 > sim3);
		assertTrue(sim1 > sim4);
	}
}
