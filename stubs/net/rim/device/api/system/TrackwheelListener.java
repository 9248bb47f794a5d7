// Stand-in for the handset's net.rim device API.
package net.rim.device.api.system;

public interface TrackwheelListener
{
    boolean trackwheelClick(int status, int time);

    boolean trackwheelUnclick(int status, int time);

    boolean trackwheelRoll(int amount, int status, int time);
}
