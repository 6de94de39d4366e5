package jvx.numeric;

import jv.vecmath.PdVector;

/** Minimizes an energy by nonlinear conjugate gradients (Polak-Ribiere) with a secant line search. */
public class PnConjugateGradient {
	protected int m_numIterations;
	/**
	 * Moves coord to a minimum of energy; stops when a step lowers it by less than eps relatively
	 * or the gradient has shrunk by eps. Returns the final energy.
	 */
	public double dfrprmn(PdVector coord, double eps, PnEnergy energy) {
		int n = coord.getSize();
		PdVector g = energy.evalGradient(coord, null), d = new PdVector(n), x = new PdVector(n);
		double f = energy.eval(coord), gg0 = PdVector.dot(g, g);
		d.sub(g);
		for (m_numIterations = 0; m_numIterations < 10 * n + 100; m_numIterations++) {
			double gg = PdVector.dot(g, g), slope = PdVector.dot(g, d);
			if (gg <= eps * eps * gg0)
				break;
			if (slope >= 0) {
				// Not downhill: restart along the negative gradient.
				d.setConstant(0);
				d.sub(g);
				slope = -gg;
			}
			coord.blendBase(coord, lineSearch(coord, d, slope, energy, x), d);
			double fNew = energy.eval(coord);
			PdVector gNew = energy.evalGradient(coord, null);
			boolean done = 2 * Math.abs(fNew - f) <= eps * (Math.abs(fNew) + Math.abs(f));
			f = fNew;
			if (done)
				break;
			double beta = Math.max(0, (PdVector.dot(gNew, gNew) - PdVector.dot(gNew, g)) / gg);
			d.multScalar(beta);
			d.sub(gNew);
			g = gNew;
		}
		return f;
	}
	public int getNumIterations() {
		return m_numIterations;
	}
	/** Step t along d where the slope of the energy vanishes, by secant steps from slope s0 at t = 0. */
	private static double lineSearch(PdVector p, PdVector d, double s0, PnEnergy energy, PdVector x) {
		double t0 = 0, t = 1, sInit = Math.abs(s0);
		for (int k = 0; k < 30; k++) {
			x.blendBase(p, t, d);
			double s = PdVector.dot(energy.evalGradient(x, null), d);
			if (Math.abs(s) <= 1e-12 * sInit)
				break;
			// Secant root where the slope grows along the step, else further out or back.
			double tNew = (s - s0) * (t - t0) > 0 ? t - s * (t - t0) / (s - s0) : s < 0 ? 2 * t : t / 2;
			t0 = t;
			s0 = s;
			t = tNew;
		}
		return t;
	}
}
