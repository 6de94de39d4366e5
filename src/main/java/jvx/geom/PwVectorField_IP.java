/*
 * Builds an AWT control panel for a vector field plugin, with one section for singularities
 * (centers) and one for fields. Checkbox and button events are forwarded to the PwVectorField
 * received in setParent, and update copies the selected center's type, its influence and the
 * tangential flag back into the controls. Until setParent has run, both listeners return without
 * acting. The rows holding the center index, influence and field index panels are built from the
 * plugin's own objects, so the full layout exists only after setParent.
 */
package jvx.geom;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
* The interactive panel for manipulation of PwVectorField.
*/
public class PwVectorField_IP extends PsPanel implements ActionListener, ItemListener {
	/** Handled plugin. */
	protected PwVectorField m_pwVF;
	protected PsPanel m_pSing   = new PsPanel();
	protected PsPanel m_pField;
	protected Button  m_bNew;
	protected Button  m_bDel;
	protected Button  m_bOk;
	/**
	 * The group makes the three type boxes exclusive, so at most one of rotation, gradient and
	 * straight is selected at a time.
	 */
	protected CheckboxGroup m_gTypes;
	protected Checkbox m_cRotation;
	protected Checkbox m_cGradient;
	protected Checkbox m_cStraight;
	protected Checkbox m_cMakeTangential;
	protected Button  m_bAddSing;
	protected Button  m_bRemoveSing;
	protected Button  m_bClearSing;
		
	/** Constructor. */
	public PwVectorField_IP() {
		m_pSing.addTitle("Singularities");
		add(m_pSing);
		m_pSing.add( new Label("Press 'p' and drag singularity vertex."));
			
		m_gTypes = new CheckboxGroup();
		m_cRotation = new Checkbox("Rotation", m_gTypes, true);
		m_cRotation.addItemListener(this);
		m_cGradient = new Checkbox("Gradient", m_gTypes, false);
		m_cGradient.addItemListener(this);
		m_cStraight = new Checkbox("Straight", m_gTypes, false);
		m_cStraight.addItemListener(this);
		// These buttons and the tangential checkbox are created here but placed only in setParent,
		// where they are put beside the plugin's info panels.
		m_bAddSing = new Button("add");
		m_bAddSing.addActionListener(this);
		m_bRemoveSing = new Button("del");
		m_bRemoveSing.addActionListener(this);
		m_bClearSing = new Button("clear");
		m_bClearSing.addActionListener(this);
		m_cMakeTangential = new Checkbox("Tangential", true);
		m_cMakeTangential.addItemListener(this);
		Panel pType = new Panel();
			m_pSing.add(pType);
		pType.setLayout(new GridLayout(1,3)); 
        pType.add(m_cRotation);
        pType.add(m_cGradient);
        pType.add(m_cStraight);
		
		m_pField = new PsPanel();
			m_pField.addTitle("Fields");
			add(m_pField);
		Panel pData = new Panel();
			pData.setLayout(new FlowLayout(FlowLayout.CENTER)); 
			// Only m_bOk is placed now; m_bNew and m_bDel are added in setParent next to the field
			// index panel.
			m_bNew = new Button("add");
			m_bNew.addActionListener(this);
			m_bOk = new Button("Fix Vector Field");
			m_bOk.addActionListener(this);
			pData.add(m_bOk);
			m_bDel = new Button("del");
			m_bDel.addActionListener(this);
		add(pData);
		validate();
			
		// Only initialize here if not constructed as a subclass.
		if(getClass() == PwVectorField_IP.class)
			init();
	}
	
	/** The state of a checkbox has changed.    */
	public void itemStateChanged( ItemEvent evt) {
		Object source = evt.getSource();
		// Events that arrive before setParent has supplied a plugin are ignored.
		if( m_pwVF==null)
			return;
		else if( source == m_cRotation) {
			// Only the newly selected box applies its type. m_centerIndex is 1-based, so a value
			// of 3 sets the type of center 2.
			if( m_cRotation.getState())
				m_pwVF.setCenterType( m_pwVF.m_centerIndex.getValue()-1, PwVectorField.TYPE_ROTATION);
		}	else if( source == m_cGradient) {
			if( m_cGradient.getState())
				m_pwVF.setCenterType( m_pwVF.m_centerIndex.getValue()-1, PwVectorField.TYPE_GRADIENT);
		} else if( source == m_cStraight) {
			if( m_cStraight.getState())
				m_pwVF.setCenterType( m_pwVF.m_centerIndex.getValue()-1, PwVectorField.TYPE_STRAIGHT);
		} else if( source == m_cMakeTangential) {
			// After storing the flag, the plugin's update is called with the plugin itself as the
			// event, the same form of event this panel's update responds to.
			m_pwVF.setMakeTangential( m_cMakeTangential.getState());
			m_pwVF.update( m_pwVF);
		}
	}
	
