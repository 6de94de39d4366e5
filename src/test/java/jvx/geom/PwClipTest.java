package jvx.geom;

import static org.junit.Assert.*;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jvx.MeshFixtures;

public class PwClipTest {
	/** The default clip function (u-1)^2+v^2+w^2-2. */
	private static double f(PdVector p) {
		return (p.m_data[0] - 1) * (p.m_data[0] - 1) + p.m_data[1] * p.m_data[1] + p.m_data[2] * p.m_data[2] - 2;
	}
	/** Every vertex an element uses is an original visible vertex or lies on the level (a cut may meet an original vertex). */
	private static void assertClipped(PgElementSet geom, int numOld, double level) {
		for (PiVector e : geom.getElements())
			for (int k = 0; k < e.getSize(); k++) {
				PdVector p = geom.getVertex(e.m_data[k]);
				if (e.m_data[k] < numOld)
					assertTrue(f(p) > level - 1e-9);
				else
					assertEquals(level, f(p), 1e-6);
			}
	}

	@Test
	public void clipCutsAtLevelAndReclipsFromSavedGeometry() {
		PgElementSet geom = MeshFixtures.grid(2);
		PwClip clip = new PwClip();
		clip.setGeometry(geom);
		clip.clip();
		// the lower row of cells lies inside the sphere and goes, the upper row is cut
		assertEquals(4, geom.getNumElements());
		assertClipped(geom, 9, 0);
		int cut = geom.getNumVertices() - 9;
		assertTrue(cut > 0);
		// two elements sharing a cut edge share its new vertex
		assertTrue(cut < 2 * 4);

		clip.m_clipConst.setValue(2.5);
		clip.m_clipConst.update(clip.m_clipConst);
		assertClipped(geom, 9, 2.5);
		assertTrue(geom.getNumElements() < 4);

		clip.setPositiveVisible(false);
		clip.m_clipConst.setValue(0);
		clip.m_clipConst.update(clip.m_clipConst);
		for (PiVector e : geom.getElements())
			for (int k = 0; k < e.getSize(); k++)
				assertTrue(f(geom.getVertex(e.m_data[k])) <= 1e-6);
		assertEquals(8, geom.getNumElements());
	}
}
