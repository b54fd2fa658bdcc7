package tools;

import matrix.deck.ConsumerException;
import matrix.deck.Network;
import matrix.vrml.Field;
import matrix.vrml.SFImage;

/**
 * A test bot for the matrix system. 
 * It sends batches of realtime messages of growing size
 * and prints the average time per message for each size.
 */
public class Send implements BotConsumer, Runnable {

  private String name;

  private volatile Thread runner;

  private Network postOffice;

  private long samples;
  private long start;
  private long step;
  private long stop;
  private long mark;

  public Send() {
  }

  public void delete() {

  }

  public String getName() {
    return(name);
  }

  public void handleMessage(String name, Field field) 
    throws ConsumerException {
    if (!name.equals(this.name)) { 
      throw new ConsumerException(this.name + 
				  " matches not " + name);
    }
  }

  /**
   * For each size from start up to but excluding stop, in increments of step, sends samples messages
   * and prints the average ms per message. For example, start 100, step 100 and stop 500 give
   * sizes 100, 200, 300 and 400. Step must be positive for the loop to end.
   */
  public void run() {
    int i;

    System.out.println("Median for last " 
		       + samples + " messages\n\r ms \t size");

    while (start < stop) {

      // The image has one byte of payload per unit of size, with a width of size, a height of 1
      // and 1 component.
      SFImage img = new SFImage((int) start, 1, 1, new byte[(int) start]);
      mark = System.currentTimeMillis();
      for (i = 0; i < samples; i++){
	try {
	  postOffice.sendRealTime(name, img, false);
	} catch (Exception e) {
	  System.out.println(this.name + " error sending rtm\n\t" + e);
	  // A single failed send ends the whole process.
	  System.exit(1);
	}
      }
      mark = System.currentTimeMillis() - mark;
      // For example, 100 messages taking 250 ms prints 2.5.
      System.out.println((((double) mark) / samples) + "\t" + start);

      // start itself is advanced, so the run consumes the configured range.
      start += step;
      // yield
      try {
	Thread.sleep(1000);
      } catch (InterruptedException e) {
      }
      // Once stop() has run, nothing more is sent and the connection is left to its owner.
      if (Thread.currentThread() != runner) return;

    }

    postOffice.disconnect();
  }

  /**
   * Requires exactly five arguments: name, messages per size, start size, step and stop size.
   */
  public void setData(Network postOffice, String[] args) throws ConsumerException {

    this.postOffice = postOffice;
    if(args.length != 5) {
      throw new ConsumerException("args error");
    }

    this.name = args[0];
    try {
      this.samples = Long.valueOf(args[1]).longValue();
    } catch (NumberFormatException e) {
      throw new ConsumerException("interval not a number");
    }
    try {
      this.start = Long.valueOf(args[2]).longValue();
    } catch (NumberFormatException e) {
      throw new ConsumerException("start not a number");
    }
    try {
      this.step = Long.valueOf(args[3]).longValue();
    } catch (NumberFormatException e) {
      throw new ConsumerException("step not a number");
    }
    try {
      this.stop = Long.valueOf(args[4]).longValue();
    } catch (NumberFormatException e) {
      throw new ConsumerException("stop not a number");
    }
    System.out.println("Send " + name + " with sample " + samples
		       + " and size " + start + "," + step + "," + stop
		       + " init");
  }

  public void start() {

    postOffice.addConsumer(this);

    runner = new Thread(this, this.name);
    runner.start();
    System.out.println("Send " + name + " started");
  }

  public void stop() {
    runner = null;
    postOffice.removeConsumer(name);
  }

  public void update() {
  }

}
