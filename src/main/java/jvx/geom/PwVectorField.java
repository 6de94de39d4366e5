package jvx.geom;

import java.awt.Color;

import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgVectorField;
import jv.number.PuDouble;
import jv.number.PuInteger;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * Defines a model for vector field generation on polygon and surface meshes.
 *
 * @see PwVectorField_Dialog
 * @see PwVectorField_IP
 */
public class PwVectorField extends PsObject {

    // Constants.
    // Vector field generation types.
    public static final int TYPE_ROTATION = 0;
    public static final int TYPE_GRADIENT = 1;
    public static final int TYPE_STRAIGHT = 2;
    // maximal allowed type.
    private static final int TYPE_MAX = 2;
    // Colors of unselected and selected centers.
    private static final java.awt.Color COLOR_NOTSELECTED = Color.red;
    private static final java.awt.Color COLOR_SELECTED = Color.yellow;

    protected PgElementSet m_saveGeom = null;
    protected PgElementSet m_elemSet = null;

    // Arrays for center types and center influences.
    protected PiVector m_centerType = null;
    protected PdVector m_centerInfl = null;
    // Set of centers of influence in the model
    protected PgPointSet m_centers = null;

    // Dimension of space model and vector field lives in.
    protected int m_dim = 0;

    protected PuInteger m_centerIndex;
    protected PuDouble m_centerInfluence;
    protected boolean m_makeTangential = true;
    // Selected vector field
    protected PuInteger m_VFIndex;
    // Number of vector fields.
    protected int m_numVF = 0;
    // Backup of original selected vector field
    protected PgVectorField m_saveVF = null;
    // Selected vector field
    protected PgVectorField m_VF = null;

    protected PvDisplayIf m_disp;

    /**
     * Returns one of the TYPE_ constants for center i.
     */
    public int getCenterType(int i) {
        return m_centerType.getEntry(i);
    }

    /**
     * Remove all current centers.
     */
    public void clearCenter() {
        if (m_centers == null) {
            PsDebug.warning("No centers.");
            return;
        }
        m_centers.setNumVertices(0);
        m_centerType.setSize(0);
        m_centerInfl.setSize(0);
        // The range 0..0 marks that no center can be selected.
        m_centerIndex.setBounds(0, 0, 0, 0);
        update(m_centerIndex);
    }

    public void close() {
        // The listener is removed first, so the updates below don't recompute the restored field.
        m_elemSet.removeUpdateListener(this);
        if (m_saveGeom != null) {
            // The mesh and selected field get their original contents back before listeners are
            // notified.
            m_elemSet.copy(m_saveGeom);
        }
        if (m_saveVF != null) {
            m_VF.copy(m_saveVF);
        }
        if (m_VF != null) {
            m_VF.update(null);
        }
        if (m_elemSet != null) {
            m_elemSet.update(null);
        }
        if (m_centers != null) {
            m_disp.removeGeometry(m_centers);
        }
    }

    /**
     * Sets new display for vector field.
     * @param disp new display.
     */
    public void setDisplay(PvDisplayIf disp) {
        // The point set is moved from the old display to the new one.
        if (m_disp != null && m_centers != null) {
            m_disp.removeGeometry(m_centers);
        }
        m_disp = disp;
        if (m_disp != null) {
            m_disp.addGeometry(m_centers);
        }
    }

    public PwVectorField(PvDisplayIf disp) {
        setName("Model Vector Fields");
        m_VFIndex = new PuInteger("Vector Field Num", this);
        m_centerInfluence = new PuDouble("Influence", this);
        m_centerIndex = new PuInteger("Index", this);
        m_saveGeom = null;

        // Create a set of center points and add to viewer.
        m_centers = new PgPointSet(3);
        m_centers.setName("Singularities");
        m_centers.setGlobalVertexSize(3);
        m_centers.setNumVertices(0);
        m_centers.showVertexColors(true);
        m_centers.setParent(this);

        // Create arrays holding the types of centers and
        // their weights.
        m_centerType = new PiVector(0);
        m_centerType.setName("Types");
        m_centerInfl = new PdVector(0);
        m_centerInfl.setName("Influences");

        setDisplay(disp);
        // Only the exact class calls init here; subclasses call it after their own constructor
        // work.
        if (getClass() == PwVectorField.class) {
            init();
        }
    }

