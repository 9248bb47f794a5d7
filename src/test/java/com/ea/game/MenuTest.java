package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.rim.device.api.system.Alert;

import org.junit.Test;

import unnamed.LevelLoader;

// Each test starts and ends on the main menu. Keys: -1 up, -2 down, -3 left, -4 right,
// -6 left soft key (confirm), -7 right soft key (back).
public class MenuTest
{
    static boolean dialog()
    {
        return ((Boolean)Host.gsm("dialogOpen")).booleanValue();
    }

    // Items 1-6 open their screen and back returns to the item; Exit and back open the exit
    // dialog, whose "no" and cancel keep the menu.
    @Test
    public void mainMenuItemsLeadWhereTheCodeSendsThem() throws Exception
    {
        Host.menu();
        // Pairs of screen state and screen id reached from items 0-5.
        int[] to = {6, 8, 10, 29, 10, 12, 7, 2, 8, 3, 2, 4};
        for(int i = 0; i < 6; i++)
        {
            Host.key('5');
            Host.at(to[i * 2], to[i * 2 + 1]);
            Host.key(-7);
            Host.at(2, 0);
            assertEquals(i, Host.selected());
            // After six downs the cursor is on Exit.
            Host.key(-2);
        }
        Host.key('5');
        assertTrue(dialog());
        assertEquals(1, Host.gsm("dialogKind"));
        Host.key(-6);
        assertFalse(dialog());
        // Back on the main menu opens the same exit dialog, and a second back cancels it.
        Host.key(-7);
        assertTrue(dialog());
        Host.key(-7);
        assertFalse(dialog());
        Host.at(2, 0);
        // With a stored match and stored seasons, items 1-3 offer to continue them.
        MathUtil.writeRecord("match0", 1, new byte[1]);
        for(int i = 1; i < 3; i++)
        {
            SaveStore.configureSeason(12, i, i == 1 ? 0 : 4, 3, 1);
            SaveStore.saveSeason();
            SaveStore.unloadSchedule();
        }
        Host.keys(-2, '5');
        assertEquals(6, Host.gsm("dialogKind"));
        Host.key(-7);
        Host.at(2, 0);
        // With a stored season, item 2 now leads to (10, 30), not (10, 29) as in the first loop.
        Host.keys(-2, '5');
        Host.at(10, 30);
        // Item 3 likewise leads to (10, 13), not (10, 12).
        Host.keys(-7, -2, '5');
        Host.at(10, 13);
        Host.key(-7);
        Host.at(2, 0);
        assertEquals(2, Host.selected());
    }

    // Music off/on stops and starts the looping menu music; sound effects on asks for the sample
    // (slot 9; this host has no audio line for it).
    @Test
    public void soundScreenSwitchesMusicAndEffects() throws Exception
    {
        Host.menu();
        Host.keys(-2, -2, -2, '5');
        Host.at(7, 2);
        Host.key('5');
        Host.at(7, 9);
        // Frame time when music is asked for, to check the 500 ms delay below.
        int asked = MathUtil.getAnimationTime();
        Host.key(-4);
        assertEquals(1, GameView.getSetting(6));
        Host.waitFor("music", new Host.Check() { public boolean ok() { return MathUtil.isPlaying(0); } });
        // It starts once 500 ms of frames have passed since it was asked for.
        assertTrue(MathUtil.getAnimationTime() - asked >= 500);
        Host.key(-3);
        assertEquals(0, GameView.getSetting(6));
        // Switching music off stops it at once; no wait is needed.
        assertFalse(MathUtil.isPlaying(0));
        Host.keys(-2, -4);
        assertEquals(1, GameView.getSetting(7));
        Host.keys(-7, -7);
        Host.at(2, 0);
    }

    // The six spinners write settings 1, 2, 11, 3, 4, 5; vibration on vibrates for a second.
    @Test
    public void gameSettingsSpinnersWriteTheSettings() throws Exception
    {
        Host.menu();
        Host.keys(-2, -2, -2, '5', -2, '5');
        Host.at(7, 10);
        int[] setting = {1, 2, 11, 3, 4, 5};
        // Values per spinner. Right steps old + 1 modulo this, e.g. 2 of 3 wraps to 0.
        int[] count = {3, 3, 2, 2, 3, 2};
        for(int i = 0; i < 6; i++)
        {
            int old = GameView.getSetting(setting[i]);
            Host.key(-4);
            assertEquals((old + 1) % count[i], GameView.getSetting(setting[i]));
            if(setting[i] == 3)
            {
                // Cleared so that only the next switch to on is measured.
                Alert.vibration = 0;
                // Setting 3 has two values, and this press must leave it at 1, which asks for 1000
                // ms of vibration.
                Host.key(-4);
                assertEquals(1, GameView.getSetting(3));
                assertEquals(1000, Alert.vibration);
            }
            Host.key(-2);
        }
        Host.keys(-7, -7);
        Host.at(2, 0);
    }

    // The language screen lists the languages; selecting one loads its string table.
    @Test
    public void languageScreenLoadsTheChosenStringTable() throws Exception
    {
        Host.menu();
        Host.keys(-2, -2, -2, '5', -2, -2, '5');
        Host.at(15, 44);
        ListMenu list = (ListMenu)Host.gsm("mainPanel");
        assertEquals(GameView.getLanguageCount(), ((Integer)Host.get(list, "itemCount")).intValue());
        assertEquals(GameView.getText(-1).toString(), ((Object[])Host.get(list, "labels"))[0].toString());
        // Counts string table loads; choosing a language adds exactly one.
        int loads = LevelLoader.count();
        Host.key('5');
        assertEquals(loads + 1, LevelLoader.count());
        Host.at(15, 44);
        Host.keys(-7, -7);
        Host.at(2, 0);
    }

    // Each help topic opens its text in a text box with a scroll bar; back returns to the topic.
    @Test
    public void helpTopicsOpenTheirTextAndBackReturnsToThem() throws Exception
    {
        Host.menu();
        Host.keys(-2, -2, -2, -2, '5');
        Host.at(8, 3);
        for(int i = 0; i < 4; i++)
        {
            Host.key('5');
            Host.at(8, 11);
            // The box shows newlines as spaces, so the text is compared in that form.
            String text = GameView.getText(290 + i).toString().replace('\n', ' ');
            assertEquals(text, Host.text(Host.gsm("dialogBox")));
            // The scroll bar panel is attached to this same box, so it follows its position.
            assertEquals(Host.gsm("dialogBox"), Host.get(Host.gsm("chatPanel"), "listModel"));
            Host.key(-7);
            Host.at(8, 3);
            assertEquals(i, Host.selected());
            Host.key(-2);
        }
        Host.key(-7);
        Host.at(2, 0);
    }

    // About shows the version text with MIDlet-Version filled in; back returns to its item.
    @Test
    public void aboutShowsTheVersion() throws Exception
    {
        Host.menu();
        Host.keys(-2, -2, -2, -2, -2, '5');
        Host.at(2, 4);
        assertTrue(Host.text(Host.gsm("dialogBox")).startsWith("Version 1.0.0 "));
        // Moving down and up in the text stays on the About screen.
        Host.keys(-2, -1, -7);
        Host.at(2, 0);
        assertEquals(5, Host.selected());
    }
}
