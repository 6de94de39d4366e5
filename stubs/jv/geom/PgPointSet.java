// Stand-in for the host's class jv.geom.PgPointSet: vertices with normals, colours, tags and vector fields.
package jv.geom;

import java.awt.Color;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.UnaryOperator;

import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.vecmath.PdVector;

public class PgPointSet extends PgGeometry {
	protected PdVector[] m_vertex = new PdVector[0];
	protected PdVector[] m_vertexNormal;
	protected Color[] m_vertexColor = new Color[0];
	protected Vector<PgVectorField> m_vectorField = new Vector<>();
	protected int m_globalVertexSize;
	protected boolean m_bShowVertexColors, m_bShowVectorArrow;

	public PgPointSet(int dim) {
		m_dim = dim;
	}
	public int getNumVertices() { return m_vertex.length; }
	/** Keeps the first vertices; new ones are zero. Vertex colours, normals and vertex based fields follow. */
	public void setNumVertices(int n) {
		m_vertex = PdVector.realloc(m_vertex, n, m_dim);
		m_vertexColor = Arrays.copyOf(m_vertexColor, n);
		if (m_vertexNormal != null)
			m_vertexNormal = PdVector.realloc(m_vertexNormal, n, 3);
		sizeFields(0, n);
	}
	public PdVector[] getVertices() { return m_vertex; }
	public PdVector getVertex(int i) { return m_vertex[i]; }
	public void setVertex(int i, PdVector v) { m_vertex[i].copy(v); }
	/** Copies the first getNumVertices() vectors of v into the vertices. */
	public void setVertices(PdVector[] v) { PdVector.copy(m_vertex, 0, v, 0, m_vertex.length); }
	/** Appends a copy of v and returns its index. */
	public int addVertex(PdVector v) {
		int n = m_vertex.length;
		setNumVertices(n + 1);
		m_vertex[n].copy(v);
		return n;
	}
	/** Index of the first vertex equal to v, or -1. */
	public int hasVertex(PdVector v) {
		for (int i = 0; i < m_vertex.length; i++)
			if (PdVector.sqrDist(m_vertex[i], v) == 0.)
				return i;
		return -1;
	}
	public void removeVertex(int i) {
		int[] map = new int[m_vertex.length];
		for (int j = 0; j < map.length; j++)
			map[j] = j == i ? -1 : j < i ? j : j - 1;
		removeVertices(map, map.length - 1);
	}
	/** Moves the data of vertex i to index map[i] (dropped where map[i] < 0, map[i] <= i), then keeps num vertices. */
	protected void removeVertices(int[] map, int num) {
		move(m_vertex, map);
		move(m_vertexColor, map);
		move(m_vertexNormal, map);
		for (PgVectorField f : m_vectorField)
			if (f.getBasedOn() == 0)
				move(f.getVectors(), map);
		setNumVertices(num);
	}
	private static void move(Object[] a, int[] map) {
		for (int i = 0; a != null && i < Math.min(a.length, map.length); i++)
			if (map[i] >= 0)
				a[map[i]] = a[i];
	}
	public PdVector[] getVertexNormals() { return m_vertexNormal; }
	public boolean hasTagVertex(int i, int tag) { return m_vertex[i].hasTag(tag); }
	public void setVertexColor(int i, Color c) { m_vertexColor[i] = c; }
	public void showVertexColors(boolean b) { m_bShowVertexColors = b; }
	public void showVectorArrow(boolean b) { m_bShowVectorArrow = b; }
	public void setGlobalVertexSize(int size) { m_globalVertexSize = size; }
	public void translate(PdVector v) {
		for (PdVector p : m_vertex)
			p.add(v);
	}
	public PdVector getCenterOfGravity() {
		PdVector c = new PdVector(m_dim);
		for (PdVector p : m_vertex)
			c.add(p);
		if (m_vertex.length > 0)
			c.multScalar(1. / m_vertex.length);
		return c;
	}
	/** Length of the diagonal of the bounding box. */
	public double getDiameter() {
		double d = 0.;
		for (int k = 0; k < m_dim && m_vertex.length > 0; k++) {
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (PdVector p : m_vertex) {
				min = Math.min(min, p.m_data[k]);
				max = Math.max(max, p.m_data[k]);
			}
			d += (max - min) * (max - min);
		}
		return Math.sqrt(d);
	}
	public int getNumVectorFields() { return m_vectorField.size(); }
	public PgVectorField getVectorField(int i) { return m_vectorField.get(i); }
	/** The first vector field of that name, or null. */
	public PgVectorField getVectorField(String name) {
		for (PgVectorField f : m_vectorField)
			if (name.equals(f.getName()))
				return f;
		return null;
	}
	public void addVectorField(PgVectorField f) {
		if (!m_vectorField.contains(f))
			m_vectorField.add(f);
	}
	public void removeVectorField(PgVectorField f) { m_vectorField.remove(f); }
	/** Sizes the vector fields based on vertices (0) or elements (1) to n vectors. */
	void sizeFields(int basedOn, int n) {
		for (PgVectorField f : m_vectorField)
			if (f.getBasedOn() == basedOn)
				f.setNumVectors(n);
	}
	/** Deep copy of the point data of a point set; this set keeps its own vector fields, sized to the new vertices. */
	public void copy(PsObject object) {
		super.copy(object);
		if (!(object instanceof PgPointSet))
			return;
		PgPointSet p = (PgPointSet) object;
		m_dim = p.m_dim;
		m_vertex = dup(p.m_vertex, PdVector::copyNew);
		m_vertexNormal = dup(p.m_vertexNormal, PdVector::copyNew);
		m_vertexColor = p.m_vertexColor.clone();
		sizeFields(0, m_vertex.length);
	}
	/** A new array holding f applied to each entry, or null for null. */
	static <T> T[] dup(T[] a, UnaryOperator<T> f) {
		if (a == null)
			return null;
		T[] r = a.clone();
		for (int i = 0; i < a.length; i++)
			r[i] = f.apply(a[i]);
		return r;
	}
}
