package jvx.geom;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import jv.geom.PgElementSet;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** Modeling of element sets: shrinking the elements and Rivara bisection. */
public class PwModel {
	/** Copy of the geometry as it was given, restored on Cancel. */
	protected PgElementSet m_save = new PgElementSet();

	public PwModel(PgElementSet geom) {
		m_save.copy(geom);
	}
	/** Gives every element its own vertices and scales it about its centre by factor. */
	public void shrink(PgElementSet geom, double factor) {
		ArrayList<int[]> el = new ArrayList<>();
		ArrayList<PdVector> vertex = new ArrayList<>();
		for (PiVector e : geom.getElements()) {
			PdVector c = getCenter(geom, e.m_data);
			int[] f = new int[e.getSize()];
			for (int k = 0; k < f.length; k++) {
				PdVector p = PdVector.subNew(geom.getVertex(e.m_data[k]), c);
				p.blendBase(c, factor, p);
				f[k] = vertex.size();
				vertex.add(p);
			}
			el.add(f);
		}
		geom.setNumVertices(vertex.size());
		geom.setVertices(vertex.toArray(new PdVector[0]));
		setElements(geom, el);
	}
	/** Opens a dialog whose slider shrinks the elements of geom; OK keeps, Cancel restores. */
	public static void getDialog(PgElementSet geom) {
		PwModel model = new PwModel(geom);
		PuDouble factor = new PuDouble("Shrink Factor", null);
		PsDialog dialog = new PsDialog(PsConfig.getFrame(), PsConfig.getMessage("MTHD_MODELING"), false) {
			public boolean update(Object ob) {
				if (ob != factor)
					return super.update(ob);
				geom.copy(model.m_save);
				model.shrink(geom, factor.getValue());
				return geom.update(geom);
			}
			public void dispose() {
				if (m_action != OK) {
					geom.copy(model.m_save);
					geom.update(geom);
				}
				super.dispose();
			}
		};
		factor.setParent(dialog);
		factor.setDefBounds(0., 1., 0.01, 0.1);
		factor.setDefValue(0.8);
		factor.init();
		fill(dialog, factor.getInfoPanel());
		dialog.update(factor);
		dialog.setVisible(true);
	}
	/**
	 * One step of Rivara refinement: each triangle is bisected at its longest edge, and a half
	 * whose other old edge is bisected by the neighbour is bisected there too.
	 */
	public static void rivaraBisection(PgElementSet geom) {
		if (geom.getDimOfElements() != 3) {
			PsDebug.warning("Rivara bisection needs a triangulated geometry");
			return;
		}
		PiVector[] old = geom.getElements();
		int[] longest = new int[old.length];
		HashMap<Long, Integer> mid = new HashMap<>();
		for (int i = 0; i < old.length; i++) {
			int[] e = old[i].m_data;
			double max = -1.;
			for (int j = 0; j < 3; j++) {
				double d = PdVector.sqrDist(geom.getVertex(e[(j + 1) % 3]), geom.getVertex(e[(j + 2) % 3]));
				if (d > max) {
					max = d;
					longest[i] = j;
				}
			}
			int b = e[(longest[i] + 1) % 3], c = e[(longest[i] + 2) % 3];
			mid.computeIfAbsent(key(b, c), k -> geom.addVertex(getCenter(geom, b, c)));
		}
		ArrayList<int[]> el = new ArrayList<>();
		for (int i = 0; i < old.length; i++) {
			int[] e = old[i].m_data;
			int a = e[longest[i]], b = e[(longest[i] + 1) % 3], c = e[(longest[i] + 2) % 3], m = mid.get(key(b, c));
			Integer p = mid.get(key(a, b)), q = mid.get(key(c, a));
			if (p == null)
				el.add(new int[] {a, b, m});
			else {
				el.add(new int[] {a, p, m});
				el.add(new int[] {p, b, m});
			}
			if (q == null)
				el.add(new int[] {a, m, c});
			else {
				el.add(new int[] {a, m, q});
				el.add(new int[] {q, m, c});
			}
		}
		setElements(geom, el);
		geom.update(geom);
	}
	private static long key(int a, int b) {
		return (long) Math.min(a, b) << 32 | Math.max(a, b);
	}
	/** The mean of the given vertices of geom. */
	static PdVector getCenter(PgElementSet geom, int... ind) {
		PdVector c = new PdVector(geom.getDimOfVertices());
		for (int i : ind)
			c.add(geom.getVertex(i));
		c.multScalar(1. / ind.length);
		return c;
	}
	/** Makes the vertex index arrays the elements of geom and rebuilds the neighbours. */
	static void setElements(PgElementSet geom, ArrayList<int[]> el) {
		geom.setNumElements(el.size());
		for (int i = 0; i < el.size(); i++)
			geom.getElement(i).m_data = el.get(i);
		geom.makeNeighbour();
	}
	/** Puts panel above OK and Cancel in the dialog and packs it. */
	static PsDialog fill(PsDialog dialog, Component panel) {
		dialog.add("Center", panel);
		dialog.add("South", dialog.getBottomButtons(PsDialog.OK | PsDialog.CANCEL));
		dialog.pack();
		return dialog;
	}
}
