package jvx.geom;

import java.awt.Label;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.vecmath.PiVector;

/** Cell operator on an element set: every element is split into a fan of triangles around its centre. */
public class PnCellOperator {
	protected PgElementSet m_geom;

	public PnCellOperator(PgElementSet geom) {
		m_geom = geom;
	}
	/** A dialog whose OK applies the operator to every cell and whose Cancel leaves the geometry. */
	public PsDialog getDialog() {
		PsDialog dialog = new PsDialog(PsConfig.getFrame(), PsConfig.getMessage("MTHD_CELLOPERATOR"), false) {
			public void actionPerformed(ActionEvent event) {
				if (event.getSource() == m_bOk)
					apply();
				super.actionPerformed(event);
			}
		};
		return PwModel.fill(dialog, new Label("Split each element into triangles around its centre"));
	}
	/** Splits every element into a fan of triangles around its centre. */
	public void apply() {
		ArrayList<int[]> el = new ArrayList<>();
		for (PiVector e : m_geom.getElements()) {
			int c = m_geom.addVertex(PwModel.getCenter(m_geom, e.m_data)), s = e.getSize();
			for (int k = 0; k < s; k++)
				el.add(new int[] {e.m_data[k], e.m_data[(k + 1) % s], c});
		}
		PwModel.setElements(m_geom, el);
		m_geom.update(m_geom);
	}
}
