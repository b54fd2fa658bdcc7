/*
 * Exercises Backend against an in-process WorldServer, and RealTimeHandler on its own. Events
 * recorders turn each callback into a text line, so each step asserts the exact line the server's
 * answer should produce: room entry, chat, user lists, object adds and deletes, real-time data,
 * refused logins and logout. One test checks that a handshake cut short leaves the Backend able to
 * connect again.
 */
package matrix.deck;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import matrix.ControlMessage;
import matrix.RealTimeMessage;
import matrix.vrml.SFRotation;
import matrix.vrml.SFString;
import matrix.vrml.SFVec3f;
import org.junit.jupiter.api.Test;

class BackendTest {

  @Test
  void twoClientsMeetInARoom() throws Exception {
    int port = Events.startServer();
    // bConsumer is named "a", so on b's side it takes the real-time data tagged with a's object.
    Events ea = new Events("a"), eb = new Events("b"), bConsumer = new Events("a");
    Backend a = new Backend(ea), b = new Backend(eb);

    a.connect("localhost", port, "a", "http://x/a.wrl", "hall");
    // The line ends in a space because the server's room reply carries an empty URL.
    assertEquals("ROOM hall ", ea.next());
    a.addSharedObject("a", "http://x/a.wrl");
    b.connect("localhost", port, "b", "http://x/b.wrl", "hall");
    assertEquals("ROOM hall ", eb.next());
    // b enters the room after a's object exists, so the room switch replays it to b as OBJADD.
    assertEquals("OBJADD a http://x/a.wrl", eb.next());
    b.addConsumer(bConsumer);

    a.sendChatMessage(null, "hi all");
    assertEquals("MSG a hi all", eb.next());
    a.sendChatMessage("b", "psst");
    assertEquals("MSG a psst", eb.next());
    a.sendChatMessage("nobody", "x");
    // An unknown target is answered with command 900, which a sees as ERROR under the target's
    // name.
    assertEquals("ERROR nobody no such user", ea.next());
    a.whois();
    // The server lists users in the order they logged in.
    assertEquals("WHOIS a,b", ea.next());

    a.sendRealTime("a", new SFString("wave"), false);
    assertEquals("a wave", bConsumer.next());
    a.update("a");
    assertEquals("update a", bConsumer.next());
    a.getStates();
    assertEquals("update a", bConsumer.next());

    // Name "a" is already logged in, so the server answers 900 and connect throws with this
    // message.
    IOException refused = assertThrows(IOException.class,
        () -> new Backend().connect("localhost", port, "a", "", "hall"));
    assertEquals("Login failed !", refused.getMessage());

    a.disconnect();
    // The logout request is echoed back as LOGOUT, then the server deletes a's objects and tells
    // b.
    assertEquals("LOGOUT", ea.next());
    assertEquals("OBJDEL a", eb.next());
    assertFalse(a.isConnected());
    b.disconnect();
  }

  /** A handshake cut off after the greeting closes the connection, so the next connect goes through. */
  @Test
  void brokenHandshakeLeavesNoConnectionBehind() throws Exception {
    ServerSocket cut = new ServerSocket(0);
    new Thread(() -> {
      try (Socket s = cut.accept()) {
        ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
        // This socket sends only the greeting, command 100, and closes, so connect fails while
        // logging in.
        out.writeObject(new ControlMessage(100, "", ""));
        out.flush();
      } catch (IOException e) { }
    }).start();
    Backend a = new Backend();
    assertThrows(IOException.class, () -> a.connect("localhost", cut.getLocalPort(), "a", "", "hall"));
    // A fresh server; the same Backend must now connect.
    a.connect("localhost", Events.startServer(), "a", "", "hall");
    assertTrue(a.isConnected());
    a.disconnect();
  }

  /**
   * A queued message of the same tag and field type is replaced; the viewer brackets the batch,
   * even when a consumer fails in it.
   */
  @Test
  void pendingMessagesAreReplacedAndBatched() throws Exception {
    RealTimeHandler handler = new RealTimeHandler();
    Events log = new Events("x");
    handler.addConsumer(log);
    handler.setViewer(log);
    // The consumer sleeps 300 ms on "hold", so the five messages below arrive while it is busy and
    // queue up.
    handler.handle(new RealTimeMessage("x", new SFString("hold"), false));
    // Gives the handler time to begin delivering "hold" before the rest are queued.
    Thread.sleep(100);
    handler.handle(new RealTimeMessage("x", new SFString("old"), false));
    handler.handle(new RealTimeMessage("x", new SFVec3f(new float[3]), false));
    handler.handle(new RealTimeMessage("nobody", new SFString("dropped"), false));
    handler.handle(new RealTimeMessage("x", new SFRotation(new float[4]), false));
    handler.handle(new RealTimeMessage("x", new SFString("new"), false));

    // "old" never appears because "new" replaced it, and the "nobody" tag reaches no consumer; one
    // begin and end pair brackets all the deliveries.
    String[] expected = { "begin", "x hold", "x type 10", "x new", "end" };  // the failing rotation is skipped
    for (String line : expected) assertEquals(line, log.next());
    handler.close();
  }
}
