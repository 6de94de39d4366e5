// Stand-in for the host's class jv.vecmath.PdMatrix: a matrix of doubles, m_data[row][column].
package jv.vecmath;

import java.util.Arrays;

public class PdMatrix {
	public double[][] m_data;

	/** The n x n zero matrix. */
	public PdMatrix(int n) { m_data = new double[n][n]; }

	/** n for a square n x n matrix, -1 otherwise. */
	public int getSize() {
		for (double[] row : m_data)
			if (row.length != m_data.length)
				return -1;
		return m_data.length;
	}
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (double[] row : m_data)
			sb.append(Arrays.toString(row)).append('\n');
		return sb.toString();
	}
}
