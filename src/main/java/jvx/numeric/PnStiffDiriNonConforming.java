package jvx.numeric;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * Triangle based stiffness matrix, linear ansatz functions, Dirichlet boundary
 * conditions non-conforming. Stiffness matrix is stored as sparse matrix only.
 */
public class PnStiffDiriNonConforming extends PnStiffMatrix {
    /**
     * Create a matrix nop x nop where nop is the number of points in the given
     * element set. The size of each matrix row is determined by the
     * neighbouring nodes of the current node.
     * 
     * @param operand
     *            element set used to determine size of matrix.
     */
    public PnStiffDiriNonConforming(PgElementSet operand) {
        super(operand);
        // Determine Index Vectors from scratch.
        PiVector[] elements = operand.getElements();
        m_nop = operand.getNumVertices();
        m_noe = operand.getNumElements();
        m_snoe = new PiVector(m_nop); // address list for sparse matrix
        m_sindx = new PiVector[m_nop]; // Column entries
        m_stiff = new PdVector[m_nop]; // sparse Matrix values.

        // First compute list lengths for access and size check.
        m_snoe.setConstant(0);
        // Every edge of every element adds a slot to both endpoints, with no test for shared
        // edges. A vertex gains two slots per incident triangle, so a vertex in 6 triangles gets
        // 12 + 1 = 13 slots while having 6 distinct neighbours.
        for (int i = 0; i < m_noe; i++) {
            int size = elements[i].getSize();
            for (int j = 0; j < size; j++) {
                m_snoe.m_data[elements[i].m_data[(j + 1) % size]]++;
                m_snoe.m_data[elements[i].m_data[(j + 2) % size]]++;
            }
        }

        // add row elements for diagonal.
        for (int i = 0; i < m_nop; i++) {
            // Diagonal slot. Vertices in no element keep length 0 and a null row, which init
            // skips.
            if (m_snoe.m_data[i] > 0) {
                m_snoe.m_data[i]++;
            }
        }

        // Allocate Index and Matrix vectors.
        for (int i = 0; i < m_nop; i++) {
            if (m_snoe.m_data[i] > 0) {
                m_sindx[i] = new PiVector(m_snoe.m_data[i]);
                m_stiff[i] = new PdVector(m_snoe.m_data[i]);
            }
        }
        // Only the exact class initializes here, so a subclass can finish its own construction
        // before init runs.
        if (this.getClass() == PnStiffDiriNonConforming.class) {
            this.init(operand);
        }
    }

    /**
     * Initialize stiffness matrix. Compute entries from the cotangent weights
     * of the elements.
     * 
     * @param operand
     *            element set.
     */
    public void init(PgElementSet operand) {
        super.init();

        // Check for element set compatibility by size
        if (operand.getNumVertices() != m_nop
                || operand.getNumElements() != m_noe) {
            return; // operand size has changed.
        }
        // Reached only when the counts match those at construction. Otherwise the matrix keeps its
        // previous values, because the zeroing below is skipped too.
        PdVector[] vertices = operand.getVertices();
        PiVector[] elements = operand.getElements();
        // Fill all matrix elements with zeroes, don't modify size.
        for (int i = 0; i < m_nop; i++) {
            // only rows that have been allocated
            if (m_snoe.m_data[i] > 0) {
                // Init Index List
                m_sindx[i].setConstant(-1);
                // Init Stiffness List
                m_stiff[i].setConstant(0);
            }
        }

        // Compute matrix elements by element basis.
        int[] pt; // element point indices
        PdVector ctani = new PdVector(3); // Geometry correction factors.
        double[] ctg = ctani.m_data;
        boolean found_error = false;
        // Only pt[0..2] are read, so elements are taken as triangles. ctg[k] weights the edge not
        // touching pt[k], and each row of one element's contribution sums to zero. For an
        // equilateral triangle that is +0.289 on the diagonal and -0.144 off it.
        for (int i = 0; i < m_noe; i++) {
            // For shorter access
            pt = elements[i].m_data;
            // Compute cotangens factors for angles opposite to edges (P0,P1),
            // (P1,P2), (P2,P0)
            PuVectorGeom.ctg(ctg, vertices[pt[0]], vertices[pt[1]],
                    vertices[pt[2]]);
            // Warn on rapid formation of bad triangles, print first offender
            if (!found_error && ctani.maxAbs() > 10000) {
                // Reported once per init, so many bad triangles give a single warning. A cotangent
                // above 10000 in magnitude means an angle close to 0 or 180 degrees.
                found_error = true;
                PsDebug
                        .warning("ctg out of range, first in elem = " + i);
            }
            // diagonal is sum of two adjacent cotangens triangles
            m_stiff[pt[0]].m_data[getIndex(pt[0], pt[0])] += (ctg[1] + ctg[2]) / 4;
            m_stiff[pt[1]].m_data[getIndex(pt[1], pt[1])] += (ctg[0] + ctg[2]) / 4;
            m_stiff[pt[2]].m_data[getIndex(pt[2], pt[2])] += (ctg[1] + ctg[0]) / 4;
            // Off-diagonal is only minus one cotangens factor
            m_stiff[pt[1]].m_data[getIndex(pt[1], pt[0])] =
                    m_stiff[pt[0]].m_data[getIndex(pt[0], pt[1])] -= ctg[2] / 4.0;
            // This and the neighbouring chained assignments subtract into one entry and copy the
            // result to its mirror, keeping both equal whichever orientation a later element
            // sharing the edge has.
            m_stiff[pt[2]].m_data[getIndex(pt[2], pt[1])] =
                    m_stiff[pt[1]].m_data[getIndex(pt[1], pt[2])] -= ctg[0] / 4.0;
            m_stiff[pt[0]].m_data[getIndex(pt[0], pt[2])] =
                    m_stiff[pt[2]].m_data[getIndex(pt[2], pt[0])] -= ctg[1] / 4.0;
        }
    }
}
