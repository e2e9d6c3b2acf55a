/*
 * Smoke tests for reading and saving GXL through Utilities; each test passes if no exception
 * escapes, and no content is asserted.
 */
package test.design;

import design.util.Utilities;

import edu.uci.ics.jung.graph.Graph;

import java.io.File;

import junit.framework.TestCase;

public class UtilitiesTest extends TestCase {

	protected void setUp() {
			
		try {
			// Creates the output directory that the save test writes into; mkdirs returns false
			// rather than throwing when the directory already exists.
			new File("files/output").mkdirs();
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
        }
	}
	
    public void testReadGXLFile() {

    	Utilities.readGXLFile("files/input/example1.gxl");
    
    }

    public void testSaveGXLFile() {

    	Graph dg = Utilities.readGXLFile("files/input/example1.gxl");
    
    	Utilities.saveGXLFile("files/output/res_example1.gxl", dg);
    }

}
