package jvx.geom;

import jv.function.PuFunction;
import jv.geom.PgElementSet;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
  * Clip a geometry at a level of a function f(u,v,w).
  */

public class PwClip extends PsObject
{	
	protected PsDialog m_dialog;
	protected PgElementSet m_saveGeom;
	protected PgElementSet m_clipGeom;
	protected PuFunction m_function;
	protected String m_defaultFunction = "(u-1)*(u-1)+v*v+w*w-2";
	protected PuDouble m_clipConst = new PuDouble (PsConfig.getMessage( "Level"), this);
	protected boolean m_bPositive;
	
	public PwClip()
	{
		m_function = new PuFunction();		// new function
		m_function.setParent( this);
		m_function.setName( PsConfig.getMessage( "ClipAtLevelFunction"));
		m_function.setNumFunctions(1);						// 1 function needed, for one level
		setPositiveVisible( true);

		// Only the exact class calls init() here; a subclass calls it after its own setup.
		if( this.getClass() == PwClip.class) 
			init();
	}

	/**
	  * If set to true visible part is positive part of clip geometry.
	  */
	public void setPositiveVisible( boolean bValue)
	{ m_bPositive = bValue;}

	public boolean update( Object ob)
	{
		if (ob == m_clipConst)
		{
		 clip(); 
		 m_clipGeom.update( m_clipGeom);
		 return true;			
		} else if( ob == m_function )
		{
		 clip(); 
		 m_clipGeom.update( m_clipGeom);
		 return true;			
		}
		else if( ob == super.m_infoPanel) 
		{
			// An info panel event refreshes level and function before clipping again.
			m_clipConst.update(m_clipConst);
			m_function.update( m_function);
			clip(); 
			m_clipGeom.update( m_clipGeom);
			return true;		
		}
		else {
			return super.update( ob);		
		}
	}

	/**
	 * Get the ClipGeom.
	 */
	public PgElementSet getGeometry()
	{
		return m_clipGeom; 
	}
	
	/**
	 * Set a clipping geometry.
	 */
	public void setGeometry( PgElementSet geom)
	{
		// m_saveGeom keeps an untouched copy and is allocated only once. clip() always starts from
		// it, while m_clipGeom is the caller's geometry and is overwritten in place.
		if( m_saveGeom == null)
			m_saveGeom = new PgElementSet( geom.getDimOfVertices());
		m_saveGeom.copy( geom);
		m_clipGeom = geom;
		// One variable per vertex coordinate; with 3D vertices the function gets three variables.
		m_function.setNumVariables( geom.getDimOfVertices());
	}

	/**
	  * If set to true visible part is positive part of clip geometry.
	  */
	public boolean isPositiveVisible()
	{ return m_bPositive; }

	public void setFunction( String func)
	{
		m_defaultFunction = new String( func);
		m_function.setExpression( m_defaultFunction, 0);
	}	

