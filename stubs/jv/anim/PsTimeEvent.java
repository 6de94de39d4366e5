// Stand-in for the host's class jv.anim.PsTimeEvent: carries an animation time.
package jv.anim;

public class PsTimeEvent {
	private final double m_time;

	public PsTimeEvent(double time) { m_time = time; }
	public double getTime() { return m_time; }
}
