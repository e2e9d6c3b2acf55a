/*
 * Retrieval model that scores document vectors exactly as given, without projecting them.
 */
package pelvaria.info;

import cern.colt.matrix.DoubleMatrix1D;

import pelvaria.Corpus;

public class IRInfo extends RetrievedInfo 
{
	public IRInfo(Corpus corpus)
	{
		super(corpus);
	}
	
	@Override
	protected DoubleMatrix1D getVectorInSpace(DoubleMatrix1D vector)
	{
		return vector;
	}
}
