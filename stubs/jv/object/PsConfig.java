// Stand-in for the host's class jv.object.PsConfig: message texts, the main frame and the viewer.
package jv.object;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import jv.viewer.PvViewer;

public class PsConfig {
	private static final Properties m_messages = new Properties();
	private static Frame m_frame;
	private static PsViewerIf m_viewer;

	static {
		try (InputStream in = PsConfig.class.getResourceAsStream("/messages.properties")) {
			if (in != null)
				m_messages.load(in);
		} catch (IOException e) {
			PsDebug.warning("message texts not read: " + e);
		}
	}
	/** The text of a key from messages.properties; an unknown key answers itself. */
	public static String getMessage(String key) {
		return m_messages.getProperty(key, key);
	}
	/** The program's main frame, made on first use. */
	public static synchronized Frame getFrame() {
		if (m_frame == null)
			m_frame = new Frame("jvx");
		return m_frame;
	}
	/** The viewer, made on first use. */
	public static synchronized PsViewerIf getViewer() {
		if (m_viewer == null)
			m_viewer = new PvViewer();
		return m_viewer;
	}
}
