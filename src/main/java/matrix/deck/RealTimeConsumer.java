package matrix.deck;

import matrix.vrml.Field;

/**
 * Specifies an object interested in real time events received from another node.
 */

public interface RealTimeConsumer 
{
	/**
	 * Free resources allocated by the consumer
	 */
	void delete();

	/**
	 * Return the unique name of the consumer
	 *
	 * @return  the name of the consumer
	 */
	String getName();
		
	/**
	 * Handle a real time message. Real time messages contains
     * the tag of the sender and the data itself 
	 *
	 * @param tag   the tag of the sender
	 * @param data  the real time data to be used 
	 *
	 * @exception   ConsumerException Thrown when the consumers doesn't want to handle the message
	 */
	void handleMessage(String tag, Field data)
		 throws ConsumerException;

	/**
	 * Update the consumer.
	 */
	void update();
}
