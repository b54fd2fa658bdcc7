package matrix;

/**
 * A command with a name and an argument, such as 700 (to, text) for chat.
 */
public class ControlMessage extends Message
{
	public int command;
	public String name;
	public String arg;

	public ControlMessage(int command, String name, String arg)
	{
		this.command = command;
		this.name = name;
		this.arg = arg;
	}

	public int getType() { return 1; }

	public String toString() { return "ControlMessage " + command + " " + name + " " + arg; }
}
