// Stand-in for the handset's net.rim device API.
package net.rim.device.api.system;

public interface GlobalEventListener
{
    void eventOccurred(long guid, int data0, int data1, Object object0, Object object1);
}
