/*
 * Moves a list of point sets apart from a common center as animation time runs. The constructor
 * keeps a copy of each point set and its direction from the center to its center of gravity, then
 * registers itself as time listener of a new animation. Each time change restores every point set
 * from its copy and translates it along its direction scaled by time over 50. A dialog event stops
 * the animation, moves all pieces back and detaches the listener.
 */
package jvx.geom;

import java.util.Enumeration;

import jv.anim.PsAnimation;
import jv.anim.PsTimeEvent;
import jv.anim.PsTimeListenerIf;
import jv.geom.PgPointSet;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.viewer.PvDisplay;

public class PnExplodePolytope extends PsObject implements PsTimeListenerIf {
	PgPointSet m_geomList[];
	PgPointSet m_geomListOriginal[];

	PsAnimation m_anim;

	PdVector  m_direction[];
	int m_numGeom;

// Constructor.

public PnExplodePolytope(PgPointSet geomList[], PdVector center) {

    // With an empty list the fields stay unset, so m_anim is null and hasAnimation returns false.
    if (geomList.length < 1)
	return;
    
    m_numGeom = geomList.length;

    m_geomList = geomList;

    m_geomListOriginal = new PgPointSet[m_numGeom];
    m_direction = new PdVector[m_numGeom];

    for (int i = 0; i < m_numGeom; i++)
    {
	m_geomListOriginal[i] = new PgPointSet(m_geomList[i].getDimOfVertices());
	m_geomListOriginal[i].copy(m_geomList[i]);

	m_direction[i] = PdVector.subNew(m_geomList[i].getCenterOfGravity(), center);
    }


	// Animation to explode the surfaces
	m_anim = new PsAnimation();
	m_anim.setName("Explode");
	m_anim.addTimeListener(this);
}

// incremental method called on change of animation time
// type is PsTimeEvent.

public boolean setTime(PsTimeEvent time) {
	
	double r  = time.getTime();
	// At time 50 each piece is offset by exactly its direction; at time 100, by twice that.
	r = r/50.0;

	PdVector v;
	
	Enumeration displays = m_geomList[0].getDisplays();
	while (displays.hasMoreElements()) {
		PvDisplay currDisplay = (PvDisplay)displays.nextElement();
		currDisplay.setPaintTag(1,false);
	}

    for (int i= 0; i < m_numGeom; i++)
    {
	v = PdVector.copyNew(m_direction[i]);
	v.multScalar(r);
	// Restoring from the copy first keeps offsets from adding up across time steps.
	m_geomList[i].copy(m_geomListOriginal[i]);
	m_geomList[i].translate(v);
	m_geomList[i].update(null);
    }
	displays = m_geomList[0].getDisplays();
	while (displays.hasMoreElements()) {
		PvDisplay currDisplay = (PvDisplay)displays.nextElement();
		currDisplay.setPaintTag(1,true);
	}
	
	return true;
}
public PsAnimation getAnimation() {
	return m_anim;
}
public void setAnimation(PsAnimation anim) {
	m_anim = anim;
}

	public boolean update(Object event) {
		if (event.getClass() == PsDialog.class) {
		    m_anim.stop();
		    // Time 0 gives a zero translation, which puts every piece back at its original
		    // position.
		    setTime(new PsTimeEvent(0.0));
		    m_anim.removeTimeListener(this);
		}
		return true;
	}

public static PsDialog getDialog(PgPointSet geom[], PdVector direction) {
	PsDialog dialog;

	PnExplodePolytope ep = new PnExplodePolytope(geom, direction);
	dialog = ep.getAnimation().getAnimationPanel();

	dialog.setParent(ep);
	dialog.setVisible(true);
	return dialog;
}

	/**
	 * Returns the name of the object.
	 */
public String getName() {
	return "Explode";
}

public boolean hasAnimation() {
	if (m_anim != null) {
		return true;
	} else {
		return false;
	}
}

}
