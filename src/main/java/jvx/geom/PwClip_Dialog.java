package jvx.geom;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

/** Dialog of a clip: its level slider, its function, the visible side and Close. */
public class PwClip_Dialog extends PsDialog {
	protected PwClip m_clip;
	protected TextField m_tFunction;
	protected Checkbox m_cPositive;

	public PwClip_Dialog(PwClip clip) {
		super(PsConfig.getFrame(), PsConfig.getMessage("MTHD_CLIP"), false);
		m_clip = clip;
		if (getClass() == PwClip_Dialog.class) {
			init();
			pack();
		}
	}
	/** A new expression in the function field clips again; the buttons act as in PsDialog. */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == m_tFunction) {
			m_clip.setFunction(m_tFunction.getText());
			m_clip.update(m_clip.m_function);
		}
		super.actionPerformed(event);
	}
	/** The side toggle clips again with the other side visible. */
	public void itemStateChanged(ItemEvent event) {
		m_clip.setPositiveVisible(m_cPositive.getState());
		m_clip.clip();
		m_clip.getGeometry().update(m_clip.getGeometry());
	}
	public void init() {
		super.init();
		Panel p = new Panel(new GridLayout(0, 1));
		p.add(m_clip.m_clipConst.getInfoPanel());
		p.add(new Label(m_clip.m_function.getName()));
		p.add(m_tFunction = new TextField(m_clip.m_defaultFunction, 30));
		m_tFunction.addActionListener(this);
		p.add(m_cPositive = new Checkbox("Positive side visible", m_clip.isPositiveVisible()));
		m_cPositive.addItemListener(this);
		add("Center", p);
		add("South", getBottomButtons(CLOSE));
	}
}
