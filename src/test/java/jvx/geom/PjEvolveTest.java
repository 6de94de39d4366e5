/*
 * Tests PjEvolve, which on each time event sets every vertex to its saved position plus time times
 * a direction. The direction is the vertex normal by default, or with direction 1 the first
 * vertex-based vector field. evolve binds the geometry before any time is set, and start and stop
 * drive the same motion from a running animation.
 */
package jvx.geom;

import static org.junit.Assert.*;

import org.junit.Test;

import jv.anim.PsTimeEvent;
import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.vecmath.PdVector;
import jvx.MeshFixtures;

public class PjEvolveTest {
	private static PjEvolve evolve(PgElementSet geom) {
		PjEvolve evolve = new PjEvolve();
		evolve.setGeometry(geom);
		return evolve;
	}
	/** Time events move the octahedron's vertices outward along their normals from the saved shape. */
	@Test
	public void timeEventMovesAlongNormalsFromSavedShape() {
		PgElementSet geom = MeshFixtures.octahedron();
		PjEvolve evolve = evolve(geom);
		// Times 0.5 twice and then -0.25: repeating a time gives the same lengths, so each event
		// starts from the saved shape rather than adding up.
		for (double t : new double[] {0.5, 0.5, -0.25}) {
			evolve.setTime(new PsTimeEvent(t));
			for (PdVector v : geom.getVertices())
				assertEquals(1 + t, v.length(), 1e-12);
		}
		// The octahedron's vertices lie at distance 1 on radial normals, so vertex 4 drops to z =
		// 1 - 0.25.
		assertEquals(0.75, geom.getVertex(4).getEntry(2), 1e-12);
	}
	/** Direction 1 uses the first vertex based field, skipping element based ones; without one nothing moves. */
	@Test
	public void directionOneMovesAlongVertexField() {
		PgElementSet geom = MeshFixtures.grid(1);
		PgVectorField elemField = new PgVectorField(3, 1), field = new PgVectorField(3);
		elemField.setGeometry(geom);
		geom.addVectorField(elemField);
		PjEvolve evolve = evolve(geom);
		// evolve is registered as an update listener of geom before the vertex field is added.
		geom.addUpdateListener(evolve);
		assertEquals(1, evolve.setDirection(1));
		// Direction 7 is rejected with -1.
		assertEquals(-1, evolve.setDirection(7));
		evolve.setTime(new PsTimeEvent(2));
		// Only an element-based field exists, so time 2 leaves vertex 3 at (1,1,0).
		assertArrayEquals(new double[] {1, 1, 0}, geom.getVertex(3).m_data, 0);
		field.setGeometry(geom);
		geom.addVectorField(field);
		for (int i = 0; i < 4; i++)
			field.setVector(i, new PdVector(i, 0, 1));
		evolve.setTime(new PsTimeEvent(2));
		// Vertex 3 moves by 2 × (3,0,1) from (1,1,0) to (7,1,2).
		assertArrayEquals(new double[] {7, 1, 2}, geom.getVertex(3).m_data, 1e-12);
	}
	/** start() runs the animation, which moves the vertices; after stop() they stay. */
	@Test
	public void startAnimatesAndStopEnds() throws Exception {
		PgElementSet geom = MeshFixtures.octahedron();
		PjEvolve evolve = evolve(geom);
		evolve.start();
		// Waits up to 250 × 20 ms = 5 s for vertex 0's x to leave 1.
		for (int i = 0; i < 250 && geom.getVertex(0).getEntry(0) == 1; i++)
			Thread.sleep(20);
		evolve.stop();
		// The pause lets any step already under way finish before the position is read.
		Thread.sleep(100);
		double x = geom.getVertex(0).getEntry(0);
		assertNotEquals(1, x, 1e-9);
		Thread.sleep(100);
		assertEquals(x, geom.getVertex(0).getEntry(0), 0);
	}
}
