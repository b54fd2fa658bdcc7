/*
 * Runs the bot tools and NetListener as separate JVMs against one in-process server, writing a Bot
 * resource file per run and stopping each program with a newline on its standard input. Results
 * are read from three places: a joined Events client, the process's merged output, and
 * NetListener's log file. Two tests build consumers directly to check how they stop and how they
 * reject bad arguments.
 */
package tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import matrix.deck.Backend;
import matrix.deck.ConsumerException;
import matrix.deck.Events;
import matrix.vrml.SFImage;
import matrix.vrml.SFRotation;
import matrix.vrml.SFString;
import matrix.vrml.SFVec3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tools run as their users run them, each in its own JVM; Enter stops them. */
class ToolsTest {

  static int port;

  @BeforeAll
  static void startServer() throws IOException {
    port = Events.startServer();
  }

  /** Starts a program of target/classes in its own JVM. */
  static Process run(String... args) throws IOException {
    // The child uses this JVM's executable and class path, so it loads the same compiled classes.
    String[] cmd = { System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path") };
    String[] all = Arrays.copyOf(cmd, cmd.length + args.length);
    System.arraycopy(args, 0, all, cmd.length, args.length);
    // Merging standard error into standard output lets output read both as one text.
    return new ProcessBuilder(all).redirectErrorStream(true).start();
  }

  static Process bot(String user, String... consumers) throws IOException {
    File res = File.createTempFile("bot", ".res");
    res.deleteOnExit();
    // A comment line, then host, port, user and room, then one consumer class with its arguments
    // per line.
    Files.writeString(res.toPath(), "# test bot\nlocalhost " + port + " " + user + " hall\n"
        + String.join("\n", consumers) + "\n");
    return run("tools.Bot", res.getPath());
  }

  static String output(Process p) throws Exception {
    // The process must exit within eight seconds with status 0; its output is read only
    // afterwards.
    assertTrue(p.waitFor(8, TimeUnit.SECONDS), "still running");
    assertEquals(0, p.exitValue());
    return new String(p.getInputStream().readAllBytes());
  }

  @Test
  void rotBotAndChatterRunUntilEnter() throws Exception {
    // The consumer is named rot, the tag RotBot is given, so it records the data RotBot sends.
    Events seen = Events.join(port, "watcher", "rot");
    Process bot = bot("bot", "tools.RotBot rot http://x/rot.wrl 50", "tools.Chatter chat 50 hello");
    seen.skipTo("OBJADD rot http://x/rot.wrl");
    seen.skipTo("rot type 10");
    seen.skipTo("MSG bot hello");
    // A newline stops the bot, which deletes its object and logs out.
    bot.getOutputStream().write('\n');
    bot.getOutputStream().flush();
    seen.skipTo("OBJDEL rot");
    assertTrue(output(bot).contains("LOGOUT received"));
  }

  /** Three samples of two sizes: a lost echo costs a second, so six would miss the deadline. */
  @Test
  void echoPrintsRoundTripsAndEnds() throws Exception {
    long start = System.currentTimeMillis();
    String out = output(bot("echobot", "tools.Echo e 3 10 10 30"));
    // Elapsed time includes the child JVM's start.
    assertTrue(System.currentTimeMillis() - start < 5000, out);
    // One tab-separated line per size, 10 then 20, each ending in 0, before LOGOUT received.
    assertTrue(out.matches("(?s).*\n[0-9.]+\t10\t0\r?\n[0-9.]+\t20\t0\r?\nLOGOUT received.*"), out);
  }

  @Test
  void sendPrintsTimesAndEnds() throws Exception {
    Events seen = Events.join(port, "sink", "s");
    String out = output(bot("sendbot", "tools.Send s 5 10 10 30"));
    assertTrue(out.matches("(?s).*\n[0-9.]+\t10\r?\n[0-9.]+\t20\r?\nLOGOUT received.*"), out);
    // The sink's consumer s records Send's data as an image, type 3.
    assertEquals("s type 3", seen.next());
  }

  /** Stopped as Bot.close stops them, Echo and Send end at once and leave the connection to the bot. */
  @Test
  void stoppedMeasurementsEndAndKeepTheConnection() throws Exception {
    Backend net = new Backend();
    net.connect("localhost", port, "stopper", "", "hall");
    BotConsumer[] consumers = { new Echo(), new Send() };
    for (BotConsumer c : consumers) {
      c.setData(net, new String[] { "t", "1000", "10", "10", "20" });
      c.start();
      // The consumer's thread takes the name of its first argument, "t", which is how the worker
      // is found.
      Thread worker = Thread.getAllStackTraces().keySet().stream()
          .filter(t -> t.getName().equals("t")).findFirst().get();
      c.stop();
      worker.join(3000);
      // stop must end the worker within three seconds and leave the shared Backend connected.
      assertFalse(worker.isAlive(), c.getClass() + " still sending");
      assertTrue(net.isConnected(), c.getClass() + " logged out");
    }
    net.disconnect();
  }

  @Test
  void consumersRefuseBadArguments() {
    BotConsumer[] consumers = { new Chatter(), new Echo(), new RotBot(), new Send() };
    // Rows pair with consumers by index: each row here has the wrong number of arguments.
    String[][] wrongCount = { {"c", "10"}, {"e"}, {"r", "u"}, {"s", "1", "2"} };
    // Each row here has the right count but an x where a number belongs.
    String[][] notNumber = { {"c", "x", "hi"}, {"e", "1", "2", "3", "x"}, {"r", "u", "x"}, {"s", "1", "x", "3", "4"} };
    for (int i = 0; i < consumers.length; i++) {
      BotConsumer c = consumers[i];
      // The lambdas need an effectively final copy of i.
      int j = i;
      assertThrows(ConsumerException.class, () -> c.setData(null, wrongCount[j]));
      assertThrows(ConsumerException.class, () -> c.setData(null, notNumber[j]));
    }
  }

  /** With -m the chat is hidden; each field type of a tracked object is logged in its own form. */
  @Test
  void netListenerLogsTheRoom() throws Exception {
    File log = File.createTempFile("room", ".log");
    log.deleteOnExit();
    Events seen = new Events("a");
    Backend a = new Backend(seen);
    a.connect("localhost", port, "a", "", "hall");
    a.addSharedObject("o", "http://x/o.wrl");
    Process listener = run("tools.NetListener", "-m", "-host", "localhost", "-port", "" + port,
        "-room", "hall", "-file", log.getPath());
    // o was added before the listener started, so it comes from the room replay; waiting for it
    // means the listener is in the room before anything is sent.
    waitForLine(log, "Object o with URL http://x/o.wrl added");
    // The chat must not reach the log.
    a.sendChatMessage(null, "hidden");
    a.sendRealTime("o", new SFVec3f(new float[] {1, 2, 3}), false);
    a.sendRealTime("o", new SFString("hi"), false);
    a.sendRealTime("o", new SFRotation(new float[] {0, 1, 0, 1.5f}), false);
    a.sendRealTime("o", new SFImage(1, 1, 1, new byte[1]), false);
    // An image has no named form, so its line is the type number; once it shows, the three earlier
    // sends are logged too.
    waitForLine(log, "o 3");
    a.deleteSharedObject("o");
    waitForLine(log, "Object o deleted");
    listener.getOutputStream().write('\n');
    listener.getOutputStream().flush();
    output(listener);
    // The room line ends after "URL " because the room reply carries an empty URL.
    assertEquals(Arrays.asList("Room hall with URL ", "Object o with URL http://x/o.wrl added",
        "o Vec 1.0 2.0 3.0", "o Str hi", "o Rot 0.0 1.0 0.0 1.5", "o 3", "Object o deleted",
        "LOGOUT message"), Files.readAllLines(log.toPath()));
    a.disconnect();
  }

  static void waitForLine(File log, String line) throws Exception {
    // Polls up to five seconds and returns without failing; a line that never came shows up in the
    // final comparison.
    for (int i = 0; i < 50 && !Files.readAllLines(log.toPath()).contains(line); i++) Thread.sleep(100);
  }
}
