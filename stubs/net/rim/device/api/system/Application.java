// Stand-in for the handset's net.rim device API (no registry serves it): the desktop MIDP host
// delivers no device events, so listeners are accepted and never called.
package net.rim.device.api.system;

public class Application
{
    private static final Application application = new net.rim.device.api.ui.UiApplication();

    public static Application getApplication()
    {
        return application;
    }

    public void addSystemListener(SystemListener2 listener)
    {
    }

    public void addGlobalEventListener(GlobalEventListener listener)
    {
    }

    public void addKeyListener(KeyListener listener)
    {
    }
}
