package jvx.geom;

import java.awt.event.WindowEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

/** Dialog showing the info panel of a PwHodge; closing it closes the decomposition. */
public class PwHodge_Dialog extends PsDialog {
	protected PwHodge m_hodge;

	public PwHodge_Dialog(PwHodge hodge) {
		super(PsConfig.getFrame(), hodge.getName(), false);
		m_hodge = hodge;
		add("Center", hodge.getInfoPanel());
		add("South", getBottomButtons(CLOSE));
		pack();
	}
	public void windowClosed(WindowEvent event) {
		super.windowClosed(event);
		m_hodge.close();
	}
}
