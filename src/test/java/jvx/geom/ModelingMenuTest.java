/*
 * Tests the modeling items of PgElementSet_Menu (shrink, cell operator, Rivara bisection,
 * simplify, clip and explode) as a user would. Each item is applied, the dialog it opened is
 * found, text is typed into its fields and buttons are pressed by message key. The helpers walk
 * the AWT component tree and dispatch events directly, so every state change has happened before
 * the next assertion. edges and range sum up the mesh for the checks. The explode tests add their
 * geometry to the viewer's display and remove it in finally so it does not stay behind.
 */
package jvx.geom;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvDisplay;
import jv.viewer.PvViewer;
import jvx.MeshFixtures;

public class ModelingMenuTest {
	/** Applies the menu item to geom and answers the dialog it opened, if any. */
	private static Window apply(PgElementSet geom, int method) {
		// Snapshots the open windows, so only a dialog created by this apply is returned; null
		// means the item opened none.
		List<Window> old = Arrays.asList(Window.getWindows());
		MeshFixtures.apply(geom, method);
		for (Window w : Window.getWindows())
			if (!old.contains(w) && w instanceof Dialog)
				return w;
		return null;
	}
	/** The components of that type in c, at any depth, in order. */
	private static <T> List<T> all(Container c, Class<T> type) {
		// Depth-first and pre-order: a matching container comes before its own children, and
		// nested panels are searched too.
		List<T> list = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				list.add(type.cast(k));
			if (k instanceof Container)
				list.addAll(all((Container) k, type));
		}
		return list;
	}
	private static void fire(Component c) {
		// Component.dispatchEvent delivers the event on the calling thread, so its listeners run
		// before fire returns.
		c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
	}
	private static void press(Window w, String key) {
		// Labels are matched against PsConfig.getMessage(key), the localized text, and every
		// matching button fires; no match does nothing.
		for (Button b : all(w, Button.class))
			if (b.getLabel().equals(PsConfig.getMessage(key)))
				fire(b);
	}
	/** Enters text in text field i of w. */
	private static void type(Window w, int i, String text) {
		// i counts text fields in the order all() finds them; firing the field acts like pressing
		// Enter in it.
		TextField t = all(w, TextField.class).get(i);
		t.setText(text);
		fire(t);
	}
	/** Number of elements at each edge. */
	private static HashMap<List<Integer>, Integer> edges(PgElementSet geom) {
		HashMap<List<Integer>, Integer> map = new HashMap<>();
		for (PiVector e : geom.getElements())
			for (int k = 0, s = e.getSize(); k < s; k++) {
				// Keys are sorted index pairs, so AB and BA count together: 1 marks a boundary
				// edge and 2 an interior one. For example, grid(1)'s two triangles give 5 edges,
				// with the diagonal counted twice.
				int a = e.m_data[k], b = e.m_data[(k + 1) % s];
				map.merge(Arrays.asList(Math.min(a, b), Math.max(a, b)), 1, Integer::sum);
			}
		return map;
	}
	/** Least and greatest first coordinate of the vertices in elements. */
	private static double[] range(PgElementSet geom) {
		// Starting at ±MAX_VALUE lets the first vertex set both ends; with no elements the result
		// stays {MAX, -MAX}.
		double[] r = {Double.MAX_VALUE, -Double.MAX_VALUE};
		for (PiVector e : geom.getElements())
			for (int i : e.m_data) {
				r[0] = Math.min(r[0], geom.getVertex(i).m_data[0]);
				r[1] = Math.max(r[1], geom.getVertex(i).m_data[0]);
			}
		return r;
	}

	@Test
	public void shrinkPreviewsFromTheOriginalOkKeepsCancelRestores() {
		PgElementSet geom = MeshFixtures.grid(1);
		Window d = apply(geom, PgElementSet_Menu.MTHD_MODELING);
		// Opening the dialog already previews the shrink: grid(1)'s 2 triangles each get their own
		// 3 vertices.
		assertEquals(6, geom.getNumVertices());
		press(d, "bCancel");
		assertEquals(4, geom.getNumVertices());
		assertArrayEquals(new double[] {1, 1, 0}, geom.getVertex(3).m_data, 0);
		d = apply(geom, PgElementSet_Menu.MTHD_MODELING);
		type(d, 0, "0.9");
		// Each typed value is previewed from the original, so 0.9 followed by 0.5 equals a single
		// shrink by 0.5.
		type(d, 0, "0.5");
		press(d, "bOk");
		// element {0,1,3} has centre (2/3,1/3,0): its vertex 0 moves half way to it
		assertArrayEquals(new double[] {1 / 3., 1 / 6., 0}, geom.getVertex(geom.getElement(0).m_data[0]).m_data, 1e-12);
		assertEquals(6, geom.getNumVertices());
		assertFalse(d.isDisplayable());
	}

	@Test
	public void cellOperatorOkSplitsIntoFansCancelLeaves() {
		PgElementSet geom = MeshFixtures.grid(1);
		press(apply(geom, PgElementSet_Menu.MTHD_CELLOPERATOR), "bCancel");
		assertEquals(2, geom.getNumElements());
		press(apply(geom, PgElementSet_Menu.MTHD_CELLOPERATOR), "bOk");
		// Each of the 2 triangles becomes a fan of 3 around its centre, and vertex 4 is the first
		// triangle's centre.
		assertEquals(6, geom.getNumElements());
		assertArrayEquals(new double[] {2 / 3., 1 / 3., 0}, geom.getVertex(4).m_data, 1e-12);
		// 5 original edges plus 3 spokes per triangle give 11.
		assertEquals(11, edges(geom).size());
	}

	@Test
	public void rivaraBisectionSplitsTheNeighbourConformingly() {
		// AB is the longest edge of ABC but not of ABD, whose longest edge is BD
		PgElementSet geom = MeshFixtures.mesh(new double[][] {{0, 0, 0}, {2, 0, 0}, {1, .5, 0}, {.5, -3, 0}},
			new int[][] {{0, 1, 2}, {1, 0, 3}});
		assertNull(apply(geom, PgElementSet_Menu.MTHD_RIVARA_BISECTION));
		// ABC is halved at the midpoint of AB, and ABD is split at BD and then AB into 3, so 4 + 2
		// new midpoints = 6 vertices.
		assertEquals(5, geom.getNumElements());
		assertEquals(6, geom.getNumVertices());
		HashMap<List<Integer>, Integer> edges = edges(geom);
		// No edge is used more than twice, and the boundary edges AC, BC, AD and the two halves of
		// BD make 5 used once.
		assertTrue(edges.values().stream().allMatch(n -> n <= 2));
		assertEquals(5, edges.values().stream().filter(n -> n == 1).count());
	}

	/**
	 * The timeout makes the test fail instead of hanging if collapsing never reaches the count.
	 */
	@Test(timeout = 20000)
	public void simplifyCollapsesShortestEdgeAtMidpointUntilCount() {
		PgElementSet geom = MeshFixtures.mesh(new double[][] {{0, 0, 0}, {3, 0, 0}, {3, 3, 0}, {0, 3, 0}, {1, 1, 0}},
			new int[][] {{0, 1, 4}, {1, 2, 4}, {2, 3, 4}, {3, 0, 4}});
		Window d = apply(geom, PgElementSet_Menu.MTHD_SIMPLIFY);
		type(d, 0, "3");
		press(d, "bOk");
		assertEquals(2, geom.getNumElements());
		assertEquals(4, geom.getNumVertices());
		// The shortest edge is 0–4 (length √2; the others are √5, √8 or 3), and collapsing it at
		// its midpoint removes the two triangles beside it. hasVertex returns an index >= 0 when
		// the point exists.
		assertTrue(geom.hasVertex(new PdVector(.5, .5, 0)) >= 0);
		d = apply(geom, PgElementSet_Menu.MTHD_SIMPLIFY);
		type(d, 0, "-1");
		press(d, "bOk");
		assertEquals(0, geom.getNumElements());
	}

	@Test
	public void clipFollowsFunctionSideAndLevel() {
		PgElementSet geom = MeshFixtures.grid(2);
		Window d = apply(geom, PgElementSet_Menu.MTHD_CLIP);
		// Field 1 holds the function; with u-1 only the part at x in [1,2] of the grid's x range
		// 0–2 remains.
		type(d, 1, "u-1");
		assertArrayEquals(new double[] {1, 2}, range(geom), 1e-9);
		Checkbox side = all(d, Checkbox.class).get(0);
		side.setState(false);
		side.dispatchEvent(new ItemEvent(side, ItemEvent.ITEM_STATE_CHANGED, side, ItemEvent.DESELECTED));
		// each change clips the saved geometry again, not the clipped one
		assertArrayEquals(new double[] {0, 1}, range(geom), 1e-9);
		type(d, 0, "0.5");
		// Level 0.5 moves the cut to u - 1 = 0.5, that is x = 1.5.
		assertArrayEquals(new double[] {0, 1.5}, range(geom), 1e-9);
		press(d, "bClose");
		assertFalse(d.isDisplayable());
	}

	@Test
	public void explodeGeometryRunsToItsEndAndRestoresTheGeometry() throws InterruptedException {
		PgElementSet geom = MeshFixtures.octahedron(), orig = new PgElementSet();
		orig.copy(geom);
		PvDisplay disp = (PvDisplay) ((PvViewer) PsConfig.getViewer()).getDisplay();
		disp.addGeometry(geom);
		try {
			Window d = apply(geom, PgElementSet_Menu.MTHD_EXPLODE);
			all(d, Checkbox.class).get(1).setState(true);
			press(d, "bOk");
			// every element got its own vertices
			assertEquals(24, geom.getNumVertices());
			// Waits up to 100 × 50 ms = 5 s for the dialog to close itself at the end of the
			// animation.
			for (int i = 0; i < 100 && d.isDisplayable(); i++)
				Thread.sleep(50);
			assertFalse(d.isDisplayable());
			assertEquals(6, geom.getNumVertices());
			for (int i = 0; i < 6; i++)
				assertArrayEquals(orig.getVertex(i).m_data, geom.getVertex(i).m_data, 0);
		} finally {
			disp.removeGeometry(geom);
		}
	}
	@Test
	public void explodePolytopeOpensTheAnimationOfTheShownSets() throws Exception {
		PgElementSet geom = MeshFixtures.octahedron(), other = MeshFixtures.grid(1), orig = new PgElementSet();
		orig.copy(other);
		PvDisplay disp = (PvDisplay) ((PvViewer) PsConfig.getViewer()).getDisplay();
		disp.addGeometry(geom);
		disp.addGeometry(other);
		try {
			Window d = apply(geom, PgElementSet_Menu.MTHD_EXPLODE);
			// with several point sets shown, polytope mode is the default
			assertTrue(all(d, Checkbox.class).get(0).getState());
			press(d, "bOk");
			assertFalse(d.isDisplayable());
			Window panel = null;
			// The check matches exactly the class PsDialog, not subclasses such as the modeling
			// dialogs, and the last showing one is kept.
			for (Window w : Window.getWindows())
				if (w.getClass() == PsDialog.class && w.isShowing())
					panel = w;
			assertEquals("Explode", ((Dialog) panel).getTitle());
			fire(MeshFixtures.button(panel, "Play"));
			// Polls up to 100 × 20 ms = 2 s until the second set's vertex 0 has moved.
			for (int i = 0; i < 100 && PdVector.sqrDist(orig.getVertex(0), other.getVertex(0)) == 0; i++)
				Thread.sleep(20);
			assertTrue(PdVector.sqrDist(orig.getVertex(0), other.getVertex(0)) > 0);
			panel.dispatchEvent(new WindowEvent(panel, WindowEvent.WINDOW_CLOSING));
			// An empty invokeAndWait returns only after the queued closing events have been
			// handled.
			EventQueue.invokeAndWait(() -> { });
			// closing the panel puts the sets back at their start
			for (int i = 0; i < 6; i++)
				assertArrayEquals(MeshFixtures.octahedron().getVertex(i).m_data, geom.getVertex(i).m_data, 1e-12);
			for (int i = 0; i < 4; i++)
				assertArrayEquals(orig.getVertex(i).m_data, other.getVertex(i).m_data, 1e-12);
		} finally {
			disp.removeGeometry(geom);
			disp.removeGeometry(other);
		}
	}
}
