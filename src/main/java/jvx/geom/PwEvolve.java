package jvx.geom;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.object.PsDebug;
import jv.vecmath.PdVector;

/** Moves the vertices of a geometry along its vertex normals or along a vertex based vector field. */
public class PwEvolve {
	/** Moves each vertex by t along its unit vertex normal. */
	public static void evolveParallel(PgPointSet geom, double t) {
		if (geom instanceof PgElementSet)
			((PgElementSet)geom).makeVertexNormals();
		move(geom, geom.getVertexNormals(), t);
	}
	/** Moves each vertex by t times its vector of the first vertex based vector field. */
	public static void evolveVectorField(PgPointSet geom, double t) {
		PdVector[] dir = null;
		for (int i = geom.getNumVectorFields() - 1; i >= 0; i--)
			if (geom.getVectorField(i).getBasedOn() == 0)
				dir = geom.getVectorField(i).getVectors();
		move(geom, dir, t);
	}
	private static void move(PgPointSet geom, PdVector[] dir, double t) {
		if (dir == null) {
			PsDebug.warning("missing vertex directions.");
			return;
		}
		PdVector[] v = geom.getVertices();
		for (int i = 0; i < v.length; i++)
			v[i].blendBase(v[i], t, dir[i]);
	}
}