    /**
     * Get selected vector field index.
     * @return currently selected vector field index.
     */
    public int getSelectedVF() {
        // m_VFIndex is one-based; callers get a zero-based index.
        return m_VFIndex.getValue()-1;
    }

    public void removeVF(int index) {
        if (index < 0 || index >= m_elemSet.getNumVectorFields()) {
            return;
        }
        PgVectorField vf = m_elemSet.getVectorField(index);
        m_elemSet.removeVectorField(vf);
        m_numVF--;
        // The index range shrinks with the field count.
        m_VFIndex.setBounds(1, m_numVF, 1, 2);
        m_VFIndex.update(m_VFIndex);
    }

    /**
     * Convert current vector field to static vector field in element set which gets no longer
     * modified.
     */
    public void fixVF() {
        if (m_VF == null) {
            return;
        }
        // The current computed vectors become the new backup; with the centers cleared,
        // calculateVF then reproduces that field with no further offsets.
        if (m_saveVF == null) {
            m_saveVF = new PgVectorField(m_dim);
        }
        m_saveVF.copy(m_VF);
        // Remove all centers.
        clearCenter();
        // Calculate static vector field
        this.calculateVF();
        m_VF.update(null);
        m_elemSet.update(null);
    }

    /**
     * Calculate vector field.
     */
    public void calculateVF() {
        if (m_centers == null) {
            PsDebug.warning("No centers.");
            return;
        }
        if (m_VF == null) {
            PsDebug.warning("No vector field selected.");
            return;
        }
        int numVec = m_VF.getNumVectors();
        if (numVec < 1) {
            return;
        }
        int numCopy = m_saveVF.getNumVectors();
        int numVert = m_centers.getNumVertices();

        // An index of 0 means no center is selected, so nothing is highlighted.
        if (m_centerIndex.getValue() > 0) {
            for (int i = 0; i < numVert; i++) {
                m_centers.setVertexColor(i, COLOR_NOTSELECTED);
            }
            m_centers.setVertexColor(m_centerIndex.getValue()-1, COLOR_SELECTED);
        }
        PdVector[] vert = m_elemSet.getVertices();
        PiVector[] element = m_elemSet.getElements();
        PdVector[] vec = m_VF.getVectors();
        PdVector[] vecCopy = m_saveVF.getVectors();
        PdVector[] elemNormal = m_elemSet.getElementNormals();
        PdVector[] vertNormal = m_elemSet.getVertexNormals();
        PdVector help = new PdVector(m_dim);
        PdVector help2 = new PdVector(m_dim);
        PdVector base = null;
        PdVector normal = null;

        // Loop through all vectors.
        for (int i = 0; i < numVec; i++) {
            // Each vector restarts from the backup, so centers add to the original field rather
            // than stacking on earlier results; vectors beyond the backup start at zero.
            if (i < numCopy) {
                vec[i].copy(vecCopy[i]);
            } else {
                vec[i].setConstant(0);
            }
            
            // basedOn 0 places vectors on vertices; 1 places them on element barycenters, e.g.
            // triangle (0,0),(3,0),(0,3) gives (1,1).
            if (m_VF.getBasedOn() == 0) {
                // Vectors based on vertices.
                base = vert[i];
                normal = vertNormal[i];
            } else if (m_VF.getBasedOn() == 1) {
                // Vectors based on elements: use the element's barycenter.
                base = new PdVector(m_dim);
                int sz = element[i].getSize();
                for (int j = 0; j < sz; j++) {
                    base.add(vert[element[i].getEntry(j)]);
                }
                base.multScalar(1./sz);
                normal = elemNormal[i];
            }
            
            // Loop through all centers of influence.
            for (int j = 0; j < numVert; j++) {
                PdVector center = m_centers.getVertex(j);
                // Straight centers ignore the base point; only the direction of the center's
                // position from the origin is used, so every vector gets the same offset.
                if (m_centerType.getEntry(j) == TYPE_STRAIGHT) {
                    help.copy(center);
                    help.normalize();
                    // Projection happens only above two dimensions, because planar vectors already
                    // lie in the surface.
                    if (m_makeTangential && m_dim > 2) {
                        PuVectorGeom.projectOntoPlane(help, normal);
                    }
                    help.multScalar(m_centerInfl.getEntry(j));
                    vec[i].add(help);
                } else {
                    help.sub(center, base);
                    // help points from the base point toward the center, and the factor is exp(-d)
                    // for distance d: d = 1 gives about 0.37 and d = 2 about 0.14, so distant
                    // centers have little effect.
                    help.multScalar( Math.exp(-2. * help.length() * 0.5 ) );
                    if (m_makeTangential && m_dim > 2) {
                        // Project to plane orthogonal to base normal.
                        PuVectorGeom.projectOntoPlane(help, normal);
                    }
                    help.multScalar(m_centerInfl.getEntry(j));
                    if (m_centerType.getEntry(j) == TYPE_ROTATION) {
                        if (m_dim > 2) {
                            // Rotation turns the gradient vector about the normal: a cross product
                            // in 3D, and (x, y) -> (-y, x) in the plane, a quarter turn
                            // counterclockwise.
                            help2.cross(normal, help);
                        } else if (m_dim == 2) {
                            help2.setEntry(0,-help.getEntry(1));
                            help2.setEntry(1, help.getEntry(0));
                        }
                        // The length is reset to that of the gradient vector, so rotation and
                        // gradient centers of equal influence have equal strength.
                        help2.setLength(help.length());
                        vec[i].add(help2);
                    } else { // TYPE_GRADIENT
                        vec[i].add(help);
                    }
                }
            }
        }
        
        // The info inspector is refreshed only while it is showing.
        if (m_VF.hasInspector("Info") && m_VF.getInspector("Info").isShowing()) {
            m_VF.getInspector("Info").update(m_VF);
        }
    }

