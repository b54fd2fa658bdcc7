package matrix;

import java.io.Serializable;

/**
 * A message between client and server. getType is 1 for control and 2 for real-time messages.
 */
public abstract class Message implements Serializable
{
	public abstract int getType();
}
