package matrix;

import matrix.vrml.Field;

/**
 * Real-time data under the tag of a shared object. With forward set the server sends it back
 * to the sender too.
 */
public class RealTimeMessage extends Message
{
	public String tag;
	public Field data;
	public boolean forward;

	public RealTimeMessage(String tag, Field data, boolean forward)
	{
		this.tag = tag;
		this.data = data;
		this.forward = forward;
	}

	public int getType() { return 2; }
}
