import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the banner SDK's start-up request, which no registry serves. With no ad server
 * there is nothing to register, so it does nothing.
 */
public class AdRequest {
	public AdRequest(MIDlet midlet, Hashtable properties) {
	}
}
