package jvx.geom;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PiVector;

/**
* A data structure representing a neighborhood of a vertex in a triangulation
*/

public class PgVertexStar extends PsObject {

	// The central vertex
	protected int m_vertexInd;
	/**
	 * The list of all elements in the vertex star.
	 */
	protected PiVector m_element = new PiVector();
	/**
	 * The list of the links. An entry of the link contains the index of a vertex  
	 * on the link of the vertex star.
	 */
	protected PiVector m_link = new PiVector();
	/**
	 * The same size as the element array. It contains for each entry of the elem 
	 * array the position of the central vertex in the element.
	 */
	protected PiVector m_vertexLocInd = new PiVector();
	/**
	* This indicates if the vertex-star is closed. Otherwise it is at the
	* boundary.
	*/
	protected boolean m_bClosed;
	
	/** In the case of a non closed star and a given start element, this is the
	* position of the start element in the element list, otherwise 0. */
	protected int m_firstElemInd;
		
/**
 * Constructor.
 */
public PgVertexStar() {
	// Subclasses call init() themselves.
	if (getClass() == PgVertexStar.class) {
		// Only the exact class initializes here, so a subclass's init() does not run before the
		// subclass constructor has set up its own fields.
		init();
	}
}
/**
 * Copy method.
 */
public void copy(PsObject o) {
	super.copy(o);
	if (!(o instanceof PgVertexStar)) {
		return;
	}
	PgVertexStar vs = (PgVertexStar)o;
	m_element.copy(vs.getElement());
	m_link.copy(vs.getLink());
	m_vertexLocInd.copy(vs.getVertexLocInd());
	m_vertexInd = vs.m_vertexInd;
	m_bClosed = vs.isClosed();
	m_firstElemInd = vs.getFirstElemInd();
}
/**
 * Returns the list of elements of the vertex star.
 */
public PiVector getElement() {
	return m_element;
}
/**
 * Returns the index of the first element.
 */

public int getFirstElemInd() {
	return m_firstElemInd;
}
/**
 * Returns the link. The link consists of the neighbour vertices ordered in some way.
 */
public PiVector getLink() {
	return m_link;
}
/**
 * Returns the size of the vertex star. 
 * @return  int
 */
public int getSize() {
	return m_element.getSize();
}
/**
 * Returns the positions of the central vertex within each element of the star.
 */
public PiVector getVertexLocInd() {
	return m_vertexLocInd;
}
/**
 * INTERNAL: 	Initializes the vertex star prior to filling.
 */
public void init() {
	super.init();
	m_element.setSize(0);
	m_link.setSize(0);
	m_vertexLocInd.setSize(0);

}
/**
* Is vertex-star closed?
*/
public boolean isClosed() {
	return m_bClosed;
}
/**
* Constructs a vertex star at the given vertex index. The incoming element is used
* as the first element. If it is -1, the first element found is used instead.
* @param eleSet element set.
* @param vertexInd Index of the central vertex to generate the star of.
* @param incomingElementInd If appropriate the first element to start with.
*/

public void makeVertexStar(PgElementSet eleSet, int vertexInd, int incomingElementInd) {
	// set neighborhood relation.
	PiVector[] neigh = eleSet.getNeighbours();
	// Without neighbour data the star cannot be walked, so the previous contents are left
	// unchanged.
	if ((neigh == null) || (neigh.length == 0)) {
		PsDebug.warning("missing neighbour array in elementSet=" + eleSet.getName());
		return;
	}

	m_vertexInd = vertexInd;
	// construct element list

	int len, loc, i, index;
	int curInd, curLoc, curLen, prevInd, prevLoc, prevLen;
	int prevVol;
	boolean bInnerVertex;
	
	// Find initial index, if not provided.
	boolean bInputIndProvided = true;
	// -1 means no start element was given: the lowest-indexed element containing the vertex is
	// used. If none contains it, the method returns with m_vertexInd already set but the lists
	// unchanged.
	if (incomingElementInd == -1) {
		bInputIndProvided = false;
		int numElements = eleSet.getNumElements();
		PiVector[] elems = eleSet.getElements();
		for (int c=0; c<numElements; c++) {
			if (elems[c].getIndexOf(vertexInd)!= -1) {
				incomingElementInd = c;
			    break;
		    }
		}
		if (incomingElementInd== -1) {
			PsDebug.warning("vertexInd=" + vertexInd + " not referenced in elementSet");
			return;
		}
	}
	PiVector[] elementList = eleSet.getElements();
	loc = elementList[incomingElementInd].getIndexOf(vertexInd);
	len = 1;
	curInd = incomingElementInd;
	curLen = elementList[curInd].getSize();
	curLoc = loc;
	// Cyclic predecessor of the central vertex's position, e.g. loc=0 in a triangle gives
	// prevLoc=2. The neighbour stored at that slot is the next element to visit.
	prevLoc = (curLoc -1 + curLen) % curLen;
	prevInd = neigh[curInd].m_data[prevLoc];
	prevVol = 0;
	// Walks one way round the vertex until a -1 neighbour (boundary) or the start element (closed
	// star). len counts the elements visited.
	while ((prevInd!= -1) && (prevInd!= incomingElementInd)) {
		++len;
		prevLen = elementList[prevInd].getSize();
		// The same vertex follows the shared edge in both elements. A match toggles prevVol, which
		// switches the offset used to locate the central vertex in the neighbour.
		bInnerVertex = (elementList[curInd].m_data[(prevLoc+1)% elementList[curInd].getSize()] == elementList[prevInd].m_data[(eleSet.getOppVertexLocInd(curInd, prevLoc)+1)% elementList[prevInd].getSize()]);
		if (bInnerVertex) {
			if (prevVol == 0) {
				prevVol = 1;
			} else {
				prevVol = 0;
			}
		}
		if (prevVol == 1) {
			// Triangle example with opposite location 0: this branch gives curLoc=1 and prevLoc=2,
			// the other gives curLoc=2 and prevLoc=1.
			curLoc = (eleSet.getOppVertexLocInd(curInd, prevLoc)+1)% prevLen;
			prevLoc = (curLoc -2 + prevLen) % prevLen;
		} else {
			curLoc = (eleSet.getOppVertexLocInd(curInd, prevLoc)+2)% prevLen;
			prevLoc = (curLoc-1 + prevLen) % prevLen;
		}
		curInd = prevInd;
		prevInd = neigh[curInd].m_data[prevLoc];
	}

	// Returning to the start element means the vertex is fully surrounded. A -1 means it lies on
	// the boundary.
	if (prevInd == incomingElementInd) {
		m_bClosed = true;
	} else {
		m_bClosed = false;
	}	
	
	// set Index of firstElem;
	
	if ((m_bClosed == false) && (bInputIndProvided)) {
		// Filling starts at the far end of this walk, so the given start element lands at position
		// len-1. For example, two backward steps give len=3 and position 2.
		m_firstElemInd = len-1;
	} else {
		m_firstElemInd = 0;
	}

	// A closed star has already counted every element. An open one must also count the elements on
	// the other side of the start.
	if (! m_bClosed) {
		// Follow in other direction.
		int nextInd = incomingElementInd;
		int nextLen = elementList[incomingElementInd].getSize();
		// Cyclic position two before loc, which is loc+1 in a triangle: loc=0 gives 1.
		int nextLoc = (loc -2+ nextLen) % nextLen;
		int nextInd2 = neigh[nextInd].m_data[nextLoc];
		int nextVol2 = 0;
		while ((nextInd2 != -1) && (nextInd2 != incomingElementInd)) {
			++len;
			int nextLen2 = elementList[nextInd2].getSize();
			boolean bInnerVertex2 = (elementList[nextInd].m_data[(nextLoc + 1) % elementList[nextInd].getSize()] == 
				          elementList[nextInd2].m_data[(eleSet.getOppVertexLocInd(nextInd, nextLoc) + 1) % elementList[nextInd2].getSize()]);
			if (bInnerVertex2) {
				if (nextVol2 == 0) {
					nextVol2 = 1;
				} else {
					nextVol2 = 0;
				}
			}
			if (nextVol2 == 1) {
				// Mirrors the offsets of the first walk, with nextVol2 toggled the same way.
				nextLoc = ( ((eleSet.getOppVertexLocInd(nextInd, nextLoc) + 2) % nextLen2) - 1 + nextLen2) % nextLen2;
			} else {
				nextLoc = ( ((eleSet.getOppVertexLocInd(nextInd, nextLoc) + 1) % nextLen2) - 2 + nextLen2) % nextLen2;
			}
			nextInd = nextInd2;
			nextInd2 = neigh[nextInd].m_data[nextLoc];
		}
	}
	// Allocate memory.
	boolean bLinkClosed = m_bClosed;
	// Filling below relies on these sizes. An open star gets len+1 link slots.
	setSize(len, bLinkClosed);
	
	// Without a backward step, or for a closed star, filling starts at the given element.
	// Otherwise it starts at the boundary element where the first walk stopped.
	if ((m_bClosed) || (curInd == incomingElementInd)) {
		curInd = incomingElementInd;
		curLoc = loc;
	}

	//fill with data from first element.
	int firstElemInd = curInd;
	int firstElemLoc = curLoc;
	loc = firstElemLoc; 		//index of central vertex in first element.
	int eleInd = firstElemInd;   //index of current element.
	int nextEleInd;				//index of element to be visited next.
	int eleLen = elementList[eleInd].getSize();
	index = (loc-2 + eleLen) % eleLen;
	nextEleInd = neigh[eleInd].m_data[index];
	// Vertex-shuffeling active flag.
	boolean shuffle = false;
	// If the first element has no neighbour on the usual side but has one on the other, the walk
	// direction is flipped. shuffle then makes link vertices come from the opposite side.
	if ((nextEleInd == -1) && (neigh[eleInd].m_data[(loc -1 + eleLen) % eleLen] != -1)) {
		shuffle = true;
		index = (loc-1 + eleLen) % eleLen;
		nextEleInd = neigh[eleInd].m_data[index];
	}
	for (i = 0; i<len; i++) {
		m_element.setEntry(i, eleInd);
		m_vertexLocInd.setEntry(i, loc);
		if (shuffle == true) {
			m_link.setEntry(i, elementList[eleInd].m_data[(loc-1+eleLen)% eleLen]);
		} else {
			m_link.setEntry(i, elementList[eleInd].m_data[(loc+1+eleLen) % eleLen]);
		}
		// The last element of an open star also writes the closing link vertex into the extra slot
		// at i+1.
		if ((i == len-1) && (! m_bClosed)) {
			// The second last link vertex.
			if (shuffle == true) {
				m_link.setEntry(i+1, elementList[eleInd].m_data[(loc+1+eleLen) % eleLen]);
			} else {
				m_link.setEntry(i+1, elementList[eleInd].m_data[(loc-1+eleLen) % eleLen]);
			}
		} else {
			// Steps across the edge at index into nextEleInd, which is therefore never -1 here.
			loc = eleSet.getOppVertexLocInd(eleInd, index);
			
			//visit next element.
			eleLen = elementList[nextEleInd].getSize();
			bInnerVertex = (elementList[eleInd].m_data[(index+1)%elementList[eleInd].getSize()] == elementList[nextEleInd].m_data[(loc+1)%elementList[nextEleInd].getSize()]);
				
			if (bInnerVertex) {
				if (shuffle == false) {
					shuffle = true;
				} else {
					shuffle = false;
				}
			}
			if (shuffle == true) {
				// Triangle example: loc=0 becomes loc=2 and index=1, while the other branch gives
				// loc=1 and index=2.
				loc = (loc+2)%eleLen;
				index = (loc-1 + eleLen) % eleLen;
			} else {
				loc = (loc+1)%eleLen;
				index = (loc-2 + eleLen) % eleLen;
			}
			eleInd = nextEleInd;
			nextEleInd = neigh[eleInd].m_data[index];
		}
	
	}
}
/**
 * Sets the size of the internal element and link vectors.
 */
public void setSize(int len, boolean bClosed) {
	// Allocate memory.

	m_element.setSize(len);
	m_vertexLocInd.setSize(len);
	m_bClosed = bClosed;
	// An open star has one more link vertex than elements.
	if (m_bClosed == false) {
		// For example, 3 elements on a boundary vertex give 4 link vertices.
		len = len+1;
	}
	m_link.setSize(len);
}
public String toString() {
	StringBuffer sb = new StringBuffer("");
	sb.append(super.toString());
	sb.append("\t ******* PgVertexStar ***********\n");
	sb.append("\t Central Vertex\t\t\t= " + m_vertexInd + "\n");
	sb.append("\t Closed\t\t\t\t\t= " + m_bClosed +"\n");
	sb.append("\t Index of FirstElement= " + m_firstElemInd + "\n");
	sb.append("\t Elements\t\t\t\t\t= " + m_element.toShortString());
	sb.append("\t Link\t\t\t\t\t\t= " + m_link.toShortString()); 
	sb.append("\t VertexLocInd\t\t\t= " + m_vertexLocInd.toShortString());
    
	return sb.toString();
}
}
