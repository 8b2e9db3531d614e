import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad SDK's full-screen ad launcher, which no registry serves. There is no ad
 * server, so it shows nothing and hands straight back by the "showAt" property: "start" prepares
 * and shows the main app, "mid" resumes it, "end" ends the MIDlet, anything else does nothing.
 */
public class AdLauncher {
	public AdLauncher(MIDlet midlet, Hashtable zoneProperties) {
		Object showAt = zoneProperties.get("showAt");
		AdCallback callback = (AdCallback) midlet;
		System.out.println("AdLauncher stand-in: no " + showAt + " ad to show");
		if ("start".equals(showAt)) {
			callback.constructorMainApp();
			callback.startMainApp();
		} else if ("mid".equals(showAt)) {
			callback.resumeMainApp();
		} else if ("end".equals(showAt)) {
			midlet.notifyDestroyed();
		}
	}
}
