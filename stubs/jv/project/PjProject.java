// Stand-in for the host's class jv.project.PjProject: a named project with geometries and an animation.
package jv.project;

import java.util.Vector;

import jv.anim.PsAnimation;
import jv.anim.PsTimeEvent;
import jv.anim.PsTimeListenerIf;
import jv.object.PsObject;

public class PjProject extends PsObject implements PsTimeListenerIf {
	protected PsAnimation m_anim;
	protected final Vector<PgGeometryIf> m_geometries = new Vector<>();

	public PjProject(String name) {
		setName(name);
	}
	public void addGeometry(PgGeometryIf geom) {
		if (!m_geometries.contains(geom))
			m_geometries.add(geom);
	}
	public void removeGeometries() { m_geometries.clear(); }
	public boolean setTime(PsTimeEvent time) {
		return true;
	}
	public void stop() {
		if (m_anim != null)
			m_anim.stop();
	}
}
