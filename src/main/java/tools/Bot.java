/*
 * Runs a client with no window, driven by a resource file. The first line that is not a comment
 * gives host, port, user and room. Each later line that is not blank and does not start with #
 * names a class to create by reflection, followed by space-separated arguments. Objects that
 * implement BotConsumer receive the Backend and those arguments, are started after connecting and
 * are stopped by close. As a NetworkListener, the bot prints server events and adds or removes an
 * ObjectListener as avatars come and go.
 */
package tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.deck.Backend;
import matrix.deck.NetworkListener;

public class Bot
implements NetworkListener
{
	private Backend net;
	private Vector consumers = new Vector();
	
	public Bot(String res)
		throws Exception
	{
		String host, user, room, line, key, args[];
		int port;
		StringTokenizer st;
		Class bc;
		BufferedReader resources;
		Object consumer;
		Vector tmp = new Vector();

		net = new Backend(this);
		resources = new BufferedReader(new FileReader(res));

		// Only # lines before the connection line are skipped. That line needs four
		// space-separated tokens, in the order host, port, user, room.
		line = resources.readLine();
		while(line.startsWith("#")) line = resources.readLine();

		st = new StringTokenizer(line, " ");
		host = st.nextToken();
		port = Integer.parseInt(st.nextToken());
		user = st.nextToken();
		room = st.nextToken();

		System.out.println("Connecting to "+host+":"+port+" as "+user+" in room "+room+".");

		line  = resources.readLine();
		while(line != null)
		{
			if(line.length() == 0 || line.startsWith("#"))
			{
				line = resources.readLine();
				continue;
			}
			st = new StringTokenizer(line, " ");
			key = st.nextToken();
			// The class name must be fully qualified and have a no-argument constructor. A failed
			// lookup propagates out of the constructor, so main exits with status 1.
			bc = Class.forName(key);
			consumer = bc.newInstance();
			if(consumer instanceof BotConsumer)
			{
				// tmp is reused for every line, so it is cleared first to keep the previous line's
				// arguments out.
				tmp.removeAllElements();
				while(st.hasMoreTokens())
				{
				    tmp.addElement(st.nextToken());
				}
				args = new String[tmp.size()];
				tmp.copyInto(args);		
				// The consumer is stored before setData runs, and a ConsumerException from setData
				// ends construction.
				consumers.addElement(consumer);
				((BotConsumer)consumer).setData(net, args);
			}
			else System.err.println("Class "+bc+" does not implement BotConsumer");
			line  = resources.readLine();
		}
		resources.close();
		// The connection opens only after every consumer is configured, and consumers start only
		// after it opens, so their threads send over a live connection.
		net.connect(host, port, user, user, room);
		Enumeration elements = consumers.elements();
		while(elements.hasMoreElements()) { ((BotConsumer)elements.nextElement()).start(); }
	}

	public void close()
	{
		Enumeration elements = consumers.elements();
		while(elements.hasMoreElements()) { ((BotConsumer)elements.nextElement()).stop(); }

		net.disconnect();
		net.close();
	}

	public void handleERROR(String username, String message)
	{
		System.out.println(username+" : "+message);
	}

	public void handleLOGOUT()
	{
		System.out.println("LOGOUT received ... shutting down");
		// The JVM exits at once, without close stopping the consumers.
		System.exit(0);
	}

	public void handleMSG(String username, String message)
	{
		System.out.println(username+" : "+message);
	}

	public void handleOBJADD(String username, String url)
	{
		System.out.println("Avatar "+username+"("+url+") added");
		// handleOBJDEL later removes the consumer by the same username.
		net.addConsumer(new ObjectListener(username, false));
	}

	public void handleOBJDEL(String username)
	{
		net.removeConsumer(username);
		System.out.println("Avatar "+username+" removed");
	}

	public void handleROOM(String username, String room) { }

	public void handleWHOIS(String nameList[])
	{
		System.out.print("Userlist : ");
		for (int f=0;f<nameList.length; f++) System.out.print(nameList[f]+" ");
		System.out.println("");
	}

	public static void main(String [] args)
		throws Exception
	{
		if(args.length < 1)
		{
			System.err.println("Usage : java tools.Bot resourcefile");
			return;
		}
		try {
			Bot bot = new Bot(args[0]);
			for(;;)
			{
				// Any byte waiting on standard input, such as a pressed Enter, ends the polling
				// loop.
				if(System.in.available() == 0)
				{
					try { Thread.sleep(1000); } catch(InterruptedException e) { }
				}
				else break;
			}
			// close stops the consumers before disconnecting and closing the backend.
			bot.close();
		}
		catch(Exception e) { 
			System.err.println("Error running Bot "+e);
			System.exit(1);
		}
	}
}
