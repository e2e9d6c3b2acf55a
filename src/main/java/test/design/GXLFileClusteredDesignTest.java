/*
 * Runs read and save passes of GXL files through Utilities. The tests assert nothing, so they fail
 * only if an exception escapes. setUp creates files/output first so each save has a target
 * directory.
 */
package test.design;

import design.util.Utilities;

import edu.uci.ics.jung.graph.Graph;

import java.io.File;

import junit.framework.TestCase;

public class GXLFileClusteredDesignTest extends TestCase
{

	@Override
	protected void setUp()
	{
		try {
			(new File("files/output")).mkdirs();
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
		}
	}

	public void testReadMultigraphGXLFile()
	{
		Utilities.readGXLFile("files/input/TestProject_l1.gxl");
	}

	public void testSaveMultigraphGXLFile1()
	{
		Graph dg = Utilities.readGXLFile("files/input/TestProject_l1.gxl");
		Utilities.saveGXLFile("files/output/TestProject_l1_out.gxl", dg);

	}

	public void testSaveMultigraphGXLFile2() {
		Graph dg = Utilities.readGXLFile("files/input/TestProject_l2_pkg.gxl");
		Utilities.saveGXLFile("files/output/TestProject_l2_pkg_out.gxl", dg);
	}
}
