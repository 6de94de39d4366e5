// Stand-in for the host's class jv.vecmath.PuMath: numeric helpers.
package jv.vecmath;

public class PuMath {
	/** Fills ind[0..n-1] so that data[ind[0]] <= data[ind[1]] <= ..., by heapsort; data stays. */
	public static void heapsort(int n, double[] data, int[] ind) {
		for (int i = 0; i < n; i++)
			ind[i] = i;
		for (int i = n / 2 - 1; i >= 0; i--)
			sift(data, ind, i, n);
		for (int end = n - 1; end > 0; end--) {
			int t = ind[0];
			ind[0] = ind[end];
			ind[end] = t;
			sift(data, ind, 0, end);
		}
	}
	/** Moves ind[i] down the max-heap ind[0..n-1]. */
	private static void sift(double[] data, int[] ind, int i, int n) {
		for (int c; (c = 2 * i + 1) < n; i = c) {
			if (c + 1 < n && data[ind[c + 1]] > data[ind[c]])
				c++;
			if (data[ind[i]] >= data[ind[c]])
				return;
			int t = ind[i];
			ind[i] = ind[c];
			ind[c] = t;
		}
	}
}
