/*
 * Builds a Deck per test from fixed properties and checks, from a second client joined through
 * Events.join, what the deck sends. That client's recorder is named after the deck's user, so it
 * sees the deck's object adds and deletes, chat and gestures. Panels are found by component index
 * and buttons pressed by posting ACTION_EVENTs, so the tests depend on Frontend's layout order.
 */
package matrix.deck;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Event;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drives the deck's window through Frontend's own AWT 1.0 events; needs a display (Xvfb). */
class DeckTest {

  static int port;

  @BeforeAll
  static void startServer() throws Exception {
    port = Events.startServer();
  }

  /**
   * Keys as Deck reads them: avatars lists names, avatar.NAME gives each URL, gestures is
   * space-separated.
   */
  static Deck deck() throws Exception {
    Properties p = new Properties();
    p.setProperty("host", "localhost");
    p.setProperty("port", "" + port);
    p.setProperty("room", "hall");
    p.setProperty("avatars", "Blue");
    p.setProperty("avatar.Blue", "http://x/blue.wrl");
    p.setProperty("gestures", "wave bow");
    return new Deck(p);
  }

  static void act(Component c, Object arg) {
    // Delivers an AWT 1.0 action event through handleEvent, as a click or Enter would.
    c.postEvent(new Event(c, Event.ACTION_EVENT, arg));
  }

  @Test
  void deckChatsGesturesGhostsAndDisconnects() throws Exception {
    // Named "neo" because the deck tags its gestures with its user name.
    Events seen = Events.join(port, "other", "neo");
    Deck deck = deck();
    // In Frontend, index 0 is the run panel and index 1 the login panel.
    Frontend ui = (Frontend) deck.getComponent(0);
    RunPanel run = (RunPanel) ui.getComponent(0);
    LoginPanel login = (LoginPanel) ui.getComponent(1);

    login.Username.setText("neo");
    act(login.Connect, "Connect");
    assertTrue(run.isVisible());
    // The deck adds its object after switching rooms, with the URL of the only avatar, Blue.
    assertEquals("OBJADD neo http://x/blue.wrl", seen.next());
    act(run.Chatinput, "hello all");
    assertEquals("MSG neo hello all", seen.next());
    act(run.Gesture, "bow");
    assertEquals("neo bow", seen.next());
    // Ghost toggles: the first press deletes the user's object, the second adds it again.
    act(run.Ghost, "Ghost mode");
    assertEquals("OBJDEL neo", seen.next());
    act(run.Ghost, "Ghost mode");
    assertEquals("OBJADD neo http://x/blue.wrl", seen.next());
    act(run.Disconnect, "Disconnect");
    assertEquals("OBJDEL neo", seen.next());
    // The login view returns only after LOGOUT comes back, so this polls for up to five seconds.
    for (int i = 0; i < 50 && !login.isVisible(); i++) Thread.sleep(100);
    assertTrue(login.isVisible());
    deck.dispose();
  }

  @Test
  void refusedLoginLetsTheUserTryAgain() throws Exception {
    // This client holds the name "taken", so the deck's first login is refused.
    Events seen = Events.join(port, "taken", "x");
    Deck deck = deck();
    Frontend ui = (Frontend) deck.getComponent(0);
    LoginPanel login = (LoginPanel) ui.getComponent(1);

    login.Username.setText("taken");
    act(login.Connect, "Connect");
    // The status shows the message of the IOException from connect.
    assertEquals("Login failed !", login.Status.getText());
    assertTrue(login.isVisible());
    login.Username.setText("trinity");
    // With Custom chosen, the avatar URL comes from the Url field, as the OBJADD line confirms.
    login.Avatar.select("Custom");
    login.Url.setText("http://x/mine.wrl");
    act(login.Connect, "Connect");
    assertEquals("OBJADD trinity http://x/mine.wrl", seen.next());
    deck.dispose();
  }
}
