package jvx.surface;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * DomainDescr Info Panel.
 *
 */
public class PgDomainDescr_IP extends PsPanel implements ActionListener, ItemListener {

/**
 * Set only by setParent. Every listener returns early while it is null.
 */
protected PgDomainDescr     m_domain;
protected Checkbox			m_cULine;
protected Checkbox			m_cVLine;
protected Panel				m_pBounds;
protected Label				m_lULines;
protected TextField			m_tULines;
protected Label				m_lVLines;
protected TextField			m_tVLines;
protected Button            m_bReset;

/**
 * Create the info panel; initialize it unless subclassed.
 */
public PgDomainDescr_IP() {
	super();
	// Only the exact class initializes here, so a subclass can build its own components first.
	if (this.getClass() == PgDomainDescr_IP.class)
		this.init();
}
/**
 * Listen to item events, toggle display of u- and v-lines on event.
 */
public void itemStateChanged(ItemEvent event) {
	if (m_domain == null) {
		return;
	}
	Object source = event.getSource();
	if (source == m_cULine) {
		m_domain.showULine(m_cULine.getState());
		m_domain.update(m_domain);
        return;
	}
	if (source == m_cVLine) {
		m_domain.showVLine(m_cVLine.getState());
		m_domain.update(m_domain);
        return;
	}
}
/**
 * Set the domain as parent and show the info panels of its bounds and line counts.
 */
public void setParent(PsUpdateIf pui) {
	super.setParent(pui);
	// The cast fails for a parent that is not a PgDomainDescr. m_pBounds must already exist, so
	// init has to run before this.
	m_domain = (PgDomainDescr)pui;
	// Cleared first so that a new domain replaces the six bound and line-count panels instead of
	// adding to them.
	m_pBounds.removeAll();
	m_pBounds.add(m_domain.m_uMin.getInfoPanel());
	m_pBounds.add(m_domain.m_vMin.getInfoPanel());
	m_pBounds.add(m_domain.m_uMax.getInfoPanel());
	m_pBounds.add(m_domain.m_vMax.getInfoPanel());
	m_pBounds.add(m_domain.m_numULines.getInfoPanel());
	m_pBounds.add(m_domain.m_numVLines.getInfoPanel());
}
/**
 * Listen to update events, update check boxes from the domain.
 */
public boolean update(Object event) {
	// Check for objects to update.
	if (m_domain == null) {
		PsDebug.warning("missing domain");
		// Returns true with a warning, so events arriving before setParent never reach the
		// superclass.
		return true;
	}
	// Only the domain's own event syncs the check boxes; any other event goes to the superclass.
	if (event == m_domain) {
		m_cULine.setState(m_domain.isShowingULine());
		m_cVLine.setState(m_domain.isShowingVLine());
		return true;
	}
	return super.update(event);
}
/**
 * Listen to button events.
 */
public void actionPerformed(ActionEvent event) {
	if (m_domain == null) {
		// No domain assigned, ignore
		return;
	}
	if (event.getSource() == m_bReset) {
		// After the reset, refresh this panel's check boxes from the domain, then notify the
		// domain.
		m_domain.init();
		update(m_domain);
		m_domain.update(null);
		return;
	}
}
/**
 * Create objects for the info panel, set layout and add objects.
 */
public void init() {
	super.init();
	Container p = new PsPanel();
	p.setLayout(new GridLayout(1,2));
	this.add(p);
        // Add line check boxes.
        m_cULine = new Checkbox(PsConfig.getMessage("ShowULine"));
        m_cULine.addItemListener(this);
        p.add(m_cULine);
        m_cVLine = new Checkbox(PsConfig.getMessage("ShowVLine"));
        m_cVLine.addItemListener(this);
        p.add(m_cVLine);

	m_pBounds = new PsPanel();
	// Six rows, one for each panel added in setParent.
	m_pBounds.setLayout(new GridLayout(6,1));
	this.add(m_pBounds);

	// Add Button
	p = new Panel();
	p.setLayout(new FlowLayout(FlowLayout.CENTER));
	m_bReset = new Button(PsConfig.getMessage("bReset"));
	m_bReset.addActionListener(this);
	p.add(m_bReset);
	this.add(p);
}
}
