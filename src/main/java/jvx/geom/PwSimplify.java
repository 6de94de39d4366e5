package jvx.geom;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.stream.IntStream;

import jv.geom.PgElementSet;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** Simplification of element sets by collapsing their shortest edges. */
public class PwSimplify {
	/** Opens a dialog with a target element count; OK collapses the shortest edges until the count is reached. */
	public static void getDialog(PgElementSet geom) {
		PuInteger num = new PuInteger("Number of Elements", null);
		PsDialog dialog = new PsDialog(PsConfig.getFrame(), PsConfig.getMessage("MTHD_SIMPLIFY"), false) {
			public void actionPerformed(ActionEvent event) {
				if (event.getSource() == m_bOk)
					simplify(geom, num.getValue());
				super.actionPerformed(event);
			}
		};
		int n = geom.getNumElements();
		num.setDefBounds(0, n, 1, Math.max(1, n / 10));
		num.setDefValue(n / 2);
		num.init();
		PwModel.fill(dialog, num.getInfoPanel()).setVisible(true);
	}
	/**
	 * Collapses the shortest edge, its endpoints merged at the midpoint and degenerate elements
	 * dropped, until at most num elements, and at least none, remain.
	 */
	static void simplify(PgElementSet geom, int num) {
		ArrayList<int[]> el = new ArrayList<>();
		for (PiVector e : geom.getElements())
			el.add(e.m_data.clone());
		while (el.size() > Math.max(num, 0)) {
			int[] edge = new int[2];
			double min = Double.MAX_VALUE;
			for (int[] e : el)
				for (int k = 0; k < e.length; k++) {
					double d = PdVector.sqrDist(geom.getVertex(e[k]), geom.getVertex(e[(k + 1) % e.length]));
					if (d < min) {
						min = d;
						edge = new int[] {e[k], e[(k + 1) % e.length]};
					}
				}
			int a = edge[0], b = edge[1];
			geom.setVertex(a, PwModel.getCenter(geom, a, b));
			el.replaceAll(e -> IntStream.of(e).map(i -> i == b ? a : i).distinct().toArray());
			el.removeIf(e -> e.length < 3);
		}
		PwModel.setElements(geom, el);
		geom.removeUnusedVertices();
		geom.update(geom);
	}
}
