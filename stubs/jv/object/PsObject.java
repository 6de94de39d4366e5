// Stand-in for the host's class jv.object.PsObject: name, parent, update listeners and info panel.
package jv.object;

import java.util.Hashtable;
import java.util.Vector;

public class PsObject implements PsUpdateIf {
	protected String m_name;
	protected PsUpdateIf m_father;
	protected PsPanel m_infoPanel;
	private final Vector<PsUpdateIf> m_listeners = new Vector<>();
	private final Hashtable<String, PsPanel> m_inspectors = new Hashtable<>();
	private boolean m_bUpdating;

	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	public PsUpdateIf getFather() { return m_father; }
	public void setParent(PsUpdateIf parent) { m_father = parent; }
	public void addUpdateListener(PsUpdateIf listener) {
		if (!m_listeners.contains(listener))
			m_listeners.add(listener);
	}
	public void removeUpdateListener(PsUpdateIf listener) { m_listeners.remove(listener); }
	public void init() {
	}
	/** Subclasses copy their data; the name, parent and listeners stay. */
	public void copy(PsObject object) {
	}
	/** Refreshes the info panel, then tells the parent and the listeners update(this), once per chain. */
	public boolean update(Object event) {
		if (m_bUpdating)
			return true;
		m_bUpdating = true;
		try {
			if (m_infoPanel != null && event != m_infoPanel)
				m_infoPanel.update(this);
			if (m_father != null && event != m_father)
				m_father.update(this);
			for (PsUpdateIf l : new Vector<>(m_listeners))
				if (l != event)
					l.update(this);
		} finally {
			m_bUpdating = false;
		}
		return true;
	}
	/** Creates the panel class named after this class, or after its nearest superclass that has one. */
	public PsPanel getInfoPanel() {
		if (m_infoPanel != null)
			return m_infoPanel;
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				PsPanel panel = (PsPanel) Class.forName(c.getName() + "_IP").getDeclaredConstructor().newInstance();
				m_infoPanel = panel;
				m_inspectors.put("Info", panel);
				panel.setParent(this);
				panel.update(this);
				return panel;
			} catch (ClassNotFoundException e) {
				// try the superclass
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
	public boolean hasInspector(String name) { return m_inspectors.containsKey(name); }
	public PsPanel getInspector(String name) { return m_inspectors.get(name); }
}
