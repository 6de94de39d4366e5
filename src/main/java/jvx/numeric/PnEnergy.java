package jvx.numeric;

import jv.geom.PgElementSet;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/** Base of the energies PnEnergyMinimizer minimizes over the surface's vertex coordinates, packed vertex by vertex. */
public abstract class PnEnergy {
	/** Whether the energy depends on tangential moves of the vertices. */
	protected boolean m_bTangential;
	/** Whether the energy depends on normal moves of the vertices. */
	protected boolean m_bNormal;
	/** Takes domain and surface and prepares the energy on them; false if it can't be evaluated there. */
	public boolean setSurface(PgElementSet domain, PgElementSet surface) {
		initSurface(domain, surface);
		return true;
	}
	/** Recomputes what the energy takes from domain and surface. */
	public abstract void initSurface(PgElementSet domain, PgElementSet surface);
	public abstract double eval(PdVector coord);
	/** Gradient at coord, into gradient or, if null, a new vector. */
	public abstract PdVector evalGradient(PdVector coord, PdVector gradient);
	public abstract PdMatrix evalHessian(PdMatrix hessian);
	/** Eigenvalues of the Hessian into values, its eigenvectors returned, by Jacobi rotations. */
	public PdVector[] getSpectrum(PdVector values, PdVector[] vectors) {
		PdMatrix h = evalHessian(null);
		int n = h.getSize();
		vectors = PdVector.realloc(vectors, n, n);
		PnJacobi.computeEigenvectors(h, n, values, vectors);
		return vectors;
	}
}
