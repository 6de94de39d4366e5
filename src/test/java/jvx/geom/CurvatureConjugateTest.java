/*
 * Tests the curvature and mesh-conversion items of PgElementSet_Menu by running each one on a
 * small fixture mesh through MeshFixtures.apply and then checking the result. Results are read
 * back as vertex colours, added vector fields, vertex and element counts, corner positions and
 * neighbour links. The helpers tip, pos and closed build the input shape and read those values.
 * Every test works on its own fresh geometry, so their order does not matter.
 */
package jvx.geom;

import static jvx.MeshFixtures.apply;
import static jvx.geom.PgElementSet_Menu.*;
import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jvx.MeshFixtures;

public class CurvatureConjugateTest {
	/** The octahedron with its top vertex raised to (0,0,2): convex and closed, not all vertices alike. */
	private static PgElementSet tip() {
		PgElementSet geom = MeshFixtures.octahedron();
		geom.getVertex(4).setEntry(2, 2.);
		return geom;
	}
	/**
	 * Returns the vertex's own coordinate array at corner k of element elem, not a copy, so
	 * callers compare it but must not write to it.
	 */
	private static double[] pos(PgElementSet geom, int elem, int k) {
		return geom.getVertex(geom.getElement(elem).m_data[k]).m_data;
	}
	/**
	 * Returns true when every neighbour slot agrees with the wanted state: with closed true every
	 * edge has a neighbour (index >= 0), with false none has. The test parses as (j >= 0) !=
	 * closed, and an empty neighbour list gives true.
	 */
	private static boolean closed(PgElementSet geom, boolean closed) {
		for (PiVector nb : geom.getNeighbours())
			for (int j : nb.m_data)
				if (j >= 0 != closed)
					return false;
		return true;
	}

