/*
 * Shows the vector field model's info panel in a non-modal window with a close button. Pressing
 * close, or the window closing or being closed, calls the model's close() and then removes the
 * viewer project named after the model.
 */
package jvx.geom;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.viewer.PvViewer;

/**
 * Dialog for PwVectorField object.
 *
 * @see PwVectorField
 */
public class PwVectorField_Dialog extends PsDialog 
{
// Members
protected PwVectorField m_pwVF;

public PwVectorField_Dialog(PwVectorField pwVF)	{
    super(PsConfig.getFrame(),"Create/Modify Vector Fields",false);
	m_pwVF = pwVF;
	setLayout(new BorderLayout());
	setSize(350,400);
    // The center area is the model's own info panel, so pwVF must not be null.
    add("Center", m_pwVF.getInfoPanel());
	add("South", getBottomButtons(CLOSE));
	// init runs only for this exact class, so a subclass must call it after its own setup.
	if (getClass() == PwVectorField_Dialog.class)
		init();
}

/**
 * Dismiss dialog and remove it from viewer.
 */
public void windowClosing(WindowEvent event) {
    if (event.getSource() == this) {
        m_pwVF.close();
        // The cast requires the configured viewer to be a PvViewer.
        PvViewer viewer = (PvViewer)PsConfig.getViewer();
        viewer.removeProject(m_pwVF.getName());
    }
    super.windowClosing(event);
}

public void actionPerformed(ActionEvent event) {
	if (event.getSource()==super.m_bClose)//handle dismiss action
    {
        m_pwVF.close();
		PvViewer viewer = (PvViewer)PsConfig.getViewer();
		viewer.removeProject(m_pwVF.getName());
    }
	super.actionPerformed(event);
}

public void windowClosed(WindowEvent event) {
	if (event.getSource() == this) {
        m_pwVF.close();
        PvViewer viewer = (PvViewer)PsConfig.getViewer();
        viewer.removeProject(m_pwVF.getName());
	}
	super.windowClosed(event);
}

}
