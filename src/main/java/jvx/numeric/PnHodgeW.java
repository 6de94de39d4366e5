package jvx.numeric;

import jv.vecmath.PdVector;

/** E(w) = sum over triangles of area*|J grad w - v|^2, J turning by 90 degrees in the triangle's plane. */
public class PnHodgeW extends PnHodgeU {
	/** Per triangle, J grad of its three hat functions. */
	public PdVector[][] getJGradFi() {
		return m_fi;
	}
	/** J grad = n x grad = -e / |n|. */
	protected PdVector hatVector(PdVector e, PdVector n) {
		e.multScalar(-1 / n.length());
		return e;
	}
}
