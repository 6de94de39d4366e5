// Stand-in for the host's class jv.viewer.PvViewer: holds the displays, no renderer.
package jv.viewer;

import java.util.Vector;

import jv.object.PsViewerIf;
import jv.project.PvDisplayIf;

public class PvViewer implements PsViewerIf {
	protected final Vector<PvDisplay> m_displays = new Vector<>();

	/** The main display, made on first use. */
	public PvDisplayIf getDisplay() {
		if (m_displays.isEmpty())
			m_displays.add(new PvDisplay("Display"));
		return m_displays.get(0);
	}
	public PvDisplayIf newDisplay(String name, boolean bMain) {
		PvDisplay display = new PvDisplay(name);
		if (bMain)
			m_displays.add(0, display);
		else
			m_displays.add(display);
		return display;
	}
	/** The stand-in keeps no projects, so there is nothing to remove. */
	public void removeProject(String name) {
	}
}
