package jvx.numeric;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/** Base of the sparse stiffness matrices: row i holds its column indices in m_sindx[i], its values in m_stiff[i]. */
public class PnStiffMatrix {
	/** Number of points (rows and columns). */
	protected int m_nop;
	/** Number of elements. */
	protected int m_noe;
	/** Number of slots of each row. */
	protected PiVector m_snoe;
	/** Column index of each slot, -1 while free. */
	protected PiVector[] m_sindx;
	/** Value of each slot. */
	protected PdVector[] m_stiff;
	/** Matrix of the given element set; the subclass allocates the rows. */
	public PnStiffMatrix(PgElementSet operand) {
		m_nop = operand.getNumVertices();
		m_noe = operand.getNumElements();
	}
	/** Nothing to reset in the base; the subclass clears the rows it allocated. */
	public void init() {
	}
	/** Slot of col in row's list, claiming the first free slot when col is new; -1 with a warning if the row is full. */
	public int getIndex(int row, int col) {
		int[] ind = m_sindx[row].m_data;
		for (int k = 0; k < ind.length; k++) {
			if (ind[k] == col)
				return k;
			if (ind[k] < 0) {
				ind[k] = col;
				return k;
			}
		}
		PsDebug.warning("row " + row + " of the stiffness matrix is full");
		return -1;
	}
}
