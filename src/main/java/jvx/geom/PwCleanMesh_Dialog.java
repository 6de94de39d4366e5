/*
 * Previews and applies a vertex merge on an element set using a distance threshold. init builds a
 * percent/absolute radio pair and a threshold slider, then marks the vertices that the starting
 * threshold would affect. Each slider change re-marks them. On dispose, OK merges vertices at the
 * current threshold, and every exit removes the marks. In percent mode the slider value is turned
 * into a length by multiplying it by diam/100.
 */
package jvx.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;

import jv.geom.PgElementSet;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDialog;

/** User interface for clean mesh
  *	filter.
  */

public class PwCleanMesh_Dialog extends PsDialog
{	
	/**
	  * Geometry
	  */
	protected PgElementSet geom;
	
	/**
	  * Threshold value
	  */
	protected PuDouble m_eps;
	
	/**
	  * Checkbox for percent value  
	  */
	protected Checkbox m_cPercent;
	
	/**
	  * Checkbox for aboslute value
	  */
	protected Checkbox m_cAbsolute;

	/**
	  * dia of geometry
	  */
	protected double diam;
	
	/**
	  * Current Use Percent state
	  */
	protected boolean bUsePercentValue;
	
	/**
	  * Construct default dialog.
	  * @param geom PgElementSet or PgPolygonSet to be cleaned.
	  */
	public PwCleanMesh_Dialog( PgElementSet geom)
	{	
		super( PsConfig.getFrame(), "Clean Mesh", false);
		this.geom = geom;
		// Only the exact class calls init here, so subclasses can initialize first.
		if( this.getClass() ==  PwCleanMesh_Dialog.class) 
		{
			init();
			this.setSize(350,150);
		}
	}

	/**
	  *	An item was checked or unchecked
	  */
	public void itemStateChanged( ItemEvent evt) 
	{

		Object ob=evt.getSource();
		if (ob==m_cPercent)
		{
			// The guard converts only on a real mode change, so clicking the already selected box
			// does not rescale twice. For example, with diam 5, an absolute value of 0.1 becomes
			// 0.1·100/5 = 2 percent.
			if (!bUsePercentValue)
			{
				double val	= m_eps.getValue() * 100.0/diam;
				double min	= m_eps.getMin()	* 100.0/diam;
				double max	= m_eps.getMax()	* 100.0/diam;
				double line	= m_eps.getLineIncr()* 100.0/diam;
				double page	= m_eps.getPageIncr()* 100.0/diam;
				// Bounds are set before the value so the converted value falls inside the new
				// range.
				m_eps.setBounds( min, max, line, page);
				m_eps.setValue(val);
			}
			bUsePercentValue = true;			
		} 
		else if (ob==m_cAbsolute)
		{
			if (bUsePercentValue)
			{
				// This is the reverse conversion. For example, 2 percent with diam 5 gives 2·5/100
				// = 0.1.
				double val	= m_eps.getValue() * diam/100.0;
				double min	= m_eps.getMin()	* diam/100.0;
				double max	= m_eps.getMax()	* diam/100.0;
				double line	= m_eps.getLineIncr()* diam/100.0;
				double page	= m_eps.getPageIncr()* diam/100.0;
				m_eps.setBounds( min, max, line, page);
				m_eps.setValue(val);
			}			
			bUsePercentValue = false;
		}

	}

	/**
 	 * An event occurred at U-Component.
 	 */
	public boolean update( Object ob)
	{
		if( ob == m_eps)
		{
			// In percent mode, 1 with diam 5 gives a threshold length of 0.05.
			if (m_cPercent.getState())
				PwCleanMesh.markVertices(geom, m_eps.getValue()*diam/100.0);  			
			else
				PwCleanMesh.markVertices(geom, m_eps.getValue());    
			geom.update( null);
		}
		else
			return super.update( ob);
		return true;
	}

	/**
	  * Action on buttons.
	  */
	public void dispose()
	{
		// Only OK calls identifyVertices. Every path removes the preview marks before closing.
		if( m_action == OK) 
		{
			if (m_cPercent.getState())
				PwCleanMesh.identifyVertices(geom, m_eps.getValue()*diam/100.0);
			else
				PwCleanMesh.identifyVertices(geom,  m_eps.getValue());
			// The preview marks are cleared after the merge so they do not remain on the result.
			PwCleanMesh.removeMarks(geom);
			geom.update(geom);	    
		}
		else		// any other action
		{
			PwCleanMesh.removeMarks(geom);
			geom.update( null);
		}
		super.dispose();
	}
	
	/**
	  * Initialize the dialog
	  */
	public void init() 
	{
		Container p = new Panel( new GridLayout( 2,1));
		
		Container pm = new Panel( new GridLayout( 1,2));
		CheckboxGroup cbg = new CheckboxGroup();
		m_cPercent = new Checkbox( PsConfig.getMessage( "distPercent"),  cbg, true);
		bUsePercentValue = true;
		m_cPercent.addItemListener( this);
		pm.add( m_cPercent);
		m_cAbsolute = new Checkbox( PsConfig.getMessage( "distAbsolute"),  cbg, false);
		m_cAbsolute.addItemListener( this);
		pm.add( m_cAbsolute);
		p.add( pm);
		
		m_eps = new PuDouble( PsConfig.getMessage("dist"), this);
		// diam is measured once here and used for every percent conversion afterward.
		diam = geom.getDiameter();
		// Percent mode is selected initially, so the default means 0.01 percent of the diameter,
		// on a 0 to 1 percent range.
		m_eps.setDefValue( 0.01);		// epsRel = 0.01
		m_eps.setDefBounds( 0, 1, 0.01, 0.1);
		m_eps.init();
		p.add( m_eps.getInfoPanel());
		this.add( p);

		// Create buttonPanel
		p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER));
		m_bOk = new Button( PsConfig.getMessage( "bOk"));
		m_bOk.addActionListener( this);
		p.add( m_bOk);
		m_bCancel = new Button( PsConfig.getMessage( "bCancel"));
		m_bCancel.addActionListener( this);
		p.add( m_bCancel);
		this.setLayout( new FlowLayout());
		this.add( p);
		this.validate();

		// The initial preview shows the marks before any slider change.
		if (m_cPercent.getState())
			PwCleanMesh.markVertices(geom, m_eps.getValue()*diam/100.0);
		else
			PwCleanMesh.markVertices(geom, m_eps.getValue());
		geom.update( null);
	}
}
