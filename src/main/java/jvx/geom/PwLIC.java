/*
 * Builds an n by n grey image over a square in the x-y plane. The square starts at the vertex
 * minima and its side is the larger of the x and y extents. The first two components of vector
 * field 0 are rasterised per pixel by barycentric interpolation over a fan of triangles in each
 * element. Random noise is then averaged along unit-pixel steps, forwards and backwards along the
 * field. setGeometry must come before compute.
 */
package jvx.geom;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Random;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** Line integral convolution of the first vector field of a geometry over its x-y bounding box. */
public class PwLIC extends PsObject {
	protected PgElementSet m_geom;
	/**
	 * Pixels per side, from 16 to 512, default 128.
	 */
	protected PuInteger m_size = new PuInteger("Image Size", this);
	protected PuInteger m_length = new PuInteger("Line Length", this);
	/** The last computed grey image, null before. */
	protected BufferedImage m_image;

	public PwLIC() {
		if (getClass() == PwLIC.class)
			init();
	}
	public void init() {
		m_size.setDefBounds(16, 512, 1, 16);
		m_size.setDefValue(128);
		m_size.init();
		m_length.setDefBounds(1, 100, 1, 10);
		m_length.setDefValue(10);
		m_length.init();
	}
	public void setGeometry(PgElementSet geom) { m_geom = geom; }
	/** Averages white noise along the field line through each pixel; without a vector field only warns. */
	public void compute() {
		if (m_geom.getNumVectorFields() < 1) {
			PsDebug.warning("LIC needs a vector field on the geometry.");
			return;
		}
		PgVectorField vf = m_geom.getVectorField(0);
		int n = m_size.getValue(), len = m_length.getValue();
		PdVector[] v = m_geom.getVertices();
		// d is the larger extent. For x in [0,2] and y in [0,1], d is 2, and with n = 128 the
		// pixel width h is 2/128 = 0.015625.
		double xMin = Double.MAX_VALUE, yMin = Double.MAX_VALUE, d = 0;
		for (PdVector p : v) {
			xMin = Math.min(xMin, p.m_data[0]);
			yMin = Math.min(yMin, p.m_data[1]);
		}
		for (PdVector p : v)
			d = Math.max(d, Math.max(p.m_data[0] - xMin, p.m_data[1] - yMin));
		double h = d / n;
		// field per pixel, sampled at the pixel centres from the triangles of each element
		double[][] f = new double[2][n * n];
		PiVector[] el = m_geom.getElements();
		for (int e = 0; e < el.length; e++) {
			int[] c = el[e].m_data;
			// Fan triangulation: element (c0,c1,c2,c3) gives triangles (c0,c1,c2) and (c0,c2,c3).
			for (int k = 1; k + 1 < c.length; k++) {
				int[] t = {c[0], c[k], c[k + 1]};
				double[] x = new double[3], y = new double[3];
				for (int l = 0; l < 3; l++) {
					x[l] = (v[t[l]].m_data[0] - xMin) / h;
					y[l] = (v[t[l]].m_data[1] - yMin) / h;
				}
				// det is twice the signed triangle area in pixel units. Zero-area triangles are
				// skipped.
				double det = (x[1] - x[0]) * (y[2] - y[0]) - (x[2] - x[0]) * (y[1] - y[0]);
				if (det == 0)
					continue;
				int i0 = Math.max(0, (int) Math.floor(Math.min(x[0], Math.min(x[1], x[2])))),
					i1 = Math.min(n - 1, (int) Math.max(x[0], Math.max(x[1], x[2])));
				int j0 = Math.max(0, (int) Math.floor(Math.min(y[0], Math.min(y[1], y[2])))),
					j1 = Math.min(n - 1, (int) Math.max(y[0], Math.max(y[1], y[2])));
				for (int i = i0; i <= i1; i++)
					for (int j = j0; j <= j1; j++) {
						double px = i + .5 - x[0], py = j + .5 - y[0];
						// Barycentric coordinates of the pixel centre (i+.5, j+.5). The -1e-9
						// tolerance keeps pixels lying exactly on shared edges, and a later
						// triangle overwrites an earlier one there.
						double b1 = (px * (y[2] - y[0]) - (x[2] - x[0]) * py) / det, b2 = ((x[1] - x[0]) * py - px * (y[1] - y[0])) / det;
						double[] b = {1 - b1 - b2, b1, b2};
						if (b[0] < -1e-9 || b1 < -1e-9 || b2 < -1e-9)
							continue;
						for (int a = 0; a < 2; a++) {
							double s = 0;
							for (int l = 0; l < 3; l++)
								s += vf.getBasedOn() == 1 ? b[l] * vf.getVector(e).m_data[a] : b[l] * vf.getVector(t[l]).m_data[a];
							f[a][j * n + i] = s;
						}
					}
			}
		}
		// The generator is unseeded, so each compute gives a different image.
		Random random = new Random();
		double[] noise = new double[n * n];
		for (int i = 0; i < noise.length; i++)
			noise[i] = random.nextDouble();
		m_image = new BufferedImage(n, n, BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster r = m_image.getRaster();
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++) {
				double sum = noise[j * n + i];
				int cnt = 1;
				for (int dir = -1; dir <= 1; dir += 2) {
					double x = i + .5, y = j + .5;
					// Each step moves one pixel along the normalised field of the current pixel.
					// It stops on a zero field, which includes pixels no triangle covers, or on
					// leaving the grid. With len 10 a pixel averages up to 21 noise samples.
					for (int s = 0, p = j * n + i; s < len; s++) {
						double fx = f[0][p], fy = f[1][p], l = Math.hypot(fx, fy);
						if (l == 0)
							break;
						x += dir * fx / l;
						y += dir * fy / l;
						if (x < 0 || y < 0 || x >= n || y >= n)
							break;
						p = (int) y * n + (int) x;
						sum += noise[p];
						cnt++;
					}
				}
				// Rows are flipped so that y grows upward. sum/cnt lies in [0,1), so 255 times it
				// fits in a byte.
				r.setSample(i, n - 1 - j, 0, (int) (255 * sum / cnt));
			}
	}
}
