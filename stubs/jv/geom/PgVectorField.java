// Stand-in for the host's class jv.geom.PgVectorField: one vector per vertex or per element of a geometry.
package jv.geom;

import jv.object.PsObject;
import jv.vecmath.PdVector;

public class PgVectorField extends PsObject {
	protected int m_dim;
	/** 0: vertex based, 1: element based. */
	protected int m_basedOn;
	protected PdVector[] m_vector = new PdVector[0];

	public PgVectorField(int dim) {
		this(dim, 0);
	}
	public PgVectorField(int dim, int basedOn) {
		m_dim = dim;
		m_basedOn = basedOn;
	}
	public int getBasedOn() { return m_basedOn; }
	public void setBasedOn(int basedOn) { m_basedOn = basedOn; }
	public int getNumVectors() { return m_vector.length; }
	/** Keeps the first vectors; new ones are zero. */
	public void setNumVectors(int n) { m_vector = PdVector.realloc(m_vector, n, m_dim); }
	public PdVector[] getVectors() { return m_vector; }
	public PdVector getVector(int i) { return m_vector[i]; }
	public void setVector(int i, PdVector v) { m_vector[i].copy(v); }
	/** Sizes the field to the vertex or element count of geom. */
	public void setGeometry(PgElementSet geom) {
		setNumVectors(m_basedOn == 1 ? geom.getNumElements() : geom.getNumVertices());
	}
	/** Deep copy of the vectors of a vector field. */
	public void copy(PsObject object) {
		super.copy(object);
		if (!(object instanceof PgVectorField))
			return;
		PgVectorField f = (PgVectorField) object;
		m_dim = f.m_dim;
		m_basedOn = f.m_basedOn;
		m_vector = PgPointSet.dup(f.m_vector, PdVector::copyNew);
	}
}
