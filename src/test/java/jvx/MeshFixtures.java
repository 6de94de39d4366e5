package jvx;

import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import jv.geom.PgElementSet;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jvx.geom.PgElementSet_Menu;

/** Small meshes, and the menu and dialog helpers, for the tests. */
public class MeshFixtures {
	/** An element set with the given vertices and elements, neighbours and normals made as a loaded mesh has them. */
	public static PgElementSet mesh(double[][] vertices, int[][] elements) {
		PgElementSet geom = new PgElementSet(vertices[0].length);
		geom.setNumVertices(vertices.length);
		for (int i = 0; i < vertices.length; i++)
			geom.setVertex(i, new PdVector(vertices[i]));
		for (int[] e : elements) {
			PiVector el = new PiVector(e.length);
			for (int j = 0; j < e.length; j++)
				el.setEntry(j, e[j]);
			geom.addElement(el);
		}
		geom.makeNeighbour();
		geom.makeElementNormals();
		geom.makeVertexNormals();
		return geom;
	}
	/** The unit square [0,n]x[0,n] in the plane z=0, each cell split into two triangles. */
	public static PgElementSet grid(int n) {
		double[][] v = new double[(n + 1) * (n + 1)][];
		int[][] e = new int[2 * n * n][];
		for (int j = 0; j <= n; j++)
			for (int i = 0; i <= n; i++)
				v[j * (n + 1) + i] = new double[] {i, j, 0};
		for (int j = 0, k = 0; j < n; j++)
			for (int i = 0; i < n; i++) {
				int a = j * (n + 1) + i;
				e[k++] = new int[] {a, a + 1, a + n + 2};
				e[k++] = new int[] {a, a + n + 2, a + n + 1};
			}
		return mesh(v, e);
	}
	/** The regular octahedron with vertices at distance 1 from the origin, outward oriented. */
	public static PgElementSet octahedron() {
		return mesh(new double[][] {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}},
			new int[][] {{0, 2, 4}, {2, 1, 4}, {1, 3, 4}, {3, 0, 4}, {2, 0, 5}, {1, 2, 5}, {3, 1, 5}, {0, 3, 5}});
	}
	/** Applies methods of the element set menu to geom, as the menu does. */
	public static void apply(PgElementSet geom, int... methods) {
		PgElementSet_Menu menu = new PgElementSet_Menu();
		menu.init(geom);
		for (int m : methods)
			assertTrue(menu.applyMethod(PgElementSet_Menu.m_elementSetMethod[m]));
	}
	/** The showing window of class c, or null. */
	public static <T> T window(Class<T> c) {
		for (Window w : Window.getWindows())
			if (c.isInstance(w) && w.isShowing())
				return c.cast(w);
		return null;
	}
	public static void press(ActionListener l, Object button) {
		l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
	}
	/** The button labelled label inside c, or null. */
	public static Button button(Container c, String label) {
		for (Component k : c.getComponents()) {
			Button b = k instanceof Button && ((Button) k).getLabel().equals(label) ? (Button) k : k instanceof Container ? button((Container) k, label) : null;
			if (b != null)
				return b;
		}
		return null;
	}
	/** What the action prints on standard error, such as PsDebug's warnings. */
	public static String errorOutput(Runnable action) {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out));
		try {
			action.run();
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}
}