    /**
     * Initialize new center of influence by selecting its index.
     * @param i center index.
     */
    public void selectCenter(int i) {
        m_centerIndex.setValue(i + 1);
        update(m_centerIndex);
    }

    /**
     * Set influence of a center.
     * @param i center index.
     */
    public void setCenterInfluence(int i, double influence) {
        if (m_centers == null) {
            PsDebug.warning("No centers.");
            return;
        }
        if (i < 0 || i >= m_centers.getNumVertices()) {
            PsDebug.warning("Invalid center index = " + i + ".");
            return;
        }
        m_centerInfl.setEntry(i, influence);
        update(m_centerIndex);
    }

    /**
     * Incremental update mechanism for this object.
     * @param event object causing update.
     */
    public boolean update(Object event) {
        // A null event is passed straight to the base class.
        if (event == null) {
            return super.update(event);
        }
        if (event == this) {
            if (m_VF != null && m_elemSet != null) {
                calculateVF();
                m_VF.update(null);
                m_elemSet.update(null);
            }
        } else if (event == m_VFIndex) {
            // With no vector fields there is nothing to select or compute.
            if (m_numVF == 0) {
                return super.update(null);
            }
            int num = m_VFIndex.getValue();
            // The requested index is clamped to 1..m_numVF before the zero-based selection.
            if (num > m_numVF) {
                num = m_numVF;
            } else if (num < 1) {
                num = 1;
            }
            selectVF(num - 1);
            this.calculateVF();
            m_VF.update(null);
            return super.update(null);

        } else if (event == m_centers) {
            // Add influence type.
            if (m_centers.getNumVertices() > m_centerType.getSize()) {
                int ns = m_centerType.getSize();
                int nn = m_centers.getNumVertices();
                m_centerType.setSize(nn);
                m_centerInfl.setSize(nn);
                for (int i = ns; i < nn; i++) {
                    m_centerType.setEntry(i, TYPE_ROTATION);
                    m_centerInfl.setEntry(i, 1.);
                }
                m_centerIndex.setBounds(1, nn, 1, 2);
                m_centerIndex.setValue(nn);
                m_centerIndex.update(m_centerIndex);
            }
            // Search for pick action.
            int numVert = m_centers.getNumVertices();
            for (int i = 0; i < numVert; i++) {
                // The first vertex carrying tag 1 is taken as the picked center and becomes the
                // selected one.
                if (m_centers.hasTagVertex(i, 1)) {
                    m_centerIndex.setValue(i+1);
                    break;
                }
            }
            calculateVF();
            if (m_VF != null) {
                m_VF.update(null);
            }
            m_elemSet.update(null);
            return super.update(null);

        } else if (event == m_infoPanel) {
            calculateVF();
            m_VF.update(null);
            m_elemSet.update(m_elemSet);
            return true;

        } else if (event == m_centerIndex) {
            // Update center index.
            PwVectorField_IP wIP = (PwVectorField_IP)getInfoPanel();
            if (wIP == null) {
                return super.update(null);
            }
            wIP.update(this);
            m_centers.update(null);
            return super.update(null);

        } else if (event == m_centerInfluence) {
            // Update influence value of selecrted center point; index 0 means none is selected.
            if (m_centerIndex.getValue() > 0) {
                m_centerInfl.setEntry(m_centerIndex.getValue()-1, m_centerInfluence.getValue());
            }

            calculateVF();
            if (m_VF != null) {
                m_VF.update(null);
            }
            m_elemSet.update(null);
            return super.update(null);

        } else if (event == m_elemSet) {
            updateElemSet();
            return true;
        }
        return super.update(event);
    }

