// Stand-in for the handset's net.rim device API: there is no vibration motor on the desktop, so the
// last requested vibration length is kept where it can be read.
package net.rim.device.api.system;

public class Alert
{
    public static int vibration;

    public static void startVibrate(int duration)
    {
        vibration = duration;
    }
}
