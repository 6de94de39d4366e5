package jvx.geom;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** Static tools that clean a mesh: degenerate elements, close vertices, orientation. */
public class PwCleanMesh {
	/** Vertex tag of the vertices marked by markVertices. */
	public static final int TAG_MARK = 2;
	/** Distance below which two vertices count as coinciding in isDegenerated. */
	private static final double EPS = 1.e-10;

	/** Removes the elements with a repeated vertex or zero area. */
	public static void removeDegenerateElements(PgElementSet geom) {
		PiVector[] el = geom.getElements();
		int num = 0;
		for (int i = 0; i < el.length; i++)
			if (!isDegenerated(geom, el[i])) {
				el[num] = el[i];
				for (int f = 0; f < geom.getNumVectorFields(); f++) {
					PgVectorField vf = geom.getVectorField(f);
					if (vf.getBasedOn() == 1)
						vf.getVectors()[num] = vf.getVectors()[i];
				}
				num++;
			}
		geom.setNumElements(num);
		if (geom.getNeighbours() != null)
			geom.makeNeighbour();
	}
	/** Merges vertices closer than eps (only equal ones for eps 0), drops the elements this degenerates and the unused vertices. */
	public static void identifyVertices(PgElementSet geom, double eps) {
		int[] map = findMerge(geom, eps);
		for (PiVector e : geom.getElements())
			for (int k = 0; k < e.getSize(); k++)
				e.m_data[k] = map[e.m_data[k]];
		removeDegenerateElements(geom);
		geom.removeUnusedVertices();
	}
	/** True if an element is degenerate or two vertices are closer than 1e-10. */
	public static boolean isDegenerated(PgElementSet geom) {
		for (PiVector e : geom.getElements())
			if (isDegenerated(geom, e))
				return true;
		int[] map = findMerge(geom, EPS);
		for (int i = 0; i < map.length; i++)
			if (map[i] != i)
				return true;
		return false;
	}
	/** Reverses elements so that neighbours run through each shared edge in opposite directions. */
	public static void orientate(PgElementSet geom) {
		PiVector[] el = geom.getElements();
		HashMap<Long, ArrayList<Integer>> edges = new HashMap<>();
		for (int i = 0; i < el.length; i++)
			for (int k = 0; k < el[i].getSize(); k++)
				edges.computeIfAbsent(key(el[i], k), x -> new ArrayList<>()).add(i);
		boolean[] done = new boolean[el.length];
		ArrayDeque<Integer> queue = new ArrayDeque<>();
		for (int s = 0; s < el.length; s++) {
			if (done[s])
				continue;
			done[s] = true;
			queue.add(s);
			while (!queue.isEmpty()) {
				PiVector e = el[queue.poll()];
				for (int k = 0; k < e.getSize(); k++)
					for (int nb : edges.get(key(e, k))) {
						if (done[nb])
							continue;
						done[nb] = true;
						queue.add(nb);
						PiVector f = el[nb];
						int a = f.getIndexOf(e.m_data[k]);
						if (f.m_data[(a + 1) % f.getSize()] == e.m_data[(k + 1) % e.getSize()])
							for (int l = 0, r = f.getSize() - 1; l < r; l++, r--) {
								int t = f.m_data[l];
								f.m_data[l] = f.m_data[r];
								f.m_data[r] = t;
							}
					}
			}
		}
		if (geom.getNeighbours() != null)
			geom.makeNeighbour();
	}
	/** Marks, by tag and colour, the vertices that identifyVertices(geom, eps) would merge. */
	public static void markVertices(PgElementSet geom, double eps) {
		removeMarks(geom);
		int[] map = findMerge(geom, eps);
		for (int i = 0; i < map.length; i++)
			if (map[i] != i) {
				mark(geom, i);
				mark(geom, map[i]);
			}
		geom.showVertexColors(true);
	}
	/** Removes tag and colour of the marked vertices. */
	public static void removeMarks(PgElementSet geom) {
		for (int i = 0; i < geom.getNumVertices(); i++)
			if (geom.hasTagVertex(i, TAG_MARK)) {
				geom.getVertex(i).clearTag(TAG_MARK);
				geom.setVertexColor(i, null);
			}
	}
	/** Opens the dialog that identifies close vertices. */
	public static void getDialog(PgElementSet geom) {
		new PwCleanMesh_Dialog(geom).setVisible(true);
	}
	private static void mark(PgElementSet geom, int i) {
		geom.getVertex(i).setTag(TAG_MARK);
		geom.setVertexColor(i, Color.red);
	}
	/** Key of the undirected edge from local vertex k of e to the next one. */
	private static long key(PiVector e, int k) {
		int a = e.m_data[k], b = e.m_data[(k + 1) % e.getSize()];
		return (long) Math.min(a, b) << 32 | Math.max(a, b);
	}
	/** A repeated vertex, or an area of at most 1e-10 times the square of the longest edge. */
	private static boolean isDegenerated(PgElementSet geom, PiVector e) {
		int s = e.getSize();
		PdVector area = new PdVector(3), p0 = pos(geom, e.m_data[0]);
		double max = 0;
		for (int k = 0; k < s; k++) {
			if (e.getIndexOf(e.m_data[k]) != k)
				return true;
			PdVector p = pos(geom, e.m_data[k]), q = pos(geom, e.m_data[(k + 1) % s]);
			max = Math.max(max, PdVector.sqrDist(p, q));
			p.sub(p0);
			q.sub(p0);
			area.add(PdVector.crossNew(p, q));
		}
		return area.length() <= EPS * max;
	}
	/** Vertex i in three coordinates. */
	private static PdVector pos(PgElementSet geom, int i) {
		PdVector p = new PdVector(3);
		double[] v = geom.getVertex(i).m_data;
		System.arraycopy(v, 0, p.m_data, 0, Math.min(3, v.length));
		return p;
	}
	/** map[i]: the vertex that vertex i is merged into, i itself if none; vertices are taken in order of x. */
	private static int[] findMerge(PgElementSet geom, double eps) {
		PdVector[] v = geom.getVertices();
		int n = v.length;
		int[] map = new int[n];
		Arrays.fill(map, -1);
		Integer[] ind = new Integer[n];
		for (int i = 0; i < n; i++)
			ind[i] = i;
		Arrays.sort(ind, Comparator.comparingDouble(i -> v[i].m_data[0]));
		for (int a = 0; a < n; a++) {
			int i = ind[a];
			if (map[i] >= 0)
				continue;
			map[i] = i;
			for (int b = a + 1; b < n && v[ind[b]].m_data[0] - v[i].m_data[0] <= eps; b++) {
				double d = Math.sqrt(PdVector.sqrDist(v[i], v[ind[b]]));
				if (map[ind[b]] < 0 && (d < eps || d == 0.))
					map[ind[b]] = i;
			}
		}
		return map;
	}
}
