// Stand-in for the host's class jv.vecmath.PdVector: a vector of doubles and its arithmetic.
package jv.vecmath;

import java.util.Arrays;

public class PdVector extends P_Vector {
	public double[] m_data;

	/** A vector holding the given entries; none gives the empty vector. */
	public PdVector(double... data) { m_data = data.clone(); }
	public PdVector(int size) { m_data = new double[size]; }

	public int getSize() { return m_data.length; }
	/** Keeps the leading entries, new ones are zero. */
	public void setSize(int size) { m_data = Arrays.copyOf(m_data, size); }
	public double getEntry(int i) { return m_data[i]; }
	public void setEntry(int i, double value) { m_data[i] = value; }
	public void setConstant(double value) { Arrays.fill(m_data, value); }
	/** Takes a copy of the array, resizing to its length. */
	public void set(double[] data) { m_data = data.clone(); }
	public void copy(PdVector v) { set(v.m_data); }
	public static PdVector copyNew(PdVector v) { return new PdVector(v.m_data); }
	/** Copies src[srcInd..srcInd+n-1] into the existing vectors dst[dstInd..]. */
	public static void copy(PdVector[] dst, int dstInd, PdVector[] src, int srcInd, int n) {
		for (int i = 0; i < n; i++)
			dst[dstInd + i].copy(src[srcInd + i]);
	}
	/** An array of n vectors of size dim, reusing the vectors of arr. */
	public static PdVector[] realloc(PdVector[] arr, int n, int dim) {
		PdVector[] res = new PdVector[n];
		for (int i = 0; i < n; i++) {
			res[i] = arr != null && i < arr.length && arr[i] != null ? arr[i] : new PdVector(dim);
			res[i].setSize(dim);
		}
		return res;
	}
	public void add(PdVector v) { blendBase(this, 1, v); }
	public void sub(PdVector v) { blendBase(this, -1, v); }
	public void sub(PdVector a, PdVector b) { blendBase(a, -1, b); }
	public static PdVector subNew(PdVector a, PdVector b) {
		PdVector r = new PdVector(a.getSize());
		r.sub(a, b);
		return r;
	}
	public void multScalar(double s) {
		for (int i = 0; i < m_data.length; i++)
			m_data[i] *= s;
	}
	/** this = a + s*b. */
	public void blendBase(PdVector a, double s, PdVector b) {
		for (int i = 0; i < m_data.length; i++)
			m_data[i] = a.m_data[i] + s * b.m_data[i];
	}
	public static double dot(PdVector a, PdVector b) {
		double d = 0;
		for (int i = 0; i < a.m_data.length; i++)
			d += a.m_data[i] * b.m_data[i];
		return d;
	}
	public double length() { return Math.sqrt(dot(this, this)); }
	public static double sqrDist(PdVector a, PdVector b) {
		PdVector d = subNew(a, b);
		return dot(d, d);
	}
	public double maxAbs() {
		double m = 0;
		for (double d : m_data)
			m = Math.max(m, Math.abs(d));
		return m;
	}
	/** Scales to length 1; the zero vector stays. */
	public void normalize() {
		double l = length();
		if (l > 0)
			multScalar(1 / l);
	}
	public void setLength(double length) {
		normalize();
		multScalar(length);
	}
	/** this = a x b in the first three entries. */
	public void cross(PdVector a, PdVector b) {
		double[] p = a.m_data, q = b.m_data;
		double x = p[1] * q[2] - p[2] * q[1], y = p[2] * q[0] - p[0] * q[2], z = p[0] * q[1] - p[1] * q[0];
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	}
	public static PdVector crossNew(PdVector a, PdVector b) {
		PdVector r = new PdVector(3);
		r.cross(a, b);
		return r;
	}
	/** this = m * this. */
	public void leftMultMatrix(PdMatrix m) {
		double[] r = new double[m.m_data.length];
		for (int i = 0; i < r.length; i++)
			for (int j = 0; j < m.m_data[i].length; j++)
				r[i] += m.m_data[i][j] * m_data[j];
		m_data = r;
	}
	public String toString() { return Arrays.toString(m_data); }
}
