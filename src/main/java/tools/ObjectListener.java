/*
 * Realtime consumer for one named object that rejects updates addressed to other names and, when
 * verbose, prints a line for each matching update.
 */
package tools;

import matrix.deck.ConsumerException;
import matrix.deck.RealTimeConsumer;
import matrix.vrml.Field;

/**
 * An object listener
 *
 */

public class ObjectListener implements RealTimeConsumer {
    private String name;

    private boolean verbose = false;

    public ObjectListener(String name,
				boolean verbose) {
      this.name = name;
      this.verbose = verbose;
    }

    public void delete() {

    }

    public String getName() {
      return name;
    }

    public void handleMessage(String name, Field field) 
      throws ConsumerException {

      // A mismatch is reported to the caller as a ConsumerException rather than ignored.
      if (!name.equals(this.name)) {
	throw new ConsumerException(this.name + 
				    " matches not " + name);
      } else {
	if (verbose)
	  System.out.println("RT for " + this.name);
      }
    }

    public void update() {
    }

}
