package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SplashTest
{
    static int step()
    {
        // Step 1 is the badge grid and step 2 is the version box.
        return ((Integer)Host.gsm("splashStep")).intValue();
    }

    // "Yes" (up, then the left soft key) turns settings 6-9 on. The splash shows its image, the
    // badge grid and the version text box, then the main menu with the looping music (slot 0).
    @Test
    public void yesTurnsSoundOnAndTheSplashEndsInTheMenuWithMusic() throws Exception
    {
        Host.start();
        Host.waitFor("sound question", new Host.Check() { public boolean ok() { return GameScreenManager.isActive(); } });
        Host.keys(-1, -6);
        for(int i = 6; i <= 9; i++)
            assertEquals(1, GameView.getSetting(i));
        assertEquals(1, GameScreenManager.screenState);
        Host.waitFor("badge grid", new Host.Check() { public boolean ok() { return step() == 1 && Host.gsm("backgroundImage") != null; } });
        // The splash image is sized to the screen height.
        assertEquals(GameView.screenHeight, ((Image)Host.gsm("backgroundImage")).getHeight());
        Host.waitFor("version box", new Host.Check() { public boolean ok() { return step() == 2 && Host.gsm("dialogBox") != null; } });
        assertTrue(Host.text(Host.gsm("dialogBox")).startsWith("Version 1.0.0 "));
        Host.at(2, 0);
        // The music starts only after the menu is shown, so it is polled.
        Host.waitFor("music", new Host.Check() { public boolean ok() { return MathUtil.isPlaying(0); } });
    }
}
