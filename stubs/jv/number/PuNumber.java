// Stand-in for the common part of the host's number classes PuDouble and PuInteger: value, bounds, increments, defaults.
package jv.number;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

public abstract class PuNumber extends PsObject {
	protected double m_value, m_min, m_max = 1, m_lineIncr = 0.01, m_pageIncr = 0.1;
	protected double m_defValue, m_defMin, m_defMax, m_defLineIncr, m_defPageIncr;
	protected boolean m_bDefBounds;

	protected PuNumber(String name, PsUpdateIf parent) {
		setName(name);
		setParent(parent);
	}
	/** Sets the value and shows it in the info panel. */
	void setNumber(double value) {
		m_value = value;
		if (m_infoPanel != null)
			m_infoPanel.update(this);
	}
	/** New bounds; the value is moved into them. */
	void setRange(double min, double max, double lineIncr, double pageIncr) {
		m_min = min;
		m_max = max;
		m_lineIncr = lineIncr;
		m_pageIncr = pageIncr;
		setNumber(Math.max(min, Math.min(max, m_value)));
	}
	void setDefRange(double min, double max, double lineIncr, double pageIncr) {
		m_defMin = min;
		m_defMax = max;
		m_defLineIncr = lineIncr;
		m_defPageIncr = pageIncr;
		m_bDefBounds = true;
		setRange(min, max, lineIncr, pageIncr);
	}
	/** Resets the value, and the bounds if defaults were given, to the defaults. */
	public void init() {
		if (m_bDefBounds)
			setRange(m_defMin, m_defMax, m_defLineIncr, m_defPageIncr);
		setNumber(m_defValue);
	}
}
