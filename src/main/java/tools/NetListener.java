/*
 * Connects to a net room as a named user and prints each incoming network event as one text line,
 * to a log file or to standard output, unless that event's bit is set in the select mask. main
 * parses command-line flags into server, port, user, room, mask and file, builds the listener,
 * then waits until standard input has data before disconnecting. The constructor registers this
 * instance with the Backend as its listener. It also creates a RealTimeListener that receives
 * object add and delete events and logs per-object realtime updates through writeln, so both
 * classes write through one shared writer.
 */
package tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import matrix.deck.Backend;
import matrix.deck.NetworkListener;

/**
 * This class listens to a net room and prints 
 * out messages received. It can be filtered
 * into different streams to display parts of the 
 * NetMessages received
 */
public class NetListener implements NetworkListener {

    // filter bits: a set bit in select suppresses that kind of message
    public final static int ERROR 	= 1;
    public final static int LOGIN 	= 2;
    public final static int LOGOUT 	= 4;
    public final static int MSG 	= 8;
    public final static int NET 	= 16;
    public final static int OBJADD 	= 32;
    public final static int OBJDEL 	= 64;
    public final static int ROOM 	= 128;
    public final static int UPDATE      = 256;
    public final static int WHOIS 	= 512;

    private Backend net;
    private int port;
    private int clientID;
    private int select;
    private String startRoom;
    private String file;
    private boolean cooked;
    private PrintWriter writer = null;
    private RealTimeListener rtlistener;

    /**
     * Exits the process if the Backend cannot be built or the connection fails. A log file that
     * cannot be opened falls back to standard output instead of aborting.
     */
    public NetListener(String server, int port, String user, String room,
		       boolean cooked, int select, String file) {
	this.port = 6666;
	this.cooked = cooked;
	this.select = select;
	this.file = file;
	startRoom = room;

	try {
	    net = new Backend(this);
	} catch (IOException e) {
	    System.err.println("Could not inst. Backend !");
	    System.exit(1);
	}

	// Built before connecting, so handleOBJADD and handleOBJDEL always have a RealTimeListener to
	// forward to.
	rtlistener = new RealTimeListener(net, this);

        try {
	    net.connect(server, port, user, user, startRoom);
	} catch (IOException e) {
	    System.err.println("Couldn't connect to " + server + " : " + e);
	    System.exit(1);
	}
	if (file != null) {
	    try {
		writer = new PrintWriter(new FileOutputStream(file));
	    } catch (Exception e) {
		System.err.println("Could not open file " + file + " for logging");
		writer = new PrintWriter(System.out);
	    }
	} else {
	    writer = new PrintWriter(System.out);
	}

    }

    public void close() {
	net.disconnect();
	net.close();
    }

    public  void handleERROR   (String error, String message) {
	// A clear bit means show: with select 0 every handled kind prints, and with select 9
	// (ERROR|MSG) errors and chat messages are dropped.
	if ((select & ERROR) == 0) {
	    writeln("Error : " + error + " - " + message);
	}
    }

    public  void handleLOGOUT  () {
	if ((select & LOGOUT) == 0) {
	    writeln("LOGOUT message");
	}
	// The process ends on logout whether or not the line was printed.
	System.exit(0);
    }

    public  void handleMSG     (String from, String message) {
	if ((select & MSG) == 0) {
	    writeln(from + " : " + message);
	}
    }

    public  void handleOBJADD  (String name, String url) {
	// Registration happens before the filter test, so realtime tracking of the object does not
	// depend on whether its addition is shown.
	rtlistener.addObject(name);

	if ((select & OBJADD) == 0) {
	    writeln("Object " + name + " with URL " + url + " added");
	}
    }

    public  void handleOBJDEL  (String name) {
	// Unregistered regardless of the OBJDEL bit, matching handleOBJADD.
	rtlistener.removeObject(name);

	if ((select & OBJDEL) == 0) {
	    writeln("Object " + name + " deleted");
	}
    }

    public  void handleROOM    (String name, String url) {
	if ((select & ROOM) == 0) {
	    writeln("Room " + name + " with URL " + url);
	}
    }

