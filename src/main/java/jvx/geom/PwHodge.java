package jvx.geom;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.project.PvDisplayIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.viewer.PvViewer;

import jvx.numeric.PnEnergyMinimizer;
import jvx.numeric.PnHodgeU;
import jvx.numeric.PnHodgeW;
import jvx.surface.PgGraph;

/**
 * Computes the Hodge decomposition of a given vector field.
 */
public class PwHodge extends PsObject implements WindowListener {

    /** The manifold on which the decomposition is computed. */
    protected PgElementSet m_domain;

    /** The dimension of the domain. */
    protected int m_dimOfDomain = -1;

    /** The domains displaying the three parts of the decomposition. */
    protected PgElementSet m_texDomain[];

    /** The vector field that is decomposed. */
    protected PgVectorField m_vf;

    /** The minimizer for finding u. */
    protected PnEnergyMinimizer m_diriU;

    /** The scalar potential u. */
    protected PgElementSet m_u;

    /** The graph of u. */
    protected PgGraph m_uGraph;

    /** The rotation free part. */
    protected PgVectorField m_gradU;

    /** The minimizer for finding w. */
    protected PnEnergyMinimizer m_diriW;

    /** The dual scalar potential w. */
    protected PgElementSet m_w;

    /** The graph of w. */
    protected PgGraph m_wGraph;

    /** The divergence free part. */
    protected PgVectorField m_coGradW;

    /** The harmonic field. */
    protected PgVectorField m_v;

    /** The selected vector field. */
    protected PuInteger m_selectedVF;

    /** The number of vectorfields in the domain. */
    protected int m_numVF = 0;

    /** Whether u has zero boundary values. */
    protected boolean m_zeroBoundsU = true;

    /** Whether w has zero boundary values. */
    protected boolean m_zeroBoundsW = true;

    /** The energy for u. */
    protected PnHodgeU m_hodgeUEnergy;

    /** The energy for w. */
    protected PnHodgeW m_hodgeWEnergy;

    /** Whether to minimize automatically after changes. */
    protected boolean m_autoUpdate = true;

    /** Whether u has been computed in the current run. */
    private boolean m_uComputed = false;

    /** Whether w has been computed in the current run. */
    private boolean m_wComputed = false;

    /** A lock, while the setVectorField routine is being executed. */
    private boolean m_lock = false;

    /** A lock, while minimizer is running. */
    private boolean m_minimizing = false;

    /** A flag, set until the first decomposition is complete. */
    private boolean m_firstTime = true;

    /** The number of iterations for the harmonic inner iterations. */
    private final static int NUM_LOOPS = 1;

    /** The displays. */
    protected PvDisplayIf m_display[];

