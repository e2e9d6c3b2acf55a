/*
 * Collects the nine design test classes into one JUnit 3 suite so a runner can execute them
 * together. Each class is wrapped in its own TestSuite, which gathers that class's public test
 * methods by reflection.
 */
package test.design;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {

	public static Test suite() {
		TestSuite suite= new TestSuite("All tests for Design");

		suite.addTest(new TestSuite(GXLFileTest.class));
		suite.addTest(new TestSuite(UtilitiesTest.class));
		suite.addTest(new TestSuite(GXLFileClusteredDesignTest.class));
		suite.addTest(new TestSuite(MeasuresTest.class));
		suite.addTest(new TestSuite(EdgesVertexTest.class));
		suite.addTest(new TestSuite(CollapsedTest.class));
		suite.addTest(new TestSuite(GXLCollapsedTest.class));
		suite.addTest(new TestSuite(GXLSimpleTest.class));
		suite.addTest(new TestSuite(DesignTest.class));

		return suite;
	}
}
