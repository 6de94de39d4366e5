/*
 * Adds element-set commands to a geometry's point-set menu, in Curvature, Modeling and Harmonic
 * submenus, and runs the command whose label the user picks. init must run first: it stores the
 * geometry as a PgElementSet, which every branch of applyMethod uses, and it registers labels
 * taken from m_elementSetMethod. applyMethod lets the superclass try the label first, then finds
 * the label's position in m_elementSetMethod and switches on it. Because of that, the array order
 * must match the MTHD_ constants. Some branches change the mesh directly, others open dialogs, and
 * the geodesic and Hodge branches check preconditions before they start.
 */
package jvx.geom;

import java.awt.Dialog;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsViewerIf;
import jv.objectGui.PsMethodMenu;
import jv.viewer.PvViewer;

import jvx.thirdParty.acmeGui.ButtonDialog;
import jvx.thirdParty.acmeGui.ErrorBox;
import jvx.thirdParty.acmeGui.YesNoBox;

public class PgElementSet_Menu extends PgPointSet_Menu	{
	/**
	 * Each constant is the position of its label in m_elementSetMethod. The values must stay
	 * consecutive from 0, because applyMethod switches on the array position of the chosen label.
	 */
	public static final int			MTHD_GAUSS_CURVATURE				= 0;
	public static final int			MTHD_MEAN_CURVATURE_NORMALS			= 1;
	public static final int			MTHD_PRINCIPAL_CURVATURE			= 2;
	public static final int			MTHD_PRINCIPAL_CURVATURE_AREA		= 3;
	public static final int			MTHD_PRINCIPAL_CURVATURE_ANGLE		= 4;
	public static final int			MTHD_NON_CONFORMING					= 5;
	public static final int			MTHD_CONFORMING						= 6;
	public static final int			MTHD_CONFORMING_TO_FULL				= 7;
	public static final int			MTHD_NON_CONFORMING_TO_FULL			= 8;
	public static final int			MTHD_NON_CONFORMING_TO_QUARTER		= 9;
	public static final int			MTHD_MODELING						= 10;
	public static final int			MTHD_CELLOPERATOR					= 11;
	public static final int			MTHD_RIVARA_BISECTION				= 12;
	public static final int			MTHD_SIMPLIFY						= 13;
	public static final int			MTHD_CLIP							= 14;
	public static final int			MTHD_REMOVE_DEGENERATE_ELEMENTS		= 15;
	public static final int			MTHD_REMOVE_UNUSED_VERTICES			= 16;
	public static final int			MTHD_IDENTIFY_CLOSE_VERTICES		= 17;
	public static final int			MTHD_IDENTIFY_EQUAL_VERTICES		= 18;
	public static final int			MTHD_ORIENTATE						= 19;
	public static final int			MTHD_MAKE_LIC						= 20;
	public static final int			MTHD_MODEL_VECTOR_FIELD				= 21;
	public static final int			MTHD_SHORTEST_GEODESIC				= 22;
	public static final int			MTHD_HODGE_SPLIT					= 23;
	public static final int			MTHD_EXPLODE						= 24;

