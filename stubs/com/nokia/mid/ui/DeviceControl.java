package com.nokia.mid.ui;

/**
 * Stand-in for the phone maker's device control class (the vibrator), which no registry serves.
 * It reports the call instead of vibrating.
 */
public class DeviceControl {
	public static void startVibra(int frequency, long duration) {
		System.out.println("DeviceControl stand-in: startVibra(" + frequency + ", " + duration + ")");
	}
}
