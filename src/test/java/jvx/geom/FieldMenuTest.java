/*
 * Tests the vector-field items of PgElementSet_Menu (line integral convolution, vector-field
 * modelling, shortest geodesic and Hodge split) by driving the dialogs they open.
 * MeshFixtures.window finds an opened dialog, press fires its buttons and errorOutput captures
 * warnings. Items that show modal boxes are applied on the event thread with invokeAndWait. answer
 * must be started before them, because its own thread presses the modal boxes' buttons while the
 * event thread waits in them. field attaches a vertex-based field holding one constant vector.
 */
package jvx.geom;

import static jvx.MeshFixtures.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.image.Raster;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.vecmath.PdVector;
import jvx.MeshFixtures;
import jvx.thirdParty.acmeGui.ButtonDialog;

public class FieldMenuTest {
	/** Presses, from a second thread on the event thread, the button of each label in the modal boxes as they come; ends after the last. */
	private static Thread answer(String... labels) {
		Thread t = new Thread(() -> {
			for (String label : labels) {
				Button b = null;
				while (b == null) {
					// Polls about every 10 ms (10,000,000 ns) until a showing ButtonDialog has a
					// button with this label.
					LockSupport.parkNanos(10_000_000);
					for (Window w : Window.getWindows())
						if (w instanceof ButtonDialog && w.isShowing() && (b = button(w, label)) != null)
							break;
				}
				// b is reassigned in the loop, so an effectively final copy is needed for the
				// lambda.
				Button p = b;
				// The press is queued on the event thread, where the modal dialog's own event loop
				// handles it; the button's grandparent is taken as the dialog.
				EventQueue.invokeLater(() -> press((ButtonDialog) p.getParent().getParent(), p));
				// Waits until the button has gone before looking for the next label, so the same
				// box is not pressed twice.
				while (b.isShowing())
					LockSupport.parkNanos(10_000_000);
			}
		});
		// As a daemon the thread does not keep the JVM alive if a box never appears.
		t.setDaemon(true);
		t.start();
		return t;
	}
	/** Vector 0 of the first field of g. */
	private static PdVector v(PgElementSet g) {
		return g.getVectorField(0).getVector(0);
	}
	/**
	 * The field is registered and bound to g before it is filled, and every vertex gets its own
	 * copy of the same vector v.
	 */
	private static PgVectorField field(PgElementSet g, double... v) {
		PgVectorField vf = new PgVectorField(3);
		g.addVectorField(vf);
		vf.setGeometry(g);
		for (int i = 0; i < g.getNumVertices(); i++)
			vf.setVector(i, new PdVector(v));
		return vf;
	}

	@Test
	public void licAveragesNoiseAlongTheFieldAndWarnsWithoutOne() {
		PgElementSet g = MeshFixtures.grid(2);
		apply(g, PgElementSet_Menu.MTHD_MAKE_LIC);
		PwLIC_Dialog d = window(PwLIC_Dialog.class);
		// Without a field, Compute only prints a warning mentioning "vector field" and builds no
		// image.
		assertTrue(errorOutput(() -> press(d, d.m_bCompute)).contains("vector field"));
		assertNull(d.m_lic.m_image);
		field(g, 1, 0, 0);
		press(d, d.m_bCompute);
		Raster r = d.m_lic.m_image.getRaster();
		double along = 0, across = 0;
		// Sums the pixel changes over columns 20–100 of row 50 (along the x field) and over the
		// same rows of column 50 (across it).
		for (int i = 20; i < 100; i++) {
			along += Math.abs(r.getSample(i + 1, 50, 0) - r.getSample(i, 50, 0));
			across += Math.abs(r.getSample(50, i + 1, 0) - r.getSample(50, i, 0));
		}
		// The convolution smears the noise along the field, so the variation along it must be less
		// than half the variation across it.
		assertTrue(along * 2 < across);
		press(d, button(d, "Close"));
	}

