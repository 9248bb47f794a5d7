package com.ea.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start class: shows the game canvas and hands pause and destroy on to it.
 */
public final class NBAMIDlet extends MIDlet
{
    public NBAMIDlet()
    {
    }

    protected void startApp()
    {
        // startApp runs again after pauseApp, so the existing view is resumed rather than created
        // a second time.
        if(view != null)
        {
            view.showNotify();
            return;
        }
        Display display = Display.getDisplay(this);
        view = new GameView(this, display);
        // The canvas is shown before start, since the first frame pauses when it is not shown.
        display.setCurrent(view);
        view.start();
    }

    protected void pauseApp()
    {
        if(view != null)
            view.hideNotify();
    }

    protected void destroyApp(boolean unconditional)
    {
        // Once GameView reports closed, stop is not called again.
        if(view != null && !GameView.closed)
            view.stop();
    }

    // 0 is a normal exit, 1 an exception and 2 an out-of-memory error; errorMessage tells which.
    public void exit(int code)
    {
        if(code != 0)
            System.out.println(errorMessage);
        try
        {
            // notifyDestroyed does not call destroyApp, so cleanup runs here first.
            destroyApp(true);
        }
        catch(Exception exception) { }
        notifyDestroyed();
    }

    public String errorMessage;
    private GameView view;
}
