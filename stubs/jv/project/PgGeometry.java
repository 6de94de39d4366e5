// Stand-in for the host's class jv.project.PgGeometry: base of the geometries, with dimension and the displays showing it.
package jv.project;

import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsObject;

public class PgGeometry extends PsObject implements PgGeometryIf {
	protected int m_dim;
	protected final Vector<PvDisplayIf> m_displays = new Vector<>();

	public int getDimOfVertices() { return m_dim; }
	public double getDiameter() { return 0.; }
	public Enumeration<PvDisplayIf> getDisplays() { return m_displays.elements(); }
	/** Called by a display when it starts showing this geometry. */
	public void addDisplay(PvDisplayIf disp) {
		if (!m_displays.contains(disp))
			m_displays.add(disp);
	}
	public void removeDisplay(PvDisplayIf disp) { m_displays.remove(disp); }
}
