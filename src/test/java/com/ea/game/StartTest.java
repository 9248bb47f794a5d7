package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    // The MIDlet starts with the sound question, which has no cancel: the right soft key leaves it
    // open. '5' takes the preselected "no", which turns settings 6-9 off; the splash then leads to
    // the main menu, without music.
    @Test
    public void answeringNoTurnsSoundOffAndReachesTheMainMenu() throws Exception
    {
        Host.start();
        Host.waitFor("sound question", new Host.Check() { public boolean ok() { return GameScreenManager.isActive(); } });
        Host.key(-7);
        // The state stays 0 and the dialog stays open.
        assertEquals(0, GameScreenManager.screenState);
        assertTrue(((Boolean)Host.gsm("dialogOpen")).booleanValue());
        Host.key('5');
        Host.at(2, 0);
        for(int i = 6; i <= 9; i++)
            assertEquals(0, GameView.getSetting(i));
        // Gives the music time to start before checking that it did not.
        Thread.sleep(1000);
        assertFalse(MathUtil.isPlaying(0));
    }
}
