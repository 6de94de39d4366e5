/*
 * Drives PnEnergyMinimizer on a grid whose element-based vector field is the constant (2, 3, 0),
 * with a PnHodgeU energy of the scalar values held in u. A run without energy must end by itself,
 * one step must lower the energy, and a full run must reach zero energy with u linear. The test
 * then checks the eigenvectors, gradient, Hessian and boundary handling at that minimum.
 */
package jvx.numeric;

import static org.junit.Assert.*;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.vecmath.PdVector;
import jvx.MeshFixtures;

public class PnEnergyMinimizerTest {
	@Test
	public void minimizesHodgeEnergyOfGradientField() throws Exception {
		PgElementSet domain = MeshFixtures.grid(3);
		// The second argument 1 makes the field element based, so setGeometry sizes it to the
		// elements of domain.
		PgVectorField vf = new PgVectorField(3, 1);
		vf.setGeometry(domain);
		for (PdVector v : vf.getVectors())
			v.set(new double[] {2, 3, 0});
		// u is a one-dimensional copy of the mesh whose vertices hold the scalar values being
		// optimised; they start at zero.
		PgElementSet u = new PgElementSet(1);
		u.setNumVertices(domain.getNumVertices());
		u.copyElementSet(domain);
		PnHodgeU energy = new PnHodgeU();
		energy.setVectorField(vf);
		energy.setZeroBounds(false);
		PnEnergyMinimizer min = new PnEnergyMinimizer();
		min.setSurface(domain, u);
		// without an energy a run only warns, and ends
		min.minimize();
		for (int t = 0; t < 200 && min.isRunning(); t++)
			Thread.sleep(10);
		assertFalse(min.isRunning());
		min.setEnergy(energy);
		// 13 is 2*2 + 3*3, the squared length of each field vector, while u is still zero.
		assertEquals(9 * 13, min.m_initialEnergy, 1e-9);
		min.step();
		assertTrue(energy.eval(min.m_coord) < min.m_initialEnergy);
		min.minimize();
		for (int t = 0; t < 1000 && min.isRunning(); t++)
			Thread.sleep(10);
		assertEquals(0, min.m_finalEnergy, 1e-9);
		PdVector[] p = domain.getVertices();
		for (int i = 0; i < p.length; i++)
			assertEquals(u.getVertex(0).m_data[0], u.getVertex(i).m_data[0] - 2 * p[i].m_data[0] - 3 * p[i].m_data[1], 1e-6);
		min.computeEigenvectors();
		// A zero smallest eigenvalue and a positive second one leave a one-dimensional kernel.
		assertEquals(0, min.m_eValue.m_data[min.m_evSortInd[0]], 1e-9);
		assertTrue(min.m_eValue.m_data[min.m_evSortInd[1]] > 1e-3);
		min.showEigenvector(0);
		PdVector[] vt = u.getVectorField("Vector Field").getVectors();
		for (PdVector v : vt)
			assertEquals(Math.abs(vt[0].m_data[0]), Math.abs(v.m_data[0]), 1e-9);
		min.showGradient();
		for (PdVector v : vt)
			assertEquals(0, v.m_data[0], 1e-6);
		min.printHessian();
		for (double[] row : min.m_hessian.m_data)
			assertEquals(0, java.util.Arrays.stream(row).sum(), 1e-12);
		PdVector zero = new PdVector(16);
		// With free bounds entry 0 of the gradient at zero is nonzero; setZeroBounds(true) forces
		// it to exactly 0.
		assertNotEquals(0, energy.evalGradient(zero, null).m_data[0], 1e-3);
		energy.setZeroBounds(true);
		assertEquals(0, energy.evalGradient(zero, null).m_data[0], 0);
	}
}
