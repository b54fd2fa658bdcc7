package matrix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The client end of one TCP connection. Messages travel as serialized objects; the stream is reset
 * after each one, so a message object sent again with changed fields arrives as it is now.
 */
public class Connection
{
	private int bufferSize;
	private Socket socket = null;
	private ObjectOutputStream out;
	private ObjectInputStream in;

	public Connection(int bufferSize)
	{
		this.bufferSize = bufferSize;
	}

	public void open(String host, int port)
		throws IOException
	{
		Socket s = new Socket(host, port);
		out = new ObjectOutputStream(new BufferedOutputStream(s.getOutputStream(), bufferSize));
		out.flush();
		in = new ObjectInputStream(new BufferedInputStream(s.getInputStream(), bufferSize));
		socket = s;
	}

	public boolean isAlive() { return socket != null; }

	public InetAddress getInetAddress() { return socket.getInetAddress(); }

	public synchronized void sendMessage(Message msg)
		throws IOException
	{
		out.writeObject(msg);
		out.reset();
		out.flush();
	}

	/**
	 * Blocks until the next message arrives.
	 */
	public Message getMessage()
		throws IOException
	{
		try { return (Message)in.readObject(); }
		catch(ClassNotFoundException e) { throw new IOException(e.toString()); }
	}

	public void close()
	{
		if(socket == null) return;
		try { socket.close(); } catch(IOException e) { }
		socket = null;
	}
}
