/*
 * Declares what a room connection must offer: connecting to a host and room, keeping real-time
 * consumers keyed by shared object name, sending real-time fields, chat and shared-object changes,
 * and telling registered NetworkListeners about incoming events.
 */
package matrix.deck;

import java.io.IOException;
import java.util.Enumeration;

import matrix.vrml.Field;

public interface Network
{
	/**
	 * The avatar and room travel with the username; Bot passes the username again as the avatar.
	 */
	void connect(String host, int port, String username,
			     String avatar, String room)
		throws IOException;
	void disconnect();
	boolean isConnected();
	Enumeration getConsumers();
	RealTimeConsumer getConsumer(String sharedObjectName);
	void update(String sharedObjectName)
		throws IOException;
	void addConsumer(RealTimeConsumer consumer);
	void removeConsumer(String sharedObjectName);
	void clearConsumers();
	void getStates()
		throws IOException;
	void addNetworkListener(NetworkListener user);
	void removeNetworkListener(NetworkListener user);
    void sendRealTime(String sharedObjectName, Field data, boolean forward)
		throws IOException;
	void sendChatMessage(String username, String message)
		throws IOException;
	void addSharedObject(String sharedObject, String avatar)
		throws IOException;
	void deleteSharedObject(String sharedObject)
		throws IOException;
    void whois()
		throws IOException;
    void switchRoom(String room)
		throws IOException;
}
