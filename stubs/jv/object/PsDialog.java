// Stand-in for the host's class jv.object.PsDialog: an AWT dialog with OK (action 4), Cancel (1) and Close (16).
package jv.object;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class PsDialog extends Dialog implements ActionListener, ItemListener, WindowListener, PsUpdateIf {
	public static final int CANCEL = 1;
	public static final int OK = 4;
	public static final int CLOSE = 16;
	protected int m_action;
	protected Button m_bOk;
	protected Button m_bCancel;
	protected Button m_bClose;
	protected PsUpdateIf m_parent;

	public PsDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		addWindowListener(this);
	}
	public void init() {
	}
	public void setParent(PsUpdateIf parent) { m_parent = parent; }
	public boolean update(Object event) {
		return true;
	}
	/** A panel with the buttons whose action bits are set in mask. */
	public Panel getBottomButtons(int mask) {
		Panel p = new Panel(new FlowLayout(FlowLayout.CENTER));
		if ((mask & OK) != 0)
			p.add(m_bOk = new Button(PsConfig.getMessage("bOk")));
		if ((mask & CANCEL) != 0)
			p.add(m_bCancel = new Button(PsConfig.getMessage("bCancel")));
		if ((mask & CLOSE) != 0)
			p.add(m_bClose = new Button(PsConfig.getMessage("bClose")));
		for (int i = 0; i < p.getComponentCount(); i++)
			((Button) p.getComponent(i)).addActionListener(this);
		return p;
	}
	/** A bottom button sets m_action and calls dispose(). */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == m_bOk)
			m_action = OK;
		else if (source == m_bCancel)
			m_action = CANCEL;
		else if (source == m_bClose)
			m_action = CLOSE;
		else
			return;
		dispose();
	}
	public void itemStateChanged(ItemEvent event) {
	}
	/** Closing the window cancels. */
	public void windowClosing(WindowEvent event) {
		m_action = CANCEL;
		dispose();
	}
	/** Tells the parent that the dialog has closed. */
	public void windowClosed(WindowEvent event) {
		if (m_parent != null)
			m_parent.update(this);
	}
	public void windowOpened(WindowEvent event) {
	}
	public void windowIconified(WindowEvent event) {
	}
	public void windowDeiconified(WindowEvent event) {
	}
	public void windowActivated(WindowEvent event) {
	}
	public void windowDeactivated(WindowEvent event) {
	}
}
