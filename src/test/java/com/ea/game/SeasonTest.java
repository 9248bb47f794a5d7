package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class SeasonTest
{
    // A short season from the main menu (screen 29); its standings start at 0 %. The calendar opens
    // on the first game, marked with the opponent's label; Simulate plays that day (state 13) and
    // shows the result (24), the calendar then marks the win or loss and the standings follow.
    // After the store is emptied, as after a restart, the record brings the same season back; a
    // damaged record gives none, so Season leads to a new one.
    @Test
    public void aSimulatedDayShowsInCalendarStandingsAndTheStoredSeason() throws Exception
    {
        // Key -2 moves the menu selection on; it wraps until item 1 is selected, whatever the
        // starting item.
        Host.menu();
        while(Host.selected() != 1)
            Host.key(-2);
        Host.key('5');
        Host.at(10, 29);
        Host.keys(-2, -2, -3, -6);
        Host.at(10, 21);
        final int user = SaveStore.getUserTeam();
        final int[] f = SaveStore.getFixture(0);
        // The user's team can be either f[4] or f[5] of the fixture; the opponent is the other
        // one.
        int opponent = f[5] == user ? f[4] : f[5];
        Host.keys(-2, -2, '5');
        Host.at(10, 28);
        assertEquals("0 0 0", standing(user));
        Host.keys(-7, -1, -1, '5');
        Host.at(10, 22);
        CalendarView calendar = (CalendarView)Host.gsm("boardView");
        int[] cells = (int[])Host.get(calendar, "cells");
        // f[3] is the 1-based day of the month, while calendar cells are 0-based with 8 ints each.
        // For example, f[3] = 3 gives day 2, cells 16 to 23, the label at 20 and the result at 23.
        int day = f[3] - 1;
        assertEquals(10, f[2]);
        assertEquals(day, calendar.getDay());
        assertEquals(9100 + opponent, cells[day * 8 + 4]);
        // Cell slot 7 is 0 while the day is unplayed, 1 after a win and 2 after a loss.
        assertEquals(0, cells[day * 8 + 7]);
        Host.keys('5', -2, '5');
        // The simulation runs off the key thread, so the test polls for screen state 10 rather
        // than asserting at once.
        Host.waitFor("result", new Host.Check() { public boolean ok() { return GameScreenManager.screenState == 10; } });
        Host.at(10, 24);
        final int[] score = new int[2];
        SaveStore.getScore(0, score);
        assertTrue(score[0] != score[1]);
        int i = 0;
        // f[9] is the game day. Simulate plays every fixture of that day, so the loop stops at the
        // first fixture of a later day, which must still be open.
        while(SaveStore.getFixture(i)[9] == f[9])
            assertTrue(SaveStore.isFixturePlayed(i++));
        assertFalse(SaveStore.isFixturePlayed(i));
        // score[0] belongs to f[5]'s team. The user won exactly when being f[5] and f[5] scoring
        // more agree.
        boolean won = f[5] == user == score[0] > score[1];
        Host.keys(-6, -1, -1);
        assertEquals(9, calendar.getMonth());
        assertEquals(won ? 1 : 2, cells[day * 8 + 7]);
        Host.keys(-7, -2, -2, '5');
        Host.at(10, 28);
        // The third column is the whole-number win percentage: 1 win in 1 game gives 100.
        assertEquals(won ? "1 0 100" : "0 1 0", standing(user));
        // This runs on the UI thread. Unloading drops the in-memory schedule and stats, so the
        // following reads must come from the stored record.
        Play.ui(new Runnable() { public void run() {
            SaveStore.unloadSchedule();
            SaveStore.unloadStats();
            assertTrue(SaveStore.hasSeason(1));
            int[] again = new int[2];
            SaveStore.getScore(0, again);
            assertEquals(score[0] + ":" + score[1], again[0] + ":" + again[1]);
            assertEquals(user, SaveStore.getUserTeam());
            // A 3-byte record replaces "season1", so the next Season choice finds no valid season
            // and opens screen 29.
            MathUtil.writeRecord("season1", 1, new byte[] {1, 2, 3});
        } });
        Host.keys(-7, -2, '5');
        Host.at(2, 0);
        Host.key('5');
        Host.at(10, 29);
    }

    // W, L and % of a team in the conference table of screen 28.
    static String standing(int team)
    {
        // The table is flat, with 4 entries per row: name, W, L and %. There is no bound, so a
        // team missing from it ends in an exception.
        Object[] rows = (Object[])Host.gsm("pieceValues");
        int row = 0;
        while(!rows[row * 4].toString().equals(SaveStore.getTeam(team).name.toString()))
            row++;
        return rows[row * 4 + 1] + " " + rows[row * 4 + 2] + " " + rows[row * 4 + 3];
    }

    @After
    public void unload()
    {
        // Drops each test's schedule so the next test starts without it.
        SaveStore.unloadSchedule();
    }

    // 82 games a team, October to June in date order, one game a team a day; the month is 0 and
    // the record null past the ends, and no open fixture follows the last.
    @Test
    public void scheduleRunsInDateOrderWithOneGameATeamADay() throws Exception
    {
        Host.start();
        SaveStore.configureSeason(3, 1, 3, 3, 1);
        int[] games = new int[32];
        int n = 0;
        for(int i = 0, day = 0, seen = 0; SaveStore.getFixture(i) != null; i++, n++)
        {
            int[] f = SaveStore.getFixture(i);
            assertEquals(i, f[0]);
            assertTrue(f[9] >= day);
            // seen is a bitmask of the teams already playing on the current day. It restarts when
            // the day advances, so two games on one day cannot share a team.
            seen = f[9] > day ? 0 : seen;
            day = f[9];
            assertEquals(0, seen & (1 << f[4] | 1 << f[5]));
            seen |= 1 << f[4] | 1 << f[5];
            // Months 10 to 12, then 1 to 6.
            assertTrue(f[2] >= 10 || f[2] <= 6);
            games[f[4]]++;
            games[f[5]]++;
        }
        for(int t = 0; t < 30; t++)
            assertEquals(82, games[t]);
        // Just past the last fixture, the month reads 0 and the record reads null.
        assertEquals(0, SaveStore.getFixtureMonth(n));
        assertNull(SaveStore.getFixture(-1));
        assertEquals(0, SaveStore.getNextFixture(-1));
        assertEquals(-1, SaveStore.getNextFixture(n - 1));
    }

    // No simulated game ends level; every team then has as many wins and losses as games, and the
    // eight best of the user's conference (win share, then wins) qualify. Rebound totals differ.
    @Test
    public void simulatedGamesDecideStandingsAndWhoQualifies() throws Exception
    {
        Host.start();
        SaveStore.configureSeason(20, 1, 0, 3, 1);
        int[] score = new int[2];
        for(int i = 0; SaveStore.getFixture(i) != null; i++)
        {
            SaveStore.playFixture(i);
            SaveStore.getScore(i, score);
            assertTrue(score[0] != score[1]);
        }
        int[] east = SaveStore.getConferenceTeams(0);
        int[] west = SaveStore.getConferenceTeams(1);
        for(int i = 0; i < 15; i++)
        {
            // In this configuration each east team plays 14 games, and every one ends as a win or
            // a loss.
            assertEquals(14, SaveStore.getWins(east[i], 0) + SaveStore.getLosses(east[i], 0));
            if(i > 0)
                assertTrue(SaveStore.getWins(west[i - 1], 0) >= SaveStore.getWins(west[i], 0));
        }
        boolean top = false;
        for(int i = 0; i < 8; i++)
            top |= west[i] == 20;
        assertEquals(top, SaveStore.isUserQualified());
        int[] first = new int[18];
        int[] other = new int[18];
        SaveStore.getTeamTotals(east[0], first);
        boolean differ = false;
        for(int i = 1; i < 15; i++)
        {
            SaveStore.getTeamTotals(east[i], other);
            // At least one east team must differ from the first, so identical totals for all teams
            // fail.
            differ |= other[7] + other[8] != first[7] + first[8];
        }
        assertTrue(differ);
        assertTrue(SaveStore.isRegularSeasonOver());
        assertTrue(SaveStore.hasAward());
    }
}