	/**
	 * Clip the saved geometry at the current level.
	 */
	public PgElementSet clip()
	{		
		// setGeometry() must have been called first, since everything is read from m_saveGeom.
		if( m_clipGeom == null)
			m_clipGeom = new PgElementSet( m_saveGeom.getDimOfVertices());
		// Elements are rebuilt from scratch. Vertices are reset to the saved ones, so cut points
		// are appended from index nv on.
		m_clipGeom.setNumElements( 0);

		// Take over Vertices from m_saveGeom.
		PdVector v[] = m_saveGeom.getVertices();
		int nv = m_saveGeom.getNumVertices();
		m_clipGeom.setNumVertices( nv);
		PdVector.copy( m_clipGeom.getVertices(), 0, v, 0, nv);

		// Iterate through simplices.
		int nsimp = m_saveGeom.getNumElements();
		double val[] = new double[1];
		double val1[] = new double[1];
		double val2[] = new double[1];
		for( int i=0; i<nsimp; i++)
		{
			PiVector element = m_saveGeom.getElement( i);

			// Collect the vertices of the element which lie on the visible side of the level.
			int clipSize = 0;
			// Each corner gives at most two entries: itself, or the cuts on its two edges.
			PiVector clipElement = new PiVector(2*element.getSize());
			double fValue;
			// Runs around the element and searches for visible vertices
			for( int j=0; j<element.getSize(); j++) 
			{
				int vj = element.getEntry(j);						// Next vertex.
				PdVector vec1 = v[vj];
				if (vec1 != null) 
				{
					m_function.eval( val,vec1.m_data);          // the function value at vertex l
					fValue = val[0];							// the function value at vertex l
					if( isPositive( fValue))					// we have found one part of the function image
					{
						clipElement.setEntry(clipSize, vj);
						clipSize++;
					} else 
					{
						// find the neighboured vertices of a hidden vertex
						int dim1=element.getSize();
						// Cyclic neighbours; adding dim1 keeps the modulus non-negative. In a
						// triangle, j = 0 gives previous 2 and next 1.
						int v1c	= ((dim1+j-1)%dim1);
						int v2c = ((dim1+j+1)%dim1);
						int v1	= element.getEntry(v1c);
						int v2	= element.getEntry(v2c);
						// find the neighbours in the graph
						PdVector v1v = m_saveGeom.getVertex(v1);
						PdVector v2v = m_saveGeom.getVertex(v2);
						if( v1v != null && v2v != null) 
						{
							// A cut is made only when the function can be evaluated at both
							// neighbours.
							int v1int = (m_function.eval( val1,v1v.m_data)) ? 1 : 0;
							int v2int = (m_function.eval( val2,v2v.m_data)) ? 1 : 0;
							if (v1int == 1 && v2int == 1) 
							{
								if( isPositive( val1[0]) ) 
								{
									PdVector cut1 = new PdVector();
									double []res = m_function.findValue( v1v.m_data, vec1.m_data, m_clipConst.getValue());
									cut1.set( res);
									// Reusing an existing cut vertex gives adjacent elements the
									// same point on their shared edge, so they stay connected.
									int id = m_clipGeom.hasVertex( cut1);
									if (id < 0)	// add it
										id = m_clipGeom.addVertex( cut1);
									clipElement.setEntry(clipSize, id);
									clipSize++;
								}
								if( isPositive( val2[0])) 
								{
									PdVector cut2 = new PdVector();
									double []res=m_function.findValue( v2v.m_data, vec1.m_data, m_clipConst.getValue());
									cut2.set( res);
									int id = m_clipGeom.hasVertex( cut2);
									if (id < 0)	// add it
										id = m_clipGeom.addVertex( cut2);
									clipElement.setEntry(clipSize, id);
									clipSize++;
								}
							}
						}
					}
				}
			} // end of for(j)
			clipElement.setSize(clipSize);
			// Elements with fewer than three remaining corners are dropped.
			if( clipElement.getSize() > 2)
				m_clipGeom.addElement( clipElement);
		}
		// Neighbours and normals are rebuilt because the element list changed.
		m_clipGeom.makeNeighbour();
		m_clipGeom.makeVertexNormals();
		return m_clipGeom;
	}
	
	/**
	  * Init method for instanciation.
	  * The method is called during new instanciating a PwClip Method.
	  */
	public void init()
	{
		m_clipConst.setDefBounds( -10,10, 0.1, 1);
		m_clipConst.setDefValue(0);
		m_clipConst.init();

		setPositiveVisible( true);
		m_function.setExpression( m_defaultFunction, 0);
		if( m_saveGeom != null)
			m_clipGeom.copy( m_saveGeom);
	}

	/**
	  * Makes something > clip value visible/unvisible.
	  */
	private boolean isPositive( double val)
	{
		// A value equal to the level never counts as above it. With positive visible and level 0,
		// f = 0.5 is visible and f = 0 is hidden.
		if (val > m_clipConst.getValue())
			// positive val = positive visible, negative val = negative visible
			return isPositiveVisible();
		else
			// positive val = not positive visible, negative val = not negative visible
			if (isPositiveVisible())
				return false;
			else 
				return true;
	}
	
}
