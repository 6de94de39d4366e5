/*
 * Drives the info panel of PgDomainDescr through AWT events. Its check boxes must switch the u and
 * v line flags independently, its bounds panel must hold the bound numbers' own panels, and Reset
 * must restore the default bounds, line count and both flags.
 */
package jvx.surface;

import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import org.junit.Test;

public class PgDomainDescrTest {
	/**
	 * Checkbox.setState fires no ItemEvent, so the event is dispatched by hand to reach the
	 * panel's listener.
	 */
	private static void toggle(Checkbox c, boolean state) {
		c.setState(state);
		c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}
	/** The info panel's check boxes set the domain's flags, it shows the bounds' panels, Reset restores the defaults. */
	@Test
	public void infoPanelTogglesShowsBoundsAndResets() {
		PgDomainDescr domain = new PgDomainDescr();
		PgDomainDescr_IP ip = (PgDomainDescr_IP)domain.getInfoPanel();
		assertEquals(6, ip.m_pBounds.getComponentCount());
		// Slot 3 of the six bounds panels is the info panel of m_vMax itself.
		assertSame(domain.m_vMax.getInfoPanel(), ip.m_pBounds.getComponent(3));
		toggle(ip.m_cULine, false);
		toggle(ip.m_cVLine, false);
		assertFalse(domain.isShowingULine() || domain.isShowingVLine());
		toggle(ip.m_cVLine, true);
		assertTrue(domain.isShowingVLine());
		assertFalse(domain.isShowingULine());
		domain.m_uMax.setValue(3.);
		domain.m_numULines.setValue(4);
		// Reset must undo both changes above, bringing uMax back to 1 and numULines to 10, and
		// switch both flags and check boxes back on.
		ip.m_bReset.dispatchEvent(new ActionEvent(ip.m_bReset, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(1., domain.m_uMax.getValue(), 0);
		assertEquals(10, domain.m_numULines.getValue());
		assertTrue(domain.isShowingULine() && ip.m_cULine.getState() && ip.m_cVLine.getState());
	}
}
