// Stand-in for the host's class jv.geom.PgElementSet: a point set with polygonal elements, neighbours and normals.
package jv.geom;

import java.util.Arrays;
import java.util.HashMap;

import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgElementSet extends PgPointSet {
	protected PiVector[] m_element = new PiVector[0];
	/** Entry j of element i: the element across the edge opposite vertex j (vertices j+1, j+2), -1 at the boundary. */
	protected PiVector[] m_neighbour;
	protected PdVector[] m_elementNormal;
	protected boolean m_bShowElements = true, m_bShowEdges = true;

	public PgElementSet() {
		this(3);
	}
	public PgElementSet(int dim) {
		super(dim);
	}
	public int getNumElements() { return m_element.length; }
	/** Keeps the first elements; new ones are triangles (0,0,0). Element based vector fields follow. */
	public void setNumElements(int n) {
		int old = m_element.length;
		m_element = Arrays.copyOf(m_element, n);
		for (int i = old; i < n; i++)
			m_element[i] = new PiVector(3);
		sizeFields(1, n);
	}
	public PiVector[] getElements() { return m_element; }
	public PiVector getElement(int i) { return m_element[i]; }
	/** Appends a copy of e. */
	public void addElement(PiVector e) {
		int n = m_element.length;
		m_element = Arrays.copyOf(m_element, n + 1);
		m_element[n] = copyOf(e);
		sizeFields(1, n + 1);
	}
	private static PiVector copyOf(PiVector v) {
		PiVector r = new PiVector();
		r.copy(v);
		return r;
	}
	/** The common size of the elements, -1 if sizes differ, 0 without elements. */
	public int getDimOfElements() {
		int d = m_element.length == 0 ? 0 : m_element[0].getSize();
		for (PiVector e : m_element)
			if (e.getSize() != d)
				return -1;
		return d;
	}
	/** Sets entry 0 of vertex i (a scalar vertex). */
	public void setVertex(int i, double value) { m_vertex[i].setEntry(0, value); }
	/** Takes deep copies of the elements and neighbours of geom; the vertices stay. */
	public void copyElementSet(PgElementSet geom) {
		m_element = dup(geom.m_element, PgElementSet::copyOf);
		m_neighbour = dup(geom.m_neighbour, PgElementSet::copyOf);
		sizeFields(1, m_element.length);
	}
	/** Deep copy; from a plain point set only the point data is taken. */
	public void copy(PsObject object) {
		super.copy(object);
		if (object instanceof PgElementSet) {
			copyElementSet((PgElementSet) object);
			m_elementNormal = dup(((PgElementSet) object).m_elementNormal, PdVector::copyNew);
		}
	}
	/** Neighbours as built by makeNeighbour(), null before. */
	public PiVector[] getNeighbours() { return m_neighbour; }
	/** Pairs the elements sharing an edge. */
	public void makeNeighbour() {
		m_neighbour = new PiVector[m_element.length];
		HashMap<Long, int[]> open = new HashMap<>();
		for (int i = 0; i < m_element.length; i++) {
			PiVector e = m_element[i];
			int s = e.getSize();
			m_neighbour[i] = new PiVector(s);
			m_neighbour[i].setConstant(-1);
			for (int j = 0; j < s; j++) {
				int a = e.m_data[(j + 1) % s], b = e.m_data[(j + 2) % s];
				long key = (long) Math.min(a, b) << 32 | Math.max(a, b);
				int[] o = open.remove(key);
				if (o == null) {
					open.put(key, new int[] {i, j});
				} else {
					m_neighbour[i].m_data[j] = o[0];
					m_neighbour[o[0]].m_data[o[1]] = i;
				}
			}
		}
	}
	/** In the neighbour across the edge opposite vertex loc of element elem: the local index of its vertex opposite that edge, or -1. */
	public int getOppVertexLocInd(int elem, int loc) {
		int nb = m_neighbour[elem].m_data[loc];
		if (nb < 0)
			return -1;
		PiVector e = m_element[elem], f = m_element[nb];
		int s = e.getSize(), t = f.getSize();
		int a = e.m_data[(loc + 1) % s], b = e.m_data[(loc + 2) % s];
		for (int k = 0; k < t; k++) {
			int c = f.m_data[(k + 1) % t], d = f.m_data[(k + 2) % t];
			if (c == a && d == b || c == b && d == a)
				return k;
		}
		return -1;
	}
	public PdVector[] getElementNormals() { return m_elementNormal; }
	public PdVector getElementNormal(int i) { return m_elementNormal[i]; }
	/** Unit normals of the elements (right-hand rule on the vertex order). */
	public void makeElementNormals() {
		m_elementNormal = new PdVector[m_element.length];
		for (int i = 0; i < m_element.length; i++) {
			m_elementNormal[i] = areaNormal(m_element[i]);
			m_elementNormal[i].normalize();
		}
	}
	/** Unit vertex normals: the area weighted mean of the normals of the incident elements. */
	public void makeVertexNormals() {
		PdVector[] vn = PdVector.realloc(null, m_vertex.length, 3);
		for (PiVector e : m_element) {
			PdVector n = areaNormal(e);
			for (int k = 0; k < e.getSize(); k++)
				vn[e.m_data[k]].add(n);
		}
		for (PdVector n : vn)
			n.normalize();
		m_vertexNormal = vn;
	}
	/** Newell's normal of the polygon, of length twice its area; missing coordinates count as 0. */
	private PdVector areaNormal(PiVector e) {
		PdVector n = new PdVector(3);
		int s = e.getSize();
		for (int k = 0; k < s; k++) {
			PdVector p = m_vertex[e.m_data[k]], q = m_vertex[e.m_data[(k + 1) % s]];
			for (int c = 0; c < 3; c++) {
				int c1 = (c + 1) % 3, c2 = (c + 2) % 3;
				n.m_data[c] += (coord(p, c1) - coord(q, c1)) * (coord(p, c2) + coord(q, c2));
			}
		}
		return n;
	}
	private double coord(PdVector p, int c) { return c < m_dim ? p.m_data[c] : 0.; }
	/** Drops the vertices no element uses and re-indexes the elements. */
	public void removeUnusedVertices() {
		int[] map = new int[m_vertex.length];
		Arrays.fill(map, -1);
		for (PiVector e : m_element)
			for (int k = 0; k < e.getSize(); k++)
				map[e.m_data[k]] = 0;
		int num = 0;
		for (int i = 0; i < map.length; i++)
			if (map[i] == 0)
				map[i] = num++;
		removeVertices(map, num);
		for (PiVector e : m_element)
			for (int k = 0; k < e.getSize(); k++)
				e.m_data[k] = map[e.m_data[k]];
	}
	public void showElements(boolean b) { m_bShowElements = b; }
	public void showEdges(boolean b) { m_bShowEdges = b; }
	/** Splits every element into a fan of triangles around its first vertex. */
	public static void triangulate(PgElementSet geom) {
		PiVector[] old = geom.m_element;
		PiVector t = new PiVector(3);
		geom.setNumElements(0);
		for (PiVector e : old)
			for (int k = 1; k < e.getSize() - 1; k++) {
				t.m_data[0] = e.m_data[0];
				t.m_data[1] = e.m_data[k];
				t.m_data[2] = e.m_data[k + 1];
				geom.addElement(t);
			}
	}
}
