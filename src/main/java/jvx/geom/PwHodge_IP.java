package jvx.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/** Info panel of PwHodge: the field selector, minimize and stop, the five display windows, zero bounds and auto update. */
public class PwHodge_IP extends PsPanel implements ActionListener, ItemListener {
	protected PwHodge m_hodge;
	protected Button m_bMinimize;
	protected Button m_bStop;
	/** Show the windows of grad u, J grad w, harmonic part, graph of u, graph of w. */
	protected Checkbox[] m_cDisplay = new Checkbox[5];
	protected Checkbox m_cZeroBounds;
	protected Checkbox m_cAutoUpdate;

	public PwHodge_IP() {
		if (getClass() == PwHodge_IP.class)
			init();
	}
	public void init() {
		super.init();
		addTitle("Hodge Decomposition");
		Panel p = new Panel();
		p.add(m_bMinimize = new Button("Minimize"));
		p.add(m_bStop = new Button("Stop"));
		m_bMinimize.addActionListener(this);
		m_bStop.addActionListener(this);
		add(p);
		p = new Panel(new GridLayout(0, 3));
		String[] names = {"Grad u", "J grad w", "Harmonic part", "Graph of u", "Graph of w"};
		for (int i = 0; i < 5; i++)
			m_cDisplay[i] = addBox(p, names[i]);
		m_cZeroBounds = addBox(p, "Zero bounds");
		m_cAutoUpdate = addBox(p, "Auto update");
		add(p);
		setEnabledDisplays(false);
		setMinimizing(false);
	}
	private Checkbox addBox(Panel p, String name) {
		Checkbox c = new Checkbox(name);
		c.addItemListener(this);
		p.add(c);
		return c;
	}
	public void setParent(PsUpdateIf parent) {
		super.setParent(parent);
		m_hodge = (PwHodge) parent;
		add(m_hodge.m_selectedVF.getInfoPanel(), 1);
		update(m_hodge);
	}
	/** Takes the states of the check boxes from the Hodge decomposition. */
	public boolean update(Object event) {
		if (m_hodge == null || event != m_hodge)
			return super.update(event);
		m_cZeroBounds.setState(m_hodge.m_zeroBoundsU && m_hodge.m_zeroBoundsW);
		m_cAutoUpdate.setState(m_hodge.m_autoUpdate);
		for (int i = 0; m_hodge.m_frames != null && i < 5; i++)
			m_cDisplay[i].setState(m_hodge.getDisplayVisibility(i));
		return true;
	}
	/** The display check boxes work only once a decomposition is there. */
	public void setEnabledDisplays(boolean flag) {
		for (Checkbox c : m_cDisplay)
			c.setEnabled(flag);
	}
	/** While minimizing only Stop is enabled, else only Minimize. */
	public void setMinimizing(boolean flag) {
		m_bMinimize.setEnabled(!flag);
		m_bStop.setEnabled(flag);
	}
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == m_bMinimize)
			m_hodge.minimize();
		else if (event.getSource() == m_bStop)
			m_hodge.stop();
	}
	public void itemStateChanged(ItemEvent event) {
		Object source = event.getSource();
		if (source == m_cZeroBounds)
			m_hodge.setZeroBounds(m_cZeroBounds.getState());
		else if (source == m_cAutoUpdate)
			m_hodge.setAutoUpdate(m_cAutoUpdate.getState());
		for (int i = 0; i < 5; i++)
			if (source == m_cDisplay[i])
				m_hodge.setDisplayVisibility(i, m_cDisplay[i].getState());
	}
}