	/**
	 * Labels are localized through PsConfig.getMessage when the class loads. Entry k must belong
	 * to constant k; for example, entry 12 is the Rivara bisection label, so choosing it reaches
	 * case MTHD_RIVARA_BISECTION.
	 */
	public static final String[] m_elementSetMethod = {
		PsConfig.getMessage("MTHD_GAUSS_CURVATURE"),
		PsConfig.getMessage("MTHD_MEAN_CURVATURE_NORMALS"),
		PsConfig.getMessage("MTHD_PRINCIPAL_CURVATURE"),
		PsConfig.getMessage("MTHD_PRINCIPAL_CURVATURE_AREA"),
		PsConfig.getMessage("MTHD_PRINCIPAL_CURVATURE_ANGLE"), 
		PsConfig.getMessage("MTHD_NON_CONFORMING"),
		PsConfig.getMessage("MTHD_CONFORMING"),
		PsConfig.getMessage("MTHD_CONFORMING_TO_FULL"),
		PsConfig.getMessage("MTHD_NON_CONFORMING_TO_FULL"),
		PsConfig.getMessage("MTHD_NON_CONFORMING_TO_QUARTER"),
		PsConfig.getMessage("MTHD_MODELING"),
		PsConfig.getMessage("MTHD_CELLOPERATOR"),
		PsConfig.getMessage("MTHD_RIVARA_BISECTION"),
		PsConfig.getMessage("MTHD_SIMPLIFY"),
		PsConfig.getMessage("MTHD_CLIP"),
		PsConfig.getMessage("MTHD_REMOVE_DEGENERATE_ELEMENTS"),
		PsConfig.getMessage("MTHD_REMOVE_UNUSED_VERTICES"),
		PsConfig.getMessage("MTHD_IDENTIFY_CLOSE_VERTICES"),
		PsConfig.getMessage("MTHD_IDENTIFY_EQUAL_VERTICES"),
		PsConfig.getMessage("MTHD_ORIENTATE"),
		PsConfig.getMessage("MTHD_MAKE_LIC"),
		PsConfig.getMessage("MTHD_MODEL_VECTOR_FIELD"),
		PsConfig.getMessage("MTHD_SHORTEST_GEODESIC"),
		PsConfig.getMessage("MTHD_HODGE_SPLIT"),
		PsConfig.getMessage("MTHD_EXPLODE") };

