// Stand-in for the host's class jv.number.PuDouble: a bounded double with an info panel.
package jv.number;

import jv.object.PsUpdateIf;

public class PuDouble extends PuNumber {
	public PuDouble(String name, PsUpdateIf parent) {
		super(name, parent);
	}
	public double getValue() { return m_value; }
	public void setValue(double value) { setNumber(value); }
	public double getMin() { return m_min; }
	public double getMax() { return m_max; }
	public double getLineIncr() { return m_lineIncr; }
	public double getPageIncr() { return m_pageIncr; }
	public void setBounds(double min, double max) { setRange(min, max, m_lineIncr, m_pageIncr); }
	public void setBounds(double min, double max, double lineIncr, double pageIncr) { setRange(min, max, lineIncr, pageIncr); }
	public void setDefBounds(double min, double max, double lineIncr, double pageIncr) { setDefRange(min, max, lineIncr, pageIncr); }
	public void setDefValue(double value) { m_defValue = value; }
}
