/*
 * Finds the eigenvalues and eigenvectors of a symmetric matrix by repeatedly rotating a copy in
 * one (p,q) plane at a time, each rotation zeroing one off-diagonal entry, while accumulating the
 * rotations in a second matrix whose columns become the eigenvectors. Sweeps stop when the
 * off-diagonal mass is negligible or after 50 sweeps; the print helpers report the results through
 * PsDebug.
 */
package jvx.numeric;

import java.util.Arrays;

import jv.number.PuString;
import jv.object.PsDebug;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/** Eigenvalues and eigenvectors of a symmetric matrix by cyclic Jacobi rotations. */
public class PnJacobi {
	/** Eigenvalue k of the n x n matrix into values[k], its unit eigenvector into vectors[k]; the matrix stays. */
	public static void computeEigenvectors(PdMatrix mat, int n, PdVector values, PdVector[] vectors) {
		// Only the first n rows and columns of mat are copied into a; v starts as the identity and
		// collects the rotations.
		double[][] a = new double[n][], v = new double[n][n];
		double norm = 0;
		for (int i = 0; i < n; i++) {
			a[i] = Arrays.copyOf(mat.m_data[i], n);
			v[i][i] = 1;
			for (double x : a[i])
				norm += x * x;
		}
		for (int sweep = 0; sweep < 50; sweep++) {
			double off = 0;
			for (int p = 0; p < n; p++)
				for (int q = p + 1; q < n; q++)
					off += a[p][q] * a[p][q];
			// The test is relative to the squared entries of the whole matrix; a zero matrix gives
			// 0 <= 0 and stops at once with eigenvalues 0 and the unit axes.
			if (off <= 1e-30 * norm)
				break;
			for (int p = 0; p < n; p++)
				for (int q = p + 1; q < n; q++) {
					if (a[p][q] == 0)
						continue;
					// Rotation in the (p,q) plane that zeroes a[p][q]; t = tan of the smaller angle.
					double th = (a[q][q] - a[p][p]) / (2 * a[p][q]);
					// This picks the root of t*t + 2*th*t - 1 = 0 with |t| <= 1; equal diagonal
					// entries give th = 0, so t = 1, a 45 degree turn.
					double t = (th < 0 ? -1 : 1) / (Math.abs(th) + Math.sqrt(th * th + 1));
					double c = 1 / Math.sqrt(t * t + 1), s = t * c;
					for (int k = 0; k < n; k++) {
						double x = a[k][p], y = a[k][q];
						a[k][p] = c * x - s * y;
						a[k][q] = s * x + c * y;
						x = v[k][p];
						y = v[k][q];
						v[k][p] = c * x - s * y;
						v[k][q] = s * x + c * y;
					}
					// Rows are turned after columns, using the updated columns, so together the
					// two loops form R^T a R.
					for (int k = 0; k < n; k++) {
						double x = a[p][k], y = a[q][k];
						a[p][k] = c * x - s * y;
						a[q][k] = s * x + c * y;
					}
				}
		}
		// Eigenvalues come in diagonal order, unsorted; vectors must already hold n vectors of
		// length n, and column k of v becomes vectors[k].
		values.setSize(n);
		for (int k = 0; k < n; k++) {
			values.m_data[k] = a[k][k];
			for (int i = 0; i < n; i++)
				vectors[k].m_data[i] = v[i][k];
		}
	}
	public static void printEigenvalues(int n, PdVector values) {
		print("Eigenvalues", n, values, null);
	}
	public static void printEigenvectors(int n, PdVector values, PdVector[] vectors) {
		print("Eigenvectors", n, values, vectors);
	}
	private static void print(String title, int n, PdVector values, PdVector[] vectors) {
		StringBuffer str = new StringBuffer(title + " =\n");
		for (int i = 0; i < n; i++)
			str.append("\t[" + PuString.intToString(i, 3) + "] = " + values.m_data[i]
				+ (vectors == null ? "" : ": " + vectors[i]) + "\n");
		PsDebug.message(str.toString());
	}
}
