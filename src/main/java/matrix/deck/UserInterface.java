package matrix.deck;

/**
 * This interface descibes the Interface between a user interface 
 * and the backend of the deck, so the backend can communicate
 * with it.
 *
 */

public interface UserInterface
{
	/**
	 * When someone chats, the text is displayed with the
	 * name of the person who spoke
	 *
	 * @param name the name of the speaker
	 * @param message what was spoken
	 */
	void display(String name, String message);

	/**
	 * set the status of the connection
	 *
	 * @param status the current status
	 */

	void setStatus(String status);

	/**
	 * Add an UserInterface Listener
	 *
	 * @param l the listener to be added
	 */

	void addUserInterfaceListener(UserInterfaceListener l);

	/**
	 * Remove an UserInterface Listener
	 *
	 * @param l the listener to be removed
	 */

	void removeUserInterfaceListener(UserInterfaceListener l);

	/**
	 * Inform the user interface about the avatars available 
	 * to the user. Each avatar has a name and a corresponding
	 * url to an object.
	 *
	 * @param names the names of the avatars
	 * @param urls the urls of the avatarss
	 */

	void setAvatars(String [] names, String [] urls);

	/**
	 * Inform the user interface about the users present
	 * in the current room
	 *
	 * @param names the names of the users
	 */

	void setUsers(String [] names);

	/**
	 * Inform the user interface about the gestures.
	 *
	 * @param gestures the names of the gestures
	 */

	void setGestures(String [] gestures);

	/**
	 * Inform the userinterface about the ghostmode
	 *
	 * @param ghost true for ghostmode false for normal mode
	 */

	void setGhostMode(boolean ghost);

	/**
	 * Switch to run mode
	 */

	void showRunView();

	/**
	 * Switch to login mode
	 */

	void showLoginView();
}
