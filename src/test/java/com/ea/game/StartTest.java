package com.ea.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    // The MIDlet starts in the host, asks about sound, shows the splash and reaches the main menu.
    @Test
    public void startsAndReachesTheMainMenu() throws Exception
    {
        Host.start();
        Host.waitForScreen(0);
        Host.key('5');
        Host.waitForScreen(2);
        assertEquals(0, GameScreenManager.screenState == 2 ? 0 : 1);
    }
}
