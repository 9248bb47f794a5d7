package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class SettingsTest
{
    // GameView.loadSettings, as start() calls it: true when settings.dat was read back.
    static boolean load() throws Exception
    {
        // loadSettings is private, so it is reached by reflection on the running canvas.
        Method m = GameView.class.getDeclaredMethod("loadSettings");
        m.setAccessible(true);
        return ((Boolean)m.invoke(GameView.mCanvas)).booleanValue();
    }

    // A changed setting is written to settings.dat when "yes" in the exit dialog ends the MIDlet,
    // and is read back from it.
    @Test
    public void exitYesEndsTheMidletAndKeepsTheSettings() throws Exception
    {
        Host.menu();
        Host.keys(-2, -2, -2, '5', -2, '5');
        Host.at(7, 10);
        Host.key(-4);
        assertEquals(2, GameView.getSetting(1));
        Host.keys(-7, -7, -2, -2, -2, '5', -1, -6);
        Host.waitFor("exit", new Host.Check() { public boolean ok() { return GameView.closed; } });
        assertNotNull(MathUtil.readRecord("settings.dat", 1));
        // Resetting the value in memory first proves that the 2 read below comes from
        // settings.dat.
        GameView.setSetting(1, 0);
        assertTrue(load());
        assertEquals(2, GameView.getSetting(1));
    }

    // A missing record, a short one and one with a wrong header all give the defaults.
    @Test
    public void missingOrDamagedRecordFallsBackToDefaults() throws Exception
    {
        Host.start();
        byte[] header = new byte[60];
        header[3] = 1;
        // The records are: none, one too short, and one of full length whose header does not
        // match.
        byte[][] records = {null, {0, 0, 82, 82, 0}, header};
        for(int i = 0; i < records.length; i++)
        {
            MathUtil.deleteRecord("settings.dat");
            if(records[i] != null)
                MathUtil.writeRecord("settings.dat", 1, records[i]);
            // Non-default values are set first, so the defaults of 1 show that load reset them.
            GameView.setSetting(1, 2);
            GameView.setSetting(6, 0);
            assertEquals(false, load());
            assertEquals(1, GameView.getSetting(1));
            assertEquals(1, GameView.getSetting(6));
        }
    }
}
