package matrix.deck;

/**
 * This interface receives the events a user interface
 * passes on to the backend of the deck.
 *
 */

public interface UserInterfaceListener
{
	/**
	 * Handle what to be done if the user issues a chat command
	 *
	 * @param message: the text typed
	 * @param target: if null everyone
	 */

	void handleChat(String message, String target);

	/**
	 * Handle the connect event cause by the user
	 *
	 * @param hostname the machine to connect to 
	 * @param username the username
	 * @param roomname the room to join
	 */

	void handleConnect(String hostname, String username, String roomname);

	/**
	 * Handle the disconnect event cause by the user
	 */

	void handleDisconnect();

	/**
	 * Handle the gesture event cause by the user
	 *
	 * @param gesture what gesture to perform
	 */

	void handleGesture(String gesture);

	/**
	 * Handle the ghost event cause by the user
	 *
	 * @param ghost true for ghostmode false for normal mode
	 */

	void handleGhost(boolean ghost);
}
