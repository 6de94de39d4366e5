// Stand-in for the host's class jv.vecmath.P_Vector: base of the vectors, with a name and tags.
package jv.vecmath;

public abstract class P_Vector {
	protected String m_name;
	/** Bit t is set when the vector carries tag t. */
	private int m_tags;

	public void setName(String name) { m_name = name; }
	public boolean hasTag(int tag) { return (m_tags & 1 << tag) != 0; }
	public void setTag(int tag) { m_tags |= 1 << tag; }
	public void clearTag(int tag) { m_tags &= ~(1 << tag); }
}
