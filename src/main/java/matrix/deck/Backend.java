/*
 * Connects a client to a server over a Connection, performs a login handshake, then runs a
 * background thread that reads incoming messages and routes them. Control messages go by command
 * number to every registered NetworkListener, and real-time messages go to a RealTimeHandler that
 * holds the consumers. Most other public methods each wrap one outgoing ControlMessage or
 * RealTimeMessage and send it on the same connection. The reader thread exists only after connect
 * succeeds, and it keeps looping only while it is the thread stored in runner, so clearing runner
 * ends it; the loop's finally then closes the connection.
 */
package matrix.deck;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.Connection;
import matrix.ControlMessage;
import matrix.Message;
import matrix.RealTimeMessage;
import matrix.vrml.Field;

public class Backend implements Network, Runnable {

 /**
  * One connection shared by the send methods, called on the caller's thread, and by the reader
  * thread.
  */
 private Connection       net;
 private RealTimeHandler  rtThread;
 /**
  * Identity of the reader thread: run loops only while the current thread equals this field, so
  * setting it to null stops the old loop after its current message.
  */
 private Thread runner	=	null;

 private int    port = 6666;
 private int    clientID;
 private String name;
 private boolean  connected = false;

 /**
  * NetworkListener instances notified in registration order; addNetworkListener refuses
  * duplicates, so each listener receives each event once.
  */
 private Vector   listeners;

 public Backend() throws IOException {
   net        = new Connection(4096);
   rtThread = new RealTimeHandler();
   listeners = new Vector();
 }

 public Backend(NetworkListener netl) throws IOException {
   net        = new Connection(4096);
   rtThread = new RealTimeHandler();
   listeners = new Vector();
   addNetworkListener(netl);
 }

 public void addConsumer(RealTimeConsumer c) {
   rtThread.addConsumer(c);
 }

 public void addNetworkListener(NetworkListener netl) {
   if (!listeners.contains(netl)) listeners.addElement(netl);
 }

 public void addSharedObject(String sharedObject, String avatar) throws IOException {
   net.sendMessage(new ControlMessage(200,sharedObject, avatar));
 }

 public void clearConsumers() { rtThread.clear(); }
 public void close()          { rtThread.close(); }
 
 /**
  * Handshake: skip messages until command 100 arrives, answer it with name n and argument a, then
  * require a 700 whose arg holds the numeric client id, e.g. arg "12" gives clientID 12. A
  * non-numeric arg throws NumberFormatException, a RuntimeException, which the second catch turns
  * into a closed connection. Afterwards the client either asks to join room r (400) or sends a 700
  * "hello".
  */
 public void connect(String h, int p, String n, String a, String r) throws IOException{
   if(net.isAlive()) 
      throw new IOException("Allready connected to" + net.getInetAddress().getHostName());
   name = n;
   
   net.open(h, p);
   // A failed handshake closes the connection again, so a later connect is not refused.
   try{
     ControlMessage lm;
     do{
       lm = (ControlMessage) net.getMessage();
     } while (lm.command != 100);
     lm.name = n;
     lm.arg = a;

     net.sendMessage(lm);

     lm = (ControlMessage) net.getMessage();
     if(lm.command != 700)
       throw new IOException("Login failed !");
     clientID = Integer.parseInt(lm.arg);


     if (r != null){ // switch room
       lm.command = 400;
       lm.name = r;
       lm.arg = "";
       net.sendMessage(lm);
     }
     else{
       lm.command = 700;
       lm.name = n;
       lm.arg = "hello";
       net.sendMessage(lm);
     }
   }catch(IOException ioex){ net.close(); throw ioex; }
   catch(RuntimeException rex){ net.close(); throw rex; }
   // The reader thread starts only after the handshake, so it never takes the handshake replies
   // that connect is waiting for.
   runner = new Thread(this, "backend");
   runner.start();
   connected  = true;
 }
 
 public void deleteSharedObject(String arg) throws IOException {
   net.sendMessage(new ControlMessage(210, arg, ""));
 }
 
 /**
  * With a live link a 150 is sent, and the reader keeps running until a 150 reaches run, which
  * clears runner and notifies listeners; with a dead link runner is cleared directly.
  */
 public void disconnect() { 
   connected = false;
   clearConsumers(); 
   if(net.isAlive())
     try{
       net.sendMessage(new ControlMessage(150, name, "")); 
     }catch(IOException ioex){ 
       System.err.println("IOEx in disconnect : " + ioex);
     }
   else
     runner = null;
 }
 
 public RealTimeConsumer getConsumer(String n) { return rtThread.getConsumer(n); }
 public Enumeration getConsumers()             { return rtThread.getConsumers(); }

