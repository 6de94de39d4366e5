// Stand-in for the host's class jv.vecmath.PiVector: a vector of ints, e.g. an element's vertex indices.
package jv.vecmath;

import java.util.Arrays;

public class PiVector extends P_Vector {
	public int[] m_data;

	public PiVector() { this(0); }
	public PiVector(int size) { m_data = new int[size]; }

	public int getSize() { return m_data.length; }
	/** Keeps the leading entries, new ones are zero. */
	public void setSize(int size) { m_data = Arrays.copyOf(m_data, size); }
	public int getEntry(int i) { return m_data[i]; }
	public void setEntry(int i, int value) { m_data[i] = value; }
	public void setConstant(int value) { Arrays.fill(m_data, value); }
	public void copy(PiVector v) { m_data = v.m_data.clone(); }
	/** The first index holding value, -1 if none. */
	public int getIndexOf(int value) {
		for (int i = 0; i < m_data.length; i++)
			if (m_data[i] == value)
				return i;
		return -1;
	}
	public String toShortString() { return Arrays.toString(m_data) + "\n"; }
}
