// Stand-in for the handset's net.rim device API.
package net.rim.device.api.system;

/**
 * Unlike the device API, where SystemListener2 inherits the battery and power callbacks from
 * SystemListener, this stub declares all ten itself.
 */
public interface SystemListener2
{
    void batteryGood();

    void batteryLow();

    void batteryStatusChange(int status);

    void powerOff();

    void powerUp();

    void backlightStateChange(boolean on);

    void cradleMismatch(boolean mismatch);

    void fastReset();

    void powerOffRequested(int reason);

    void usbConnectionStateChange(int state);
}
