/*
 * Records network callbacks, consumer messages and viewer batch brackets as text lines in one
 * blocking queue, which tests read in order through next. One object can be a Backend's listener,
 * one of its consumers and a RealTimeHandler's viewer at once, so lines from all three roles
 * interleave in arrival order. join bundles login, room entry and consumer registration into a
 * ready second client.
 */
package matrix.deck;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import matrix.vrml.Field;
import matrix.vrml.SFString;
import server.WorldServer;

/** Test side: records each network, consumer and viewer event as one line. */
public class Events implements NetworkListener, RealTimeConsumer, Viewer {
  /**
   * Unbounded, so callbacks on other threads add lines without blocking while next waits.
   */
  final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
  /**
   * Returned by getName; in these tests it matches the tag of the data the recorder should
   * receive.
   */
  final String name;
  public Events(String name) { this.name = name; }

  /** Starts the stand-in server in-process on a free port. */
  public static int startServer() throws IOException {
    WorldServer server = new WorldServer(0);
    // run blocks in accept, so it gets its own thread.
    new Thread(server).start();
    return server.getPort();
  }

  /** Logs a client in to room "hall"; the recorder it returns is also its consumer of that name. */
  public static Events join(int port, String user, String consumer) throws Exception {
    Events seen = new Events(consumer);
    Backend net = new Backend(seen);
    net.connect("localhost", port, user, "", "hall");
    // Drops the login lines up to and including the room reply, so later reads start after it.
    seen.skipTo("ROOM hall ");
    // Added after the room is entered, so data sent earlier is not recorded.
    net.addConsumer(seen);
    return seen;
  }

  public String next() throws InterruptedException {
    // Waits at most five seconds, so a missing event fails the test instead of hanging it.
    String line = lines.poll(5, TimeUnit.SECONDS);
    assertNotNull(line, "no event");
    return line;
  }

  /** Reads events up to the given one. */
  public void skipTo(String wanted) throws InterruptedException {
    // Fails through next if the wanted line never comes.
    while (!next().equals(wanted)) { }
  }

  public void handleROOM(String u, String r)      { lines.add("ROOM " + u + " " + r); }
  public void handleWHOIS(String[] n)             { lines.add("WHOIS " + String.join(",", n)); }
  public void handleMSG(String u, String m)       { lines.add("MSG " + u + " " + m); }
  public void handleOBJADD(String u, String url)  { lines.add("OBJADD " + u + " " + url); }
  public void handleOBJDEL(String u)              { lines.add("OBJDEL " + u); }
  public void handleERROR(String u, String m)     { lines.add("ERROR " + u + " " + m); }
  public void handleLOGOUT()                      { lines.add("LOGOUT"); }
  public void delete()                            { }
  public String getName()                         { return name; }
  public void update()                            { lines.add("update " + name); }
  /**
   * Strings (type 7) are logged with their tag, "hold" after a 300 ms sleep that keeps the
   * consumer busy; rotations (type 6) throw; other types log their number.
   */
  public void handleMessage(String tag, Field data) throws ConsumerException {
    if (data.getType() == 7) {
      String s = ((SFString) data).getValue();
      if (s.equals("hold")) try { Thread.sleep(300); } catch (InterruptedException e) { }
      lines.add(tag + " " + s);
    } else if (data.getType() == 6) throw new ConsumerException("no rotations");
    else lines.add(tag + " type " + data.getType());
  }
  /**
   * A viewer batch appears as begin and end lines around its deliveries.
   */
  public void beginUpdate()                       { lines.add("begin"); }
  public void endUpdate()                         { lines.add("end"); }
  /**
   * Listener and world calls are accepted and ignored.
   */
  public void addViewerListener(ViewerListener l) { }
  public void removeViewerListener(ViewerListener l) { }
  public void loadWorld(String url, String n)     { }
  public void addSharedObject(String n, String a) { }
  public void removeSharedObject(String n)        { }
}
