package jvx.geom;

import java.util.ArrayList;
import java.util.HashMap;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** Conversions of a triangle mesh between conforming and non-conforming (edge-midpoint) form. */
public class PnConjugate {
	/** Replaces each triangle by its edge-midpoint triangle; the midpoints are shared across edges. */
	public static void makeNonConforming(PgElementSet geom) {
		int[][] mid = addMidpoints(geom);
		PiVector[] el = geom.getElements();
		for (int i = 0; i < el.length; i++)
			el[i].m_data = mid[i];
		geom.removeUnusedVertices();
		done(geom);
	}
	/** Inverse of makeNonConforming: triangle m0,m1,m2 becomes m1+m2-m0, m2+m0-m1, m0+m1-m2, coinciding corners merged. */
	public static void makeConforming(PgElementSet geom) {
		PdVector[] v = geom.getVertices();
		PiVector[] el = geom.getElements();
		PdVector[] corner = new PdVector[3*el.length];
		for (int i = 0; i < el.length; i++) {
			int[] m = el[i].m_data.clone();
			for (int k = 0; k < 3; k++) {
				corner[3*i+k] = PdVector.subNew(v[m[(k+1)%3]], v[m[k]]);
				corner[3*i+k].add(v[m[(k+2)%3]]);
				el[i].m_data[k] = 3*i+k;
			}
		}
		geom.setNumVertices(corner.length);
		geom.setVertices(corner);
		PwCleanMesh.identifyVertices(geom, 1.e-8*geom.getDiameter());
		done(geom);
	}
	/** Splits each triangle into four: its midpoint triangle and three corner triangles. */
	public static void makeConformingToFull(PgElementSet geom) {
		int n = geom.getNumElements();
		int[][] mid = addMidpoints(geom);
		geom.setNumElements(4*n);
		PiVector[] el = geom.getElements();
		for (int i = 0; i < n; i++) {
			int[] p = el[i].m_data, m = mid[i];
			el[i].m_data = m;
			for (int k = 0; k < 3; k++)
				el[n+3*i+k].m_data = new int[] {p[k], m[(k+2)%3], m[(k+1)%3]};
		}
		done(geom);
	}
	/** Appends one vertex per edge at its midpoint; entry k of row i is the midpoint opposite vertex k of element i. */
	private static int[][] addMidpoints(PgElementSet geom) {
		PiVector[] el = geom.getElements();
		PdVector[] v = geom.getVertices();
		int nov = v.length;
		int[][] mid = new int[el.length][3];
		HashMap<Long, Integer> edge = new HashMap<>();
		ArrayList<PdVector> pts = new ArrayList<>();
		for (int i = 0; i < el.length; i++)
			for (int k = 0; k < 3; k++) {
				int a = el[i].m_data[(k+1)%3], b = el[i].m_data[(k+2)%3];
				mid[i][k] = edge.computeIfAbsent((long)Math.min(a, b)<<32 | Math.max(a, b), key -> {
					PdVector c = PdVector.copyNew(v[a]);
					c.add(v[b]);
					c.multScalar(.5);
					pts.add(c);
					return nov+pts.size()-1;
				});
			}
		geom.setNumVertices(nov+pts.size());
		for (int j = 0; j < pts.size(); j++)
			geom.setVertex(nov+j, pts.get(j));
		return mid;
	}
	private static void done(PgElementSet geom) {
		geom.makeNeighbour();
		geom.update(null);
	}
}
