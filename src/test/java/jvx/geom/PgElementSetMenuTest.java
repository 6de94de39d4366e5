/*
 * Checks that init arranges the element-set methods into the Curvature, Modeling and Harmonic
 * submenus in a set order, and that applyMethod rejects an unknown name.
 */
package jvx.geom;

import static org.junit.Assert.*;

import java.awt.Menu;

import org.junit.Test;

import jv.object.PsConfig;
import jvx.MeshFixtures;

public class PgElementSetMenuTest {
	@Test
	public void initBuildsTheThreeSubmenus() {
		PgElementSet_Menu menu = new PgElementSet_Menu();
		menu.init(MeshFixtures.octahedron());
		String[] title = {"Curvature", "Modeling", "Harmonic"};
		// Entries are indices into m_elementSetMethod in menu order; in the Modeling submenu 21
		// comes before 20 and 23 before 22.
		int[][] items = {{0, 1, 2, 3, 4}, {10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 21, 20, 23, 22, 24}, {5, 6, 7, 8, 9}};
		assertEquals(3, menu.getItemCount());
		for (int m = 0; m < 3; m++) {
			Menu sub = (Menu) menu.getItem(m);
			assertEquals(PsConfig.getMessage(title[m]), sub.getLabel());
			assertEquals(items[m].length, sub.getItemCount());
			for (int i = 0; i < items[m].length; i++)
				assertEquals(PgElementSet_Menu.m_elementSetMethod[items[m][i]], sub.getItem(i).getLabel());
		}
		assertFalse(menu.applyMethod("no such method"));
	}
}