	/**
	 * Stays null until init stores the geometry, so none of the element-set commands can run
	 * before init.
	 */
	protected PgElementSet	m_elementSet;

public PgElementSet_Menu() {
}
/**
 * Apply a menu item based on its name label.
 * @return boolean: true if method applied.
 */
public boolean applyMethod(String menuItem) {
	// Point-set labels handled by the superclass are consumed here. If a label appears both there
	// and in m_elementSetMethod, the superclass action is the one that runs.
	if (super.applyMethod(menuItem ) == true)
		return true;
	// The index is the position of menuItem in m_elementSetMethod, so it maps straight onto the
	// MTHD_ constants below.
	int index= PsMethodMenu.getIndexOfMethod( m_elementSetMethod , menuItem );
	switch (index) {
		case MTHD_GAUSS_CURVATURE :
		{
			PwCurvature.showGaussCurvature(m_elementSet);
		} break;
		case MTHD_MEAN_CURVATURE_NORMALS :
		{
			PwCurvature.getMeanCurvature(m_elementSet);
		} break;
		case MTHD_PRINCIPAL_CURVATURE :
		{
			PwCurvature.getPrincipalCurvature(m_elementSet);
		} break;
		case MTHD_PRINCIPAL_CURVATURE_AREA :
		{
			PwCurvature.getPrincipalCurvatureArea(m_elementSet);
		} break;
		case MTHD_PRINCIPAL_CURVATURE_ANGLE :
		{
			PwCurvature.getPrincipalCurvatureAngle(m_elementSet);
		} break;
		case MTHD_NON_CONFORMING :
		{
			PnConjugate.makeNonConforming(m_elementSet);
		} break;
		case MTHD_CONFORMING :
		{	
			PnConjugate.makeConforming(m_elementSet);
		} break;
		case MTHD_CONFORMING_TO_FULL :
		{	
			PnConjugate.makeConformingToFull(m_elementSet);
		} break;
		case MTHD_NON_CONFORMING_TO_FULL :
		{	
			// Back to the conforming triangles, each then split into four.
			PnConjugate.makeConforming(m_elementSet);
			PnConjugate.makeConformingToFull(m_elementSet);
		} break;
		case MTHD_NON_CONFORMING_TO_QUARTER :
		{	
			// Each non-conforming triangle is split into its four quarters.
			PnConjugate.makeConformingToFull(m_elementSet);
		} break;
		case MTHD_MODELING :
		{	
			PwModel.getDialog(m_elementSet);
		} break;
		case MTHD_CELLOPERATOR:
		{
			// PnCellOperator builds its own dialog for this geometry, and the dialog is shown at
			// once.
			Dialog dialog= new PnCellOperator(m_elementSet).getDialog();
			dialog.show();
		} break;
		case MTHD_RIVARA_BISECTION :
		{
			PwModel.rivaraBisection(m_elementSet);
		} break;
		case MTHD_SIMPLIFY :
		{
			PwSimplify.getDialog(m_elementSet);
		} break;
		case MTHD_CLIP :
		{
			PwClip clipProcess=new PwClip();
			clipProcess.setGeometry(m_elementSet);
			// The clip runs once before the dialog opens, so the dialog starts with the result
			// already clipped.
			clipProcess.clip();
			PwClip_Dialog dialog= new PwClip_Dialog(clipProcess);
			dialog.show();
		} break;
		case MTHD_REMOVE_DEGENERATE_ELEMENTS :
		{
			PwCleanMesh.removeDegenerateElements(m_elementSet);
		} break;
		case MTHD_REMOVE_UNUSED_VERTICES :
		{
			m_elementSet.removeUnusedVertices();
		} break;
		case MTHD_IDENTIFY_CLOSE_VERTICES :
		{
			PwCleanMesh.getDialog(m_elementSet);
		} break;
		case MTHD_IDENTIFY_EQUAL_VERTICES :
		{
			// A tolerance of 0 merges only vertices with identical coordinates, with no dialog.
			// The close-vertices item instead asks for a tolerance through PwCleanMesh.getDialog.
			PwCleanMesh.identifyVertices(m_elementSet,0.);
		} break;
		case MTHD_ORIENTATE :
		{
			PwCleanMesh.orientate(m_elementSet);
		} break;
		case MTHD_MAKE_LIC:
		{
			PwLIC lic = new PwLIC();
			lic.setGeometry(m_elementSet);
			PwLIC_Dialog dialog= new PwLIC_Dialog(lic);
			dialog.setVisible(true);
		} break;
		case MTHD_MODEL_VECTOR_FIELD:
		{
			PsViewerIf viewer= PsConfig.getViewer();
			// The cast requires the configured viewer to be a PvViewer; any other viewer type
			// throws ClassCastException here.
			PwVectorField vectorfield = new PwVectorField(((PvViewer)viewer).getDisplay());
			vectorfield.setGeometry(m_elementSet);
			PwVectorField_Dialog dialog= new PwVectorField_Dialog(vectorfield);
			dialog.setVisible(true);
		} break;
		case MTHD_SHORTEST_GEODESIC:
		{
			// Geodesics are computed only on triangle meshes, where each element has 3 vertices.
			int dim = m_elementSet.getDimOfElements();
			if (dim != 3) {
				ButtonDialog bDialog = new YesNoBox(PsConfig.getFrame(), "Cannot compute shortest geodesics",
					"Geometry is not triangulated. Triangulate?");
				bDialog.show();
				// Answer 1 is treated as yes. Any other answer leaves the case with break, so no
				// geodesic dialog opens, yet applyMethod still returns true.
				if (bDialog.getAnswer() == 1) {
					PgElementSet.triangulate(m_elementSet);
					// update(null) passes the new triangulation on before the degeneracy check
					// reads the mesh.
					m_elementSet.update(null);
				} else
					break;
			}
			// check for degenerated elements
			if (PwCleanMesh.isDegenerated(m_elementSet)) {
				ButtonDialog bDialog = new YesNoBox(PsConfig.getFrame(), "Cannot compute shortest geodesics",
					"Geometry is degenerated. Remove degenerated elements/edges and close vertices?");
				bDialog.show();
				if (bDialog.getAnswer() == 1) {
					// A tolerance of 1.0e-10 merges vertices that nearly coincide. This is the
					// step the prompt offers for a degenerate mesh.
					PwCleanMesh.identifyVertices(m_elementSet,1.0e-10);
					m_elementSet.update(null);
				} else
					break;
			}
			PwGeodesic geodesic = new PwGeodesic();
			geodesic.setDisplay(((PvViewer) PsConfig.getViewer()).getDisplay());
			geodesic.setGeometry(m_elementSet);
			PwGeodesic_Dialog dialog= new PwGeodesic_Dialog(geodesic);
			dialog.setVisible(true);
		} break;
		case MTHD_HODGE_SPLIT:
		{
			// With zero vector fields an error box is shown and the case ends early; the item
			// still counts as applied.
			if (m_elementSet.getNumVectorFields() < 1) {
				new ErrorBox(PsConfig.getFrame(),"Cannot apply Hodge-Split",
					"Geometry has no vector field.").show();
				break;
			}
			PwHodge hodge = new PwHodge();
			// Index 0 is the first vector field of the geometry; the Hodge split always uses that
			// one.
			hodge.setVectorField(m_elementSet,0);
			PwHodge_Dialog dialh= new PwHodge_Dialog(hodge);
			dialh.setVisible(true);
		} break;
		case MTHD_EXPLODE :
		{
			PnExplode_Dialog dialh= new PnExplode_Dialog(m_elementSet);
			dialh.setVisible(true);
		}	 break;
		// An index of -1 returns false without a warning. Any other unmatched index logs a warning
		// first.
		case -1: return false;
		default: {
			PsDebug.warning("menu string = "+menuItem+" does not match a constant");
			return false;
		}
	}
	// true is returned for every matched item, including cases where the user declined a prompt or
	// an error box was shown.
	return true;
}
/**
 * Adds the curvature, modeling and harmonic submenus for the element set.
 */
public void init( PsObject geom ) {
	// super.init runs first, so the point-set menus come before the element-set submenus added
	// below.
	super.init( geom );
	m_elementSet= (PgElementSet) geom;
	// Each item is added under the same localized string that names the menu, so the menu and its
	// items must use the same message key.
	this.addMenu(PsConfig.getMessage("Curvature"));
	this.addMenuItem(PsConfig.getMessage("Curvature"),m_elementSetMethod[MTHD_GAUSS_CURVATURE]);
	this.addMenuItem(PsConfig.getMessage("Curvature"),m_elementSetMethod[MTHD_MEAN_CURVATURE_NORMALS]);
	this.addMenuItem(PsConfig.getMessage("Curvature"),m_elementSetMethod[MTHD_PRINCIPAL_CURVATURE]);
	this.addMenuItem(PsConfig.getMessage("Curvature"),this.m_elementSetMethod[MTHD_PRINCIPAL_CURVATURE_AREA]);
	this.addMenuItem(PsConfig.getMessage("Curvature"),this.m_elementSetMethod[MTHD_PRINCIPAL_CURVATURE_ANGLE]);

	String menu= PsConfig.getMessage("Modeling");
	this.addMenu(menu);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_MODELING]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_CELLOPERATOR]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_RIVARA_BISECTION]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_SIMPLIFY]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_CLIP]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_REMOVE_DEGENERATE_ELEMENTS]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_REMOVE_UNUSED_VERTICES]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_IDENTIFY_CLOSE_VERTICES]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_IDENTIFY_EQUAL_VERTICES]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_ORIENTATE]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_MODEL_VECTOR_FIELD]);
	// The order of items in the menu does not follow the constant order. Dispatch goes by label,
	// so items can be moved without changing the constants.
	this.addMenuItem(menu,m_elementSetMethod[MTHD_MAKE_LIC]);
	this.addMenuItem(menu,m_elementSetMethod[MTHD_HODGE_SPLIT]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_SHORTEST_GEODESIC]);
	this.addMenuItem(menu,this.m_elementSetMethod[MTHD_EXPLODE]);

	// The Harmonic items chain their conversions in applyMethod; for example, "to full" calls
	// makeConforming first and then makeConformingToFull.
	this.addMenu(PsConfig.getMessage("Harmonic"));
	this.addMenuItem(PsConfig.getMessage("Harmonic"),this.m_elementSetMethod[MTHD_NON_CONFORMING]);
	this.addMenuItem(PsConfig.getMessage("Harmonic"),this.m_elementSetMethod[MTHD_CONFORMING]);
	this.addMenuItem(PsConfig.getMessage("Harmonic"),this.m_elementSetMethod[MTHD_CONFORMING_TO_FULL]);
	this.addMenuItem(PsConfig.getMessage("Harmonic"),this.m_elementSetMethod[MTHD_NON_CONFORMING_TO_FULL]);
	this.addMenuItem(PsConfig.getMessage("Harmonic"),this.m_elementSetMethod[MTHD_NON_CONFORMING_TO_QUARTER]);
}
}
