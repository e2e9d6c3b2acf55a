package test.design;

import design.util.GXLFile;

import edu.uci.ics.jung.graph.Graph;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * Load and save round trips; the third argument of save decides whether the nodes inside collapsed
 * vertices are written.
 */
public class GXLFileTest extends TestCase
{
	private Graph graph;
	private GXLFile file;
	
	@Override
	public void setUp() throws IOException {
		file = new GXLFile();
		
		// Creates the output directory before each test so that save has a place to write.
		try {
			(new File("files/output")).mkdirs();
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		}
	}
	
	public void testReadGraph(){
		graph = file.load("files/input/example1.gxl");
	}

	public void testWriteGraph()
	{	
		graph = file.load("files/input/example1.gxl");
		// Save it
		file.save(graph,"files/output/out_example1.gxl",true);
	}
	
	public void testWriteGraphWithInternalNodes(){
		graph = file.load("files/input/TestProject_l1.gxl");
		file.save(graph,"files/output/TestProject_l1_withInternal.gxl",true);
	}
	
	public void testWriteGraphWithoutInternalNodes(){
		graph = file.load("files/input/TestProject_l1.gxl");
		file.save(graph,"files/output/TestProject_l1_withoutInternal.gxl",false);
	}

}
