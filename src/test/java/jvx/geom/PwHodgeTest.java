package jvx.geom;

import static jvx.MeshFixtures.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.vecmath.PdVector;
import jvx.MeshFixtures;

public class PwHodgeTest {
	/** A 4x4 grid with the element based fields grad f and J grad f of f = x(4-x)y(4-y) (0 on the boundary). */
	private static PgElementSet domain() {
		PgElementSet g = MeshFixtures.grid(4);
		for (int turned = 0; turned < 2; turned++) {
			PgVectorField vf = new PgVectorField(3, 1);
			g.addVectorField(vf);
			vf.setGeometry(g);
			for (int i = 0; i < g.getNumElements(); i++) {
				int[] e = g.getElement(i).m_data;
				for (int j = 0; j < 3; j++) {
					double[] p = g.getVertex(e[j]).m_data, a = g.getVertex(e[(j + 1) % 3]).m_data, b = g.getVertex(e[(j + 2) % 3]).m_data;
					double f = p[0] * (4 - p[0]) * p[1] * (4 - p[1]), dx = b[0] - a[0], dy = b[1] - a[1];
					// grad of the hat function of p on a triangle of area 1/2: z x (b - a); turned: -(b - a).
					vf.getVector(i).m_data[0] -= f * (turned == 1 ? dx : dy);
					vf.getVector(i).m_data[1] += f * (turned == 1 ? -dy : dx);
				}
			}
		}
		return g;
	}
	/** Starts the split on the hodge's field and waits for the complete decomposition. */
	private static void split(PwHodge hodge, Runnable start) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		hodge.setParent(e -> {
			done.countDown();
			return true;
		});
		start.run();
		assertTrue(done.await(30, TimeUnit.SECONDS));
	}
	/** The part equals field index of g and the harmonic part is 0. */
	private static void assertSplit(PwHodge hodge, PgVectorField part, PgElementSet g, int index) {
		for (int i = 0; i < g.getNumElements(); i++) {
			assertEquals(0, PdVector.sqrDist(part.getVector(i), g.getVectorField(index).getVector(i)), 1e-8);
			assertEquals(0, hodge.getHarmonic().getVector(i).length(), 1e-4);
		}
	}
	@Test
	public void setVectorFieldWarningsLeaveNothingSet() {
		PgElementSet quads = MeshFixtures.mesh(new double[][] {{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {0, 1, 0}}, new int[][] {{0, 1, 2, 3}});
		PgElementSet vertexBased = domain();
		vertexBased.getVectorField(0).setBasedOn(0);
		PgElementSet[] geoms = {quads, domain(), vertexBased};
		for (int k = 0; k < 3; k++) {
			PwHodge hodge = new PwHodge();
			hodge.setVectorField(geoms[k], k == 1 ? 2 : 0);
			assertNull(hodge.getRotationFree());
			assertEquals(0, hodge.getPotentialU().getNumVertices());
		}
	}
	@Test
	public void menuDialogMinimizesSelectsShowsDisplaysAndCloses() throws Exception {
		PgElementSet g = domain();
		apply(g, PgElementSet_Menu.MTHD_HODGE_SPLIT);
		PwHodge_Dialog dialog = window(PwHodge_Dialog.class);
		PwHodge hodge = dialog.m_hodge;
		PwHodge_IP ip = (PwHodge_IP) hodge.getInspector("Info");
		assertFalse(ip.m_cDisplay[3].isEnabled());
		assertTrue(ip.m_cZeroBounds.getState() && ip.m_cAutoUpdate.getState());
		split(hodge, () -> press(ip, ip.m_bMinimize));
		assertSplit(hodge, hodge.getRotationFree(), g, 0);
		assertTrue(ip.m_cDisplay[3].isEnabled() && ip.m_bMinimize.isEnabled() && !ip.m_bStop.isEnabled());
		ip.m_cDisplay[3].setState(true);
		ip.itemStateChanged(new ItemEvent(ip.m_cDisplay[3], ItemEvent.ITEM_STATE_CHANGED, ip.m_cDisplay[3], ItemEvent.SELECTED));
		assertTrue(hodge.getDisplayVisibility(3));
		// the panel's selector, its text field after the title, picks field 2
		ip.m_cAutoUpdate.setState(false);
		ip.itemStateChanged(new ItemEvent(ip.m_cAutoUpdate, ItemEvent.ITEM_STATE_CHANGED, ip.m_cAutoUpdate, ItemEvent.DESELECTED));
		TextField select = (TextField) ((Container) ip.getComponent(1)).getComponent(2);
		select.setText("2");
		select.dispatchEvent(new ActionEvent(select, ActionEvent.ACTION_PERFORMED, ""));
		split(hodge, () -> press(ip, ip.m_bMinimize));
		assertSplit(hodge, hodge.getDivergenceFree(), g, 1);
		// once closed, the decomposition no longer follows the domain
		dialog.windowClosing(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		EventQueue.invokeAndWait(() -> { });
		g.addVectorField(new PgVectorField(3, 1));
		g.update(g);
		assertEquals(2, hodge.m_numVF);
		hodge.setDisplayVisibility(3, false);
	}
	@Test
	public void zeroBoundsSettingHoldsForANewlySetField() throws Exception {
		// the constant field (1,0) is grad x, which is not 0 on the boundary
		PgElementSet g = MeshFixtures.grid(2);
		PgVectorField vf = new PgVectorField(3, 1);
		g.addVectorField(vf);
		vf.setGeometry(g);
		for (PdVector v : vf.getVectors())
			v.setEntry(0, 1);
		PwHodge hodge = new PwHodge();
		hodge.setAutoUpdate(false);
		hodge.setVectorField(g, 0);
		hodge.setZeroBoundsU(false);
		hodge.setVectorField(g, 0);
		split(hodge, hodge::minimize);
		for (PdVector v : hodge.getRotationFree().getVectors())
			assertEquals(0, PdVector.sqrDist(v, new PdVector(1, 0, 0)), 1e-8);
	}
}
