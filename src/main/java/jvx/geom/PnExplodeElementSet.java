package jvx.geom;

import jv.anim.PsAnimation;
import jv.anim.PsTimeEvent;
import jv.anim.PsTimeListenerIf;
import jv.geom.PgElementSet;
import jv.object.PsUpdateIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PnExplodeElementSet implements PsTimeListenerIf{
	PgElementSet	m_geom;// Pointer to output point set. Was input element set.
	PgElementSet 	m_geomCopy; // copy of input object allows for reset.
	PsAnimation 	m_anim;
	
	PdVector[] m_elNormal;
	PdVector[] m_elCenter;
	PdVector[] m_direction1;
	PdVector[] m_direction2;
	PdVector[] m_rotationAxis;
	PdVector[] m_relCoord;
	PdVector  m_initialSpeed;	
	PdVector m_rotation;
	PsUpdateIf		m_endListener;
	double m_speed;
	double m_gravity;
	double m_rotationSpeed;
	PdVector m_gravityDirection;

public void setGravity(double gravity) {
	m_gravity= gravity;
}
public void reset() {
	m_geom.copy(m_geomCopy);
}

// Constructor.

public PnExplodeElementSet(PgElementSet geom) {

    m_geom  = geom;
    m_geomCopy = new PgElementSet();
    // Copied before shrinking, so reset() restores the unshrunk input.
    m_geomCopy.copy(m_geom);

	// Construct PwModel class which shrinks the elements
	PwModel model;
	model = new PwModel(m_geom);
	model.shrink(m_geom, 1.0);
	
	// Animation to explode the surfaces
	m_anim = new PsAnimation();
	m_anim.setName("Explode");
	m_anim.addTimeListener(this);
}

// incremental method called on change of animation time
// type is PsTimeEvent.

public boolean setTime(PsTimeEvent time) {
	
	double r  = time.getTime();
	PdVector b = new PdVector(3);
	PdVector v = new PdVector(3);
	int s,a;
	
	int numEl = m_geom.getNumElements();
	for (s=0; s<numEl; s++) {
		    // set new position of center.
		    v.blendBase(m_elCenter[s], r*m_initialSpeed.m_data[s], m_geom.getElementNormal(s));
		    v.blendBase(v, r*r*m_gravity, m_gravityDirection);

			PiVector vl = m_geom.getElement(s);
			int nv = vl.getSize();

			double angle = m_rotation.m_data[s]*r;
			// The angle grows linearly with time.
			double cosAngle = Math.cos(angle);
			double sinAngle = Math.sin(angle);

			// Rotate around el-Centers
			for (a=0; a<nv; a++) {
				int i = vl.m_data[a];
				// The axis component stays fixed, while the two components in the direction plane
				// rotate by angle about the moved centre.
				b.blendBase(v, m_relCoord[i].m_data[0], m_rotationAxis[s]);
				b.blendBase(b, cosAngle*m_relCoord[i].m_data[1] - sinAngle*m_relCoord[i].m_data[2], m_direction1[s]);
				b.blendBase(b, sinAngle*m_relCoord[i].m_data[1] + cosAngle*m_relCoord[i].m_data[2], m_direction2[s]);
				m_geom.setVertex(i, b);
			}
	}
	// Stop animation at the end and notify the end listener
	
	if (r >= (m_anim.getMaxTime()-m_anim.getTimePageIncr())) {
		m_anim.stop();
		return m_endListener.update(this);
		
	} else {
		return m_geom.update(m_geom);
	}
}
	/**
	 * These methods for using the PnExplodeElementSet method in the
	 * popup on animation and stuff.
	 */
public PsAnimation getAnimation() {
	return m_anim;
}

public void setAnimation(PsAnimation anim) {
	m_anim = anim;
}
/**
 * Runs init() on every start, so random speeds and rotations are redrawn each time.
 */
public void startAnimation() {
	init();
	m_anim.setRepeat(0);
	m_anim.start(0);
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
public void setEndListener(PsUpdateIf endListener) {
	m_endListener = endListener;
}

public void init() {

	// Initialize space for speed, rotation and normal. 
	m_geom.makeElementNormals();

	m_elNormal = m_geom.getElementNormals();
	m_elCenter = new PdVector[m_geom.getNumElements()];
	m_initialSpeed = new PdVector(m_geom.getNumElements());
	m_rotation = new PdVector(m_geom.getNumElements());
	m_rotationAxis = new PdVector[m_geom.getNumElements()];
	m_direction1 = new PdVector[m_geom.getNumElements()];
	m_direction2 = new PdVector[m_geom.getNumElements()];

	// Indexed by vertex: a vertex shared by several elements keeps the coordinates from the last
	// element processed.
	m_relCoord = new PdVector[m_geom.getNumVertices()];
	// Find initial direction and make new data
	PdVector tmp,a;

	for (int s = 0; s<m_geom.getNumElements(); s++) {
		
		// Uniform in [0, m_speed). With m_speed still 0, the elements do not drift along their
		// normals.
		m_initialSpeed.m_data[s] = Math.random()*m_speed;
		m_rotation.m_data[s] = Math.random()*m_rotationSpeed;

		// Detect element-Center.
		m_elCenter[s] = new PdVector(3);
		m_elCenter[s].setConstant(0.0f);
		PiVector vl = m_geom.getElement(s);
		for (int i=0; i<vl.getSize(); i++) {
			m_elCenter[s].add(m_geom.getVertex(vl.m_data[i]));
		}
		m_elCenter[s].multScalar(1./vl.getSize());

		// Detect rotation axis and directions.
		// Make certain there is no rotation axis of zero length.
		m_rotationAxis[s]= new PdVector(3);
		m_rotationAxis[s].setConstant(0.0f);

		// ensure that rotation axis is >10^{-2}
		while (m_rotationAxis[s].length()<10*10e-4){
			m_rotationAxis[s].m_data[0] = Math.random();
			m_rotationAxis[s].m_data[1] = Math.random();
			m_rotationAxis[s].m_data[2] = Math.random();
		}

		m_rotationAxis[s].normalize();
		tmp = new PdVector(0,0,1);
		
		// Make certain, that tmp and rotation axis are distinct
		if (PdVector.sqrDist(tmp,m_rotationAxis[s]) < 10*10e-4) {
			tmp = new PdVector(0,1,0);
		}

		// Together with the axis these give an orthonormal frame for the element.
		m_direction1[s] = PdVector.crossNew(tmp, m_rotationAxis[s]);
		m_direction1[s].normalize();

		m_direction2[s] = PdVector.crossNew(m_rotationAxis[s], m_direction1[s]);
		m_direction2[s].normalize();
		// Make Rel-Coordinates of vertices
		for (int i=0; i<vl.getSize(); i++) {
			int ind = vl.m_data[i];
			a= PdVector.subNew(m_geom.getVertex(ind), m_elCenter[s]);
			m_relCoord[ind] = new PdVector(3);
			// The vertex offset from the centre is expressed in that frame, so setTime can rotate
			// it.
			m_relCoord[ind].m_data[0] = PdVector.dot(a, m_rotationAxis[s]);
			m_relCoord[ind].m_data[1] = PdVector.dot(a, m_direction1[s]);
			m_relCoord[ind].m_data[2] = PdVector.dot(a, m_direction2[s]);
		}
	}
}
public void setSpeed(double speed) {
	m_speed = speed;
}
public void setRotationSpeed(double speed) {
	m_rotationSpeed = speed;
}
public void setGravityDirection(PdVector dir) {
	m_gravityDirection = dir;
}
}
