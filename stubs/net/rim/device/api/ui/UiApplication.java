// Stand-in for the handset's net.rim device API: see Application.
package net.rim.device.api.ui;

import net.rim.device.api.system.Application;
import net.rim.device.api.system.TrackwheelListener;

public class UiApplication extends Application
{
    public static UiApplication getUiApplication()
    {
        return (UiApplication)getApplication();
    }

    public void addTrackwheelListener(TrackwheelListener listener)
    {
    }
}
