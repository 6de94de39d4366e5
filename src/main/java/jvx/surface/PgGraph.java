package jvx.surface;

import jv.geom.PgElementSet;

/** The graph of a function over a domain: vertex i is domain vertex i with the function's value at i appended. */
public class PgGraph extends PgElementSet {
	protected PgElementSet m_domain;
	/** The function, its value at vertex i in entry 0 of vertex i. */
	protected PgElementSet m_function;

	public PgGraph(int dim) {
		super(dim);
	}
	public void setSurfaces(PgElementSet domain, PgElementSet function) {
		m_domain = domain;
		m_function = function;
	}
	/** Rebuilds the graph on the domain's elements, then tells the listeners. */
	public boolean update(Object event) {
		if (m_domain != null) {
			int nov = m_function.getNumVertices();
			setNumVertices(nov);
			for (int i = 0; i < nov; i++) {
				System.arraycopy(m_domain.getVertex(i).m_data, 0, m_vertex[i].m_data, 0, m_dim - 1);
				m_vertex[i].m_data[m_dim - 1] = m_function.getVertex(i).m_data[0];
			}
			copyElementSet(m_domain);
		}
		return super.update(event);
	}
}
