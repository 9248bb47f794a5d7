package com.ea.game;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet once per test run in MicroEmulator's headless host and sends it key events.
 */
final class Host
{
    /**
     * The MIDlet is launched once per JVM, shared by every test class.
     */
    private static boolean started;

    static synchronized void start() throws Exception
    {
        if(started)
            return;
        // This is set before launching, so a launch that throws is not tried again by later calls.
        started = true;
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "game.jad", "com.ea.game.NBAMIDlet"});
        // Blocks until the canvas exists and the screen state has left 1.
        waitFor("start", new Check() { public boolean ok() { return GameView.mCanvas != null && GameScreenManager.screenState != 1; } });
    }

    interface Check
    {
        boolean ok();
    }

    static void waitFor(String what, Check check) throws Exception
    {
        // Polls every 20 ms for up to 20 s. The error names the screen state, screen id and
        // dialog, so a hang shows where it stopped.
        for(long end = System.currentTimeMillis() + 20000; !check.ok(); Thread.sleep(20))
            if(System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + " at " + GameScreenManager.screenState + " " + gsm("currentScreenId") + " dialog " + gsm("dialogOpen") + " kind " + gsm("dialogKind"));
    }

    static void waitForScreen(final int state) throws Exception
    {
        waitFor("state " + state, new Check() { public boolean ok() { return GameScreenManager.screenState == state; } });
    }

    // Past the sound question (answered with '5', the preselected "no") to the main menu, first row.
    static void menu() throws Exception
    {
        start();
        waitFor("menus", new Check() { public boolean ok() { return GameScreenManager.isActive(); } });
        // '5' is sent only in state 0. Later calls arrive past the sound question and skip it.
        if(GameScreenManager.screenState == 0)
            key('5');
        at(2, 0);
        // The list is rebuilt on the frame thread; its selection is read once it has settled.
        Thread.sleep(300);
        // Each -2 step waits for the row to change, so a key that moves nothing fails by timeout
        // instead of looping.
        while(selected() != 0)
        {
            final int row = selected();
            key(-2);
            waitFor("next row", new Check() { public boolean ok() { return selected() != row; } });
        }
    }

    // Waits for a screen state and the screen built in it.
    static void at(final int state, final int screen) throws Exception
    {
        waitFor("state " + state + " screen " + screen, new Check() { public boolean ok() { return GameScreenManager.screenState == state && gsm("currentScreenId").equals(new Integer(screen)); } });
        // The state and screen can match before the screen has finished building, so this short
        // pause lets it settle.
        Thread.sleep(150);
    }

    // A private field (static when owner is a Class), e.g. GameScreenManager's lists and text boxes.
    static Object get(Object owner, String name)
    {
        try
        {
            Class c = owner instanceof Class ? (Class)owner : owner.getClass();
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // A null receiver reads a static field.
            return f.get(owner instanceof Class ? null : owner);
        }
        catch(Exception e)
        {
            // Checked reflection errors are wrapped so callers need not declare them.
            throw new RuntimeException(e);
        }
    }

    static Object gsm(String name)
    {
        return get(GameScreenManager.class, name);
    }

    // The selected row of the screen's main list.
    static int selected()
    {
        return ((ListMenu)gsm("mainPanel")).selected;
    }

    // The lines of a ListModel text box joined with spaces.
    static String text(Object box)
    {
        StringBuffer sb = new StringBuffer();
        java.util.Vector lines = (java.util.Vector)get(box, "lines");
        for(int i = 0; i < lines.size(); i++)
            sb.append(i > 0 ? " " : "").append(lines.elementAt(i));
        return sb.toString();
    }

    static void keys(int... codes) throws Exception
    {
        for(int i = 0; i < codes.length; i++)
            key(codes[i]);
    }

    // A key press and release as the host delivers them, then a pause for the frame loop to take it.
    static void key(int keyCode) throws Exception
    {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        // Press and release stay 60 ms apart, with 120 ms afterwards for the frame loop.
        Thread.sleep(60);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(120);
    }
}
