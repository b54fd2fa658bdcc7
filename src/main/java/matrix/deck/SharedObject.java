package matrix.deck;

/**
 * A SharedObject corresponds to a part of a world which can 
 * be shared with other nodes.
 */

public interface SharedObject
{
	/**
	 * Return the unique name of the sharedobject
	 */
	String getName();

	/**
	 * set the name of the shared object.
	 */
	void setName(String name);
}
