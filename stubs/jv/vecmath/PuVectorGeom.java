// Stand-in for the host's class jv.vecmath.PuVectorGeom: geometric helpers on vectors.
package jv.vecmath;

public class PuVectorGeom {
	/** ctg[k] = cotangent of the triangle's angle at p_k (any dimension). */
	public static void ctg(double[] ctg, PdVector p0, PdVector p1, PdVector p2) {
		PdVector[] p = {p0, p1, p2};
		for (int k = 0; k < 3; k++) {
			PdVector a = PdVector.subNew(p[(k + 1) % 3], p[k]), b = PdVector.subNew(p[(k + 2) % 3], p[k]);
			double d = PdVector.dot(a, b);
			// |a x b| = sqrt(|a|^2 |b|^2 - (a.b)^2)
			ctg[k] = d / Math.sqrt(Math.max(0, PdVector.dot(a, a) * PdVector.dot(b, b) - d * d));
		}
	}
	/** Removes from v its component along normal (which need not be a unit vector). */
	public static void projectOntoPlane(PdVector v, PdVector normal) {
		double nn = PdVector.dot(normal, normal);
		if (nn > 0)
			v.blendBase(v, -PdVector.dot(v, normal) / nn, normal);
	}
}