    /** The frames for displays. */
    protected Frame m_frames[];
    /**
     * Constructor.
     */
    public PwHodge() {

        m_u = new PgElementSet(1);
        m_u.setName("u");

        m_diriU = new PnEnergyMinimizer();
        m_diriU.setName("u Minimizer");
        m_diriU.setParent(this);

        m_w = new PgElementSet(1);
        m_w.setName("w");

        m_diriW = new PnEnergyMinimizer();
        m_diriW.setName("w Minimizer");
        m_diriW.setParent(this);

        m_texDomain = new PgElementSet[3];
        m_display = new PvDisplayIf[5];
        m_selectedVF = new PuInteger("Vector Field", this);

        // init() runs here only for an exact PwHodge, so a subclass constructor must call init()
        // itself once its own fields are set.
        if (getClass() == PwHodge.class) {
            init();
        }
    }
    /**
     * Initialize value.
     */
    public void init() {
        setName("Hodge Decomposition");

        // At construction m_numVF is still 0, so the default range is 1..0 and the default value
        // 0; real bounds are set in setVectorField().
        m_selectedVF.setDefBounds(1, m_numVF, 1, 2);
        m_selectedVF.setDefValue(m_numVF);
        m_selectedVF.init();

        super.init();
    }
    /**
     * Set a vectorfield for decomposition.
     */
    public void setVectorField(PgElementSet surface, int index) {
        if (surface == null) {
            PsDebug.warning("Missing surface.");
            return;
        }

        if (surface.getDimOfElements() != 3) {
            PsDebug.warning("Domain is no triangulation.");
            return;
        }

        // The index is zero based and must lie in [0, number of fields); the selector shown to the
        // user is one based.
        if (!(surface.getNumVectorFields() > index && index >= 0)) {
            PsDebug.warning("Wrong vector field, index=" + index + ".");
            return;
        }

        // The field must be element based.
        if (surface.getVectorField(index).getBasedOn() != 1) {
            PsDebug.warning("Field parameter not element based.");
            return;
        }

        // stop minimizer operations immediately
        stop();

        // While m_lock is set, minimize() returns at once, so an update fired during this rebuild
        // cannot start the minimizers on half built data.
        m_lock = true;
        // Displays are re-enabled only by the first complete decomposition after this setup.
        m_firstTime = true;
        if (hasInspector("Info")) {
            PsPanel inspector = getInspector("Info");
            if (inspector instanceof PwHodge_IP) {
                ((PwHodge_IP)inspector).setEnabledDisplays(false);
            }
        }

        // disconnect from other objects.
        allocateDisplays();
        for (int i = 0; i < 3; i++) {
            m_display[i].removeGeometry(m_texDomain[i]);
        }
        m_display[3].removeGeometry(m_uGraph);
        m_display[4].removeGeometry(m_wGraph);

        // Setup domain.
        m_dimOfDomain = surface.getDimOfVertices();
        // A previous domain stops notifying this object; close() removes the new listener again.
        if (m_domain != null)
            m_domain.removeUpdateListener(this);
        m_domain = surface;
        m_domain.addUpdateListener(this);

        // PgVector Field to Decompose.
        m_vf = m_domain.getVectorField(index);
        // Stored so that a later domain update can tell whether fields were added or removed.
        m_numVF = m_domain.getNumVectorFields();
        m_selectedVF.setBounds(1, m_numVF, 1, 2);
        m_selectedVF.setValue(index + 1);

        // Set up the minimizer problem for u.
        m_hodgeUEnergy = new PnHodgeU();
        m_hodgeUEnergy.setVectorField(m_vf);
        m_hodgeUEnergy.setZeroBounds(m_zeroBoundsU);
        m_u.setNumVertices(m_domain.getNumVertices());
        // u has one value per vertex (dimension 1) but takes the element list of the domain, so
        // elements of u and of the domain share indices.
        m_u.copyElementSet(m_domain);

        m_diriU.setSurface(m_domain, m_u);
        m_diriU.setEnergy(m_hodgeUEnergy);
        // Only u is changed by the minimizer; the domain keeps its shape.
        m_diriU.enableUpdateDomain(false);
        m_diriU.setNumLoops(NUM_LOOPS);

        // Gradient u, element based.
        m_gradU = new PgVectorField(m_dimOfDomain);
        m_gradU.setBasedOn(1);
        m_gradU.setName("Gradient u");
        m_gradU.setGeometry(m_domain);

        // Graph of u.
        m_uGraph = new PgGraph(m_dimOfDomain + 1);
        m_uGraph.setName("Graph of u");
        m_uGraph.setSurfaces(m_domain, m_u);
        // Drawn once here so the graph shows the starting u before any minimization.
        m_uGraph.update(m_u);

        // Set up the minimizer problem for w.
        m_w.setNumVertices(m_domain.getNumVertices());
        m_w.copyElementSet(m_domain);

        m_hodgeWEnergy = new PnHodgeW();
        m_hodgeWEnergy.setVectorField(m_vf);
        m_hodgeWEnergy.setZeroBounds(m_zeroBoundsW);

        m_diriW.setSurface(m_domain, m_w);
        m_diriW.setEnergy(m_hodgeWEnergy);
        m_diriW.enableUpdateDomain(false);
        m_diriW.setNumLoops(NUM_LOOPS);

        // Surface for CoGradient w.
        m_coGradW = new PgVectorField(m_dimOfDomain);
        m_coGradW.setBasedOn(1);
        m_coGradW.setName("CoGradient w");
        m_coGradW.setGeometry(m_domain);

        // Graph of w.
        m_wGraph = new PgGraph(m_dimOfDomain + 1);
        m_wGraph.setName("Graph of w");
        m_wGraph.setSurfaces(m_domain, m_w);
        m_wGraph.update(m_w);

        // Surface for Harmonic part.
        m_v = new PgVectorField(m_dimOfDomain);
        m_v.setBasedOn(1);
        m_v.setName("Harmonic v");
        m_v.setGeometry(m_domain);

        // Vector fields to visualize.
        for (int i = 0; i < 3; i++) {
            m_texDomain[i] = new PgElementSet(m_dimOfDomain);
            m_texDomain[i].setName("Domain No " + i);
            m_texDomain[i].copy(m_domain);
            m_texDomain[i].showElements(false);
            m_texDomain[i].showEdges(false);
            m_texDomain[i].showVectorArrow(true);

            switch (i) {
            case 0 :
                // gradU vector field.
                m_texDomain[0].addVectorField(m_gradU);
                // This replaces the geometry set above; the field is now attached to its own
                // display copy, not to the domain.
                m_gradU.setGeometry(m_texDomain[0]);
                break;
            case 1 :
                // coGradW.
                m_texDomain[1].addVectorField(m_coGradW);
                m_coGradW.setGeometry(m_texDomain[1]);
                break;
            case 2 :
                // harmonic part [v].
                m_texDomain[2].addVectorField(m_v);
                m_v.setGeometry(m_texDomain[2]);
                break;
            default :
            }
            m_display[i].addGeometry(m_texDomain[i]);
            // Camera 1 is chosen only for planar domains.
            if (m_dimOfDomain == 2) {
                m_display[i].selectCamera(1);
            }
            m_display[i].fit();
            m_texDomain[i].update(null);
        }
        m_display[3].addGeometry(m_uGraph);
        m_display[4].addGeometry(m_wGraph);

        m_lock = false;
    }
    /**
     * Return potential u.
     */
    public PgElementSet getPotentialU() {
        return m_u;
    }
    /**
     * Return potential w.
     */
    public PgElementSet getPotentialW() {
        return m_w;
    }
    /**
     * Return the rotation free part.
     */
    public PgVectorField getRotationFree() {
        return m_gradU;
    }
    /**
     * Returns the u Graph.
     */
    public PgGraph getUGraph() {
        return m_uGraph;
    }
    /**
     * Return the divergence free part.
     */
    public PgVectorField getDivergenceFree() {
        return m_coGradW;
    }
    /**
     * Returns the w Graph.
     */
    public PgGraph getWGraph() {
        return m_wGraph;
    }
    /**
     * Return the harmonic part.
     */
    public PgVectorField getHarmonic() {
        return m_v;
    }
    /**
     * Stop the optimization process.
     */
    public void stop() {
        m_diriU.stop();
        m_diriW.stop();
        m_minimizing = false;
        if (hasInspector("Info")) {
            PsPanel inspector = getInspector("Info");
            if (inspector instanceof PwHodge_IP) {
                ((PwHodge_IP)inspector).setMinimizing(false);
            }
        }
    }
    /**
     * Run the optimization process.
     */
    public void minimize() {
        if (m_domain == null || m_vf == null) {
            PsDebug.warning("No domain or vector field.");
            return;
        }
        if (m_lock)
            return;

        if (m_minimizing)
            return;

        if (hasInspector("Info")) {
            PsPanel inspector = getInspector("Info");
            if (inspector instanceof PwHodge_IP) {
                ((PwHodge_IP)inspector).setMinimizing(true);
            }
        }
        m_minimizing = true;

        // Both flags are cleared before either minimizer starts; update() completes the
        // decomposition only after both have reported back.
        m_uComputed = false;
        m_wComputed = false;
        m_diriU.minimize();
        m_diriW.minimize();
    }
    /**
     * Notifies listeners if geometries change.
     */
    public boolean update(Object event) {
        if (event == null) {
            super.update(null);
        } else if (event == m_diriU) {
            // Find u and graph u.
            computeGradient();
            m_uComputed = true;
            m_uGraph.update(m_u);
            // The harmonic part needs both grad u and J grad w, so whichever minimizer finishes
            // second completes the step.
            if (m_wComputed) {
                completeDecomposition();
            }
            return true;
        } else if (event == m_diriW) {
            // Find w and graph w.
            computeJGradient();
            m_wComputed = true;
            m_wGraph.update(m_w);
            if (m_uComputed) {
                completeDecomposition();
            }
            return true;
        } else if (event == m_domain) {
            // Update vector fields.
            int numVF = m_domain.getNumVectorFields();
            if (m_numVF != numVF) {
                m_numVF = numVF;
                // Kept before setBounds(), which may move the value; a changed value means a
                // different field is now selected.
                int vf = m_selectedVF.getValue();
                m_selectedVF.setBounds(1, m_numVF, 1, 2);
                // With no fields left the value becomes 0, and setVectorField() then warns about
                // index -1 and returns.
                if (m_numVF < 1) {
                    m_selectedVF.setValue(0);
                }
                m_selectedVF.update(null);
                // Now check also if index has changed.
                if (m_selectedVF.getValue() != vf) {
                    // Selector values are one based, field indices zero based.
                    setVectorField(m_domain, m_selectedVF.getValue() - 1);
                }
            }
            if (m_autoUpdate) {
                minimize();
            }
            return super.update(null);
        } else if (event == m_selectedVF) {
            setVectorField(m_domain, m_selectedVF.getValue() - 1);
            if (m_autoUpdate) {
                minimize();
            }
            return super.update(null);
        }
        return super.update(event);
    }
    /**
     * Allocate the five displays and their frames.
     * Does nothing if they are already allocated.
     */
    private void allocateDisplays() {
        if (m_display[0] == null) {
            PvViewer viewer = (PvViewer) PsConfig.getViewer();
            m_display[0] = viewer.newDisplay("Grad-U", false);
            m_display[1] = viewer.newDisplay("CoGrad-W", false);
            m_display[2] = viewer.newDisplay("Harmonic Part", false);
            m_display[3] = viewer.newDisplay("Display u Graph", false);
            m_display[4] = viewer.newDisplay("Display w Pair", false);
            // Frames are laid out three per row: frame 4 has its corner at (1*350+10, 1*270+10) =
            // (360, 280).
            int w = 350;
            int h = 270;
            m_frames = new Frame[5];
            for (int i = 0; i < 5; i++) {
                m_frames[i] = new Frame(m_display[i].getName());
                m_frames[i].setLayout(new BorderLayout());
                m_frames[i].add("Center", (Component) m_display[i]);
                m_frames[i].addWindowListener(this);
                m_frames[i].pack();
                m_frames[i].setBounds(i % 3 * w + 10, i / 3 * h + 10, w, h);
                m_frames[i].setVisible(false);
            }
        }
    }
    /**
     * Set size of one of the Display windows.
     */
    public void setDisplaySize(int i, int width, int height) {
        allocateDisplays();
        if (i >= 0 && i <= 4) {
            Insets insets = m_frames[i].getInsets();
            // Insets are added so that the display area, not the whole frame, gets the requested
            // size.
            m_frames[i].resize(width + insets.left + insets.right,
                height + insets.top + insets.bottom);
        }
    }
    /**
     * Set visibility of one of the Display windows.
     */
    public void setDisplayVisibility(int i, boolean flag) {
        if (i >= 0 && i <= 4) {
            m_frames[i].setVisible(flag);
        }
    }
    /**
     * Get visibility of one of the Display windows.
     */
    public boolean getDisplayVisibility(int i) {
        if (i >= 0 && i <= 4) {
            return m_frames[i].isVisible();
        }
        return false;
    }
    /**
     * Get display i.
     */
    public PvDisplayIf getDisplay(int i) {
        allocateDisplays();
        if (i >= 0 && i <= 4) {
            return m_display[i];
        }
        else
            return null;
    }
    /**
     * Set update mode.
     */
    public void setAutoUpdate(boolean update) {
        m_autoUpdate = update;
    }
    /**
     * Compute the gradient of u.
     */
    protected void computeGradient() {

        	// g[i][j] is the vector for the j-th corner of element i; the field on element i is
        	// the sum of u at each corner times that vector.
        	PdVector g[][] = ((PnHodgeU)(m_diriU.getEnergy())).getGradFi();
        if (g == null)
            return;

        // The result is element based, one vector per triangle.
        int numFields = m_domain.getNumElements();
        PiVector elements[] = m_domain.getElements();
        PdVector uVertex[] = m_u.getVertices();
        m_gradU.setNumVectors(numFields);
        PdVector gradUField[] = m_gradU.getVectors();

        try {
            for (int i = 0; i < numFields; i++) {
                // Cleared because the loop below adds into it.
                gradUField[i].setConstant(0.);
                // Three corners per element, as setVectorField() accepts only triangulations.
                for (int j = 0; j < 3; j++) {
                    int iVert = elements[i].m_data[j];
                    for (int k = 0; k < m_dimOfDomain; k++) {
                        // u is stored as a one-dimensional vertex, so its value sits in m_data[0].
                        // For u values 1, 2, 3 and vectors a, b, c, the result is a + 2b + 3c.
                        gradUField[i].m_data[k] += uVertex[iVert].m_data[0]
                            * g[i][j].m_data[k];
                    }
                }
            }
        } catch (NullPointerException exc) {
            PsDebug.warning("Calculation aborted " + exc.toString());
        }
    }
    /**
     * Compute J grad w.
     */
    protected void computeJGradient() {

        	// Same scheme as computeGradient(), with the rotated vectors of the w energy.
        	PdVector jg[][] = ((PnHodgeW)(m_diriW.getEnergy())).getJGradFi();
        if (jg == null)
            return;

        int numFields = m_domain.getNumElements();
        PiVector elements[] = m_domain.getElements();
        PdVector wVertex[] = m_w.getVertices();
        m_coGradW.setNumVectors(numFields);
        PdVector gradWField[] = m_coGradW.getVectors();

        try {
            for (int i = 0; i < numFields; i++) {
                gradWField[i].setConstant(0.);
                for (int j = 0; j < 3; j++) {
                    int iVert = elements[i].m_data[j];
                    for (int k = 0; k < m_dimOfDomain; k++) {
                        gradWField[i].m_data[k] += wVertex[iVert].m_data[0]
                            * jg[i][j].m_data[k];
                    }
                }
            }
        } catch (NullPointerException exc) {
            PsDebug.warning("Calculation aborted " + exc.toString());
        }
    }
    /**
     * Compute v.
     */
    protected void computeHarmonic() {
        int numFields = m_domain.getNumElements();
        m_v.setNumVectors(numFields);
        PdVector vField[] = m_v.getVectors();

        try {
            for (int i = 0; i < numFields; i++) {
                // Per element v = field - grad u - J grad w. For field (3,1), grad u (1,0) and J
                // grad w (0,1), v = (2,0).
                vField[i].sub(m_vf.getVector(i), m_gradU.getVector(i));
                vField[i].sub(m_coGradW.getVector(i));
            }
        } catch (NullPointerException exc) {
            PsDebug.warning("Calculation aborted " + exc.toString());
        }
    }
    /**
     * Set Zero Bounds to Minimization problems.
     */
    public void setZeroBoundsU(boolean flag) {
        m_zeroBoundsU = flag;
        m_hodgeUEnergy.setZeroBounds(flag);
        // reset potential u.
        int numV = m_u.getNumVertices();
        for (int i = 0; i < numV; i++) {
            m_u.setVertex(i, 0.);
        }
        // Surface and energy are handed to the minimizer again after the energy changed.
        m_diriU.setSurface(m_domain, m_u);
        m_diriU.setEnergy(m_hodgeUEnergy);
        if (m_autoUpdate) {
            minimize();
        }
    }
    /**
     * Set Zero Bounds to Minimization problems.
     */
    public void setZeroBoundsW(boolean flag) {
        m_zeroBoundsW = flag;
        m_hodgeWEnergy.setZeroBounds(flag);
        // reset potential w.
        int numV = m_w.getNumVertices();
        for (int i = 0; i < numV; i++) {
            m_w.setVertex(i, 0.);
        }
        m_diriW.setSurface(m_domain, m_w);
        m_diriW.setEnergy(m_hodgeWEnergy);
        if (m_autoUpdate) {
            minimize();
        }
    }
    /**
     * Set Zero Bounds to Minimization problems.
     */
    public void setZeroBounds(boolean flag) {
        // Same as calling both single setters, but minimizes at most once.
        m_zeroBoundsU = flag;
        m_zeroBoundsW = flag;
        m_hodgeUEnergy.setZeroBounds(flag);
        m_hodgeWEnergy.setZeroBounds(flag);
        // reset potential u.
        int numV = m_u.getNumVertices();
        for (int i = 0; i < numV; i++) {
            m_u.setVertex(i, 0.);
        }
        m_diriU.setSurface(m_domain, m_u);
        m_diriU.setEnergy(m_hodgeUEnergy);
        // reset potential w.
        numV = m_w.getNumVertices();
        for (int i = 0; i < numV; i++) {
            m_w.setVertex(i, 0.);
        }
        m_diriW.setSurface(m_domain, m_w);
        m_diriW.setEnergy(m_hodgeWEnergy);

        if (m_autoUpdate) {
            minimize();
        }
    }
    /**
     * Process window events from the five frames.
     */
    public void windowClosing(WindowEvent e) {
        ((Frame)e.getSource()).setVisible(false);
    }
    public void windowOpened(WindowEvent e) {
    }
    public void windowIconified(WindowEvent e) {
    }
    public void windowDeiconified(WindowEvent e) {
    }
    public void windowClosed(WindowEvent e) {
    }
    public void windowActivated(WindowEvent e) {
    }
    public void windowDeactivated(WindowEvent e) {
    }
    /**
     * Complete the decomposition after both minimizations by computing v.
     */
    private void completeDecomposition() {
        // All computations are done.
        computeHarmonic();
        // Cleared so the next minimize() is no longer refused.
        m_minimizing = false;
        // The displays are enabled only on the first decomposition after setVectorField(); later
        // runs leave them as they are.
        if (m_firstTime && hasInspector("Info")) {
            PsPanel inspector = getInspector("Info");
            if (inspector instanceof PwHodge_IP) {
                ((PwHodge_IP)inspector).setEnabledDisplays(true);
            }
        }
        m_firstTime = false;
        // The three field displays are redrawn only now, when all three parts are consistent.
        for (int i = 0; i < 3; i++) {
            m_texDomain[i].update(null);
        }
        if (hasInspector("Info")) {
            PsPanel inspector = getInspector("Info");
            if (inspector instanceof PwHodge_IP) {
                ((PwHodge_IP)inspector).setMinimizing(false);
            }
        }
        // The parent is told only after a complete decomposition, not after each half.
        if (getFather() != null)
            getFather().update(this);
    }
    /**
     * Close geometry.
     * Must be called before garbage is collected.
     */
    public void close() {
        // Undoes the listener added in setVectorField(); nothing to undo if no field was ever set.
        if (m_domain != null)
            m_domain.removeUpdateListener(this);
    }
}
