/*
 * Pairs a term with a weight and gives the pair value equality.
 */
package pelvaria.util;

/**
 * A term and its weight; two tuples are equal when both are.
 */
public class TermWeightTuple {

	private String term;
	private double weight;

	public TermWeightTuple(String term, double weight) {
		this.term = term;
		this.weight = weight;
	}

	public String getTerm() {
		return term;
	}

	public double getWeight() {
		return weight;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TermWeightTuple))
			return false;
		TermWeightTuple other = (TermWeightTuple) o;
		// Double.compare makes NaN equal to NaN and tells 0.0 from -0.0, which agrees with
		// Double.hashCode below.
		return term.equals(other.term) && Double.compare(weight, other.weight) == 0;
	}

	@Override
	public int hashCode() {
		return term.hashCode() * 31 + Double.hashCode(weight);
	}
}
