/*
 * Declares a retrieval model over a term-document matrix: refreshing and reading the matrix,
 * mapping terms and document ids to indices, turning a document id or a term list into a vector,
 * running a query against the documents, and comparing a query vector with a document vector by
 * cosine similarity or by one of four distance measures.
 */
package pelvaria.info;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;

import pelvaria.util.QueryResultTuple;

import java.util.List;
import java.util.Map;

public interface RetrievedInfoIF 
{
	public void updateTermDocumentMatrix();
  
	public DoubleMatrix2D getTermDocumentMatrix();
  
	public List<String> getAllTerms();
  
	public List<String> getAllDocumentIds();
  
	public Map<String, Integer> getAllTermIdsMap();
  
	public Map<String, Integer> getAllDocumentIdsMap();
  
	public DoubleMatrix1D getWeightVector(String docId);
  
	public DoubleMatrix1D buildEquivalentVector(List<String> terms);
  
	public List<QueryResultTuple> query(DoubleMatrix1D query, boolean queryContainedInMatrix);
  
	public double getCosineSimilarity(DoubleMatrix1D query, DoubleMatrix1D documentVector);
	
	public double getEuclideanDistance(DoubleMatrix1D query, DoubleMatrix1D documentVector);
	
	public double getCanberraDistance(DoubleMatrix1D query, DoubleMatrix1D documentVector);
	
	public double getBrayCurtisDistance(DoubleMatrix1D query, DoubleMatrix1D documentVector);
	
	public double getTanimotoDistance(DoubleMatrix1D query, DoubleMatrix1D documentVector);
}
