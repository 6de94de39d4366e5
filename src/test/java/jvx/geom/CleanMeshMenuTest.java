/*
 * Tests the cleaning methods of the element set menu on tiny meshes: removing degenerate elements,
 * removing unused vertices, merging close vertices through the dialog, merging equal vertices, and
 * orientation.
 */
package jvx.geom;

import static jvx.MeshFixtures.*;
import static org.junit.Assert.*;

import java.awt.event.ItemEvent;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jvx.MeshFixtures;

public class CleanMeshMenuTest {
	private static boolean[] marks(PgElementSet g) {
		boolean[] m = new boolean[g.getNumVertices()];
		for (int i = 0; i < m.length; i++)
			m[i] = g.hasTagVertex(i, PwCleanMesh.TAG_MARK);
		return m;
	}

	@Test
	public void removeDegenerateElementsKeepsTheOthersWithTheirVectors() {
		// Element 0 repeats vertex 1 and element 2 lies on the x axis, so only element 1 survives
		// and moves to index 0 with its vector.
		PgElementSet g = MeshFixtures.mesh(new double[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {2, 0, 0}}, new int[][] {{0, 1, 1}, {0, 1, 2}, {0, 1, 3}});
		PgVectorField vf = new PgVectorField(3, 1);
		g.addVectorField(vf);
		vf.setGeometry(g);
		vf.getVector(1).setEntry(0, 7);
		apply(g, PgElementSet_Menu.MTHD_REMOVE_DEGENERATE_ELEMENTS);
		assertEquals(1, g.getNumElements());
		assertArrayEquals(new int[] {0, 1, 2}, g.getElement(0).m_data);
		assertEquals(7, vf.getVector(0).getEntry(0), 0);
	}

	@Test
	public void removeUnusedVerticesReindexes() {
		// Vertex 0 is unused, so after removal old vertex 2, at x = 1, becomes vertex 1.
		PgElementSet g = MeshFixtures.mesh(new double[][] {{5, 5, 0}, {0, 0, 0}, {1, 0, 0}, {0, 1, 0}}, new int[][] {{1, 2, 3}});
		apply(g, PgElementSet_Menu.MTHD_REMOVE_UNUSED_VERTICES);
		assertEquals(3, g.getNumVertices());
		assertArrayEquals(new int[] {0, 1, 2}, g.getElement(0).m_data);
		assertEquals(1, g.getVertex(1).getEntry(0), 0);
	}

	@Test
	public void identifyCloseVerticesDialogMarksInPercentAndAbsoluteThenMerges() {
		PgElementSet g = MeshFixtures.mesh(new double[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1.001, 0, 0}, {0, 1.001, 0}, {1, 1, 0}},
			new int[][] {{0, 1, 2}, {3, 5, 4}});
		double diam = g.getDiameter();
		apply(g, PgElementSet_Menu.MTHD_IDENTIFY_CLOSE_VERTICES);
		PwCleanMesh_Dialog d = window(PwCleanMesh_Dialog.class);
		assertArrayEquals(new boolean[6], marks(g));
		d.m_eps.setValue(0.1);	// percent of the diameter, above 0.001
		d.m_eps.update(d.m_eps);
		// Vertices 1 to 4 form two pairs 0.001 apart; 0 and 5 have no close partner.
		assertArrayEquals(new boolean[] {false, true, true, true, true, false}, marks(g));
		d.m_cAbsolute.setState(true);
		// Switching to absolute turns 0.1 percent into 0.1*diam/100, the same distance.
		d.itemStateChanged(new ItemEvent(d.m_cAbsolute, ItemEvent.ITEM_STATE_CHANGED, d.m_cAbsolute, ItemEvent.SELECTED));
		assertEquals(0.1 * diam / 100, d.m_eps.getValue(), 1e-12);
		d.m_eps.setValue(0.0005);
		d.m_eps.update(d.m_eps);
		// An absolute 0.0005 is below the 0.001 gap, so nothing is marked; 0.002 marks both pairs
		// again, and OK merges them, leaving 6 - 2 = 4 vertices, both elements and no marks.
		assertArrayEquals(new boolean[6], marks(g));
		d.m_eps.setValue(0.002);
		d.m_eps.update(d.m_eps);
		press(d, button(d, "OK"));
		assertFalse(d.isShowing());
		assertEquals(4, g.getNumVertices());
		assertEquals(2, g.getNumElements());
		assertArrayEquals(new boolean[4], marks(g));
	}

	@Test
	public void identifyEqualVerticesMergesOnlyEqualPositions() {
		// Only vertex 3 equals a vertex exactly; after it merges into 1, old vertices 4 and 5
		// shift down to 3 and 4.
		PgElementSet g = MeshFixtures.mesh(new double[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 0, 0}, {0, 1 + 1e-12, 0}, {1, 1, 0}},
			new int[][] {{0, 1, 2}, {3, 5, 4}});
		apply(g, PgElementSet_Menu.MTHD_IDENTIFY_EQUAL_VERTICES);
		assertEquals(5, g.getNumVertices());
		assertArrayEquals(new int[] {1, 4, 3}, g.getElement(1).m_data);
	}

	@Test
	public void orientateFlipsTheInconsistentNeighbour() {
		// Both triangles run along the shared edge from 1 to 2, so the second is reversed to
		// {3,2,1}, and element 0's neighbour across that edge is element 1.
		PgElementSet g = MeshFixtures.mesh(new double[][] {{0, 0, 0}, {1, 0, 0}, {0, 1, 0}, {1, 1, 0}}, new int[][] {{0, 1, 2}, {1, 2, 3}});
		apply(g, PgElementSet_Menu.MTHD_ORIENTATE);
		assertArrayEquals(new int[] {0, 1, 2}, g.getElement(0).m_data);
		assertArrayEquals(new int[] {3, 2, 1}, g.getElement(1).m_data);
		assertEquals(1, g.getNeighbours()[0].m_data[0]);
	}
}
