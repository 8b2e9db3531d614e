import com.nokia.mid.ui.DeviceControl;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
* A MIDlet class, entry point of the game. Implements the AdCallback interface for showing ads.
*/
public class PiperMidlet extends MIDlet implements AdCallback{
	
	/**
	 * Helpers below check whether sound and vibration are on through this canvas. They need it to
	 * exist first.
	 */
	PiperCanvas canvas;
	private Display display;
	private Player dropSound;
	private Player winSound;
	private Player loseSound;
	
	/**
	* The running MIDlet instance.
	*/
	static PiperMidlet instance;
	
	/**
	* Simple Constructor.
	*/
	public PiperMidlet()
	{

		// The static helpers reach the MIDlet through this field, so they must not run before the
		// constructor.
		instance = this;
		
	}//end 

	/**
	* Method: quitApp.
	* Closes the midlet.
	* Calls destroyApp() to forcefully notify the midlet about the imminent doom!
	*/
	public static void quitApp() {
		// destroyApp runs before notifyDestroyed because the platform will not call destroyApp
		// itself once told the MIDlet is destroyed. An exception is only printed. If destroyApp
		// throws, notifyDestroyed is skipped.
		try {
			instance.destroyApp( true );
			instance.notifyDestroyed();
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	* Static method to pause the midlet.
	*/
	public static void staticPauseApp() {
		// Calls pauseApp directly, without notifyPaused, so the platform is not told of the pause.
		instance.pauseApp();
	}

	/**
	* Gets called when ad data is received successfully.
	*/
	public void inneractiveOnReceiveAd() {
		System.out.println ("inneractive sample application - " + "inneractiveOnReceiveAd event occurs");
	}
	
	/**
	* Gets called when ad data is failed to be received.
	*/
	public  void inneractiveOnFailedToReceiveAd(){		
		System.out.println ("inneractive sample application - " + "inneractiveOnFailedToReceiveAd event occurs"); 
	}
	
	/**
	* Gets called when ad is clicked.
	*/
	public void inneractiveOnClickAd(){		
		System.out.println ("inneractive sample application - " + "inneractiveOnClickAd event occurs"); 
	}
	
	/**
	* Gets called when the ad is skipped.
	*/
	public  void inneractiveOnSkipAd(){		
		System.out.println ("inneractive sample application - " + "inneractiveOnSkipAd event occurs"); 
	}
	
	/**
	* Gets called when default Ad is received.
	*/
	public  void inneractiveOnReceiveDefaultAd(){		
		System.out.println ("inneractive sample application - " + "inneractiveOnReceiveDefaultAd event occurs"); 
	}

	/**
	* Creates the canvas if needed and gets the display.
	*/
	public void constructorMainApp() {
		// Gets the canvas and display ready without showing the canvas. startMainApp and
		// resumeMainApp also make it current.
		if(canvas == null)
		{
			canvas = new PiperCanvas(this);
		}
		display = Display.getDisplay(instance);
	}
	
	/**
	* Creates a canvas view and makes it the screen to be shown.
	*/
	public void startMainApp() {
		if(canvas == null)
		{
			canvas = new PiperCanvas(instance);
		}
		display = Display.getDisplay(instance);
		display.setCurrent(canvas);
	}

	/**
	* Creates the canvas if needed and makes it the screen to be shown.
	*/
	public void resumeMainApp() {
		if(canvas == null)
		{
			canvas = new PiperCanvas(this);
		}
		display = Display.getDisplay(instance);
		display.setCurrent(canvas);
	}

	/**
	* Inherited method from midlet.
	* Launches the start ad.
	*/
	public void startApp() 
	{	//show ad
        // Only the start ad is launched here. The canvas is created by constructorMainApp,
        // startMainApp or resumeMainApp. The platform may call startApp again after a pause, and
        // each call launches the start ad again.
        Hashtable zoneProperties = new Hashtable();
        zoneProperties.put("zoneId", "YOUR_ZONE_ID");

	//start or mid or end are accepted parameters
        zoneProperties.put("showAt", "start");
	
        new AdLauncher(this, zoneProperties);
	}
		

	/**
	* Method: showFullScreenVservAd.
	* Shows full screen Vserv ad depending on which screen is being shown.
	*/
	
	public void showFullScreenVservAd(int screenNo)
	{
		Hashtable zoneProperties = new Hashtable();
		zoneProperties.put("adTitle","Advt");
		zoneProperties.put("appId","YOUR_APP_ID");
		zoneProperties.put("categoryId","30");
		zoneProperties.put("viewMandatory","false");
		
		// A screen number other than 0, 1 or 2 leaves showAt unset, and the launcher is still
		// created.
		switch(screenNo)
		{
		case 0:
		zoneProperties.put("showAt", "start");
		 break;
		case 1:
			zoneProperties.put("showAt", "mid");
		 break;
		case 2:
			zoneProperties.put("showAt", "end");
		 break;
		
		}
			new AdLauncher(this, zoneProperties);
	}
	
	public void showInnerActiveFullScreenAd() {
		System.out.println("IADView.displayInterstitialAd()");
		}
	
	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	* Shows the end ad if the local ad was not shown, otherwise quits the midlet.
	*/
	public void exit()
	{
		// Needs the canvas to exist. The end ad is shown only when the local ad was not shown;
		// otherwise the MIDlet quits at once.
		if(!canvas.adRotating)
		{
			//show ad
            Hashtable zoneProperties = new Hashtable();		
            zoneProperties.put("zoneId", "YOUR_ZONE_ID");
			zoneProperties.put("showAt", "end");
            new AdLauncher(this, zoneProperties);
		}
		else
		{
		 	quitApp();
		}
	}

	/**
	* Method: playSound.
	* Plays the sound corresponding to the parameter passed to this.
	*/
	 public void playSound(int sound) {
        // Sound codes are 0 drop, 1 win and 2 lose; any other code is ignored. Nothing plays while
        // sound is switched off in the menu.
        if (canvas.menu.soundOn) {
            try {
                switch (sound) {

				case 0:
						{

							// A drop cuts off a playing win sound so the two do not overlap. The
							// lose sound is left alone.
							if (winSound != null) {
								if (winSound.getState() == Player.STARTED) {
									winSound.stop();
								}
							}
							if (dropSound == null) {
                                // Each player is created once and reused. A later call starts it
                                // only if it is not already playing, so repeated drops do not
                                // restart a running clip. If creation throws, the field stays null
                                // and the next call tries again.
                                dropSound = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/Drop.wav"), "audio/X-wav");
							if (dropSound.getState() != Player.STARTED) {
                                dropSound.realize();
                                dropSound.prefetch();
                                dropSound.start();
							}
							} else if (dropSound.getState() != Player.STARTED) {
								dropSound.start();
							}
							break;
						}
                    case 1: {
                        if (winSound == null) {
                            winSound = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/Win.wav"), "audio/X-wav");
                            if (winSound.getState() != Player.STARTED) {
                                winSound.realize();
                                winSound.prefetch();
                                winSound.start();
                            }
                        } else if (winSound.getState() != Player.STARTED) {
                            winSound.start();
                        }
                        break;
                    }
                    case 2: {
                        if (loseSound == null) {
                            loseSound = Manager.createPlayer(this.getClass().getResourceAsStream("/res/sounds/Lose.wav"), "audio/X-wav");
                            if (loseSound.getState() != Player.STARTED) {
                                loseSound.realize();
                                loseSound.prefetch();
                                loseSound.start();
                            }
                        } else if (loseSound.getState() != Player.STARTED) {
                            loseSound.start();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }//play

	/**
	* Method: stopSound.
	* Stops all sounds.
	*/
	public void stopSound() {
        try {
            // Stopped players are kept, not closed, so playSound can start them again without
            // reloading.
            if (dropSound != null && dropSound.getState() == Player.STARTED) {
                dropSound.stop();
            }

            if (winSound != null && winSound.getState() == Player.STARTED) {
                winSound.stop();
            }

            if (loseSound != null && loseSound.getState() == Player.STARTED) {
                loseSound.stop();
            }
        } catch (Exception e) {
        }
    }

	/**
	* Method: vibrate.
	* Vibrate depending on if vibration is chosen in game's menu.
	*/
	public void vibrate() {
        if (canvas.menu.vibrateOn) {
            try {
                // Probes for the vibration class. If it is absent, the lookup throws and the
                // standard 200 ms Display vibration is used instead.
                Class.forName("com.nokia.mid.ui.DeviceControl");
                // Full intensity (100) for 1000 ms.
                DeviceControl.startVibra(100, 1000);
            } catch (Exception e) {
                display.vibrate(200);
            }
        }
    }

}
