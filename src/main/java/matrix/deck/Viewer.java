package matrix.deck;

/**
 * This class defines the interface to a viewer
 *
 */

public interface Viewer
{
	/**
	 * Adds a ViewerListener
	 *
	 * @param theListener the listener to add
	 */
	void addViewerListener(ViewerListener theListener);

	/**
     * begin the update of the viewer to assure conistent state
	 */
	void beginUpdate();

	/**
	 * end the update of the viewer to assure conistent state
	 */
	void endUpdate();

	/**
	 * Loads a partial world in the viewer at a shared object root
	 *
	 * @param theUrl: the url from which to load the world
	 */

	void loadWorld(String theUrl, String theSharedObjectName);

	/**
	 * Removes a sharedobject from the world
	 */

	void removeSharedObject(String theSharedObjectName);

	/**
	 * Adds a sharedobject to the world
	 */

	void addSharedObject(String theSharedObjectName, String address);

	/**
	 * removes a ViewerListener
	 *
	 * @param theListener the listener to remove
	 */
	void removeViewerListener(ViewerListener theListener);

}
