// Stand-in for the host's class jv.number.PuInteger: a bounded integer with an info panel.
package jv.number;

import jv.object.PsUpdateIf;

public class PuInteger extends PuNumber {
	public PuInteger(String name, PsUpdateIf parent) {
		super(name, parent);
		m_max = 10;
		m_lineIncr = 1;
		m_pageIncr = 2;
	}
	void setNumber(double value) { super.setNumber(Math.round(value)); }
	public int getValue() { return (int) m_value; }
	public void setValue(int value) { setNumber(value); }
	public void setBounds(int min, int max, int lineIncr, int pageIncr) { setRange(min, max, lineIncr, pageIncr); }
	public void setDefBounds(int min, int max, int lineIncr, int pageIncr) { setDefRange(min, max, lineIncr, pageIncr); }
	public void setDefValue(int value) { m_defValue = value; }
}
