/*
 * Builds an in-memory Lucene index from a map of document id to term list, then has a
 * TermWeightCalculator turn that index into weighted terms per document, kept in corpusMap. The
 * accessors read a document's weights or terms out of corpusMap, and query weights are delegated
 * to the same calculator. updateReader replaces indexed documents by id, re-indexes them from
 * their weights and merges a fresh calculation into the map.
 */
package pelvaria;

import pelvaria.score.ScoreCalculator;
import pelvaria.score.TermWeightCalculator;
import pelvaria.util.PositionalPorterStopAnalyzer;
import pelvaria.util.TermWeightTuple;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.RAMDirectory;

public class Corpus 
{
	/**
	 * Original terms per document id; updateReader never changes it, so getTermsVector keeps
	 * returning the terms given to the constructor.
	 */
	private Map<String, List<String>> vocabulary;
	/**
	 * Weighted terms per document id; updateReader overwrites the entries that are recalculated
	 * and keeps the rest.
	 */
	private Map<String, List<TermWeightTuple>> corpusMap;
	private RAMDirectory directory;
	/**
	 * Each corpus keeps its own calculator, over its own index and properties.
	 */
	private ScoreCalculator calculator;
	
	public static final String DEFAULT_FIELD_NAME = "content";
	
	public Corpus(Map<String, List<String>> vocabulary, Properties properties)
	{
		this.vocabulary = vocabulary;
		directory = new RAMDirectory();
		// The index must be filled before calculate runs, or the first corpusMap would be built
		// from an empty directory.
		createCorpus();
		calculator = new TermWeightCalculator(directory, properties);
		corpusMap = calculator.calculate();
	}
	
	public Map<String, List<TermWeightTuple>> getCorpusMap()
	{
		return corpusMap;
	}
	
	public void updateReader(Map<String, List<TermWeightTuple>> addToCorpusMap)
	{
		try {
		  IndexReader reader = IndexReader.open(directory);
		  // Removes every stored document whose id is being replaced, so the additions below do
		  // not sit beside the old copies.
		  for (int i=0; i < reader.maxDoc(); i++)
		  {
			  Document doc = reader.document(i);
			  String id = doc.get("id");
			  if (addToCorpusMap.containsKey(id))
			  {
				  reader.delete(i);
			  }
		  }
		
		  // The reader is closed before the writer opens; create=false appends to the existing
		  // index instead of wiping it.
		  reader.close();
		  IndexWriter writer = new IndexWriter(directory, new PositionalPorterStopAnalyzer(), false);
		  
		  for (String id : addToCorpusMap.keySet())
		  {
			  String newContents = createString(addToCorpusMap.get(id));
			  Document newDoc = new Document();
			  newDoc.add(Field.Text(DEFAULT_FIELD_NAME, new StringReader(newContents), true));
			  newDoc.add(Field.Keyword("id", id));
		  
			  writer.addDocument(newDoc);
		  }
		  writer.optimize();
		  writer.close();
		} catch (Exception e)
		{
			// A failure is only printed, and the recalculation below still runs on whatever the
			// index now holds.
			e.printStackTrace();
		}
		corpusMap.putAll(calculator.calculate());
	}
	
	public double[] getWeightVector(String docId)
	{
		// Returns null for an unknown id; entries follow the tuple order, so index i matches
		// getOccurredTermsVector(docId)[i].
		double[] weightVector = null;
		List<TermWeightTuple> tuples = corpusMap.get(docId);
		if (tuples != null)
		{
			weightVector = new double[tuples.size()];
			int index = 0;
			for (TermWeightTuple tuple : tuples)
			{
				weightVector[index] = tuple.getWeight();
				index++;
			}
			return weightVector;
		}else
		{
			return weightVector;
		}
	}
	
	public String[] getOccurredTermsVector(String docId)
	{
		String[] termVector = null;
		List<TermWeightTuple> tuples = corpusMap.get(docId);
		if (tuples != null)
		{
			termVector = new String[tuples.size()];
			int index = 0;
			for (TermWeightTuple tuple : tuples)
			{
				termVector[index] = tuple.getTerm();
				index++;
			}
			return termVector;
		}else
		{
			return termVector;
		}
	}
	
	/**
	 * Returns the stored list itself, or null for an unknown id.
	 */
	public List<String> getTermsVector(String docId)
	{
		return vocabulary.get(docId);
	}
	
	public List<TermWeightTuple> getQueryTermWeights(List<String> terms)
	{
		return calculator.getQueryTermWeights(terms);
	}
	
	private void createCorpus()
	{
		try {
			IndexWriter writer = new IndexWriter(directory, new PositionalPorterStopAnalyzer(), true);
		
			for (String docId : vocabulary.keySet())
			{
				List<String> strings = vocabulary.get(docId);
				StringBuffer buffer = new StringBuffer();
			
				for (String string : strings)
				{
					// Terms are joined with single spaces, and trim drops the trailing one before
					// indexing.
					buffer.append(string + " ");
				}
				Document doc = new Document();
				doc.add(Field.Text(DEFAULT_FIELD_NAME, new StringReader(buffer.toString().trim()), true));
				// Keyword stores the id unsplit, which lets updateReader match it exactly through
				// doc.get("id").
				doc.add(Field.Keyword("id", docId));
			
				writer.addDocument(doc);
				writer.optimize();
			}
		
			writer.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Repeats each term as many times as its weight so the re-indexed text reproduces the frequencies
	private String createString(List<TermWeightTuple> tuples)
	{
		StringBuffer buffer = new StringBuffer();
		
		for (TermWeightTuple tuple : tuples)
		{
			double weight = tuple.getWeight();
			// A fractional weight rounds up, so 2.5 writes the term three times, while zero or a
			// negative weight writes nothing.
			for(int i = 0; i< weight; i++)
			{
				buffer.append(tuple.getTerm());
				buffer.append(" ");
			}
		}
		return buffer.toString();
	}
}
