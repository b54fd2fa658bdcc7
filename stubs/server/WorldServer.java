package server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import matrix.ControlMessage;
import matrix.Message;
import matrix.RealTimeMessage;

/**
 * Stand-in for the shared-world server, which this project does not hold: a plain relay of the
 * protocol that Backend speaks, so that the deck, the bots and NetListener can run. Clients log in
 * with a unique name, start in room "lobby", chat, list the users of their room, add and delete
 * shared objects, and pass real-time data and state requests to the others in their room.
 *
 * Start: java -cp target/classes stubs/server/WorldServer.java [port]   (port 6666 by default)
 */
public class WorldServer implements Runnable
{
	private ServerSocket socket;
	private Vector clients = new Vector();
	/** Shared objects, each a String[] {room, name, url}. */
	private Vector objects = new Vector();
	private int lastID = 0;

	public WorldServer(int port)
		throws IOException
	{
		socket = new ServerSocket(port);
	}

	public int getPort() { return socket.getLocalPort(); }

	public void run()
	{
		try {
			for(;;) new Thread(new Client(socket.accept())).start();
		}
		catch(IOException e) { }
	}

	public void close()
		throws IOException
	{
		socket.close();
	}

	public static void main(String[] args)
		throws IOException
	{
		WorldServer server = new WorldServer(args.length > 0 ? Integer.parseInt(args[0]) : 6666);
		System.out.println("World server stand-in on port " + server.getPort());
		server.run();
	}

	/** Sends to every client in the room but the one left out (null for none). */
	private void toRoom(String room, Client but, Message msg)
	{
		for(Enumeration e = clients.elements(); e.hasMoreElements();)
		{
			Client c = (Client)e.nextElement();
			if(c != but && c.room.equals(room)) c.send(msg);
		}
	}

	private Client find(String name)
	{
		for(Enumeration e = clients.elements(); e.hasMoreElements();)
		{
			Client c = (Client)e.nextElement();
			if(c.name.equals(name)) return c;
		}
		return null;
	}

	/** Returns the answer to a login: 700 with a new client ID, or 900 with the reason. */
	private synchronized ControlMessage login(Client from, String name)
	{
		if(name == null || name.length() == 0) return new ControlMessage(900, "", "empty name");
		if(find(name) != null) return new ControlMessage(900, name, "name taken");
		from.name = name;
		clients.addElement(from);
		System.out.println("login " + name);
		return new ControlMessage(700, "", "" + ++lastID);
	}

	/** Forgets the client and its objects, telling the others in their rooms. */
	private synchronized void logout(Client from)
	{
		if(!clients.removeElement(from)) return;
		for(int i = objects.size() - 1; i >= 0; i--)
		{
			String[] o = (String[])objects.elementAt(i);
			if(from.owned.contains(o))
			{
				objects.removeElementAt(i);
				toRoom(o[0], from, new ControlMessage(210, o[1], ""));
			}
		}
		System.out.println("logout " + from.name);
	}

	private synchronized void handle(Client from, Message msg)
	{
		if(msg.getType() == 2)
		{
			toRoom(from.room, ((RealTimeMessage)msg).forward ? null : from, msg);
			return;
		}
		ControlMessage cm = (ControlMessage)msg;
		switch(cm.command)
		{
			case 400:
				from.room = cm.name;
				from.send(new ControlMessage(400, cm.name, ""));
				for(Enumeration e = objects.elements(); e.hasMoreElements();)
				{
					String[] o = (String[])e.nextElement();
					if(o[0].equals(from.room)) from.send(new ControlMessage(200, o[1], o[2]));
				}
				break;
			case 700:
				ControlMessage chat = new ControlMessage(700, from.name, cm.arg);
				Client to = find(cm.name);
				if(cm.name.equals("ALL")) toRoom(from.room, null, chat);
				else if(to != null) to.send(chat);
				else from.send(new ControlMessage(900, cm.name, "no such user"));
				break;
			case 800:
				String names = "";
				for(Enumeration e = clients.elements(); e.hasMoreElements();)
				{
					Client c = (Client)e.nextElement();
					if(c.room.equals(from.room)) names += (names.length() == 0 ? "" : " ") + c.name;
				}
				from.send(new ControlMessage(800, "", names));
				break;
			case 200:
				String[] o = { from.room, cm.name, cm.arg };
				objects.addElement(o);
				from.owned.addElement(o);
				toRoom(from.room, from, cm);
				break;
			case 210:
				for(int i = objects.size() - 1; i >= 0; i--)
				{
					String[] d = (String[])objects.elementAt(i);
					if(d[0].equals(from.room) && d[1].equals(cm.name)) objects.removeElementAt(i);
				}
				toRoom(from.room, from, cm);
				break;
			case 600:
				toRoom(from.room, from, cm);
				break;
			default:
				System.err.println("not handled " + cm);
		}
	}

	/** One logged-in connection, read by its own thread. */
	class Client implements Runnable
	{
		Socket socket;
		ObjectOutputStream out;
		String name = "";
		String room = "lobby";
		Vector owned = new Vector();

		Client(Socket socket) { this.socket = socket; }

		synchronized void send(Message msg)
		{
			try {
				out.writeObject(msg);
				out.reset();
				out.flush();
			}
			catch(IOException e) { }
		}

		public void run()
		{
			try {
				out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				send(new ControlMessage(100, "", ""));
				ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
				ControlMessage answer = login(this, ((ControlMessage)in.readObject()).name);
				send(answer);
				if(answer.command == 700)
					for(;;)
					{
						Message msg = (Message)in.readObject();
						if(msg.getType() == 1 && ((ControlMessage)msg).command == 150)
						{
							send(msg);
							break;
						}
						handle(this, msg);
					}
			}
			catch(Exception e) { }
			logout(this);
			try { socket.close(); } catch(IOException e) { }
		}
	}
}
