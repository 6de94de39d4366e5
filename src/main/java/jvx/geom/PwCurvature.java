package jvx.geom;

import java.awt.Color;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/** Discrete curvatures of a triangle mesh: Gauss curvature, mean curvature normals and principal curvature directions. */
public class PwCurvature {
	/**
	 * Gauss curvature per vertex (angle defect over a third of the incident areas, 0 at the
	 * boundary), shown as vertex colours from blue (least) to red.
	 */
	public static PdVector showGaussCurvature(PgElementSet geom) {
		PdVector[] v = geom.getVertices();
		PdVector gauss = new PdVector(v.length);
		gauss.setConstant(2.*Math.PI);
		double[] area = new double[v.length], ctg = new double[3];
		for (PiVector e : geom.getElements()) {
			double a = area(v, e, ctg);
			for (int k = 0; k < 3; k++) {
				gauss.m_data[e.m_data[k]] -= Math.atan2(1., ctg[k]);
				area[e.m_data[k]] += a/3.;
			}
		}
		// A boundary vertex has no full ring of angles: its curvature is 0.
		geom.makeNeighbour();
		PiVector[] nb = geom.getNeighbours();
		for (int f = 0; f < nb.length; f++)
			for (int k = 0; k < 3; k++)
				if (nb[f].m_data[k] < 0)
					area[geom.getElement(f).m_data[(k+1)%3]] = area[geom.getElement(f).m_data[(k+2)%3]] = 0.;
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < v.length; i++) {
			gauss.m_data[i] = area[i] > 0. ? gauss.m_data[i]/area[i] : 0.;
			min = Math.min(min, gauss.m_data[i]);
			max = Math.max(max, gauss.m_data[i]);
		}
		for (int i = 0; i < v.length; i++) {
			double t = max > min ? (gauss.m_data[i]-min)/(max-min) : .5;
			geom.setVertexColor(i, Color.getHSBColor((float)(2.*(1.-t)/3.), 1.f, 1.f));
		}
		geom.showVertexColors(true);
		geom.update(null);
		return gauss;
	}
	/** Mean curvature normals by the cotangent formula, over a third of the incident areas, as a vertex-based field. */
	public static void getMeanCurvature(PgElementSet geom) {
		PdVector[] v = geom.getVertices();
		PdVector[] h = field(geom, "Mean Curvature Normal").getVectors();
		double[] area = new double[v.length], ctg = new double[3];
		for (PiVector e : geom.getElements()) {
			double a = area(v, e, ctg);
			for (int k = 0; k < 3; k++) {
				int i = e.m_data[(k+1)%3], j = e.m_data[(k+2)%3];
				PdVector d = PdVector.subNew(v[j], v[i]);
				h[i].blendBase(h[i], ctg[k], d);
				h[j].blendBase(h[j], -ctg[k], d);
				area[e.m_data[k]] += a/3.;
			}
		}
		for (int i = 0; i < v.length; i++)
			if (area[i] > 0.)
				h[i].multScalar(.5/area[i]);
		show(geom);
	}
	/** Principal curvature directions, incident faces weighted uniformly. */
	public static void getPrincipalCurvature(PgElementSet geom) { principal(geom, 0); }
	/** Principal curvature directions, incident faces weighted by their area. */
	public static void getPrincipalCurvatureArea(PgElementSet geom) { principal(geom, 1); }
	/** Principal curvature directions, incident faces weighted by their angle at the vertex. */
	public static void getPrincipalCurvatureAngle(PgElementSet geom) { principal(geom, 2); }
	/**
	 * Two vertex-based fields of unit principal directions (max, min): tangent eigenvectors of the
	 * sum over incident faces, weighted 0 uniform, 1 area, 2 angle, of k*t*t^T over the face's
	 * edges at the vertex (t unit tangent part, k = 2n.e/|e|^2).
	 */
	private static void principal(PgElementSet geom, int weight) {
		PdVector[] v = geom.getVertices();
		PiVector[] el = geom.getElements();
		PdVector[] n = PdVector.realloc(null, v.length, 3), t1 = PdVector.realloc(null, v.length, 3), t2 = new PdVector[v.length];
		double[][] w = new double[el.length][3], m = new double[v.length][3];
		double[] ctg = new double[3];
		for (int f = 0; f < el.length; f++) {
			PiVector e = el[f];
			double a = area(v, e, ctg);
			PdVector nf = PdVector.crossNew(PdVector.subNew(v[e.m_data[1]], v[e.m_data[0]]),
				PdVector.subNew(v[e.m_data[2]], v[e.m_data[0]]));
			nf.normalize();
			for (int k = 0; k < 3; k++) {
				w[f][k] = weight == 0 ? 1. : weight == 1 ? a : Math.atan2(1., ctg[k]);
				n[e.m_data[k]].blendBase(n[e.m_data[k]], w[f][k], nf);
			}
		}
		for (int i = 0; i < v.length; i++) {
			n[i].normalize();
			t1[i].setEntry(Math.abs(n[i].getEntry(0)) < .9 ? 0 : 1, 1.);
			PuVectorGeom.projectOntoPlane(t1[i], n[i]);
			t1[i].normalize();
			t2[i] = PdVector.crossNew(n[i], t1[i]);
		}
		for (int f = 0; f < el.length; f++)
			for (int k = 0; k < 3; k++)
				for (int l = 1; l < 3; l++) {
					int i = el[f].m_data[k];
					PdVector d = PdVector.subNew(v[el[f].m_data[(k+l)%3]], v[i]);
					double x = PdVector.dot(d, t1[i]), y = PdVector.dot(d, t2[i]), s = x*x+y*y;
					if (s == 0.)
						continue;
					double c = w[f][k]*2.*PdVector.dot(d, n[i])/PdVector.dot(d, d)/s;
					m[i][0] += c*x*x;
					m[i][1] += c*x*y;
					m[i][2] += c*y*y;
				}
		PdVector[] d1 = field(geom, "Principal Direction Max").getVectors(), d2 = field(geom, "Principal Direction Min").getVectors();
		for (int i = 0; i < v.length; i++) {
			double phi = .5*Math.atan2(2.*m[i][1], m[i][0]-m[i][2]);
			d1[i].blendBase(d1[i], Math.cos(phi), t1[i]);
			d1[i].blendBase(d1[i], Math.sin(phi), t2[i]);
			d2[i].cross(n[i], d1[i]);
		}
		show(geom);
	}
	/** Area of triangle e; fills ctg with the cotangents of its angles. */
	private static double area(PdVector[] v, PiVector e, double[] ctg) {
		PdVector p = v[e.m_data[0]], a = PdVector.subNew(v[e.m_data[1]], p), b = PdVector.subNew(v[e.m_data[2]], p);
		PuVectorGeom.ctg(ctg, p, v[e.m_data[1]], v[e.m_data[2]]);
		double d = PdVector.dot(a, b);
		return .5*Math.sqrt(Math.max(0., PdVector.dot(a, a)*PdVector.dot(b, b)-d*d));
	}
	/** The vertex-based field of that name, added if missing, sized to the vertices and set to zero. */
	private static PgVectorField field(PgElementSet geom, String name) {
		PgVectorField f = geom.getVectorField(name);
		if (f == null) {
			f = new PgVectorField(geom.getDimOfVertices());
			f.setName(name);
			geom.addVectorField(f);
		}
		f.setGeometry(geom);
		for (PdVector x : f.getVectors())
			x.setConstant(0.);
		return f;
	}
	private static void show(PgElementSet geom) {
		geom.showVectorArrow(true);
		geom.update(null);
	}
}
