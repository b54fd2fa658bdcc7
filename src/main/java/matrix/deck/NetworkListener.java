/*
 * Callbacks for incoming room, user-list, chat, shared-object add and delete, error and logout
 * events; Bot implements each one.
 */
package matrix.deck;

public interface NetworkListener
{
	public abstract void handleROOM(String username, String room);
	public abstract void handleWHOIS(String nameList[]);
	public abstract void handleMSG(String username, String message);
	public abstract void handleOBJADD(String username, String url);
	public abstract void handleOBJDEL(String username);
	public abstract void handleERROR(String username, String message);
	public abstract void handleLOGOUT();
}
