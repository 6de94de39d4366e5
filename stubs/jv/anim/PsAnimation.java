// Stand-in for the host's class jv.anim.PsAnimation: a thread stepping the time and telling the time listeners.
package jv.anim;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDialog;

public class PsAnimation {
	protected String m_name = "Animation";
	protected final Vector<PsTimeListenerIf> m_listeners = new Vector<>();
	protected double m_minTime = 0, m_maxTime = 100, m_lineIncr = 1, m_pageIncr = 10;
	protected double m_time;
	/** 0: run once up to the maximum, otherwise start again from the minimum. */
	protected int m_repeat = 1;
	protected volatile Thread m_thread;
	protected PsDialog m_panel;

	public void setName(String name) { m_name = name; }
	public void addTimeListener(PsTimeListenerIf listener) {
		if (!m_listeners.contains(listener))
			m_listeners.add(listener);
	}
	public void removeTimeListener(PsTimeListenerIf listener) { m_listeners.remove(listener); }
	public double getMaxTime() { return m_maxTime; }
	public double getTimePageIncr() { return m_pageIncr; }
	public void setRepeat(int repeat) { m_repeat = repeat; }
	public void setTimeInterval(double min, double max, double lineIncr, double pageIncr) {
		m_minTime = min;
		m_maxTime = max;
		m_lineIncr = lineIncr;
		m_pageIncr = pageIncr;
	}
	/** Sets the time and tells every listener. */
	public void setTime(double time) {
		m_time = time;
		for (PsTimeListenerIf l : new Vector<>(m_listeners))
			l.setTime(new PsTimeEvent(time));
	}
	/** Starts at the given time. */
	public void start(int time) {
		m_time = time;
		start();
	}
	/** Steps the time by the line increment on a thread until stop(), or the maximum when not repeating. */
	public synchronized void start() {
		if (m_thread != null)
			return;
		if (m_time >= m_maxTime)
			m_time = m_minTime;
		Thread thread = new Thread(() -> {
			while (m_thread == Thread.currentThread()) {
				double t = m_time + m_lineIncr;
				if (t > m_maxTime + 1e-9) {
					if (m_repeat == 0)
						break;
					t = m_minTime;
				}
				setTime(t);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					break;
				}
			}
			synchronized (this) {
				if (m_thread == Thread.currentThread())
					m_thread = null;
			}
		}, m_name);
		thread.setDaemon(true);
		m_thread = thread;
		thread.start();
	}
	/** Ends the stepping; from another thread, returns when the last step is done. */
	public void stop() {
		Thread thread;
		synchronized (this) {
			thread = m_thread;
			m_thread = null;
		}
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
	public boolean hasAnimationPanel() { return m_panel != null; }
	/** A plain dialog with play and stop; closing it tells the parent set on it. */
	public PsDialog getAnimationPanel() {
		if (m_panel == null) {
			m_panel = new PsDialog(PsConfig.getFrame(), m_name, false);
			Panel p = new Panel();
			Button play = new Button("Play"), stop = new Button("Stop");
			play.addActionListener(e -> start());
			stop.addActionListener(e -> stop());
			p.add(play);
			p.add(stop);
			m_panel.setLayout(new BorderLayout());
			m_panel.add("Center", p);
			m_panel.add("South", m_panel.getBottomButtons(PsDialog.CLOSE));
			m_panel.pack();
		}
		return m_panel;
	}
}
