package pelvaria.util;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseTokenizer;
import org.apache.lucene.analysis.PorterStemFilter;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * Splits text into lower-cased letter tokens, drops English stop words and Porter-stems the rest,
 * so "House" and "houses" both index as "hous".
 */
public class PositionalPorterStopAnalyzer extends Analyzer {

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		// Lower-casing comes before the stop filter, which matches lower-case words, and stemming
		// after it, so stop words are matched unstemmed.
		return new PorterStemFilter(new StopFilter(new LowerCaseTokenizer(reader),
				StopAnalyzer.ENGLISH_STOP_WORDS));
	}
}