 public void getStates() throws IOException {
   net.sendMessage(new ControlMessage(600, "", ""));
 }
 
 public boolean isConnected() { return connected; }

 public void    removeConsumer(String n) { rtThread.removeConsumer(n); }

 public void removeNetworkListener(NetworkListener netl) {
   listeners.removeElement(netl);
 }

 public void run() {
    Message         msg = null;
    ControlMessage  cm;

    try{
      while(Thread.currentThread() == runner) {
        try{
          // An InterruptedIOException counts as an empty read: the loop retries after re-checking
          // runner.
          msg = net.getMessage();
        }catch(InterruptedIOException ioex){ continue; }
        switch (msg.getType()) {

          case 1: // control message
            cm = (ControlMessage)msg;
            switch(cm.command) {
              case 150:
                runner = null;
                for (Enumeration e = listeners.elements(); e.hasMoreElements();)
                  ((NetworkListener)e.nextElement()).handleLOGOUT();
                break;
              case 700:
                // Chat lines whose sender equals the login name are dropped, so the user's own
                // messages are not shown twice.
                if (cm.name.equals(name)) break; //dont display messages from yourself
                for (Enumeration e = listeners.elements(); e.hasMoreElements();)
                  ((NetworkListener)e.nextElement()).handleMSG(cm.name, cm.arg);
                break;
              case 800:
                // The space-separated arg becomes a name array for handleWHOIS, e.g. "ann bob"
                // yields {"ann","bob"}; an empty arg gives an empty array.
                StringTokenizer tok = new StringTokenizer(cm.arg," ");
                Vector           vec = new Vector();
                try {
                  while(tok.hasMoreTokens()) 
                    vec.addElement(tok.nextToken());
                } catch(NoSuchElementException nseex){ }
                String[] arg = new String[vec.size()];
                for(int i=0; i<vec.size(); ++i) 
                  arg[i] = (String)vec.elementAt(i);
                for (Enumeration e = listeners.elements(); e.hasMoreElements();)
                  ((NetworkListener)e.nextElement()).handleWHOIS(arg);
                break;
              case 400:
                for (Enumeration e = listeners.elements(); e.hasMoreElements();)
                  ((NetworkListener)e.nextElement()).handleROOM(cm.name, cm.arg);
                break;
              case 900:
                for (Enumeration e = listeners.elements(); e.hasMoreElements();)
                  ((NetworkListener)e.nextElement()).handleERROR(cm.name, cm.arg);
                break;
              case 200:
                for (Enumeration e = listeners.elements(); e.hasMoreElements();)
                  ((NetworkListener)e.nextElement()).handleOBJADD(cm.name,cm.arg);
                break;
              case 210:
                for (Enumeration e = listeners.elements(); e.hasMoreElements();)
                  ((NetworkListener)e.nextElement()).handleOBJDEL(cm.name);
                break;
              case 600:
                // getStates sends no name: it asks every consumer.
                if(cm.name.length() == 0) rtThread.update();
                else rtThread.update(cm.name);
                break;
              default:
                System.err.println("unrecognized/not handled Message " + cm);
              }
            break;

          case 2:
            // let the realtime Handler take care of this message
            rtThread.handle((RealTimeMessage)msg);
            break;
          default:
            System.err.println("unknown message type " + msg);
        }
      }
    } catch(IOException ioex) {
        System.err.println("error listening in main loop\n\t" + ioex);
        // A read failure ends the loop here: disconnect resets state, then listeners get
        // handleLOGOUT just as for a server logout.
        disconnect();
        for (Enumeration e = listeners.elements(); e.hasMoreElements();)
          ((NetworkListener)e.nextElement()).handleLOGOUT();
    } finally {
      net.close();
    }
  }

  public void sendChatMessage(String n, String m) throws IOException {
    // A null recipient is sent as "ALL".
    if(n == null)  n = "ALL";
      net.sendMessage(new ControlMessage(700, n, m));
  }

  public void sendRealTime(String n, Field f, boolean forward)throws IOException {
    net.sendMessage(new RealTimeMessage(n,f,forward));
  }
  
  public void setViewer(Viewer viewer){ 
    if(rtThread != null) rtThread.setViewer(viewer);
  }

  public void switchRoom(String rm) throws IOException {
    net.sendMessage(new ControlMessage(400, rm , ""));
  }

  /**
   * A 600 arriving with a name is handled in run by rtThread.update for that name.
   */
  public void update(String n) throws IOException {
    net.sendMessage(new ControlMessage(600, n, ""));
  }

  public void whois() throws IOException {
    net.sendMessage(new ControlMessage(800, "", ""));
  }


}