    /**
     * Returns element set whose vector field should be modified.
     * @return Element set to modify.
     */
    public PgElementSet getElementSet() {
        return m_elemSet;
    }

    /**
     * Defines element set whose vector field should be modified.
     * @param elemSet Element set to modify.
     */
    public void setGeometry(PgElementSet elemSet) {
        // The working dimension follows the mesh vertices; the copy is restored in close.
        m_dim =  elemSet.getDimOfVertices();

        // Make copy for undo functionality.
        if (m_saveGeom == null) {
            m_saveGeom = new PgElementSet(m_dim);
        }
        m_saveGeom.copy(elemSet);
        m_elemSet = elemSet;

        m_elemSet.addUpdateListener(this);
        // Element and vertex normals are needed by calculateVF for projection and rotation.
        m_elemSet.makeElementNormals();
        m_elemSet.makeVertexNormals();
        m_elemSet.showElements(false);
        m_elemSet.showVectorArrow(true);

        updateElemSet();

        if (m_disp != null) {
            m_disp.selectGeometry(m_centers);
        }
    }

    /**
     * Make vector field on current element set.
     */
    public void makeNewVF(int basedOn) {
        if (m_elemSet == null) {
            PsDebug.warning("No element set.");
            return;
        }
        PgVectorField vf = new PgVectorField(m_dim, basedOn);
        vf.setGeometry(m_elemSet);
        m_numVF++;
        // Add vector field to element set.
        m_elemSet.addVectorField(vf);
        m_VFIndex.setBounds(1, m_numVF, 1, 2);
        // The first field created is selected at once, so m_VF and its backup exist.
        if (m_numVF == 1) {
            selectVF(0);
        }
        m_VFIndex.update(m_VFIndex);
    }

    /**
     * Get the selected center index.
     * @return current selected center index.
     */
    public int getSelectedCenter() {
        return m_centerIndex.getValue() - 1;
    }

    /**
     * Remove center with index.
     * @param i center index.
     */
    public void removeCenter(int i) {
        if (m_centers == null) {
            PsDebug.warning("No centers.");
            return;
        }
        if (i < 0 || i >= m_centers.getNumVertices()) {
            return;
        }
        m_centers.removeVertex(i);

        int nn = m_centers.getNumVertices();
        // Entries after the removed one shift down by one; since nn is the old count minus one,
        // j+1 stays in range.
        for (int j = i; j < nn; j++) {
            m_centerType.setEntry(j, m_centerType.getEntry(j+1));
            m_centerInfl.setEntry(j, m_centerInfl.getEntry(j+1));
        }
        m_centerType.setSize(nn);
        m_centerInfl.setSize(nn);

        // With no center left the range is 0..0, where 0 means none selected.
        m_centerIndex.setBounds(nn > 0 ? 1 : 0, nn, 1, 2);
        update(m_centerIndex);
    }

    /**
     * Define new center of influence.
     * @param type type of new center.
     */
    public void addCenter(int type, double weight) {
        if (m_centers == null) {
            PsDebug.warning("No centers.");
            return;
        }
        PdVector center = new PdVector(m_dim);
        // Every coordinate starts at 0.01, so the point is off the origin until it is moved.
        center.setConstant(0.01);
        m_centers.addVertex(center);

        int nn = m_centers.getNumVertices();
        // Arrays are sized before the point set update, so the branch that fills missing entries
        // with rotation type finds nothing to fill and keeps the given type and weight.
        m_centerType.setSize(nn);
        m_centerType.setEntry(nn - 1, type);
        m_centerInfl.setSize(nn);
        m_centerInfl.setEntry(nn - 1, weight);

        m_centers.update(m_centers);

        m_centerIndex.setBounds(1, nn, 1, 2);
        m_centerIndex.update(m_centerIndex);
    }

