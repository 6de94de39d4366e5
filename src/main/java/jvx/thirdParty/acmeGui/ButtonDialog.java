package jvx.thirdParty.acmeGui;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A modal message box with a row of buttons; show() blocks until one is pressed or the box is closed. */
public class ButtonDialog extends Dialog implements ActionListener {
	/** Answer: 1 + index of the pressed button, 0 when closed without one. */
	protected int m_answer;
	protected Button[] m_button;

	public ButtonDialog(Frame frame, String title, String message, String[] labels) {
		super(frame, title, true);
		add("Center", new Label(message));
		Panel p = new Panel(new FlowLayout(FlowLayout.CENTER));
		m_button = new Button[labels.length];
		for (int i = 0; i < labels.length; i++) {
			p.add(m_button[i] = new Button(labels[i]));
			m_button[i].addActionListener(this);
		}
		add("South", p);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { dispose(); }
		});
		pack();
	}
	/** 1 for the first button (Yes, OK), 2 for the second, 0 if none was pressed. */
	public int getAnswer() { return m_answer; }
	public void actionPerformed(ActionEvent event) {
		for (int i = 0; i < m_button.length; i++)
			if (event.getSource() == m_button[i])
				m_answer = i + 1;
		dispose();
	}
}
