// Stand-in for the host's info panel of PuDouble and PuInteger: a scrollbar and a text field that set the value.
package jv.number;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

public class PuNumber_IP extends PsPanel implements ActionListener, AdjustmentListener {
	private static final int STEPS = 1000;
	protected PuNumber m_number;
	protected Label m_label = new Label();
	protected Scrollbar m_bar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 10, 0, STEPS + 10);
	protected TextField m_text = new TextField(8);

	public PuNumber_IP() {
		setLayout(new BorderLayout());
		add("West", m_label);
		add("Center", m_bar);
		add("East", m_text);
		m_bar.setPreferredSize(new Dimension(150, 20));
		m_bar.addAdjustmentListener(this);
		m_text.addActionListener(this);
	}
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_number = (PuNumber) parent;
		update(m_number);
	}
	/** Shows the number's name and value. */
	public boolean update(Object event) {
		if (event != m_number || m_number == null)
			return super.update(event);
		m_label.setText(m_number.getName());
		double range = m_number.m_max - m_number.m_min;
		m_bar.setValue(range > 0 ? (int) Math.round((m_number.m_value - m_number.m_min) * STEPS / range) : 0);
		m_text.setText(m_number instanceof PuInteger ? String.valueOf((long) m_number.m_value) : String.valueOf(m_number.m_value));
		return true;
	}
	/** Sets the number from the scrollbar and tells its parent. */
	public void adjustmentValueChanged(AdjustmentEvent event) {
		m_number.setNumber(m_number.m_min + m_bar.getValue() * (m_number.m_max - m_number.m_min) / STEPS);
		m_number.update(m_number);
	}
	/** Sets the number from the text field and tells its parent; unreadable text is replaced by the value. */
	public void actionPerformed(ActionEvent event) {
		try {
			m_number.setNumber(Double.parseDouble(m_text.getText().trim()));
			m_number.update(m_number);
		} catch (NumberFormatException e) {
			update(m_number);
		}
	}
}
