// Stand-in for the host's class jv.objectGui.PsMethodMenu: an AWT menu whose items call applyMethod(label).
package jv.objectGui;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsObject;

public class PsMethodMenu extends Menu implements ActionListener {
	public PsMethodMenu() {
		super("Method");
	}
	public void init(PsObject object) {
	}
	public boolean applyMethod(String label) {
		return false;
	}
	/** Adds a submenu with the given label. */
	public void addMenu(String label) {
		add(new Menu(label));
	}
	/** Adds an item to the submenu with the given label. */
	public void addMenuItem(String menu, String label) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItem(i) instanceof Menu && getItem(i).getLabel().equals(menu)) {
				MenuItem item = new MenuItem(label);
				item.addActionListener(this);
				((Menu) getItem(i)).add(item);
				return;
			}
		}
	}
	public void actionPerformed(ActionEvent event) {
		applyMethod(event.getActionCommand());
	}
	/** Position of label in methods, -1 if absent. */
	public static int getIndexOfMethod(String[] methods, String label) {
		for (int i = 0; i < methods.length; i++)
			if (methods[i].equals(label))
				return i;
		return -1;
	}
}
