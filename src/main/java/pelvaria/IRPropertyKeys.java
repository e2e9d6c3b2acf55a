package pelvaria;

/**
 * The values that the "irFunctionType", "scoreCalculator" and "tfVariant" properties take.
 */
public class IRPropertyKeys {

	/**
	 * Properties hold these by constant name, as toString returns it.
	 */
	public enum IRFunctionType {
		IR,
		LSI
	}

	public enum ScoreCalculatorType {
		TF,
		IDF,
		TFIDF
	}

	public enum TermFrequencyVariant {
		ABSOLUTE,
		RELATIVE
	}
}