	@Test
	public void modelVectorFieldThroughItsPanel() {
		PgElementSet g = MeshFixtures.grid(2);
		apply(g, PgElementSet_Menu.MTHD_MODEL_VECTOR_FIELD);
		PwVectorField_Dialog d = window(PwVectorField_Dialog.class);
		PwVectorField vf = d.m_pwVF;
		PwVectorField_IP ip = (PwVectorField_IP) vf.getInfoPanel();
		// centres and influence without a field or a centre only warn
		press(ip, ip.m_bAddSing);
		press(ip, ip.m_bClearSing);
		vf.m_centerInfluence.update(vf.m_centerInfluence);
		// Only after New is there a field, so the centre operations below have something to act
		// on.
		press(ip, ip.m_bNew);
		assertEquals(1, g.getNumVectorFields());
		// r is the offset from the point (2/3,1/3,0) that the checks below compare vector 0
		// against.
		PdVector r = PdVector.subNew(new PdVector(.01, .01, .01), new PdVector(2 / 3., 1 / 3., 0));
		press(ip, ip.m_bAddSing);
		assertEquals(0, PdVector.dot(v(g), r), 1e-12);	// rotation about the centre
		ip.m_cGradient.setState(true);
		ip.itemStateChanged(new ItemEvent(ip.m_cGradient, ItemEvent.ITEM_STATE_CHANGED, ip.m_cGradient, ItemEvent.SELECTED));
		double len = v(g).length();
		// A zero z component of the planar cross product with r means the gradient field points
		// along r.
		assertEquals(0, v(g).getEntry(0) * r.getEntry(1) - v(g).getEntry(1) * r.getEntry(0), 1e-12);
		vf.m_centerInfluence.setValue(2);
		vf.m_centerInfluence.update(vf.m_centerInfluence);
		// Raising the centre's influence from its start to 2 must exactly double the vector's
		// length.
		assertEquals(2 * len, v(g).length(), 1e-12);
		assertEquals(0, v(g).getEntry(2), 0);
		ip.m_cMakeTangential.setState(false);
		ip.itemStateChanged(new ItemEvent(ip.m_cMakeTangential, ItemEvent.ITEM_STATE_CHANGED, ip.m_cMakeTangential, ItemEvent.DESELECTED));
		// With tangential projection off, the vector may leave the flat grid's plane and gains a
		// positive z component.
		assertTrue(v(g).getEntry(2) > 0);
		PdVector fixed = PdVector.copyNew(v(g));
		// Ok freezes the field: the centres are dropped and vector 0 keeps its value exactly.
		press(ip, ip.m_bOk);
		assertEquals(0, vf.getNumCenters());
		assertEquals(0, PdVector.sqrDist(fixed, v(g)), 0);
		press(ip, ip.m_bAddSing);
		press(ip, ip.m_bAddSing);
		// Adding two centres and removing one leaves one, and Clear then empties the list.
		press(ip, ip.m_bRemoveSing);
		assertEquals(1, vf.getNumCenters());
		press(ip, ip.m_bClearSing);
		assertEquals(0, vf.getNumCenters());
		press(ip, ip.m_bDel);
		assertEquals(0, g.getNumVectorFields());
		// removing the only centre takes its share out of the field again
		press(ip, ip.m_bNew);
		press(ip, ip.m_bAddSing);
		press(ip, ip.m_bRemoveSing);
		assertEquals(0, v(g).length(), 0);
		// a centre given a position acts from there
		vf.addCenter(new PdVector(2 / 3., 2, 0), PwVectorField.TYPE_GRADIENT, 1);
		assertEquals(0, v(g).getEntry(0), 1e-12);
		// a fixed field no longer depends on the centres, and closing takes back the centres added after it
		PgVectorField fixedVF = new PgVectorField(3);
		fixedVF.copy(g.getVectorField(0));
		press(ip, ip.m_bOk);
		press(ip, ip.m_bAddSing);
		vf.close();
		press(d, button(d, "Close"));
		assertEquals(1, g.getNumVectorFields());
		for (int i = 0; i < fixedVF.getNumVectors(); i++)
			assertEquals(0, PdVector.sqrDist(fixedVF.getVector(i), g.getVectorField(0).getVector(i)), 0);
	}

	@Test
	public void shortestGeodesicTriangulatesAndMergesOnYes() throws Exception {
		PgElementSet g = MeshFixtures.mesh(new double[][] {{0, 0, 0}, {1, 0, 0}, {2, 0, 0}, {0, 1, 0}, {1, 1, 0}, {2, 1, 0}, {1, 1, 0}},
			new int[][] {{0, 1, 4, 3}, {1, 2, 5, 6}});
		answer("Yes", "Yes");
		// apply runs on the event thread so the two Yes boxes can be answered from the answer
		// thread.
		EventQueue.invokeAndWait(() -> apply(g, PgElementSet_Menu.MTHD_SHORTEST_GEODESIC));
		// Both quads are split into two triangles each, and the duplicate vertex at (1,1,0)
		// (indices 4 and 6) is merged, leaving 6 vertices.
		assertEquals(4, g.getNumElements());
		assertEquals(6, g.getNumVertices());
		PwGeodesic_Dialog d = window(PwGeodesic_Dialog.class);
		PwGeodesic geo = d.m_geodesic;
		assertEquals(1 + Math.sqrt(2), geo.m_length, 1e-12);
		assertEquals(3, geo.m_path.getNumVertices());
		// Moving the end index to 2 must update the length label and end the path at a vertex with
		// x = 2.
		geo.m_end.setValue(2);
		geo.m_end.update(geo.m_end);
		assertEquals("Length = 2.0", d.m_lLength.getText());
		assertEquals(2, geo.m_path.getVertex(2).getEntry(0), 0);
		press(d, button(d, "Close"));
	}

	@Test
	public void hodgeSplitWithoutFieldShowsErrorOnly() throws Exception {
		PgElementSet g = MeshFixtures.grid(1);
		Thread box = answer("OK");
		EventQueue.invokeAndWait(() -> apply(g, PgElementSet_Menu.MTHD_HODGE_SPLIT));
		// The answer thread ends only once its OK box has appeared and been pressed, so a finished
		// thread shows the error box was shown.
		box.join(5000);
		assertFalse(box.isAlive());
		assertEquals(0, g.getNumVectorFields());
		assertNull(window(PwHodge_Dialog.class));
	}
}
