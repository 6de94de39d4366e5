package jvx.geom;

import jv.anim.PsAnimation;
import jv.anim.PsTimeEvent;
import jv.geom.PgPointSet;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometryIf;
import jv.project.PjProject;
import jv.vecmath.PdVector;

/**
* This class generates temporal evolutions of geometries.
* The direction selects the evolution:
* <ul>
* <li> 0: parallel evolution, the animation time controls the offset.
* <li> 1: evolution along a vector field.
* <li> 2: parallel evolution.
* <li> 3: parallel evolution.
*</ul>
* To resume animation and actions use the the <code>start()</code> 
* method.
*
* Input: m_geom is <code>PgElementSet</code>.
* Output: The same geometry which may have been deformed.
* 
* 
* @see PwEvolve
*/

public class PjEvolve extends PjProject {

	// Global Geometry.
	protected PgPointSet			m_geom;
	// Direction of evolution. Possible values see above.
	protected int 					m_direction;

	// Offset factor of the evolution, driven by the animation time.
	protected PuDouble				m_offsetFactor = new PuDouble(PsConfig.getMessage("OffsetFactor"), this);

	// Stores the initial vertices of the geometry.
	protected PdVector[] 				m_vertexSave;


	// Flag to indicate to differntiate from external and internal geometry update.
	protected boolean	m_bUpdateSender;

	/**
	 * Constructor without argument. 
	 */
	public PjEvolve() {
		super("Evolve");
		// Subclasses call init() themselves.
		if (getClass() == PjEvolve.class) {
			// Only the exact class initializes here, so a subclass's init() does not run before
			// the subclass constructor has set up its own fields.
			init();
		}
	}
	/**
	 * Initializes the values of the analyse object.
	 */
	public void init() {
		// Set constants.

		m_direction = 0;

		// Initialize the PuDouble objects with constants.
		m_offsetFactor.setDefBounds(-5.0, 5.0, 0.1, 0.5);
		m_offsetFactor.setDefValue(0.0);
		m_offsetFactor.init();
		
		// While this flag is false, geometry events make update() re-run init(), which resets
		// direction and offset.
		m_bUpdateSender = false;
		// Call constructor on superclass.
		super.init();
	}
	/**
	 * Starts the evolve project.
	 */
	public void evolve()  {
		if (m_geom == null) {
			PsDebug.warning("missing geometry.");
			return;
		}

		// Each evolution starts from the saved vertices, so offsets do not accumulate. If no
		// snapshot exists, the result is ignored and the evolution acts on the current vertices.
		restoreGeometry();
		double param = m_offsetFactor.getValue();
		// Perform action according to mode state.

		switch (m_direction ) {
			case 0:
			PwEvolve.evolveParallel(m_geom, param);
			break;
			case 1:
			PwEvolve.evolveVectorField(m_geom, param);
			break;
			// Directions 2 and 3 currently behave exactly like direction 0.
			case 2:
			PwEvolve.evolveParallel(m_geom, param); 
			break;
			case 3:
			PwEvolve.evolveParallel(m_geom, param); 
			break;
		}
		// Through update(this), so the geometry event carries the flag and does not reset the project.
		update(this);
	}
	/**
	 * Returns the direction, a value between 0 and 3.
	 */
	public int getDirection() {
		return m_direction;
	}
	/**
	 * Returns the current geometry embedded in this project.
	 */
	public PgGeometryIf getGeometry() {
		return m_geom;
	}
	/**
	 * Resets the stored vertices to get the original setting.
	 */
	public boolean restoreGeometry() {
		if ((m_geom == null) || (m_vertexSave == null)) {
			PsDebug.warning("missing vertex data to reset geometry.");
			return false;
		}
		int numVert = m_geom.getNumVertices();
		// The snapshot must cover every current vertex. A longer snapshot is accepted.
		if (numVert > m_vertexSave.length) {
			PsDebug.warning("saved vertex array too short.");
			return false;
		}
		m_geom.setVertices(m_vertexSave);
		return true;
	}
	/**
	* Called on change of the animation time. The time is used as offset factor
	* and the evolution is recomputed.
	*/
      public boolean setTime(PsTimeEvent time) {
		// Animation time is used directly as the offset, so its range follows the offset bounds.
		m_offsetFactor.setValue(time.getTime());
		evolve();
		return true;
	}
	/**
	 * Updates changes of the project. Called on change of:
	 * <ul>
	 * <li> The geometry object:
	 * <li> The offset factor.
	 * </ul>
	 */
      public boolean update(Object event) {
		if (event == m_geom) {
			// Geometry events raised from update(this) carry the flag and do not reset the
			// project.
			if (!m_bUpdateSender) {
				// Init data.
				init();
			}
			return true;
		}
		if (event == this) {
			// The flag stays set only for the duration of the geometry update.
			m_bUpdateSender = true;
			m_geom.update(m_geom);
			super.update(this);
			m_bUpdateSender = false;
			return true;
		}
		if (event == m_offsetFactor) {
			if (super.m_anim != null) {
				// A changed offset or bounds is pushed back into the running animation so both
				// stay in step.
				super.m_anim.setTimeInterval(m_offsetFactor.getMin(), m_offsetFactor.getMax(),
					m_offsetFactor.getLineIncr(), m_offsetFactor.getPageIncr());
				super.m_anim.setTime(m_offsetFactor.getValue());
			}
			// Restart process...
			evolve();
			return super.update(null);
		}
		return super.update(event);
	}
	/**
	 * Sets a new direction. Possible values are 0 to 3.
	 * Returns the new direction, or -1 if the value is invalid.
	 */
	public int setDirection(int direction) {
		// Out-of-range values leave the current direction unchanged.
		if ((direction < 0) || (direction > 3)) {
			PsDebug.warning("void direction = " + direction);
			return -1;
		}
		
		m_direction = direction;
		
		return m_direction;
	}
	/**
	 * Installs a new geometry in the evolve project and saves its vertices.
	 */
	public PgPointSet setGeometry(PgPointSet geom) {
		super.removeGeometries();
		super.addGeometry(geom);
		// Save vertex data.
		PdVector[] vl = geom.getVertices();
		int len = geom.getNumVertices();
		// Snapshot sized to the current vertex count and dimension. restoreGeometry() later writes
		// it back.
		m_vertexSave = PdVector.realloc(m_vertexSave, len, geom.getDimOfVertices());
		PdVector.copy(m_vertexSave, 0, vl, 0, len);
		m_geom = geom;
		return m_geom;
	}
	/**
	 * Starts a geometry evolution animation. If the animation is already
	 * initialized, its action is resumed.
	 */
	public void start() {
		// An existing animation is reused, so start() resumes it instead of rebuilding.
		if (super.m_anim == null) {
			super.m_anim = new PsAnimation();
			super.m_anim.setName(PsConfig.getMessage("AnimatedEvolution"));
			super.m_anim.setTimeInterval(m_offsetFactor.getMin(), m_offsetFactor.getMax(),
					m_offsetFactor.getLineIncr(), m_offsetFactor.getPageIncr());
			super.m_anim.setTime(m_offsetFactor.getValue());
			super.m_anim.addTimeListener(this);
		}
		super.m_anim.start();
	}
	/**
	 * Stops the animation and hides its panel.
	 */
	public void stop() {
		if (super.m_anim != null) {
			if (super.m_anim.hasAnimationPanel()) {
				super.m_anim.getAnimationPanel().setVisible(false);
			}
			super.m_anim.stop();
			// Dropping the animation makes the next start() build a fresh one with the current
			// offset bounds.
			super.m_anim = null;
		}
		
		super.stop();
	}
}