    public  void handleWHOIS   (String users[]) {
	if ((select & WHOIS) == 0) {
	    StringBuffer users_str = new StringBuffer("Userlist : ");
	    // Each name is followed by a space, so users a and b give the line "Userlist : a b ".
	    for (int i=0;i < users.length;i++) {
		users_str.append(users[i] + " ");
	    }
	    writeln(users_str.toString());
	}
    }

    public static void main(String args[]) throws Exception {
	String server = "127.0.0.1";
	String user = "spy";
	String file = null;
	String room = null;
	int port = 6666;
	int select = 0;
	boolean cooked = false;

	// The index advances inside the loop because options that take a value also consume the
	// following argument.
	for (int i=0; i<args.length;) {
	    String arg = args[i++];
	    if(arg.startsWith("-")) {
		if (arg.equals("-cooked")) {
		    System.out.println("cooked mode on");
		    cooked = true;
		    continue;
		} else if (arg.equals("-raw")) {
		    System.out.println("raw mode on");
		    cooked = false;
		    continue;
		} else if (arg.equals("-host")) {
		    if (i < args.length) {
			server = args[i++];
		    } else {
			System.err.println("-host requires a hostname");
		    }
		    continue;
		} else if (arg.equals("-port")) {
		    if (i < args.length) {
			try {
			    port = Integer.parseInt(args[i++]);
			} catch (Exception e) {
			    System.err.println("-port requires numeric argument");
			    // A non-numeric port falls back to the default instead of stopping the parse.
			    port = 6666;
			}
		    } else {
			System.err.println("-port requires a portnumber");
		    }
		    continue;
		} else if (arg.equals("-name")) {
		    if (i < args.length) {
			user = args[i++];
		    } else {
			System.err.println("-name requires a username");
		    }
		    continue;
		} else if (arg.equals("-file")) {
		    if (i < args.length) {
			file = args[i++];
		    } else {
			System.err.println("-file requires a filename");
		    }
		    continue;
		} else if (arg.equals("-room")) {
		    if (i < args.length) {
			room = args[i++];
		    } else {
			System.err.println("-room requires a roomname");
		    }
		    continue;
		}
		// Any other dash argument is read as a group of filter letters, each OR-ed into select;
		// -ew gives 1|512 = 513, hiding errors and user lists. An unknown letter is reported, but
		// the remaining letters still apply.
		for (int j = 1; j < arg.length(); j++) {
		    char cur = arg.charAt(j);
		    switch (cur) {
		    case 'e':
			select |= ERROR;
			break;
		    case 'i':
			select |= LOGIN;
			break;
		    case 'o':
			select |= LOGOUT;
			break;
		    case 'm':
			select |= MSG;
			break;
		    case 'n':
			select |= NET;
			break;
		    case 'a':
			select |= OBJADD;
			break;
		    case 'd':
			select |= OBJDEL;
			break;
		    case 'r':
			select |= ROOM;
			break;
		    case 'u':
			select |= UPDATE;
			break;
		    case 'w':
			select |= WHOIS;
			break;
		    default:
			System.err.println("NetListener: illegal option " + cur);
		    } 
		}
	    } else {
		System.err.println("Usage: NetListener [-cooked/raw] [-eiomnadruw] [-host ahost] [-port aport] [-name aname] [-file afile] [-room aroom]");
		// A bare argument stops the program without connecting.
		return;
	    }
	}
	NetListener listener = new NetListener(server, port, user, room, 
					       cooked, select, file); 

	// Polls once a second until any input is waiting on standard input, then disconnects.
	while (System.in.available() == 0) {
	    try {Thread.sleep(1000);} catch (InterruptedException e) {}
	}
	listener.close();
    }

    public void writeln(String text) {
	try {
	    // Flushed after each line so output appears immediately in the file or console. Any
	    // failure is swallowed, so logging never throws back into a network callback.
	    writer.println(text);
	    writer.flush();
	} catch (Exception e) {
	}
    }
}
