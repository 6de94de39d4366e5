/*
 * Builds a modeless dialog that lets the user pick between two explosions and set their center.
 * init gathers every point set with 3D vertices shown in the geometry's first display, and takes
 * two centers of gravity: one for the given geometry and one for the first gathered set. The radio
 * pair switches the shared center vector between those two, and the three sliders edit it
 * coordinate by coordinate. On OK, the polytope choice passes the gathered list and center to
 * PnExplodePolytope and closes. The geometry choice snapshots the geometry and runs a
 * PnExplodeElementSet animation, and that animation's end event restores the snapshot and closes
 * the dialog.
 */
package jvx.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.project.PgGeometryIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.viewer.PvDisplay;

/**
  *	Dialog for exploding geometries.
  *
  *	@see PsDialog
  * @see PnExplodePolytope
  * @see PnExplodeElementSet
  */
public class PnExplode_Dialog extends PsDialog
{
		/**
	  * The geometry  to be exploded
	  */
	protected PgPointSet geom;
	
	/**
	  * Array of exploding geometries
	  */
	protected PgPointSet[] geomList;
	
	/**
	  * Center of gravity for geom
	  */
	protected PdVector centerOfCurrentGeom;
	
	/**
	  * Center of gravity for first geometry
	  */
	protected PdVector centerOfFirstGeom;
	
	/**
	  * Center of explosion
	  */
	protected PdVector center;
	
		/**
	  * Button to choose "Explode Polytope"
	  */
	protected Checkbox m_cExplodePolytope;
	
	/**
	  * Button to choose "Explode Geometry"
	  */
	protected Checkbox m_cExplodeGeometry;
	
	/**
	 * X value of center
	 */
	protected PuDouble m_centerX;
	
	/**
	 * Y value of center
	 */  
	protected PuDouble m_centerY;
	
	/**
	 * Z value of center 
	 */
	protected PuDouble m_centerZ;
	
	/**
	  * PnExplodeElementSet class
	  */
	protected PnExplodeElementSet exp;

	/**
	 * The orginally exploded elementset
	 */
	protected PgElementSet geomOriginal;

	/**
	  * Construct default dialog.
	  * @param geom PgElementSet or PgPolygonSet to be exploded.
	  */
	public PnExplode_Dialog(PgPointSet geom)
	{
		super( PsConfig.getFrame(), "Explode", false);
		this.geom = geom;
		// init runs only when the exact class is this one, so a subclass can set up its own state
		// first and call init itself.
		if( this.getClass() ==  PnExplode_Dialog.class) 
		{
			init();
			this.setSize(350,250);
		}
	}
	
	/**
	  *	An item was checked or unchecked
	  */
	public void itemStateChanged( ItemEvent evt) 
	{
		Object ob=evt.getSource();
		// The chosen center is copied into the existing center vector, not assigned, so the same
		// object stays shared with the sliders' update path.
		if (ob==m_cExplodePolytope)
			center.copy(centerOfFirstGeom);
		else if (ob==m_cExplodeGeometry)
			center.copy(centerOfCurrentGeom);
		// All three sliders are refreshed, so they always show the active center.
		m_centerX.setValue( center.m_data[0]);
		m_centerY.setValue( center.m_data[1]);
		m_centerZ.setValue( center.m_data[2]);
	}

	/**
 	 * An event occurred at U-Component.
 	 */
	public boolean update( Object ob)
	{
		// Each slider writes its value straight into one coordinate of center.
		if( ob == m_centerX)
			center.m_data[0]= m_centerX.getValue();
		else if( ob == m_centerY)
			center.m_data[1]= m_centerY.getValue();
		else if( ob == m_centerZ)
			center.m_data[2]= m_centerZ.getValue();
		else if ( ob == exp )
		{
			// exp registered this dialog as its end listener, so this branch runs when the
			// animation finishes. The geometry is reset to the copy taken before the run, then the
			// base dispose closes the dialog without going through this class's OK handling.
			geom.copy(geomOriginal);
			geom.update(null);

			super.dispose();
		}
		else {
			return super.update( ob);
		}
		return true;
	}

	/**
	  * Action on buttons.
	  */
	public void dispose()
	{
		// OK starts an explosion, Cancel only closes, and any other action leaves the dialog open.
		if( m_action == OK) 
		{
			
			// The radio state read at OK time decides the mode, not the choice made when the
			// dialog opened.
			if (m_cExplodePolytope.getState()) 
			{
				PnExplodePolytope.getDialog(geomList, center);
				super.dispose();
			} 
			else // explode geometry
			{
				// The dialog stays open while the animation runs, and OK is disabled and turned
				// red so it cannot start a second run before the end event closes the dialog.
				m_bOk.setEnabled(false);
				m_bOk.setBackground(Color.red);

				// Snapshot taken before exp starts changing geom. The end-event branch in update
				// copies it back.
				geomOriginal = new PgElementSet();
				geomOriginal.copy(geom);

				exp = new PnExplodeElementSet((PgElementSet) geom );
				exp.setEndListener(this);
				// The diameter sets the scale of the motion. For example, a diameter of 4 gives a
				// gravity direction of length 4 and a speed of 0.8.
				double diameter = geom.getDiameter();
				exp.setGravity(0.00981);
				PvDisplay disp = (PvDisplay) geom.getDisplays().nextElement();
				PdMatrix trans = disp.getTransMatrix(128);
				// The fourth component is 0, so the vector is treated as a direction. After the
				// display's matrix is applied, only its first three components are kept and then
				// rescaled to the diameter.
				PdVector onedown = new PdVector(0.0, -1.0, 0.0, 0.0);
				onedown.leftMultMatrix(trans);
				PdVector down = new PdVector(onedown.m_data[0], onedown.m_data[1], onedown.m_data[2]);
				down.normalize();
				down.multScalar(diameter);
				exp.setGravityDirection(down);
				
				exp.setRotationSpeed(0.5);
				exp.setSpeed(diameter*0.2);
				exp.init();
				
				exp.startAnimation();
				
			}
		}
		else if( m_action == CANCEL) 
		{
			super.dispose();
		}
	}
	
