package matrix.deck;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.RealTimeMessage;

/**
 * This class handles incomming real time messages and distributes them
 * to the objects interested in it. Alls run in a thread to seperate the
 * network thread from the handling of the messages. 
 *
 */

public class RealTimeHandler implements Runnable
{
	/**
	 * Consumers keyed by getName(); at most one entry per name.
	 */
	private Hashtable consumers;
	private Vector msgs;
	private Thread runner = null;
	private int count = 0;
	private int lost = 0;
	private Viewer viewer;
															
	/**
	 * The handler thread starts right away and waits until the first message is queued.
	 */
	public RealTimeHandler()
		throws IOException
	{
		consumers = new Hashtable();
		msgs = new Vector();
		runner = new Thread(this, "handler");
		runner.start();
	}

	/**
	 * A second consumer with a name that is already registered is rejected with a message; the
	 * first one stays.
	 */
	public synchronized void addConsumer(RealTimeConsumer consumer)
	{
		if(consumers.containsKey(consumer.getName()))
			{
				System.err.println("RTHandler "+consumer.getName()+" exists allready");
				return;
			}
		consumers.put(consumer.getName(), consumer);
	}

	public synchronized void clear()
	{
		String key;
		Enumeration keys;

		// Keys are re-read after each removal because removeConsumer changes the table. Each
		// consumer's delete() runs before it is dropped.
		keys = consumers.keys();
		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			removeConsumer(key);
			keys = consumers.keys();
		}
		consumers.clear();
	}

	/**
	 * Clearing runner ends the run loop. notify wakes the thread if it is blocked on an empty
	 * queue.
	 */
	public void close()
	{
		runner = null;
		synchronized(msgs) { msgs.notify(); }
	}

	public RealTimeConsumer getConsumer(String tag)
	{
		return (RealTimeConsumer)consumers.get(tag);
	}

	public Enumeration getConsumers()
	{
		return consumers.elements();
	}

	/**
	 * Queues a message; a pending message with the same tag and
	 * data type is replaced by the new one.
	 */

	public void handle(RealTimeMessage msg)
	{
		// At most one pending message is replaced per call. The break is needed because
		// removeElement changes the vector being enumerated.
		synchronized(msgs)
		{
			if(!msgs.isEmpty())
			{
				Enumeration pending = msgs.elements();
				RealTimeMessage msg1;
				while(pending.hasMoreElements())
				{
					msg1 = (RealTimeMessage)pending.nextElement();
					if(msg1.tag.equals(msg.tag) && msg1.data.getType() == msg.data.getType())
					{
						msgs.removeElement(msg1);
						lost++;
						break;
					}
				}	
			}
			
			msgs.addElement(msg);
			msgs.notify();
		}

		// count and lost restart every 100 calls, so lost counts replacements within the current
		// window of 100.
		count++;
		if(count == 100)
		{
			count = 0;
			lost = 0;
		}
	}

	public synchronized void removeConsumer(String tag)
	{
		RealTimeConsumer consumer = (RealTimeConsumer)consumers.get(tag);
		if(consumer != null)
		{
			consumer.delete();
			consumers.remove(tag);
		}
	}

	public void run()
	{
		RealTimeMessage msg;
		RealTimeConsumer consumer;

		while(Thread.currentThread() == runner)
		{
			try {
				// The whole queue is drained between beginUpdate and endUpdate, so the viewer
				// applies the batch as one update.
				if(!msgs.isEmpty())
				{
					if(viewer != null) viewer.beginUpdate();
					while(!msgs.isEmpty())
					{
						synchronized(msgs)
						{
							msg = (RealTimeMessage)msgs.firstElement();
							msgs.removeElementAt(0);
						}
						consumer = (RealTimeConsumer)consumers.get(msg.tag);
						// Messages whose tag has no registered consumer are dropped.
						if(consumer == null) continue;
						// A consumer's failure is reported and the batch goes on, so endUpdate is reached.
						try { consumer.handleMessage(msg.tag, msg.data); }
						catch(Exception e) { System.err.println("RTHandler "+e); }
					}
					if(viewer != null) viewer.endUpdate();
				}
				else
				{
					// Checked under the lock, so a message or close that comes before the wait is not missed.
					synchronized(msgs) { if(msgs.isEmpty() && runner != null) msgs.wait(); }
				}
			}
			catch(InterruptedException foo) { }
			catch(Exception e)
			{
				System.err.println("RTHandler "+e);
			}
		}
	}

	void setViewer(Viewer viewer)
	{
		this.viewer = viewer;
	}

	public void update()
	{
		Enumeration consumers;
		RealTimeConsumer consumer;
	
		consumers = getConsumers();
		while(consumers.hasMoreElements())
		{
			consumer = (RealTimeConsumer)consumers.nextElement();
			consumer.update();
		}
	}

	public void update(String tag)
	{
		RealTimeConsumer consumer = (RealTimeConsumer)consumers.get(tag);
		if(consumer != null) consumer.update();
	}
}
