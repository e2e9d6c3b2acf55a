package pelvaria.info;

import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.colt.matrix.linalg.SingularValueDecomposition;

import pelvaria.Corpus;

/**
 * Compares documents and queries in the space of the first k singular vectors of the
 * term-document matrix: a vector v becomes S_k^-1 U_k^T v.
 */
public class LSIInfo extends RetrievedInfo
{
	/**
	 * 0 until setLowRank is called, which keeps every non-zero singular value.
	 */
	private int lowRank;
	private DoubleMatrix2D projection;

	public LSIInfo(Corpus corpus)
	{
		super(corpus);
	}

	/**
	 * Takes effect on the next updateTermDocumentMatrix.
	 */
	public void setLowRank(int lowRank)
	{
		this.lowRank = lowRank;
	}

	@Override
	public void updateTermDocumentMatrix()
	{
		super.updateTermDocumentMatrix();
		// Colt decomposes only matrices with at least as many rows as columns: otherwise the left
		// singular vectors are the right ones of the transpose, with the same singular values.
		boolean wide = termDocumentMatrix.rows() < termDocumentMatrix.columns();
		SingularValueDecomposition svd = new SingularValueDecomposition(wide ? Algebra.DEFAULT.transpose(termDocumentMatrix) : termDocumentMatrix);
		DoubleMatrix2D u = wide ? svd.getV() : svd.getU();
		// lowRank 0 or below keeps every non-zero singular value; a larger one is capped at the
		// rank.
		int k = (lowRank > 0) ? Math.min(lowRank, svd.rank()) : svd.rank();
		double[] singularValues = svd.getSingularValues();
		// copy detaches the projection from u, so the scaling below writes only into it.
		projection = Algebra.DEFAULT.transpose(u.viewPart(0, 0, u.rows(), k)).copy();
		for (int i = 0; i < k; i++)
		{
			// The first k singular values are the non-zero ones, so the division never meets 0.
			final double inverse = 1 / singularValues[i];
			projection.viewRow(i).assign(x -> x * inverse);
		}
	}

	@Override
	protected DoubleMatrix1D getVectorInSpace(DoubleMatrix1D vector)
	{
		return Algebra.DEFAULT.mult(projection, vector);
	}
}
