/**
 * Stand-in for the ad SDK's callback interface, which no registry serves. It holds only the
 * methods that the AdLauncher stand-in calls to hand control back to the MIDlet.
 */
public interface AdCallback {
	void constructorMainApp();

	void startMainApp();

	void resumeMainApp();
}
