/*
 * Tracks one realtime consumer per shared object name and writes each update it receives as a text
 * line through the owning NetListener's writeln. addObject and removeObject keep the local table
 * and the Backend's consumer registrations in step.
 */
package tools;

import java.util.Hashtable;

import matrix.deck.Backend;
import matrix.deck.ConsumerException;
import matrix.deck.RealTimeConsumer;
import matrix.vrml.Field;
import matrix.vrml.SFRotation;
import matrix.vrml.SFString;
import matrix.vrml.SFVec3f;

/**
 * This class listens to realtime updates and dumps
 * them to the parents logs
 */
public class RealTimeListener {
    private Backend postOffice;
    private Hashtable listeners;
    private NetListener parent;

    public RealTimeListener(Backend postOffice, NetListener parent) {
	this.postOffice = postOffice;
	this.parent = parent;

	listeners = new Hashtable();
    }

    public void addObject(String name) {
	Listener listener = new Listener(name);

	// put replaces any earlier listener stored under the same name.
	listeners.put(name, listener);
	postOffice.addConsumer(listener);
    }

    public void log(String line) {
	parent.writeln(line);
    }

    public void removeObject(String name) {
	Listener listener = (Listener) listeners.get(name);

	// Names that were never added are ignored.
	if (listener != null) {
	    listener.delete();
	    postOffice.removeConsumer(name);
	    listeners.remove(name);
	}
    }

    class Listener implements RealTimeConsumer {
	private String name;

	public Listener(String name) {
	    this.name = name;
	}

	public void delete() {

	}

	public String getName() {
	    return name;
	}

	public void handleMessage(String name, Field field) 
	    throws ConsumerException {
	    if (!name.equals(this.name)) { 
		throw new ConsumerException(this.name + 
					   " matches not " + name);
	    }

	    // Vectors, strings and rotations print their components after a type tag, and any other
	    // type prints only its numeric type code; for example, a vector update for box logs "box
	    // Vec 1.0 2.0 3.0".
	    switch (field.getType()) {
	    case 10: { // SFVec3f
		float[] vec = ((SFVec3f) field).getValue(); 

		log(name + " Vec " + vec[0] + " " + vec[1] + " " + vec[2]);

	    } break;
	    case 7: { // SFString
		String str = ((SFString) field).getValue(); 

		log(name + " Str " + str);
	    } break;
	    case 6: { // SFRotation
		float[] rot = ((SFRotation) field).getValue(); 

		log(name + " Rot " + rot[0] + " " + rot[1] + " " + rot[2] 
		    + " " + rot[3]);
	    } break;
	    default:
		log(name + " " + field.getType());
	    }
	}

	public void update() {

	}

    }
}
