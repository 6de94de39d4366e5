/*
 * Checks that the conforming and nonconforming Dirichlet stiffness matrices hold the same
 * cotangent weights on two unit equilateral triangles that share edge 1-2, and that they differ
 * only in how many entries each row stores.
 */
package jvx.numeric;

import static org.junit.Assert.*;

import org.junit.Test;

import jv.geom.PgElementSet;
import jvx.MeshFixtures;

public class PnStiffMatrixTest {
	/**
	 * Reads row row, column col through that row's sparse index list.
	 */
	private static double entry(PnStiffMatrix m, int row, int col) {
		return m.m_stiff[row].m_data[m.m_sindx[row].getIndexOf(col)];
	}
	@Test
	public void bothMatricesHoldCotangentWeights() {
		double h = Math.sqrt(3) / 2;
		PgElementSet geom = MeshFixtures.mesh(new double[][] {{0, 0, 0}, {1, 0, 0}, {.5, h, 0}, {1.5, h, 0}},
			new int[][] {{0, 1, 2}, {1, 3, 2}});
		PnStiffMatrix[] mats = {new PnStiffDiriConforming(geom), new PnStiffDiriNonConforming(geom)};
		for (PnStiffMatrix m : mats) {
			// Each 60° angle has cotangent 1/sqrt(3) ≈ .5774, and an edge gets -cot/4 per opposite
			// angle. Boundary edge 0-1 gives -.1443 and shared edge 1-2 gives -.2887. Each
			// diagonal is minus its row's off-diagonal sum, e.g. .1443 + .2887 + .1443 = .5774 for
			// row 1.
			assertEquals(.2887, entry(m, 0, 0), 1e-4);
			assertEquals(-.1443, entry(m, 0, 1), 1e-4);
			assertEquals(.5774, entry(m, 1, 1), 1e-4);
			assertEquals(-.2887, entry(m, 2, 1), 1e-4);
			assertEquals(entry(m, 2, 1), entry(m, 1, 2), 0);
			for (int i = 0; i < 4; i++) {
				double sum = 0;
				for (double s : m.m_stiff[i].m_data)
					sum += s;
				assertEquals(0, sum, 1e-12);
			}
		}
		// Conforming rows store the vertex and its edge neighbours; nonconforming rows 1 and 2
		// store one entry more.
		assertArrayEquals(new int[] {3, 4, 4, 3}, mats[0].m_snoe.m_data);
		assertArrayEquals(new int[] {3, 5, 5, 3}, mats[1].m_snoe.m_data);
	}
}