	/**
	 * The cast fails with ClassCastException if the parent is not a PwVectorField. Each call
	 * appends further rows to m_pField and m_pSing.
	 */
	public void setParent( PsUpdateIf pui) {
		super.setParent( pui);
		m_pwVF = (PwVectorField) pui;
		Panel panel = new Panel();
		panel.setLayout( new BorderLayout());
		// A missing index object leaves only the button column in that row.
		if( m_pwVF.m_VFIndex!=null) 
			panel.add("Center", m_pwVF.m_VFIndex.getInfoPanel());
		Panel pData = new Panel();
			pData.add( m_bNew);
			pData.add( m_bDel);
		panel.add("East", pData);
		m_pField.add( panel);
		m_pField.add( m_cMakeTangential);
		if( m_pwVF.m_centerInfluence!=null)
			m_pSing.add(m_pwVF.m_centerInfluence.getInfoPanel());
		panel = new Panel();
			panel.setLayout( new BorderLayout());
		if( m_pwVF.m_centerIndex!=null) 
			panel.add("Center", m_pwVF.m_centerIndex.getInfoPanel());
		pData = new Panel();
			pData.add( m_bAddSing);
			pData.add( m_bRemoveSing);
			pData.add( m_bClearSing);
		panel.add("East", pData);
		m_pSing.add( panel);
		m_pSing.addLine(1);
	}
	
	/** Fill in into interactive panel. */
	public boolean update( Object event) {
		// Only events from the handled plugin are mirrored into the controls; all others go to
		// PsPanel.update.
		if( event == m_pwVF && m_pwVF!=null) {
			if( m_pwVF.m_centerIndex!=null) {
				// A center index below 1 means no center is selected, and the early return also
				// skips refreshing the tangential checkbox.
				if( m_pwVF.m_centerIndex.getValue()<1)
					return true;
				int index = m_pwVF.m_centerIndex.getValue()-1;
				// Any other type code leaves the checkboxes unchanged.
				switch( m_pwVF.getCenterType( index)) {
				case PwVectorField.TYPE_ROTATION: m_cRotation.setState( true); break;
				case PwVectorField.TYPE_GRADIENT: m_cGradient.setState( true); break;
				case PwVectorField.TYPE_STRAIGHT: m_cStraight.setState( true); break;
				}
				// The influence control shows the entry at the same zero-based position; a center
				// index of 2 reads entry 1.
				if( m_pwVF.m_centerInfluence!=null && m_pwVF.m_centerInfl!=null) {
					m_pwVF.m_centerInfluence.setValue( 
					  m_pwVF.m_centerInfl.getEntry( index));
				}
			}
			m_cMakeTangential.setState( m_pwVF.m_makeTangential);
			return true;
		} else {
			return super.update( event);
		}
	}
	
	/** Test which button was pressed. */
	public void actionPerformed( ActionEvent evt) {
		Object source = evt.getSource();
		if( m_pwVF == null)
			return;
		if( source == m_bOk) {
			m_pwVF.fixVF();
		} else if( source == m_bNew) {
			// One field is appended and then selected as the last one; with 3 fields after adding,
			// index 2 is selected.
			m_pwVF.makeNewVF( 1);
			m_pwVF.selectVF( m_pwVF.getNumVectorFields()-1);
		} else if( source == m_bDel) {
			m_pwVF.removeVF( m_pwVF.getSelectedVF());
		} else if( source == m_bAddSing) {
			// If no type box is selected, the type stays rotation.
			int type = PwVectorField.TYPE_ROTATION;
			if( m_cRotation.getState())
				type = PwVectorField.TYPE_ROTATION;
			else if( m_cGradient.getState())
				type = PwVectorField.TYPE_GRADIENT;
			else if( m_cStraight.getState())
				type = PwVectorField.TYPE_STRAIGHT;
			// An influence of 1 is used when the plugin has no influence control.
			double infl = 1;
			if( m_pwVF.m_centerInfluence!=null)
				infl = m_pwVF.m_centerInfluence.getValue();
			m_pwVF.addCenter( type, infl);
			// The new center is appended, so selecting index count minus one makes it current.
			m_pwVF.selectCenter( m_pwVF.getNumCenters()-1);
		} else if( source == m_bRemoveSing) {
			m_pwVF.removeCenter( m_pwVF.getSelectedCenter());
		} else if( source == m_bClearSing) {
			m_pwVF.clearCenter();
		}
	}
	public void init() { 
		super.init();
	}
}
