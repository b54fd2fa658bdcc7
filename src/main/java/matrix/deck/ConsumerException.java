package matrix.deck;

/**
 * Thrown by a RealTimeConsumer that does not take a message, or by a consumer given bad arguments.
 */
public class ConsumerException extends Exception
{
	public ConsumerException(String message) { super(message); }
}
