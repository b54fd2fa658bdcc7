/*
 * Bot that registers a shared object and, on its own thread, sends that object a new position
 * along a circle every pause milliseconds. setData must run first to supply the Network, name, URL
 * and pause that start and run use. start adds the shared object, registers this bot as a consumer
 * and launches the thread. stop clears the thread field, unregisters the consumer and deletes the
 * object.
 */
package tools;

import java.io.IOException;

import matrix.deck.ConsumerException;
import matrix.deck.Network;
import matrix.vrml.Field;
import matrix.vrml.SFVec3f;

/**
 * This is an example bot for the matrix system. 
 * Every pause ms it moves the controlled avatar to the next place   
 * on its orbit ... be aware it might net you some reactions :-)
 */
public class RotBot implements BotConsumer, Runnable {

  private String name;
  private String url;

  private volatile Thread runner;

  private Network postOffice;

  private long pause;

  public RotBot() {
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
    } else {
      System.out.print(this.name + ".");
    }
  }

  public void run() {
    float angle = 0;
    float y = 2;
    // angle advanced per step
    double step = Math.PI / 20;
    float radius = 5;

    float[] vec = new float[3];
    vec[1] = y;

    // The volatile runner field is the stop signal: once stop sets it to null, the loop exits
    // after its current sleep.
    while (Thread.currentThread() == runner) {
      // Radius 5 at height 2 with a step of pi/20 gives 40 positions per circle: angle 0 sends (5,
      // 2, 0), and ten steps later angle pi/2 sends about (0, 2, 5).
      vec[0] = (float)(radius*Math.cos(angle));
      vec[2] = (float)(radius*Math.sin(angle));
      angle += step;
      try {
	postOffice.sendRealTime(name, new SFVec3f(vec), false);
	Thread.sleep(pause);
      } catch (Exception e) {
	// Send or sleep failures are logged and the loop keeps going.
	System.out.println(this.name + " error sending rtm\n\t" + e);
      }
    }
  }

  public void setData(Network postOffice, String[] args)
    throws ConsumerException {

    this.postOffice = postOffice;
    // Arguments are name, URL and pause in milliseconds, in that order.
    if(args.length != 3) {
      throw new ConsumerException("args error");
    }

    this.name = args[0];
    this.url = args[1];
    try {
      this.pause = Long.valueOf(args[2]).longValue();
    } catch (NumberFormatException e) {
      throw new ConsumerException("interval not a number");
    }
    System.out.println("RotBot as " + name + " with URL " + url 
		       + " and interval " + pause	   + " init");
  }

  public void start() {

    try {
      postOffice.addSharedObject(name, url);
    } catch (IOException e) {
      System.err.println(name + " error adding me " + e);
      return;
    }
    postOffice.addConsumer(this);

    runner = new Thread(this, this.name);
    runner.start();
    System.out.println("RotBot " + name + " started");
  }

  public void stop() {
    runner = null;
    postOffice.removeConsumer(name);
    try {
      postOffice.deleteSharedObject(name);
    } catch (IOException e) {
      System.err.println(name + " error deleting me " + e);
      return;
    }
  }

  public void update() {
  }

}
