package jvx.geom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.PriorityQueue;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.number.PuInteger;
import jv.object.PsObject;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** Shortest path along the mesh edges between a start and an end vertex, shown as a point set. */
public class PwGeodesic extends PsObject {
	protected PgElementSet m_geom;
	protected PvDisplayIf m_disp;
	protected PuInteger m_start = new PuInteger("Start Vertex", this);
	protected PuInteger m_end = new PuInteger("End Vertex", this);
	/** The vertices of the path, from start to end. */
	protected PgPointSet m_path;
	/** Length of the path, infinite when the end can't be reached. */
	protected double m_length;

	public void setDisplay(PvDisplayIf disp) { m_disp = disp; }
	/** Takes the geometry, and the path from its first to its last vertex. */
	public void setGeometry(PgElementSet geom) {
		m_geom = geom;
		m_path = new PgPointSet(geom.getDimOfVertices());
		m_path.setName("Geodesic Path");
		int n = geom.getNumVertices();
		m_start.setDefBounds(0, n - 1, 1, 10);
		m_start.init();
		m_end.setDefBounds(0, n - 1, 1, 10);
		m_end.setDefValue(n - 1);
		m_end.init();
		if (m_disp != null)
			m_disp.addGeometry(m_path);
		compute();
	}
	/** A new start or end vertex recomputes the path. */
	public boolean update(Object event) {
		if (event == m_start || event == m_end) {
			compute();
			m_path.update(null);
		}
		return super.update(event);
	}
	/** Dijkstra's shortest path along the edges. */
	public void compute() {
		PdVector[] v = m_geom.getVertices();
		ArrayList<ArrayList<Integer>> adj = new ArrayList<>();
		for (int i = 0; i < v.length; i++)
			adj.add(new ArrayList<>());
		for (PiVector e : m_geom.getElements())
			for (int k = 0; k < e.getSize(); k++) {
				int a = e.m_data[k], b = e.m_data[(k + 1) % e.getSize()];
				adj.get(a).add(b);
				adj.get(b).add(a);
			}
		double[] dist = new double[v.length];
		int[] prev = new int[v.length];
		Arrays.fill(dist, Double.POSITIVE_INFINITY);
		int start = m_start.getValue(), end = m_end.getValue();
		dist[start] = 0;
		PriorityQueue<double[]> queue = new PriorityQueue<>((p, q) -> Double.compare(p[0], q[0]));
		queue.add(new double[] {0, start});
		while (!queue.isEmpty()) {
			double[] top = queue.poll();
			int a = (int) top[1];
			if (top[0] > dist[a])
				continue;
			for (int b : adj.get(a)) {
				double d = dist[a] + Math.sqrt(PdVector.sqrDist(v[a], v[b]));
				if (d < dist[b]) {
					dist[b] = d;
					prev[b] = a;
					queue.add(new double[] {d, b});
				}
			}
		}
		m_length = dist[end];
		ArrayList<Integer> path = new ArrayList<>();
		for (int i = end; m_length < Double.POSITIVE_INFINITY; i = prev[i]) {
			path.add(0, i);
			if (i == start)
				break;
		}
		m_path.setNumVertices(path.size());
		for (int i = 0; i < path.size(); i++)
			m_path.setVertex(i, v[path.get(i)]);
	}
}
