import javax.microedition.lcdui.Image;

/**
 * Stand-in for the banner SDK's ad manager, which no registry serves. There is no ad server, so
 * requestAd reports onAdFailed. The system property piper.ad names a bundled image (for example
 * /res/ad1.png); when it is set, that image is served as an "image" ad through onAdReceived.
 */
public class AdManager {
	public boolean clickable;
	private final AdListener listener;
	private Image content;

	public AdManager(AdListener listener) {
		this.listener = listener;
	}

	public void requestAd() {
		String path = System.getProperty("piper.ad");
		try {
			content = Image.createImage(path);
		} catch (Exception e) {
			listener.onAdFailed();
			return;
		}
		clickable = true;
		listener.onAdReceived(this);
	}

	public String getAdType() {
		return "image";
	}

	public Object getContent() {
		return content;
	}

	public void handleClick() {
		System.out.println("AdManager stand-in: click on the served ad " + System.getProperty("piper.ad"));
	}
}
