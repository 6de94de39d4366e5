/*
 * Tests PgVertexStar: makeVertexStar collects the elements around a vertex in neighbour order,
 * along with the centre's position in each element and the link vertices. The tests cover an
 * interior vertex, a boundary vertex started from a given element, copying and an unreferenced
 * vertex. assertWalk checks these arrays against the mesh.
 */
package jvx.geom;

import static org.junit.Assert.*;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jvx.MeshFixtures;

public class PgVertexStarTest {
	/** Checks that the star's elements hold the centre at their locations, are neighbours in order and carry the link. */
	private static void assertWalk(PgElementSet geom, PgVertexStar star, int centre) {
		PiVector[] el = geom.getElements();
		int n = star.getSize();
		for (int i = 0; i < n; i++) {
			// The corner indices of the star's i-th element.
			int[] e = el[star.getElement().m_data[i]].m_data;
			assertEquals(centre, e[star.getVertexLocInd().m_data[i]]);
			assertTrue(el[star.getElement().m_data[i]].getIndexOf(star.getLink().m_data[i]) >= 0);
			// Consecutive elements must be neighbours; a closed star also wraps from the last to
			// the first, while an open one skips that pair.
			if (i + 1 < n || star.isClosed())
				assertTrue(geom.getNeighbours()[star.getElement().m_data[i]].getIndexOf(star.getElement().m_data[(i + 1) % n]) >= 0);
		}
	}

	@Test
	public void interiorVertexGivesClosedStar() {
		PgElementSet geom = MeshFixtures.grid(2);
		PgVertexStar star = new PgVertexStar();
		// -1 gives no start element.
		star.makeVertexStar(geom, 4, -1);
		assertTrue(star.isClosed());
		assertEquals(6, star.getSize());
		assertEquals(6, star.getLink().getSize());
		assertWalk(geom, star, 4);
		int[] link = star.getLink().m_data.clone();
		java.util.Arrays.sort(link);
		// Vertex 4 of grid(2) has 6 triangles around it; vertices 2 and 6 share no triangle with
		// it, so they are not in the link.
		assertArrayEquals(new int[] {0, 1, 3, 5, 7, 8}, link);
	}

	@Test
	public void boundaryVertexGivesOpenStarWithLongerLink() {
		PgElementSet geom = MeshFixtures.grid(2);
		PgVertexStar star = new PgVertexStar();
		// element 3 = {1,5,4} lies in the middle of the three elements at vertex 1
		star.makeVertexStar(geom, 1, 3);
		assertFalse(star.isClosed());
		assertEquals(3, star.getSize());
		// An open star of n elements has n + 1 link vertices, here 3 and 4.
		assertEquals(4, star.getLink().getSize());
		assertWalk(geom, star, 1);
		assertEquals(star.getElement().m_data[star.getFirstElemInd()], 3);
		PgVertexStar copy = new PgVertexStar();
		copy.makeVertexStar(geom, 4, -1);
		// The target first holds the closed star of vertex 4, so the checks show copy overwrites
		// the closed flag, vertex index and arrays.
		copy.copy(star);
		assertFalse(copy.isClosed());
		assertEquals(1, copy.m_vertexInd);
		assertEquals(star.getFirstElemInd(), copy.getFirstElemInd());
		assertArrayEquals(star.getLink().m_data, copy.getLink().m_data);
		assertArrayEquals(star.getVertexLocInd().m_data, copy.getVertexLocInd().m_data);
	}

	@Test
	public void unusedVertexLeavesStarWithWarning() {
		PgElementSet geom = MeshFixtures.grid(1);
		int unused = geom.addVertex(new PdVector(5, 5, 0));
		PgVertexStar star = new PgVertexStar();
		star.makeVertexStar(geom, 0, -1);
		String before = star.getElement().toShortString();
		// The vertex at (5,5,0) belongs to no element: the call only warns "not referenced" and
		// leaves the star as it was.
		assertTrue(MeshFixtures.errorOutput(() -> star.makeVertexStar(geom, unused, -1)).contains("not referenced"));
		assertEquals(before, star.getElement().toShortString());
	}
}