	@Test
	public void gaussCurvatureTimesVertexAreasSumsTo4Pi() {
		// The anonymous subclass only adds color(i) so the test can read the per-vertex colours
		// that the curvature method writes into m_vertexColor.
		var geom = new PgElementSet() { Color color(int i) { return m_vertexColor[i]; } };
		// The fixture is copied into the subclass instance because tip() returns a plain
		// PgElementSet.
		geom.copy(tip());
		apply(geom, MTHD_GAUSS_CURVATURE);
		// The raised vertex 4 is the most curved and is expected red, while the unmoved vertex 0
		// is expected blue.
		assertEquals(Color.red, geom.color(4));
		assertEquals(Color.blue, geom.color(0));
		PdVector gauss = PwCurvature.showGaussCurvature(geom);
		double sum = 0.;
		// Each triangle's area, half the length of the cross product of two edge vectors, is
		// shared out in thirds to its three corners, so the sum weights each vertex's Gauss
		// curvature by a third of its adjacent area.
		for (PiVector e : geom.getElements()) {
			PdVector p = geom.getVertex(e.m_data[0]);
			double area = PdVector.crossNew(PdVector.subNew(geom.getVertex(e.m_data[1]), p), PdVector.subNew(geom.getVertex(e.m_data[2]), p)).length()/2.;
			for (int i : e.m_data)
				sum += gauss.m_data[i]*area/3.;
		}
		// By Gauss–Bonnet a closed convex surface has total curvature 4π, and the tight tolerance
		// expects this to hold up to rounding.
		assertEquals(4.*Math.PI, sum, 1.e-12);
	}
	@Test
	public void gaussCurvatureIsZeroAtTheBoundary() {
		var geom = new PgElementSet() { Color color(int i) { return m_vertexColor[i]; } };
		geom.copy(MeshFixtures.grid(4));
		apply(geom, MTHD_GAUSS_CURVATURE);
		// On the flat grid every one of the 25 vertices must get the same colour as vertex 0.
		for (int i = 0; i < 25; i++)
			assertEquals(geom.color(0), geom.color(i));
		// Lifting vertex 12 out of the plane gives it curvature, so it must then turn red.
		geom.getVertex(12).setEntry(2, 1.);
		apply(geom, MTHD_GAUSS_CURVATURE);
		assertEquals(Color.red, geom.color(12));
	}
	@Test
	public void meanCurvatureNormalsOfAConvexMeshPointInside() {
		PgElementSet geom = tip();
		// The method is applied twice, yet one field must remain, so a second run replaces the
		// field rather than adding another.
		apply(geom, MTHD_MEAN_CURVATURE_NORMALS, MTHD_MEAN_CURVATURE_NORMALS);
		assertEquals(1, geom.getNumVectorFields());
		// The octahedron surrounds the origin, so a negative dot product with the vertex position
		// means the normal points inward.
		for (int i = 0; i < 6; i++)
			assertTrue(PdVector.dot(geom.getVectorField(0).getVector(i), geom.getVertex(i)) < 0.);
		assertEquals(2., geom.getVectorField(0).getVector(5).m_data[2], 1.e-12);
	}
	@Test
	public void principalDirectionsOfASaddleAreItsAxes() {
		PgElementSet geom = MeshFixtures.grid(2);
		for (PdVector p : geom.getVertices())
			p.m_data[2] = (p.m_data[0]-1.)*(p.m_data[0]-1.)-(p.m_data[1]-1.)*(p.m_data[1]-1.);
		int[] mthd = {MTHD_PRINCIPAL_CURVATURE, MTHD_PRINCIPAL_CURVATURE_AREA, MTHD_PRINCIPAL_CURVATURE_ANGLE};
		for (int m : mthd) {
			apply(geom, m);
			assertEquals(2, geom.getNumVectorFields());
			// Absolute values are used because the sign of a principal direction is arbitrary.
			assertEquals(1., Math.abs(geom.getVectorField(0).getVector(4).m_data[0]), 1.e-12);
			assertEquals(1., Math.abs(geom.getVectorField(1).getVector(4).m_data[1]), 1.e-12);
		}
		// Moving vertex 5 to y = 1.5 breaks the symmetry, so the plain, area-weighted and
		// angle-weighted variants must now disagree.
		geom.getVertex(5).m_data[1] = 1.5;
		double[] y = new double[3];
		for (int m = 0; m < 3; m++) {
			apply(geom, mthd[m]);
			y[m] = geom.getVectorField(0).getVector(4).m_data[1];
		}
		// Compares the pairs 0–1, 1–2 and 2–0 cyclically, so all three results must differ from
		// each other by more than 1e-3.
		for (int m = 0; m < 3; m++)
			assertTrue(Math.abs(y[m]-y[(m+1)%3]) > 1.e-3);
	}
	@Test
	public void makeNonConformingKeepsTheMidpointTriangles() {
		PgElementSet geom = MeshFixtures.octahedron();
		apply(geom, MTHD_NON_CONFORMING);
		// The octahedron's 12 edges each become one midpoint vertex, while the 8 triangles keep
		// their count.
		assertEquals(12, geom.getNumVertices());
		assertEquals(8, geom.getNumElements());
		assertArrayEquals(new double[] {0, .5, .5}, pos(geom, 0, 0), 0.);
		assertArrayEquals(new double[] {.5, 0, .5}, pos(geom, 0, 1), 0.);
		assertArrayEquals(new double[] {.5, .5, 0}, pos(geom, 0, 2), 0.);
		// Midpoint triangles share no edges, so no element has a neighbour.
		assertTrue(closed(geom, false));
	}
	@Test
	public void makeConformingInvertsNonConforming() {
		PgElementSet orig = tip(), geom = tip();
		apply(geom, MTHD_NON_CONFORMING, MTHD_CONFORMING);
		assertEquals(6, geom.getNumVertices());
		assertEquals(8, geom.getNumElements());
		// Corner positions must come back in the same element and corner order as the original,
		// not only as the same point set.
		for (int f = 0; f < 8; f++)
			for (int k = 0; k < 3; k++)
				assertArrayEquals(pos(orig, f, k), pos(geom, f, k), 1.e-12);
		assertTrue(closed(geom, true));
	}
	@Test
	public void conformingToFullSplitsEachTriangleIntoFour() {
		PgElementSet geom = MeshFixtures.octahedron();
		apply(geom, MTHD_CONFORMING_TO_FULL);
		// 6 original vertices plus 12 edge midpoints make 18, and each of the 8 triangles splits
		// into 4, giving 32.
		assertEquals(18, geom.getNumVertices());
		assertEquals(32, geom.getNumElements());
		assertArrayEquals(new double[] {0, .5, .5}, pos(geom, 0, 0), 0.);
		// Element 0 starts at an edge midpoint, while element 8 starts at an original vertex.
		assertArrayEquals(new double[] {1, 0, 0}, pos(geom, 8, 0), 0.);
		assertArrayEquals(new double[] {.5, .5, 0}, pos(geom, 8, 1), 0.);
		assertTrue(closed(geom, true));
		geom.makeElementNormals();
		// The mesh is convex around the origin, so a positive dot product of each normal with a
		// corner shows the orientation stayed outward.
		for (int f = 0; f < 32; f++)
			assertTrue(PdVector.dot(geom.getElementNormal(f), new PdVector(pos(geom, f, 0))) > 0.);
	}
	@Test
	public void nonConformingToFullAndToQuarterSplitIntoFour() {
		PgElementSet geom = MeshFixtures.octahedron();
		apply(geom, MTHD_NON_CONFORMING, MTHD_NON_CONFORMING_TO_FULL);
		assertEquals(18, geom.getNumVertices());
		assertEquals(32, geom.getNumElements());
		assertArrayEquals(new double[] {0, .5, .5}, pos(geom, 0, 0), 1.e-12);
		assertTrue(closed(geom, true));
		geom = MeshFixtures.octahedron();
		apply(geom, MTHD_NON_CONFORMING, MTHD_NON_CONFORMING_TO_QUARTER);
		// 24 further vertices are added to the 12 midpoints: the 8 midpoint triangles each get 3
		// unshared ones.
		assertEquals(12+24, geom.getNumVertices());
		assertEquals(32, geom.getNumElements());
		// (.5,.25,.25) is the average of element 0's midpoint corners (.5,.5,0) and (.5,0,.5).
		assertArrayEquals(new double[] {.5, .25, .25}, pos(geom, 0, 0), 0.);
	}
}
