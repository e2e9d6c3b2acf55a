package pelvaria.util;

/**
 * A document id and its score for a query.
 */
public class QueryResultTuple {

	private String documentId;
	/**
	 * Cosine similarity when built by RetrievedInfo.query.
	 */
	private double score;

	public QueryResultTuple(String documentId, double score) {
		this.documentId = documentId;
		this.score = score;
	}

	public String getDocumentId() {
		return documentId;
	}

	public double getScore() {
		return score;
	}
}
