/*
 * Two-screen AWT client interface: a CardLayout switches between a login panel and a run panel
 * with chat, user list, gesture and ghost controls. action turns events from those panels' widgets
 * into calls on every registered UserInterfaceListener, while the other public methods push data
 * back in (chat lines, users, avatars, gestures, status) and switch screens. setAvatars must fill
 * urls before a non-custom avatar is used to connect, since action indexes that array by the
 * choice position.
 */
package matrix.deck;

import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Frontend extends Panel implements UserInterface {

  private LoginPanel           login;
  private RunPanel             run;
  private CardLayout           cards;
  private Container            parent;
  private String[]             urls;
  private Vector               listeners;
  private boolean              ghost = false;

  public Frontend(Container c, String[] avatarNames,
                  UserInterfaceListener l) {
    parent  = c;
    listeners = new Vector();

    setBackground(parent.getBackground());
    setForeground(parent.getForeground());

    cards = new CardLayout();
    run = new RunPanel(this);
    // run is added first and login last, so cards.first shows the run view and cards.last the
    // login view; the constructor opens on login.
    add(run);
    login = new LoginPanel(this, avatarNames);
    add(login);

    setLayout(cards);
    cards.last(this);
    addUserInterfaceListener(l);
  }

  public boolean action(Event ev, Object arg) {
    String        n=null, mes=null;
    String        u=null, p=null, url=null;

    if (ev.target == login.Connect){
      u = login.Username.getText();
      p = null;
      // setAvatars appends "Custom" after the names, so every earlier index i maps to urls[i]; the
      // custom entry takes its address from the Url field instead.
      if(login.Avatar.getSelectedItem().equals("Custom")) 
        url = login.Url.getText();
      else
        url = urls[login.Avatar.getSelectedIndex()];
      
      for (Enumeration e = listeners.elements(); e.hasMoreElements();)
        ((UserInterfaceListener)e.nextElement()).handleConnect(u,p,url);
      return true;
    }

    if(ev.target == run.Chatinput){
        mes = (String)arg;
        // The selected user is the recipient, or null when none is selected; clearing the
        // selection afterwards means the next message has no recipient unless one is picked again.
        n = run.UserList.getSelectedItem();
        run.Chatinput.setText("");
        run.UserList.deselect(run.UserList.getSelectedIndex());
        for (Enumeration e = listeners.elements(); e.hasMoreElements();)
          ((UserInterfaceListener)e.nextElement()).handleChat(mes,n);
        return true;
    }

    if(ev.target == run.Gesture){
        n = (String)arg;
        for (Enumeration e = listeners.elements(); e.hasMoreElements();)
          ((UserInterfaceListener)e.nextElement()).handleGesture(n);
        return true;
    }

    if(ev.target == run.Ghost){
        // Each Ghost action flips the flag and reports the new value; setGhostMode and
        // showLoginView change it without notifying listeners.
        ghost = !ghost;
        for (Enumeration e = listeners.elements(); e.hasMoreElements();)
          ((UserInterfaceListener)e.nextElement()).handleGhost(ghost);
        return true;
    }

    if(ev.target == run.Disconnect){
        for (Enumeration e = listeners.elements(); e.hasMoreElements();)
          ((UserInterfaceListener)e.nextElement()).handleDisconnect();
        return true;
    }
    return super.action(ev, arg);
  }

  public void addUserInterfaceListener(UserInterfaceListener l) {
    if (!listeners.contains(l)) listeners.addElement(l);
  }

  public synchronized void display(String who, String what) {
    FontMetrics fm = run.Chatarea.getFontMetrics(run.Chatarea.getFont());
    String      buf = who + " :";
    StringTokenizer tok = new StringTokenizer(what," ");
    String          word;
    // Greedy word wrap: a line is emitted when adding the next word would exceed the area width
    // minus 20 pixels, and continuation lines start with a five-space indent.
    while(tok.hasMoreTokens()){
      word = tok.nextToken();
      if(fm.stringWidth(buf + " " + word) > (run.Chatarea.size().width-20)){
        run.Chatarea.appendText(buf + "\n");
        buf = "     ";  //indent
      }
      buf += " " + word;
    }
    run.Chatarea.appendText(buf + "\n");
    // Bounds the text: once it passes 31000 characters the oldest 10000 are cut.
    if(run.Chatarea.getText().length() > 31000)
      run.Chatarea.replaceText("", 0, 10000);
  }

  public void removeUserInterfaceListener(UserInterfaceListener l) {
    listeners.removeElement(l);
  }

  public void setAvatars(String [] names, String [] u) {
    urls = u;
    for(int i=0; i<names.length; ++i)
      login.Avatar.addItem(names[i]);
    login.Avatar.addItem("Custom");
  }

  public void setGestures(String [] g) {
    // The old Choice is replaced, not emptied, and the new one is re-added with the same grid
    // constraints and colours before the items are filled in.
    run.remove(run.Gesture);
    run.Gesture   = new Choice();
    run.mainLayout.setConstraints(run.Gesture, run.makeGridCons(10,11,5,1,20,
                               0,GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
                               1,1,1,0,0,0));
    run.Gesture.setBackground(getBackground());
    run.Gesture.setForeground(getForeground());
    run.add(run.Gesture);
    run.validate();

    for(int i=0; i<g.length; ++i)
      run.Gesture.addItem(g[i]);
  }

  public void setGhostMode(boolean flag) { ghost = flag; }

  public void setStatus(String status) { login.Status.setText(status); }

  public void setUsers(String[] u) {
   run.UserList.delItems(0, run.UserList.countItems()-1);
    for(int i=0; i<u.length; ++i)
      run.UserList.addItem(u[i]);
  }

  public void showLoginView(){
    login.Username.setText("");
    login.Url.setText("");
    cards.last(this);
    ghost = false;
  }

  public void showRunView(){
    // Chat, gestures and users are cleared so each session starts empty before the run card is
    // shown.
    run.Chatinput.setText("");
    run.Chatarea.setText("");
    run.remove(run.Gesture);
    run.Gesture   = new Choice();
    run.mainLayout.setConstraints(run.Gesture, run.makeGridCons(10,11,5,1,20,
                               0,GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
                               1,1,1,0,0,0));
    run.Gesture.setBackground(getBackground());
    run.Gesture.setForeground(getForeground());
    run.add(run.Gesture);
    run.validate();
    run.UserList.delItems(0, run.UserList.countItems()-1);
    cards.first(this);
  }
}
