package jvx.numeric;

import jv.geom.PgElementSet;
import jv.geom.PgVectorField;
import jv.number.PuString;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PuMath;

/**
 * Solves very simple minimization problems. The minimization
  * steps are computed in a separate thread.
 * 
 */
public class PnEnergyMinimizer extends PsObject implements Runnable {
/**
 * Predefined Dirichlet energy.
 */
  public final static int DIRICHLET = 1;
/**
 * Predefined area functional.
 */ 
  public final static int AREA = 2;
/**
 * Predefined conformal energy.
 */ 
  public final static int CONFORMAL = 3;
/**
 * Predefined spring energy.
 */
  public final static int SPRING = 4;
  protected PgElementSet m_domain;
  protected PgElementSet m_surface;
  protected PgVectorField m_vf;
  protected PdMatrix m_hessian;
  protected boolean m_bUpdateNormals = false;
  protected boolean m_bUpdateDomain = true;
  protected PdVector m_coord;
  protected PnConjugateGradient m_cgMethod;
  protected PnEnergy m_energy;
  protected int m_numLoops;
  protected int m_currLoop;
  protected double m_cgEps;
  protected double m_initialEnergy;
  protected double m_finalEnergy;
  protected int m_numIterations;
  protected Thread m_thread;
  protected PdVector[] m_eVector;
  protected PdVector m_eValue;
  protected int[] m_evSortInd;
  protected boolean m_bHessianIsL2Normalized = true;
  protected boolean m_bRunning = false;
/**
 * Stop minimization.
 */
  public void stop() {
    if (m_bRunning){
      m_bRunning = false;
      m_thread = null;
      if (m_infoPanel != null && m_infoPanel.isShowing()) {
        m_infoPanel.update(this);
      }
    } 
  }
/**
 * Print eigenvalues.
 */
  public void printEigenvalues() {
    if (m_eVector==null)
        computeEigenvectors();
    PnJacobi.printEigenvalues(m_eValue.getSize(), m_eValue);
  }
/**
 * Return surface.
 */
  public PgElementSet getSurface() {
    return m_surface;
  }
/**
 * Set new surface vertices and/or new domain.
 * @param domain Domain vertices set new by parameter directly.
 * @param surface Surface vertices.
 */
  public boolean setSurface(PgElementSet domain, PgElementSet surface){
    if (surface == null){
      PsDebug.error("missing surface", this);
      return false;
    }
    // A domain whose element count differs from the surface is overwritten with a copy of the
    // surface, so domain and surface always enter the energy with matching element counts.
    if ((domain != null) && (domain.getNumElements() != surface.getNumElements())){
      domain.copy(surface);
    }    
    synchronized (this){
      m_domain = domain;
      m_surface = surface;

      // Normals are rebuilt only if normal updates are enabled and no energy, or one that lacks
      // the tangential or the normal flag, is set.
      if (m_bUpdateNormals && (m_energy == null || !m_energy.m_bTangential || !m_energy.m_bNormal)) {
        m_surface.makeVertexNormals();
      }
      m_vf = m_surface.getVectorField("Vector Field");
      if (m_vf != null) {
        m_vf.setGeometry(m_surface);
      }
      int dim = m_surface.getDimOfVertices();
      int nov = m_surface.getNumVertices();
      PdVector[] vertex = m_surface.getVertices();
      // Coordinates are packed vertex by vertex: component j of vertex i sits at i*dim+j, so with
      // dim 3 vertex 2, component 1 is entry 7.
      m_coord.setSize(dim*nov);

      int n = 0;
      for (int i = 0; i < nov; i++){
        for (int j = 0; j < dim; j++) {
          m_coord.m_data[n++] = vertex[i].m_data[j];
        }
      }

      // Both energies read NaN until an energy evaluates the new surface; if the energy rejects
      // it, false is returned with the initial energy left NaN and the info panel not updated.
      m_initialEnergy = Double.NaN;
      m_finalEnergy   = Double.NaN;
      if (m_energy != null) {
        if (m_energy.setSurface(m_domain, m_surface) == false)
          return false;
        m_initialEnergy = m_energy.eval(m_coord);
      }
    }

    if (m_infoPanel != null && m_infoPanel.isShowing()) {
      m_infoPanel.update(this);
    }
    return true;
  }
/**
 * Compute minimization step.
 */
  private void minimizeStep(){
    // The loop counter advances even when no surface is set, so a running thread still reaches
    // m_numLoops and stops.
    m_currLoop++;
    // Any cached spectrum belongs to the old geometry and is dropped before the surface moves.
    m_eVector = null;
    m_eValue  = null;
    if (m_surface == null) {
      PsDebug.warning("missing elementSet");
      return;
    }
    if (m_energy == null) {
      PsDebug.warning("missing energy");
      return;
    }
    // Holds the same lock as setSurface so the surface and m_coord cannot be swapped mid-step.
    synchronized (this){
      m_energy.initSurface(m_domain, m_surface);
      m_initialEnergy = m_energy.eval(m_coord);
      m_finalEnergy = Double.NaN;
      if (m_infoPanel != null && m_infoPanel.isShowing()) {
        m_infoPanel.update(this);
      }
      m_finalEnergy = m_cgMethod.dfrprmn(m_coord, m_cgEps, m_energy);     //main call
      m_numIterations = m_cgMethod.getNumIterations();
      // If the vertex count or dimension no longer matches m_coord, the result is not written back
      // to the vertices.
      if (m_surface.getNumVertices()*
          m_surface.getDimOfVertices()
          != m_coord.getSize()) {
          return;
         }
          PdVector[] vertex = m_surface.getVertices();
          int dim  = m_surface.getDimOfVertices();
          int nov = m_surface.getNumVertices();
          int n = 0;
          for (int i=0; i<nov; i++){
              for (int j=0; j<dim; j++) {
                  vertex[i].m_data[j] = m_coord.m_data[n++];
              }
          }
          if (m_bUpdateNormals) {
            m_surface.makeVertexNormals();
          }
          // The domain follows the surface only when it is a separate object with the same vertex
          // count and dimension.
          if (m_domain != null && m_bUpdateDomain) {
            // Update domain if same number of vertices and same dimension.
            if (m_domain != m_surface &&
            m_domain.getNumVertices() == nov &&
            m_domain.getDimOfVertices() == dim)
              m_domain.copy(m_surface);
          }
    }

  }
/**
 * Compute one iteration optimization step and move coords.
 */
  public void step(){
    PdVector gradient = m_energy.evalGradient(m_coord, null);
    PdVector[] v = m_surface.getVertices();
    int dim  = m_surface.getDimOfVertices();
    int nov = m_surface.getNumVertices();
    int nn = 0;
    // Step length scales with the loop count: 1 loop gives 0.01, 5 loops give 0.05.
    double step = m_numLoops*0.01;
    for (int i = 0; i < nov; i++) {
      for (int j = 0; j < dim; j++) {
        // Vertex and m_coord are updated together so both hold the same position, using the same
        // packing as m_coord.
        m_coord.m_data[nn] = (v[i].m_data[j] -= step * gradient.m_data[nn]);
        nn++;
      }
    }

    if (m_bUpdateNormals) {
      m_surface.makeVertexNormals();
    }
    this.update(this);
  }
/**
 * Return domain element set.
 */
  public PgElementSet getDomain() {
    return m_domain;
  }
/**
 * Compute and print gradient.
 */
  public void printGradient() {
    PdVector gradient = m_energy.evalGradient(m_coord, null);
    int dim  = m_surface.getDimOfVertices();
    int nov  = m_surface.getNumVertices();
    PdVector[] vertex = m_surface.getVertices();
    StringBuffer str = new StringBuffer("Gradient of Functional =\n");
    int n = 0;
    for (int i = 0; i < nov; i++) {
      str.append("\t ["+PuString.intToString(i,2) + "] = {");
      str.append( String.valueOf( gradient.getEntry(n++) ) );
      for (int j = 1; j < dim; j++)
        str.append( ", " + String.valueOf( gradient.getEntry(n++) ) );
      // tag 13 marks boundary vertices
      if (vertex[i].hasTag(13))
        str.append("} Attr = { BND, ... }");
      str.append("}\n");
    }
    PsDebug.message(str.toString());
  }
/**
 * Reset Surface. Remove colored vectors from surface.
 */
  public void showNone(){
    if (m_surface!=null){
      m_vf = m_surface.getVectorField("Vector Field");
      if (m_vf!=null)
        m_surface.removeVectorField(m_vf);
    }
    m_vf         = null;
    m_eVector    = null;
    m_eValue     = null;
    m_evSortInd  = null;
  }
/**
 * Constructor. Sets default values.
 */
  public PnEnergyMinimizer() {
    m_cgMethod = new PnConjugateGradient();
    m_energy  = null;
    m_coord   = new PdVector();
    // init() runs here only for this exact class; a subclass constructor must call init() itself,
    // so an override never runs before the subclass fields are set.
    if (this.getClass() == PnEnergyMinimizer.class) init();
  }
/**
 * Enable/disable update of domain surface during minimization
 * to the minimized surface. Default value is enabled.
 * @param bUpdate Update domain during minimization if true.
 */  
  public void enableUpdateDomain(boolean bUpdate){
    m_bUpdateDomain = bUpdate;
  }
  /**
   * Stores the gradient in the the Vector Field with Name "Vector Field".
   * The Vector Field is generated if missing.
   */
  public void showGradient() {
    PdVector gradient = m_energy.evalGradient(m_coord, null);
    int dim = m_surface.getDimOfVertices();
    int nov = m_surface.getNumVertices();
    if (m_vf == null) {
      // A new field is created and attached under the name the other methods look up.
      m_vf = new PgVectorField(3);
      m_vf.setName("Vector Field");
      m_surface.addVectorField(m_vf);
    }
    else { 
      m_vf = m_surface.getVectorField("Vector Field");
    }
    m_vf.setGeometry(m_surface);
    PdVector[] vt = m_vf.getVectors();
    int n = 0;
    for (int i = 0; i < nov; i++) {
      for (int j = 0; j < dim; j++) {
        vt[i].m_data[j] = gradient.m_data[n++];
      }
    }
  }
/**
 * Compute rotation eigenvectors of Hesseian matrix and
 * visualize one of these eigenvectors.
 * @param cEigenvector Index of eigenvector to visualize.
 */
  public void showEigenvector(int cEigenvector){
    int dim = m_surface.getDimOfVertices();
    int nov = m_surface.getNumVertices();
    PdVector[] vertex = m_surface.getVertices();
    if (m_eVector == null)
        computeEigenvectors();
    m_vf = m_surface.getVectorField("Vector Field");
    if (m_vf == null) {
      m_vf = new PgVectorField(3);
      m_vf.setName("Vector Field");
      m_surface.addVectorField(m_vf);
    }
    m_vf.setGeometry(m_surface);
    PdVector[] vt = m_vf.getVectors();
    // k starts at -1 so the warning shows when an index fails before the inner loop runs.
    int k=-1;
    int n=0;
    for (int i = 0; i < nov; i++) {
      try {
        // tag 13 marks boundary vertices
        if (!vertex[i].hasTag(13)) {
          for (k = 0; k < dim; k++) {
            // m_evSortInd maps the requested position in the heapsort order to the eigenvector's
            // index.
            vt[i].m_data[k] = m_eVector[m_evSortInd[cEigenvector]].m_data[n];
            n++;
          }
        }
        else {
          vt[i].setConstant(0);
        }
      } catch (ArrayIndexOutOfBoundsException e) {
        PsDebug.warning("ArrayIndexOutOfBoundsException, i="+i+", k="+k+", ipos="+n);
      }
    }
  }
/**
 * Set number of minimization steps for this 
 * component. The default value is 1.
 */
  public void setNumLoops(int numLoops) {
    m_numLoops = numLoops; 
  }
/**
 * Update minimizer. Update messages from the domain are
 * propagated as update messages of the minimizer itself,
 * all other update messages are propagated unchanged.
 */
  public boolean update(Object src) {
    // Domain changes are passed on as changes of the minimizer itself.
    if (m_domain != null && m_domain == src)
      return super.update(this);
    return super.update(src);
  }
/**
 * Compute Hessian matrix and rotation eigenvectors.
 */
  public void computeEigenvectors() {
    PsDebug.message("computing ...");
    if (m_eValue == null)
      m_eValue = new PdVector();

    // use getSpectrum if m_energy's spectrum is per default L2-normalized, 
    // otherwise build (L^2)-Hessian and use Jacobi algorithm on them.
	if (m_bHessianIsL2Normalized) {
      m_eVector = m_energy.getSpectrum(m_eValue, m_eVector);
      int dim = m_eValue.getSize();
      m_evSortInd = new int[dim];
      PuMath.heapsort(dim, m_eValue.m_data, m_evSortInd);
      return;
    }
    m_hessian = m_energy.evalHessian(m_hessian);
    int dim = m_hessian.getSize();
    // A size of -1 means the Hessian is not square.
    if (dim == -1) {
      PsDebug.error("Hessian is non-square matrix", m_hessian);
      return;
    }
    m_eValue.setSize(dim);
    m_evSortInd = new int[dim];
    // One vector of length dim per eigenvalue.
    m_eVector = PdVector.realloc(m_eVector, dim, dim);
    PnJacobi.computeEigenvectors(m_hessian, dim, m_eValue, m_eVector);
    PuMath.heapsort(dim, m_eValue.m_data, m_evSortInd);
  }
/**
 * Print rotation eigenvectors.
 */
  public void printEigenvectors() {
    if (m_eVector==null) computeEigenvectors();
    PnJacobi.printEigenvectors(m_eValue.getSize(), m_eValue, m_eVector);
  }
/**
 * Begin minimization.
 */
  public void start() {
    // Does nothing while running or once all loops are done; minimize() resets the counter first.
    if (m_bRunning || m_currLoop >= m_numLoops) return;
    m_bRunning = true;
    m_thread = new Thread(this, "JavaView: Energy Minimization");
    m_thread.setPriority(Thread.NORM_PRIORITY);
    m_thread.start();
  }
/**
 * Return energy object used for minimization.
 */
  public PnEnergy getEnergy() {
    return m_energy;
  }
/**
 * Set default energy object.
 */
  public void setEnergy(PnEnergy energy){
    m_energy = energy;
    if (m_surface != null) {
      // As in setSurface, an energy that rejects the surface leaves the initial energy NaN.
      m_initialEnergy = m_energy.setSurface(m_domain, m_surface) ? m_energy.eval(m_coord) : Double.NaN;
    }
    // Vector field and eigen data from the previous energy are discarded.
    showNone();
  }
//---------------------------------------------------------------------
// public interface
/**
 * Perform minimization run.
 */
  public double minimize(){
    m_currLoop = 0;
    this.start();
    // start() only launches the thread, so this returns the value stored at call time, not the
    // result of this run.
    return m_finalEnergy;
  }
  //---------------------------------------------------------------------
  // Runnable interface
/**
 * Run minimization. Synchronize with user thread.
 */
  public void run(){
    // stop() clears both fields, ending the loop after the current step.
    while (m_thread != null && m_bRunning) {
      minimizeStep();
      update(this);
      if (m_currLoop >= m_numLoops) {
        stop();
      }
      // Pauses 50 ms between steps.
      try { Thread.sleep(50); } catch (InterruptedException e) { }
    }
  }
  //-------------------------------------------------------------------
  // PsObject interface
/**
 * Initialize minimization object.
 */
  public void init(){
    super.init();
    m_numLoops = 1;
    m_initialEnergy = Double.NaN;
    m_finalEnergy   = Double.NaN;
    m_cgEps         = 1.0e-10;
    showNone();
    // Has an effect only if a run is active.
    stop();
  }
/**
 * Compute and print current Hessian.
 */
  public void printHessian() {
    m_hessian = m_energy.evalHessian(m_hessian);
    PsDebug.message("Hessian of Functional = \n"+m_hessian.toString());
  }
/**
 * Is minimization running ?
 */
  public boolean isRunning(){
    return m_bRunning;
  }
}