    /**
     * Define a new center of influence.
     * @param vec position of new center of influence.
     * @param type type of new center of influence.
     */
    public void addCenter(PdVector vec, int type, double weight) {
        addCenter(type, weight);
        // The new center is the last vertex; its position is replaced after addCenter has run its
        // updates, so the field is computed again for it.
        m_centers.setVertex(m_centers.getNumVertices() - 1, vec);
        m_centers.update(m_centers);
    }

    public int getNumVectorFields() {
        return m_numVF;
    }

    public void init() {
        m_VFIndex.setDefBounds(1, m_numVF, 1, 2);
        m_VFIndex.setDefValue(m_numVF);
        m_VFIndex.init();

        int min = 1;
        // With no centers the index range is 0..0, where 0 means none selected.
        if (m_centers.getNumVertices() == 0) {
            min = 0;
        }
        m_centerIndex.setDefBounds(min, m_centers.getNumVertices(), 1, 2);
        m_centerIndex.setDefValue(m_centers.getNumVertices());
        m_centerIndex.init();

        // Influence ranges from -5 to 5 in steps of 0.1; a negative value reverses the
        // contribution.
        m_centerInfluence.setDefBounds(-5., 5., 0.1, 1);
        m_centerInfluence.setDefValue(1);
        m_centerInfluence.init();
    }

    protected void updateElemSet() {
        if (m_dim == 2 && m_disp != null) {
            m_disp.selectCamera(1);
        }
        // Centers must have the mesh dimension, since they are subtracted from mesh points; a new
        // point set starts with no centers.
        if (m_centers == null || m_centers.getDimOfVertices() != m_dim) {
            if (m_centers != null && m_disp != null) {
                m_disp.removeGeometry(m_centers);
            }
            m_centers = new PgPointSet(m_dim);
            m_centers.setName("Singularities");
            m_centers.setGlobalVertexSize(3);
            m_centers.setNumVertices(0);
            m_centers.showVertexColors(true);
            m_centers.setParent(this);
            if (m_disp != null) {
                m_disp.addGeometry(m_centers);
            }
        }

        // Restore saved vectors into the current vector field and save it again.
        if (m_saveVF != null && m_VF != null) {
            int numOld = Math.min(
                m_saveVF.getNumVectors(), m_VF.getNumVectors());
            for (int i = 0; i < numOld; i++) {
                m_VF.setVector(i, m_saveVF.getVector(i));
            }
            m_saveVF.copy(m_VF);
        }

        // Find vector Fields.
        m_numVF = m_elemSet.getNumVectorFields();
        m_VFIndex.setBounds(1, m_numVF, 1, 2);
        m_VFIndex.update(m_VFIndex);
   }

    public void setMakeTangential(boolean tangent) {
        m_makeTangential = tangent;
    }

    /**
     * Get the number of centers
     */
    public int getNumCenters() {
        if (m_centers == null) {
            return 0;
        }
        return m_centers.getNumVertices();
    }

    /**
     * Define selected vector field.
     * @param index index of vector field to select.
     */
    public void selectVF(int index) {
        if (m_elemSet == null) {
            PsDebug.warning("No element set.");
            return;
        }
        if (index < 0 || index >= m_numVF) {
            PsDebug.warning("No valid vector field index = " + index + ".");
            return;
        }
        // Restore previously selected vector field.
        if (m_saveVF != null && m_VF != null) {
            m_VF.copy(m_saveVF);
        }
        m_VF = m_elemSet.getVectorField(index);
        if (m_saveVF == null) {
            m_saveVF = new PgVectorField(m_dim);
        }
        m_saveVF.copy(m_VF);
        m_VFIndex.setValue(index+1);
    }

    /**
     * Defines type of selected centers of influence.
     * @param index index of center of influence
     * @param type new type of center.
     */
    public void setCenterType(int index, int type) {
        if (m_centers == null) {
            PsDebug.warning("No centers.");
            return;
        }
        if (index < 0 || index >= m_centers.getNumVertices()) {
            PsDebug.warning("Invalid center index = " + index + ".");
            return;
        }
        if (type < 0 || type > TYPE_MAX) {
            PsDebug.warning("Invalid center type = " + type + ".");
            return;
        }
        m_centerType.setEntry(index, type);

        update(m_centerIndex);
    }

}
