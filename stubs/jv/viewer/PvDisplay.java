// Stand-in for the host's class jv.viewer.PvDisplay: a plain canvas listing its geometries, no renderer.
package jv.viewer;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;

public class PvDisplay extends Canvas implements PvDisplayIf {
	protected final Vector<PgGeometryIf> m_geometries = new Vector<>();
	protected PgGeometryIf m_selected;
	protected int m_camera;
	protected int m_paintTags;

	public PvDisplay(String name) {
		setName(name);
		setPreferredSize(new Dimension(300, 200));
	}
	/** Adds the geometry and records this display in the geometry's displays. */
	public void addGeometry(PgGeometryIf geom) {
		if (geom == null || m_geometries.contains(geom))
			return;
		m_geometries.add(geom);
		if (geom instanceof PgGeometry)
			((PgGeometry) geom).addDisplay(this);
		m_selected = geom;
		repaint();
	}
	public void removeGeometry(PgGeometryIf geom) {
		if (m_geometries.remove(geom) && geom instanceof PgGeometry)
			((PgGeometry) geom).removeDisplay(this);
		if (m_selected == geom)
			m_selected = null;
		repaint();
	}
	public PgGeometryIf[] getGeometries() { return m_geometries.toArray(new PgGeometryIf[0]); }
	public void selectGeometry(PgGeometryIf geom) { m_selected = geom; }
	/**
	 * Only stores the number here; JavaView's display switches to that camera.
	 */
	public void selectCamera(int camera) { m_camera = camera; }
	/**
	 * Only repaints in this stub; JavaView's display fits its camera to the bounds of the shown
	 * geometries.
	 */
	public void fit() { repaint(); }
	/** No camera transformation: the identity. */
	public PdMatrix getTransMatrix(int type) {
		PdMatrix m = new PdMatrix(4);
		for (int i = 0; i < 4; i++)
			m.m_data[i][i] = 1;
		return m;
	}
	public void setPaintTag(int tag, boolean flag) {
		m_paintTags = flag ? m_paintTags | (1 << tag) : m_paintTags & ~(1 << tag);
	}
	/** Lists the names of the shown geometries. */
	public void paint(Graphics g) {
		int y = 15;
		for (PgGeometryIf geom : getGeometries()) {
			g.drawString(String.valueOf(geom instanceof PsObject ? ((PsObject) geom).getName() : geom), 5, y);
			y += 15;
		}
	}
}
