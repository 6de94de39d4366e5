/*
 * Tests PnExplodePolytope: the dialog from getDialog plays an animation that moves each shown
 * point set away from a given centre along its own direction. Closing the dialog puts every set
 * back.
 */
package jvx.geom;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;

import org.junit.Test;

import jv.geom.PgPointSet;
import jv.object.PsDialog;
import jv.vecmath.PdVector;
import jv.viewer.PvDisplay;

public class PnExplodePolytopeTest {
	/**
	 * Two points at (x, ±1, 0), so the centre of gravity is (x,0,0) and the direction from the
	 * origin lies along x.
	 */
	private static PgPointSet pointSet(double x) {
		PgPointSet set = new PgPointSet(3);
		set.addVertex(new PdVector(x, 1, 0));
		set.addVertex(new PdVector(x, -1, 0));
		return set;
	}

	@Test
	public void timeEventsMoveSetsAlongTheirDirectionsAndClosingResets() throws Exception {
		PgPointSet a = pointSet(2), b = pointSet(-1);
		PvDisplay display = new PvDisplay("test");
		display.addGeometry(a);
		display.addGeometry(b);
		PsDialog panel = PnExplodePolytope.getDialog(new PgPointSet[] {a, b}, new PdVector(0, 0, 0));
		try {
			// the panel's Play runs the animation, whose time events move the sets
			long end = System.currentTimeMillis() + 5000;
			// The Play button is taken as the first component of the panel's first component.
			java.awt.Button play = (java.awt.Button) ((java.awt.Container) panel.getComponent(0)).getComponent(0);
			play.dispatchEvent(new java.awt.event.ActionEvent(play, java.awt.event.ActionEvent.ACTION_PERFORMED, "Play"));
			// Polls for up to 5 s until set a's centre has moved past x = 2.5.
			while (a.getCenterOfGravity().m_data[0] < 2.5 && System.currentTimeMillis() < end)
				Thread.sleep(20);
			// The factor is each set's displacement divided by its centre's x, 2 for a and -1 for
			// b.
			double ta = (a.getCenterOfGravity().m_data[0] - 2) / 2, tb = (b.getCenterOfGravity().m_data[0] + 1) / -1;
			assertTrue(ta > 0.2);
			// each set moves by time/50 times its direction from the centre, so both by the same factor
			assertEquals(ta, tb, 0.05);
			assertEquals(0, a.getCenterOfGravity().m_data[1], 1e-9);
		} finally {
			panel.dispatchEvent(new WindowEvent(panel, WindowEvent.WINDOW_CLOSING));
			// Two empty invokeAndWait calls let events queued while handling the close be
			// processed before the positions are checked.
			EventQueue.invokeAndWait(() -> { });
			EventQueue.invokeAndWait(() -> { });
		}
		assertEquals(2, a.getCenterOfGravity().m_data[0], 1e-12);
		assertEquals(-1, b.getCenterOfGravity().m_data[0], 1e-12);
	}
}
