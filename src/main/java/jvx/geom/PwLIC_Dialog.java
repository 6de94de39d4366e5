/*
 * A non-modal dialog that shows the size and length controls of a PwLIC object, a Compute button
 * and a canvas that draws the object's image stretched to the canvas; pressing Compute runs the
 * computation, then repaints.
 */
package jvx.geom;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;

/** Dialog of PwLIC: image size, line length, a Compute button and the grey image. */
public class PwLIC_Dialog extends PsDialog {
	protected PwLIC m_lic;
	protected Button m_bCompute = new Button("Compute");
	protected Canvas m_canvas = new Canvas() {
		public void paint(Graphics g) {
			// Before the first Compute there is no image, so painting leaves the canvas blank.
			if (m_lic.m_image != null)
				g.drawImage(m_lic.m_image, 0, 0, getWidth(), getHeight(), this);
		}
	};

	public PwLIC_Dialog(PwLIC lic) {
		super(PsConfig.getFrame(), "Line Integral Convolution", false);
		m_lic = lic;
		Panel p = new Panel(new GridLayout(0, 1));
		p.add(lic.m_size.getInfoPanel());
		p.add(lic.m_length.getInfoPanel());
		p.add(m_bCompute);
		m_bCompute.addActionListener(this);
		add("North", p);
		add("Center", m_canvas);
		add("South", getBottomButtons(CLOSE));
		setSize(350, 450);
	}
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == m_bCompute) {
			m_lic.compute();
			// The canvas reads the image only while painting, so it shows a new result only after
			// this repaint.
			m_canvas.repaint();
		} else
			super.actionPerformed(event);
	}
}
