/*
 * A BotConsumer that sends one fixed chat message over and over from its own thread. setData takes
 * three arguments: name, pause in milliseconds and message. start launches the thread, and stop
 * clears runner so the loop ends. Incoming real-time messages are ignored.
 */
package tools;

import matrix.deck.ConsumerException;
import matrix.deck.Network;
import matrix.vrml.Field;

public class Chatter
implements BotConsumer, Runnable
{
	private String name;
	private String message;
	private Thread runner;
	private Network postOffice;
	private long pause;
	
	public void delete() 	{ }

	public String getName() { return name; }

	public synchronized void handleMessage(String tag, Field theField)
		throws ConsumerException
	{
	}

	public synchronized void run()
	{
		while(Thread.currentThread() == runner)
		{
			try {
				postOffice.sendChatMessage(null, message);
			}
			catch(Exception e)
			{
				System.out.println(name+" error sending chat\n\t"+e);
			}
			// wait releases the monitor, which lets the synchronized stop run. stop does not
			// notify, so the loop only ends once the current pause has run out.
			try { wait(pause); } catch(InterruptedException foo) { }
		}
	}

	public void setData(Network postOffice, String[] args)
		throws ConsumerException
	{
		this.postOffice = postOffice;

		if(args.length != 3) throw new ConsumerException("args error");

		name = args[0];
		// For example, the arguments "greeter 5000 hello" send "hello" every five seconds.
		try { pause = Long.valueOf(args[1]).longValue(); } catch(NumberFormatException nfe) { throw new ConsumerException("interval not a number"); }
		message = args[2];

		System.out.println("Chatter "+name+" with interval "+pause+" and msg \""+message+"\" init");
	}

	public void start()
	{
		runner = new Thread(this, name);
		runner.start();
		System.out.println("Chatter "+name+" started");
	}

	public synchronized void stop() { runner = null; }

	public void update() {	}
}
