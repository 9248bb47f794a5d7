package com.ea.game;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet once per test run in MicroEmulator's headless host and sends it key events.
 */
final class Host
{
    private static boolean started;

    static synchronized void start() throws Exception
    {
        if(started)
            return;
        started = true;
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "game.jad", "com.ea.game.NBAMIDlet"});
        waitFor("start", new Check() { public boolean ok() { return GameView.mCanvas != null && GameScreenManager.screenState != 1; } });
    }

    interface Check
    {
        boolean ok();
    }

    static void waitFor(String what, Check check) throws Exception
    {
        for(long end = System.currentTimeMillis() + 20000; !check.ok(); Thread.sleep(20))
            if(System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
    }

    static void waitForScreen(final int state) throws Exception
    {
        waitFor("state " + state, new Check() { public boolean ok() { return GameScreenManager.screenState == state; } });
    }

    // A key press and release as the host delivers them, then a pause for the frame loop to take it.
    static void key(int keyCode) throws Exception
    {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Thread.sleep(60);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(120);
    }
}
