package jvx.geom;

import jv.objectGui.PsMethodMenu;

/** Method menu of a point set: no point-set methods are known, so init and applyMethod stay those of the menu (nothing added, false). */
public class PgPointSet_Menu extends PsMethodMenu {
}
