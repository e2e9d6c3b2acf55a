/*
 * Checks IRInfo over the same corpus settings. Its term-document matrix has one row per term and
 * one column per document, located through getAllTermIdsMap and getAllDocumentIdsMap, and holds
 * absolute counts. The tests compare column sums, row sums and single cells, then build query
 * vectors from term lists and score them against documents by cosine similarity. setUp recreates
 * the graph, corpus and info for each test.
 */
package test;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;

import design.model.HierarchicalSparseGraph;
import design.util.Utilities;

import pelvaria.Corpus;
import pelvaria.IRPropertyKeys;
import pelvaria.info.IRInfo;
import pelvaria.util.GraphVocabularyExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import junit.framework.TestCase;

public class IRAbsoluteTermFrequencyTest extends TestCase {
	
	/**
	 * Declared as HierarchicalSparseGraph, so the cast in setUp throws ClassCastException if the
	 * file loads as another Graph type.
	 */
	HierarchicalSparseGraph g;
	Corpus corpus;
	
	IRInfo info;
	
	/**
	 * Document ids of the four graph classes; each constant name matches the terms its document
	 * holds.
	 */
	final String HOUSE ="class1000001";
	final String OFFICE ="class1000002";
	final String EMPLOYEE ="class1000003";
	final String PERSON ="class1000004";
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		g = (HierarchicalSparseGraph)Utilities.readGXLFile("files/IRTest1_l1.gxl");
		
		List<String> attribs = new ArrayList<String>();
		attribs.add("shortlabel");
		GraphVocabularyExtractor ve = new GraphVocabularyExtractor(g, attribs);
		
		Properties props = new Properties();
		props.setProperty("irFunctionType", IRPropertyKeys.IRFunctionType.IR.toString());
		props.setProperty("tfVariant", IRPropertyKeys.TermFrequencyVariant.ABSOLUTE.toString());
		props.setProperty("scoreCalculator", IRPropertyKeys.ScoreCalculatorType.TF.toString());
		
		corpus = new Corpus(ve.getVocabulary(), props);
		
