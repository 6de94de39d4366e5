package jvx.surface;

import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsObject;

/** A rectangular parameter domain: u and v bounds, numbers of u and v lines, and which lines are shown. */
public class PgDomainDescr extends PsObject {
	protected PuDouble m_uMin = new PuDouble("uMin", this), m_uMax = new PuDouble("uMax", this);
	protected PuDouble m_vMin = new PuDouble("vMin", this), m_vMax = new PuDouble("vMax", this);
	protected PuInteger m_numULines = new PuInteger("uLines", this), m_numVLines = new PuInteger("vLines", this);
	protected boolean m_bShowULine, m_bShowVLine;

	public PgDomainDescr() {
		if (getClass() == PgDomainDescr.class)
			init();
	}
	/** Resets bounds, line counts and shown lines to their defaults: [0,1]x[0,1], 10 lines each, shown. */
	public void init() {
		for (PuDouble d : new PuDouble[] {m_uMin, m_uMax, m_vMin, m_vMax}) {
			d.setDefBounds(-10., 10., 0.1, 1.);
			d.setDefValue(d == m_uMin || d == m_vMin ? 0. : 1.);
			d.init();
		}
		for (PuInteger n : new PuInteger[] {m_numULines, m_numVLines}) {
			n.setDefBounds(1, 50, 1, 5);
			n.setDefValue(10);
			n.init();
		}
		m_bShowULine = m_bShowVLine = true;
	}
	public boolean isShowingULine() { return m_bShowULine; }
	public boolean isShowingVLine() { return m_bShowVLine; }
	public void showULine(boolean flag) { m_bShowULine = flag; }
	public void showVLine(boolean flag) { m_bShowVLine = flag; }
}