  /**
	  * Initialize the dialog
	  */
	public void init() 
	{
		super.init();

		// Two passes over the first display's geometries, one to count and one to fill, so
		// geomList is sized exactly to the 3D point sets.
		PgGeometryIf[] geoLoop = ((PvDisplay)(this.geom.getDisplays().nextElement())).getGeometries();
		int no = geoLoop.length;
		int countNoOfPointSets = 0;
		for (int i = 0; i < no; i++)
			if (geoLoop[i] instanceof PgPointSet && ((PgPointSet) geoLoop[i]).getDimOfVertices() == 3)
				countNoOfPointSets++;
		
		geomList = new PgPointSet[countNoOfPointSets];
		
		countNoOfPointSets = 0;
		for (int i = 0; i < no; i++)
			if (geoLoop[i] instanceof PgPointSet  && ((PgPointSet) geoLoop[i]).getDimOfVertices() == 3)
			{
				geomList[countNoOfPointSets] = (PgPointSet) geoLoop[i];
				countNoOfPointSets++;
			}
			

		// Initialize Center
		centerOfCurrentGeom = geom.getCenterOfGravity();
		// This assumes at least one 3D point set is on that display.
		centerOfFirstGeom = geomList[0].getCenterOfGravity();
		center = new PdVector(3);
		center.copy(centerOfCurrentGeom);
		
		boolean bExplodePolytope = false;
		// With more than one 3D point set, the polytope mode is selected and the center starts at
		// the first set's center.
		if (countNoOfPointSets > 1)	// explode polytope is default
		{	
			bExplodePolytope = true;
			center.copy(centerOfFirstGeom);
		}

		// Create Main Panel
		Container p = new Panel( new GridLayout( 5,1));
		// select polytope to explode, or not
		Container pCscGeo = new Panel( new GridLayout( 1,2));
		CheckboxGroup cbgExplode = new CheckboxGroup();
		m_cExplodePolytope = new Checkbox("Explode Polytope",  cbgExplode, bExplodePolytope);
		m_cExplodePolytope.addItemListener(this);
		pCscGeo.add( m_cExplodePolytope);
		m_cExplodeGeometry = new Checkbox("Explode Geometry",  cbgExplode, !bExplodePolytope);
		m_cExplodeGeometry.addItemListener(this);
		pCscGeo.add( m_cExplodeGeometry);
		p.add(pCscGeo);
		
		// Center of Explosion
		p.add(new Label("Center of explosion"));
		
		m_centerX = new PuDouble( "x value", this);
		// The range covers both centers with a margin of 1. For example, a current x of 2 and a
		// first x of 5 give bounds of 2−3−1 = −2 to 2+3+1 = 6.
		m_centerX.setBounds(centerOfCurrentGeom.m_data[0] - Math.abs(centerOfCurrentGeom.m_data[0]-centerOfFirstGeom.m_data[0]) - 1,  centerOfCurrentGeom.m_data[0] + Math.abs(centerOfCurrentGeom.m_data[0]-centerOfFirstGeom.m_data[0]) + 1);
		// The start value matches the radio button that is selected initially.
		if (!bExplodePolytope)
			m_centerX.setDefValue(centerOfCurrentGeom.m_data[0]);
		else 
			m_centerX.setDefValue(centerOfFirstGeom.m_data[0]);
		m_centerX.init();
		p.add( m_centerX.getInfoPanel());
		
		m_centerY = new PuDouble( "y value", this);
		m_centerY.setBounds(centerOfCurrentGeom.m_data[1] - Math.abs(centerOfCurrentGeom.m_data[1]-centerOfFirstGeom.m_data[1]) - 1,  centerOfCurrentGeom.m_data[1] + Math.abs(centerOfCurrentGeom.m_data[1]-centerOfFirstGeom.m_data[1]) + 1);
		if (!bExplodePolytope)
			m_centerY.setDefValue(centerOfCurrentGeom.m_data[1]);
		else 
			m_centerY.setDefValue(centerOfFirstGeom.m_data[1]);
		m_centerY.init();

		p.add( m_centerY.getInfoPanel());
		
		m_centerZ = new PuDouble( "z value", this);		
		m_centerZ.setBounds(centerOfCurrentGeom.m_data[2] - Math.abs(centerOfCurrentGeom.m_data[2]-centerOfFirstGeom.m_data[2]) - 1,  centerOfCurrentGeom.m_data[2] + Math.abs(centerOfCurrentGeom.m_data[2]-centerOfFirstGeom.m_data[2]) + 1);
		if (!bExplodePolytope)
			m_centerZ.setDefValue(centerOfCurrentGeom.m_data[2]);
		else 
			m_centerZ.setDefValue(centerOfFirstGeom.m_data[2]); 
		m_centerZ.init();
		p.add( m_centerZ.getInfoPanel());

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
	}
}