		// IRInfo is built from the finished corpus, and every matrix, map and vector the tests
		// read comes from it.
		info = new IRInfo(corpus);
	}

	public void testGetTermDocumentMatrix() {
		DoubleMatrix2D termDocumentMatrix = info.getTermDocumentMatrix();
		// 24 is the total of all counts: 4 + 4 + 9 + 7 over the four documents, which equals the
		// row sums in testGetAllTerms (6+1+4+1+2+2+2+2+3+1).
		assertEquals(24.0, termDocumentMatrix.zSum());
	}

	public void testGetWeightVector() {
		// getWeightVector gives one document's counts; HOUSE sums to 4 from address 1, cost 1 and
		// hous 2.
		DoubleMatrix1D weightVector = info.getWeightVector(HOUSE);
		assertEquals(4.0, weightVector.zSum());
		weightVector = info.getWeightVector(OFFICE);
		assertEquals(4.0, weightVector.zSum());
		weightVector = info.getWeightVector(EMPLOYEE);
		// EMPLOYEE sums to 9: address 2, employe 2, and 1 each for home, name, offic, person and
		// posit.
		assertEquals(9.0, weightVector.zSum());
		weightVector = info.getWeightVector(PERSON);
		// PERSON sums to 7: address 2 + home 1 + name 1 + offic 1 + person 2.
		assertEquals(7.0, weightVector.zSum());
	}

	public void testGetAllDocumentIds() {
		DoubleMatrix2D termDocumentMatrix = info.getTermDocumentMatrix();
		Map<String, Integer> allDocumentIds = info.getAllDocumentIdsMap();
		
		// There are four documents, so valid column indices are 0 to 3.
		assertEquals(4, info.getAllDocumentIds().size());
		
		Integer index = allDocumentIds.get(HOUSE);
		// viewColumn at the id-map index must give the same sums as getWeightVector above, which
		// ties the map's indices to the matrix columns.
		DoubleMatrix1D weightVector = termDocumentMatrix.viewColumn(index);
		assertEquals(4.0, weightVector.zSum());
		
		index = allDocumentIds.get(OFFICE);
		weightVector = termDocumentMatrix.viewColumn(index);
		assertEquals(4.0, weightVector.zSum());
		
		index = allDocumentIds.get(EMPLOYEE);
		weightVector = termDocumentMatrix.viewColumn(index);
		assertEquals(9.0, weightVector.zSum());
		
		index = allDocumentIds.get(PERSON);
		weightVector = termDocumentMatrix.viewColumn(index);
		assertEquals(7.0, weightVector.zSum());
	}
	
	public void testGetAllTerms() {
		DoubleMatrix2D termDocumentMatrix = info.getTermDocumentMatrix();
		Map<String, Integer> allTerms = info.getAllTermIdsMap();
		
		// Ten distinct terms, so valid row indices are 0 to 9.
		assertEquals(10, info.getAllTerms().size());
		
		Integer index = allTerms.get("address");
		// Rows are terms; address appears in all four documents with counts 1, 1, 2 and 2, giving
		// 6.
		DoubleMatrix1D termVector = termDocumentMatrix.viewRow(index);
		assertEquals(6.0, termVector.zSum());
		
		index = allTerms.get("compani");
		termVector = termDocumentMatrix.viewRow(index);
		assertEquals(1.0, termVector.zSum());
		
		index = allTerms.get("offic");
		termVector = termDocumentMatrix.viewRow(index);
		// offic counts 2 in OFFICE, 1 in EMPLOYEE and 1 in PERSON, giving 4.
		assertEquals(4.0, termVector.zSum());
		
		index = allTerms.get("cost");
		termVector = termDocumentMatrix.viewRow(index);
		assertEquals(1.0, termVector.zSum());
		
		index = allTerms.get("hous");
		termVector = termDocumentMatrix.viewRow(index);
		assertEquals(2.0, termVector.zSum());
		
		index = allTerms.get("employe");
		termVector = termDocumentMatrix.viewRow(index);
		assertEquals(2.0, termVector.zSum());
		
		index = allTerms.get("home");
		termVector = termDocumentMatrix.viewRow(index);
		assertEquals(2.0, termVector.zSum());
		
		index = allTerms.get("name");
		termVector = termDocumentMatrix.viewRow(index);
		assertEquals(2.0, termVector.zSum());
		
		index = allTerms.get("person");
		termVector = termDocumentMatrix.viewRow(index);
		// person counts 1 in EMPLOYEE and 2 in PERSON, giving 3.
		assertEquals(3.0, termVector.zSum());
		
		index = allTerms.get("posit");
		termVector = termDocumentMatrix.viewRow(index);
		assertEquals(1.0, termVector.zSum());
	}
	
	public void testGetAllTermsHouse() {
		DoubleMatrix2D termDocumentMatrix = info.getTermDocumentMatrix();
		Map<String, Integer> allDocumentIds = info.getAllDocumentIdsMap();
		Map<String, Integer> allTerms = info.getAllTermIdsMap();
		
		Integer docIndex = allDocumentIds.get(HOUSE);
		Integer termIndex = allTerms.get("address");
		// get takes (row, column), that is (term, document); with 10 rows and 4 columns, swapped
		// indices would read another cell or go out of range.
		double weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("cost");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("hous");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(2.0, weight);
	}
	
	public void testGetAllTermsOffice() {
		DoubleMatrix2D termDocumentMatrix = info.getTermDocumentMatrix();
		Map<String, Integer> allDocumentIds = info.getAllDocumentIdsMap();
		Map<String, Integer> allTerms = info.getAllTermIdsMap();
		
		Integer docIndex = allDocumentIds.get(OFFICE);
		Integer termIndex = allTerms.get("address");
		double weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("compani");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("offic");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(2.0, weight);
	}
	
	public void testGetAllTermsEmployee() {
		DoubleMatrix2D termDocumentMatrix = info.getTermDocumentMatrix();
		Map<String, Integer> allDocumentIds = info.getAllDocumentIdsMap();
		Map<String, Integer> allTerms = info.getAllTermIdsMap();
		
		Integer docIndex = allDocumentIds.get(EMPLOYEE);
		Integer termIndex = allTerms.get("address");
		double weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(2.0, weight);
		
		termIndex = allTerms.get("employe");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(2.0, weight);
		
		termIndex = allTerms.get("home");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("name");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("offic");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("person");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("posit");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
	}

	public void testGetAllTermsPerson() {
		DoubleMatrix2D termDocumentMatrix = info.getTermDocumentMatrix();
		Map<String, Integer> allDocumentIds = info.getAllDocumentIdsMap();
		Map<String, Integer> allTerms = info.getAllTermIdsMap();
		
		Integer docIndex = allDocumentIds.get(PERSON);
		Integer termIndex = allTerms.get("address");
		double weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(2.0, weight);
		
		termIndex = allTerms.get("home");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("name");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("offic");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(1.0, weight);
		
		termIndex = allTerms.get("person");
		weight = termDocumentMatrix.get(termIndex, docIndex);
		assertEquals(2.0, weight);
	}

	public void testBuildEquivalentVector() {
		List<String> terms = new ArrayList<String>();
		terms.add("cost");
		terms.add("cost");
		terms.add("person");
		
		// Repeated terms add up: cost listed twice gives 2.0, and any term not listed stays at 0.
		DoubleMatrix1D queryVector = info.buildEquivalentVector(terms);
		// The fixed indices 0, 2 and 8 follow the alphabetical order of the term ids, with address
		// at 0, cost at 2 and person at 8; the lookups below check the same values by name.
		assertEquals(0.0,queryVector.get(0));
		assertEquals(2.0,queryVector.get(2));
		assertEquals(1.0,queryVector.get(8));
	
		// alterative checks for term and weights:
		assertEquals(0.0,queryVector.get(info.getAllTermIdsMap().get("address")));
		assertEquals(2.0,queryVector.get(info.getAllTermIdsMap().get("cost")));
		assertEquals(1.0,queryVector.get(info.getAllTermIdsMap().get("person")));
	}
	
	public void testCosineSimilarity() {
		List<String> terms = new ArrayList<String>();
		terms.add("cost");
		terms.add("person");
		// The query holds cost 1 and person 1, so its norm is sqrt 2.
		DoubleMatrix1D queryVector = info.buildEquivalentVector(terms);
		
		DoubleMatrix1D weightVector = info.getWeightVector(OFFICE);
		double cosineSimilarity = info.getCosineSimilarity(queryVector, weightVector);
		// OFFICE holds only address, compani and offic, so the dot product with the query is 0 and
		// so is the similarity.
		assertEquals(0.0, cosineSimilarity);
		
		weightVector = info.getWeightVector(HOUSE);
		cosineSimilarity = info.getCosineSimilarity(queryVector, weightVector);
		// HOUSE (address 1, cost 1, hous 2, norm sqrt 6) shares only cost with the query: 1 /
		// (sqrt 2 × sqrt 6) = 1 / sqrt 12 ≈ 0.2887.
		assertEquals(0.2887, cosineSimilarity,0.001);
	}
}
