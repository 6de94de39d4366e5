/*
 * Reads an OBJ-style mesh from the first argument, or from example/cube.obj when none is given,
 * and adds it to the viewer's display inside the configured frame. The menu bar holds two menus.
 * One is the element set method menu, initialised on the mesh. The other is a Project menu whose
 * checkbox starts and stops an evolve run on the same mesh. Closing the window exits the process.
 */
import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvViewer;
import jvx.geom.PgElementSet_Menu;
import jvx.geom.PjEvolve;

/** Plays the host: opens a mesh file in a window whose menu bar carries the element set method menu. */
public class Example {
	/** Reads the vertices ("v x y z") and faces ("f i j k ...", 1-based) of an OBJ-style file. */
	static PgElementSet read(String file) throws IOException {
		PgElementSet geom = new PgElementSet(3);
		for (String line : Files.readAllLines(Paths.get(file))) {
			// Each line is split on whitespace. Only lines whose first token is "v" or "f" are
			// read, and all other lines are skipped.
			String[] t = line.trim().split("\\s+");
			if (t[0].equals("v")) {
				geom.addVertex(new PdVector(Double.parseDouble(t[1]), Double.parseDouble(t[2]), Double.parseDouble(t[3])));
			} else if (t[0].equals("f")) {
				PiVector e = new PiVector(t.length - 1);
				for (int i = 1; i < t.length; i++)
					e.setEntry(i - 1, Integer.parseInt(t[i].split("/")[0]) - 1);
				geom.addElement(e);
			}
		}
		geom.setName(Paths.get(file).getFileName().toString());
		// Neighbours and normals are built once, after every vertex and element has been added.
		geom.makeNeighbour();
		geom.makeElementNormals();
		geom.makeVertexNormals();
		return geom;
	}

	public static void main(String[] args) throws IOException {
		PgElementSet geom = read(args.length > 0 ? args[0] : "example/cube.obj");
		PvViewer viewer = (PvViewer) PsConfig.getViewer();
		viewer.getDisplay().addGeometry(geom);
		PgElementSet_Menu methods = new PgElementSet_Menu();
		methods.init(geom);
		PjEvolve evolve = new PjEvolve();
		evolve.setGeometry(geom);
		CheckboxMenuItem evolveItem = new CheckboxMenuItem("Evolve");
		// Checking the item starts the evolve run and unchecking it stops it, so the run follows
		// the checkbox state.
		evolveItem.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.SELECTED)
				evolve.start();
			else
				evolve.stop();
		});
		Menu project = new Menu("Project");
		project.add(evolveItem);
		MenuBar bar = new MenuBar();
		bar.add(methods);
		bar.add(project);
		Frame frame = PsConfig.getFrame();
		frame.setTitle("jvx: " + geom.getName());
		frame.setMenuBar(bar);
		// The display is placed as an AWT component in the frame's centre region.
		frame.add("Center", (java.awt.Component) viewer.getDisplay());
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.pack();
		frame.setVisible(true);
	}
}
