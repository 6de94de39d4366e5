package jvx.geom;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import jv.object.PsConfig;
import jv.object.PsDialog;

/** Dialog of PwGeodesic: start and end vertex, and the length of the path. */
public class PwGeodesic_Dialog extends PsDialog {
	protected PwGeodesic m_geodesic;
	protected Label m_lLength = new Label();

	public PwGeodesic_Dialog(PwGeodesic geodesic) {
		super(PsConfig.getFrame(), "Shortest Geodesic", false);
		m_geodesic = geodesic;
		geodesic.addUpdateListener(this);
		Panel p = new Panel(new GridLayout(0, 1));
		p.add(geodesic.m_start.getInfoPanel());
		p.add(geodesic.m_end.getInfoPanel());
		p.add(m_lLength);
		add("Center", p);
		add("South", getBottomButtons(CLOSE));
		update(geodesic);
		setSize(350, 180);
	}
	/** Shows the length of the geodesic's path. */
	public boolean update(Object event) {
		if (event == m_geodesic)
			m_lLength.setText("Length = " + m_geodesic.m_length);
		return true;
	}
}
