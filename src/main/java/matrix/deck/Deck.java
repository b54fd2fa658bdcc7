package matrix.deck;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import matrix.vrml.SFString;

/**
 * The deck's window. It joins the Frontend to a Backend: user actions go to the network, server
 * events come back to the screen. The settings file names the host, port and room, the avatars
 * ("avatars" lists the names, "avatar.NAME" gives each URL) and the gestures.
 */
public class Deck extends Frame implements UserInterfaceListener, NetworkListener {

  private Properties props;
  private Backend    net;
  private Frontend   ui;
  private String     user, avatar;

  public Deck(Properties p) throws IOException {
    super("Deck");
    props = p;
    setBackground(Color.lightGray);
    net = new Backend(this);
    ui  = new Frontend(this, null, this);
    String[] names = list("avatars");
    String[] urls  = new String[names.length];
    for(int i=0; i<names.length; ++i)
      urls[i] = props.getProperty("avatar." + names[i]);
    ui.setAvatars(names, urls);
    add("Center", ui);
    // A Frame that holds a TextField gets its window events through listeners only, so the
    // close is not seen by handleEvent.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent ev) {
        if(net.isConnected()) net.disconnect();
        System.exit(0);
      }
    });
    resize(640, 400);
    show();
  }

  private String[] list(String key) {
    StringTokenizer tok = new StringTokenizer(props.getProperty(key, ""), " ");
    String[] s = new String[tok.countTokens()];
    for(int i=0; i<s.length; ++i)
      s[i] = tok.nextToken();
    return s;
  }

  /**
   * Frontend passes the user name, null and the avatar's URL. The room is joined once the run
   * view shows, so the room line and the user list are not cleared by it.
   */
  public void handleConnect(String name, String unused, String url) {
    try{
      net.connect(props.getProperty("host"), Integer.parseInt(props.getProperty("port")),
                  name, url, null);
    }catch(IOException ioex){
      ui.setStatus(ioex.getMessage());
      return;
    }
    user   = name;
    avatar = url;
    ui.showRunView();
    ui.setGestures(list("gestures"));
    try{
      net.switchRoom(props.getProperty("room"));
      net.addSharedObject(user, avatar);
      net.whois();
    }catch(IOException ioex){ handleERROR(user, ioex.getMessage()); }
  }

  public void handleChat(String message, String target) {
    try{
      net.sendChatMessage(target, message);
      ui.display(user, message);
    }catch(IOException ioex){ handleERROR(user, ioex.getMessage()); }
  }

  public void handleDisconnect() { net.disconnect(); }

  public void handleGesture(String gesture) {
    try{
      net.sendRealTime(user, new SFString(gesture), false);
    }catch(IOException ioex){ handleERROR(user, ioex.getMessage()); }
  }

  public void handleGhost(boolean ghost) {
    try{
      if(ghost) net.deleteSharedObject(user);
      else      net.addSharedObject(user, avatar);
    }catch(IOException ioex){ handleERROR(user, ioex.getMessage()); }
  }

  public void handleERROR(String name, String message) { ui.display(name, message); }

  public void handleLOGOUT() {
    ui.showLoginView();
    ui.setStatus("Connection closed");
  }

  public void handleMSG(String name, String message) { ui.display(name, message); }

  public void handleOBJADD(String name, String url) { handleOBJDEL(name); }

  /** Objects come and go with their users, so the user list is asked for again. */
  public void handleOBJDEL(String name) {
    try{
      net.whois();
    }catch(IOException ioex){ handleERROR(name, ioex.getMessage()); }
  }

  public void handleROOM(String room, String url) { ui.display("Room", room); }

  public void handleWHOIS(String[] names) { ui.setUsers(names); }

  public static void main(String[] args) throws IOException {
    if(args.length < 1){
      System.err.println("Usage : java matrix.deck.Deck propertiesfile");
      return;
    }
    Properties props = new Properties();
    props.load(new FileInputStream(args[0]));
    new Deck(props);
  }
}
