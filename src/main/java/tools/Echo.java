/*
 * Its thread and handleMessage share mark, sum and next under the object's monitor. start
 * registers the object as a consumer before the thread runs, so replies are caught. After each
 * size, a line with the average, size and loss is printed. The size then grows by step until it
 * reaches stop, and the connection is dropped.
 */
package tools;

import matrix.deck.ConsumerException;
import matrix.deck.Network;
import matrix.vrml.Field;
import matrix.vrml.SFImage;

/**
 * Measures round-trip delay. For each size it sends samples messages and prints the average of the
 * echo times it received.
 */
public class Echo
implements BotConsumer, Runnable
{
	private String name;
	private Thread runner;
	private Network postOffice;
	private long samples;
	private long sum = 0;
	private long loss = 0;
	private long start, step, stop, mark;
	private boolean next = true;
	
	public void delete() 	{ }

	public String getName() { return name; }

	public synchronized void handleMessage(String tag, Field theField)
		throws ConsumerException
	{
		if(tag.equals(name))
		{
			// Adds the elapsed milliseconds since the send; for example, a message sent at 1000
			// and answered at 1040 adds 40.
			sum += System.currentTimeMillis() - mark;
			next = true;
			notify();
		}
		else throw new ConsumerException(name+" matches not "+tag);
	}

	public synchronized void run()
	{
		SFImage theField;

		next = false;
		int i = 0;
		System.out.println("Median delay for last "+samples+" messages\n\r ms\tsize");
		// For example, start 100, step 100 and stop 400 measure sizes 100, 200 and 300.
		while(start < stop)
		{
		// The byte array holds start bytes, so the payload grows with each size step.
		theField = new SFImage((int)start,1,1,new byte[(int)start]);
		while(i < samples)
		{
			mark = System.currentTimeMillis();
			try {
				postOffice.sendRealTime(name, theField, true);
			}
			catch(Exception e)
			{
				System.out.println(name+" error sending rtm\n\t"+e);
			}
			// wait for the echo or give up after a second
			try { wait(1000); } catch(InterruptedException foo) { }
			// Once stop() has run, nothing more is sent and the connection is left to its owner.
			if(Thread.currentThread() != runner) return;
			i++;
			// If next is still false after the wait, no reply came within the second, and the
			// sample counts as lost.
			if(!next) loss++;
			next = false;
		}
		i = 0;
		// The sum is divided by every sample, lost ones included; for example, 10 samples with a
		// sum of 300 print 30.0.
		System.out.println((sum/((double)samples))+"\t"+start+"\t"+loss);
		Runtime.getRuntime().gc();
		sum = 0;
		loss = 0;
		start+=step;
		}
		postOffice.disconnect();
	}

	public void setData(Network postOffice, String[] args)
		throws ConsumerException
	{
		this.postOffice = postOffice;

		// Five arguments are required, in the order name, samples, start, step, stop.
		if(args.length != 5) throw new ConsumerException("args error");

		name = args[0];
		try { samples = Long.valueOf(args[1]).longValue();  } catch(NumberFormatException nfe) { throw new ConsumerException("sample size not a number"); }
		try { start = Long.valueOf(args[2]).longValue();  } catch(NumberFormatException nfe) { throw new ConsumerException("start not a number"); }
		try { step  = Long.valueOf(args[3]).longValue();  } catch(NumberFormatException nfe) { throw new ConsumerException("step not a number"); }
		try { stop  = Long.valueOf(args[4]).longValue();  } catch(NumberFormatException nfe) { throw new ConsumerException("stop not a number"); }

		System.out.println("Echo "+name+" with sample "+samples+" and size "+start+","+step+","+stop+" init");
	}

	public void start()
	{
		postOffice.addConsumer(this);
		runner = new Thread(this, name);
		runner.start();
		System.out.println("Echo "+name+" started");
	}

	public synchronized void stop()
	{
		// notify wakes run from its wait so that it sees the cleared runner and returns at once.
		runner = null;
		notify();
		postOffice.removeConsumer(name);
	}

	public void update() {	}
}
