// Stand-in for the host's class jv.object.PsPanel: an AWT panel with a title, lines and a parent.
package jv.object;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

public class PsPanel extends Panel implements PsUpdateIf {
	protected PsUpdateIf m_parent;

	public PsPanel() {
		setLayout(new GridLayout(0, 1));
	}
	public void init() {
	}
	public void setParent(PsUpdateIf parent) { m_parent = parent; }
	/** Fills the panel from its parent; the base panel has nothing to show. */
	public boolean update(Object event) {
		return true;
	}
	public void addTitle(String title) {
		Label label = new Label(title);
		label.setFont(new Font("Dialog", Font.BOLD, 12));
		add(label);
	}
	public void addLine(int height) {
		Canvas line = new Canvas();
		line.setPreferredSize(new Dimension(10, height));
		line.setBackground(java.awt.Color.gray);
		add(line);
	}
}
