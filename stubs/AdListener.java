/**
 * Stand-in for the banner SDK's listener interface, which no registry serves.
 */
public interface AdListener {
	void onAdReceived(Object component);

	void onAdFailed();
}
