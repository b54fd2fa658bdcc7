/*
 * Checks a Connection against an echo thread on the loopback: three messages go out before any is
 * read, then come back in order with their fields intact. One ControlMessage object is sent twice
 * with fields changed between sends, so the test passes only if each send writes the object's
 * current state.
 */
package matrix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import matrix.vrml.SFVec3f;
import org.junit.jupiter.api.Test;

class ConnectionTest {

  /** The far end echoes three messages; one ControlMessage object goes out twice, changed between. */
  @Test
  void messagesCrossLoopbackWhole() throws Exception {
    // Port 0 lets the system choose a free port, read back through getLocalPort.
    ServerSocket server = new ServerSocket(0);
    Thread echo = new Thread(() -> {
      try (Socket s = server.accept()) {
        ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
        // The echo side flushes its stream header before building its input stream, as open does,
        // so neither end blocks waiting for the other's header.
        out.flush();
        ObjectInputStream in = new ObjectInputStream(s.getInputStream());
        // Exactly three round trips; the try-with-resources then closes the socket.
        for (int i = 0; i < 3; i++) { out.writeObject(in.readObject()); out.flush(); }
      } catch (Exception e) { }
    });
    echo.start();

    Connection net = new Connection(4096);
    net.open("localhost", server.getLocalPort());
    assertTrue(net.isAlive());
    ControlMessage cm = new ControlMessage(100, "", "");
    net.sendMessage(cm);
    cm.name = "neo";
    cm.arg = "http://x/neo.wrl";
    net.sendMessage(cm);
    net.sendMessage(new RealTimeMessage("bot", new SFVec3f(new float[] {1, 2, 3}), true));

    ControlMessage first = (ControlMessage) net.getMessage();
    assertEquals(1, first.getType());
    assertEquals("", first.name);
    // Without the reset in sendMessage, the second write would be a back-reference and this read
    // would return the first, still empty object.
    ControlMessage second = (ControlMessage) net.getMessage();
    assertEquals(100, second.command);
    assertEquals("neo", second.name);
    assertEquals("http://x/neo.wrl", second.arg);
    RealTimeMessage rt = (RealTimeMessage) net.getMessage();
    assertEquals(2, rt.getType());
    assertEquals("bot", rt.tag);
    assertTrue(rt.forward);
    assertEquals(10, rt.data.getType());
    assertArrayEquals(new float[] {1, 2, 3}, ((SFVec3f) rt.data).getValue());

    net.close();
    assertFalse(net.isAlive());
    server.close();
  }
}
