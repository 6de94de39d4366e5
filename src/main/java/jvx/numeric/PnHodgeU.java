package jvx.numeric;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.object.PsDebug;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** E(u) = sum over triangles of area*|grad u - v|^2, u linear on each triangle from its vertex values, v an element based field. */
public class PnHodgeU extends PnEnergy {
	protected PgVectorField m_vf;
	/** Whether boundary vertices are held at 0. */
	protected boolean m_bZeroBounds = true;
	/** Cotangent matrix S: E(u) = 2 u.Su - 2 b.u + c. */
	protected PnStiffDiriConforming m_stiff;
	/** Per triangle, the vectors of its three hat functions. */
	protected PdVector[][] m_fi;
	/** The linear part b, per vertex. */
	protected double[] m_lin;
	/** The constant part c. */
	protected double m_const;
	/** Vertices on the boundary. */
	protected boolean[] m_bnd;

	public void setVectorField(PgVectorField vf) {
		m_vf = vf;
	}
	public void setZeroBounds(boolean flag) {
		m_bZeroBounds = flag;
	}
	/** Per triangle, the gradients of its three hat functions. */
	public PdVector[][] getGradFi() {
		return m_fi;
	}
	/** False, with a warning, unless the field has one vector per element of the domain. */
	public boolean setSurface(PgElementSet domain, PgElementSet surface) {
		if (m_vf == null || m_vf.getNumVectors() != domain.getNumElements()) {
			PsDebug.warning("needs a field with one vector per element");
			return false;
		}
		if (domain.getNeighbours() == null)
			domain.makeNeighbour();
		m_stiff = new PnStiffDiriConforming(domain);
		return super.setSurface(domain, surface);
	}
	/** Recomputes S, the hat vectors, b, c and the boundary vertices from the domain. */
	public void initSurface(PgElementSet domain, PgElementSet surface) {
		m_stiff.init(domain);
		int noe = domain.getNumElements(), dim = domain.getDimOfVertices();
		PdVector[] ver = domain.getVertices();
		PiVector[] el = domain.getElements(), nb = domain.getNeighbours();
		m_fi = new PdVector[noe][3];
		m_lin = new double[ver.length];
		m_bnd = new boolean[ver.length];
		m_const = 0;
		PdVector[] p = {new PdVector(3), new PdVector(3), new PdVector(3)};
		for (int i = 0; i < noe; i++) {
			int[] pt = el[i].m_data;
			for (int j = 0; j < 3; j++)
				System.arraycopy(ver[pt[j]].m_data, 0, p[j].m_data, 0, dim);
			PdVector n = PdVector.crossNew(PdVector.subNew(p[1], p[0]), PdVector.subNew(p[2], p[0]));
			double area = n.length() / 2;
			PdVector v = m_vf.getVector(i);
			for (int j = 0; j < 3; j++) {
				PdVector fi = hatVector(PdVector.subNew(p[(j + 2) % 3], p[(j + 1) % 3]), n);
				fi.setSize(dim);
				m_fi[i][j] = fi;
				m_lin[pt[j]] += area * PdVector.dot(fi, v);
				if (nb[i].m_data[j] < 0)
					m_bnd[pt[(j + 1) % 3]] = m_bnd[pt[(j + 2) % 3]] = true;
			}
			m_const += area * PdVector.dot(v, v);
		}
	}
	/** The hat function's vector from the opposite edge e (next to previous corner) and the normal n (twice the area long). */
	protected PdVector hatVector(PdVector e, PdVector n) {
		PdVector g = PdVector.crossNew(n, e);
		g.multScalar(1 / PdVector.dot(n, n));
		return g;
	}
	public double eval(PdVector x) {
		double[] y = multStiff(x);
		double e = m_const;
		for (int i = 0; i < y.length; i++)
			e += 2 * x.m_data[i] * (y[i] - m_lin[i]);
		return e;
	}
	/** 4 Su - 2b, zero at held boundary vertices. */
	public PdVector evalGradient(PdVector x, PdVector g) {
		double[] y = multStiff(x);
		if (g == null)
			g = new PdVector(y.length);
		for (int i = 0; i < y.length; i++)
			g.m_data[i] = isHeld(i) ? 0 : 4 * y[i] - 2 * m_lin[i];
		return g;
	}
	/** A new matrix 4S, with the rows and columns of held boundary vertices zero. */
	public PdMatrix evalHessian(PdMatrix h) {
		h = new PdMatrix(m_lin.length);
		for (int i = 0; i < m_lin.length; i++)
			for (int k = 0; m_stiff.m_sindx[i] != null && k < m_stiff.m_sindx[i].getSize(); k++) {
				int col = m_stiff.m_sindx[i].m_data[k];
				if (col >= 0 && !isHeld(i) && !isHeld(col))
					h.m_data[i][col] = 4 * m_stiff.m_stiff[i].m_data[k];
			}
		return h;
	}
	private boolean isHeld(int i) {
		return m_bZeroBounds && m_bnd[i];
	}
	/** S x. */
	private double[] multStiff(PdVector x) {
		double[] y = new double[m_lin.length];
		for (int i = 0; i < y.length; i++)
			for (int k = 0; m_stiff.m_sindx[i] != null && k < m_stiff.m_sindx[i].getSize(); k++) {
				int col = m_stiff.m_sindx[i].m_data[k];
				if (col >= 0)
					y[i] += m_stiff.m_stiff[i].m_data[k] * x.m_data[col];
			}
		return y;
	}
}
