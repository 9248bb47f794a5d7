package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import unnamed.Level;

public class PlayoffsTest
{
    // Match rows for SaveStore.recordResult, as a live match hands them over: player ids in 17.
    static int[][] rows(int team)
    {
        // Only column 17 (player id) is set, so the recorded game adds no statistics.
        TeamInfo info = SaveStore.getTeam(team);
        int[][] rows = new int[info.playerCount][18];
        for(int i = 0; i < rows.length; i++)
            rows[i][17] = info.playerIds[i];
        return rows;
    }

    // The user's next open game gets the given result, as a finished live match stores it.
    static void record(boolean userWins)
    {
        int i = SaveStore.getNextFixture(-1);
        while(SaveStore.getUserFixture(i) == null)
            i = SaveStore.getNextFixture(i);
        int[] f = SaveStore.getFixture(i);
        SaveStore.selectFixture(i);
        // Home wins when "user is home" equals userWins. For example, user away and losing gives
        // false == false, so home wins 30:20.
        boolean home = f[5] == SaveStore.getUserTeam() == userWins;
        // Scores and rows go in fixture order: f[5] first, then f[4].
        SaveStore.recordResult(home ? 30 : 20, home ? 20 : 30, rows(f[5]), rows(f[4]));
    }

    static String text(String field, int i)
    {
        return ((Object[])Host.gsm(field))[i].toString();
    }

    // A short season of the strongest team, simulated to its end: award card and "qualified"
    // (dialog 10). Player statistics (26) show season points per game with one decimal and '#'
    // and '*' step through the teams; the comparison (27) skips the user's team. The playoffs
    // start at the Finals (screen 20): the bracket shows the earlier series as won 4 games to
    // fewer, and four won final games give the title (42) and the trophy (dialog 13).
    @Test
    public void statisticsAndPlayoffsFromTheFinalsToTheTitle() throws Exception
    {
        Host.menu();
        while(Host.selected() != 1)
            Host.key(-2);
        Host.key('5');
        Host.at(10, 29);
        Host.keys(-3, -3, -3, -2, -2, -3, -6);
        Host.at(10, 21);
        assertEquals(9, SaveStore.getUserTeam());
        Play.ui(new Runnable() { public void run() {
            for(int i = SaveStore.getNextFixture(-1); i >= 0; i = SaveStore.getNextFixture(i))
                SaveStore.playFixture(i);
            GameScreenManager.chooseNextScreen();
        } });
        Host.at(10, 31);
        assertEquals(10, Host.gsm("dialogKind"));
        Host.keys('5', '5', -2, -2, '5');
        Host.at(10, 25);
        Host.key('5');
        Host.at(10, 26);
        int[] s = new int[18];
        SaveStore.getPlayerStats(SaveStore.getTeam(9).playerIds[0], s);
        // Tenths truncated: 37 points in 14 games gives 370 / 14 = 26, shown as "2.6".
        int tenths = (2 * s[2] + s[4] + s[6]) * 10 / s[0];
        assertEquals(14, s[0]);
        assertEquals(tenths / 10 + "." + tenths % 10, text("scoreValues", 0));
        // '#' steps from team 9 to 10 and '*' back.
        Host.key('#');
        assertEquals(10, Host.gsm("tableCursor"));
        Host.key('*');
        assertEquals(9, Host.gsm("tableCursor"));
        Host.keys(-7, -2, '5');
        Host.at(10, 27);
        // Nine steps right end on team 10, because the user's team 9 is skipped.
        for(int i = 0; i < 9; i++)
            Host.key(-4);
        assertEquals(SaveStore.getTeam(9).shortName.toString() + " " + SaveStore.getTeam(10).shortName, text("summaryHeaders", 0) + " " + text("summaryHeaders", 2));
        Host.keys(-7, -7, -1, -1, '5');
        Host.at(10, 20);
        Host.keys(-4, -4, -4, '5');
        Host.at(10, 21);
        // The user's team must be in the Finals series, on either side.
        assertTrue(SaveStore.getRankingTeam(3, 0, 0, 0) == 9 || SaveStore.getRankingTeam(3, 0, 0, 1) == 9);
        Host.keys(-2, -2, '5');
        Host.at(10, 15);
        assertEquals("6", Host.gsm("rankPage").toString());
        // Two rows per series, two series per view, and two scroll positions. In each series
        // exactly one side shows 4 wins.
        for(int scroll = 0; scroll < 2; scroll++, Host.key(-2))
            for(int row = 0; row < 4; row += 2)
                assertTrue(text("rankPoints", row).equals("4") != text("rankPoints", row + 1).equals("4"));
        Host.key(-7);
        // Results are stored on the UI thread, then the next screen is chosen as after a played
        // game.
        Play.ui(new Runnable() { public void run() {
            for(int i = 0; i < 4; i++)
                record(true);
            GameScreenManager.chooseNextScreen();
        } });
        Host.at(10, 42);
        assertEquals(13, Host.gsm("dialogKind"));
        assertTrue(SaveStore.hasWonTitle());
        Host.keys('5', '5', -2, -2, -2, '5');
        Host.at(2, 0);
    }

    @After
    public void unload()
    {
        // Drops the loaded schedule so the next test does not start with this one's season.
        SaveStore.unloadSchedule();
    }

    // Playoffs mode from the first round: seeds 1-8, 4-5, 2-7, 3-6 by team rating, the user's
    // team in as eighth seed if it is not. Four played wins decide the user's series and drop its
    // other games; the result's Next (2300) then simulates the other series (state 14) until the
    // next round, where the winners of series 0 and 1, 2 and 3 meet.
    @Test
    public void seriesEndAtFourWinsAndTheWinnersMeetInTheNextRound() throws Exception
    {
        Host.menu();
        while(Host.selected() != 2)
            Host.key(-2);
        Host.key('5');
        Host.at(10, 12);
        Host.key(-6);
        Host.at(10, 21);
        final int user = SaveStore.getUserTeam();
        final int c = SaveStore.getTeam(user).conference;
        int[] seeds = SaveStore.getConferenceTeams(c);
        // If the user's team is ranked ninth to fifteenth in its conference, it takes the eighth
        // seed (index 7).
        for(int i = 8; i < 15; i++)
            seeds[7] = seeds[i] == user ? user : seeds[7];
        // Zero-based seed order for series 0-3: 1-8, 4-5, 2-7, 3-6.
        int[] pairs = {0, 7, 3, 4, 1, 6, 2, 5};
        int slot = 0;
        for(int i = 0; i < 8; i++)
        {
            assertEquals(seeds[pairs[i]], SaveStore.getRankingTeam(0, c, i / 2, i % 2));
            // The user's place: series slot / 2, side slot % 2.
            slot = seeds[pairs[i]] == user ? i : slot;
        }
        final int series = slot / 2;
        final int side = slot % 2;
        Play.ui(new Runnable() { public void run() {
            for(int i = 0; i < 4; i++)
                record(true);
            assertEquals(4, SaveStore.getPoints(SaveStore.getRankingTeam(0, c, series, side)));
            for(int i = SaveStore.getNextFixture(-1); i >= 0; i = SaveStore.getNextFixture(i))
                assertTrue(SaveStore.getFixture(i)[1] != c * 4 + series + 2);
            GameScreenManager.handleEvent(0, 2300, 0);
        } });
        // The other series are simulated off the UI thread; up to 90 s is allowed before state 10
        // returns.
        for(long end = System.currentTimeMillis() + 90000; GameScreenManager.screenState != 10; Thread.sleep(100))
            assertTrue(System.currentTimeMillis() < end);
        Host.at(10, 22);
        // Two conferences of four series, each won by reaching 4.
        for(int q = 0; q < 8; q++)
            assertEquals(4, Math.max(SaveStore.getPoints(SaveStore.getRankingTeam(0, q / 4, q % 4, 0)), SaveStore.getPoints(SaveStore.getRankingTeam(0, q / 4, q % 4, 1))));
        // Winners of series s meet in series s / 2, on side s % 2: series 0 and 1 go to 0, series
        // 2 and 3 to 1.
        assertEquals(user, SaveStore.getRankingTeam(1, c, series / 2, series % 2));
        // First-round keys run from 2 to 9, so the next round's first game has key 10.
        assertEquals(2 + 8, SaveStore.getFixture(SaveStore.getNextFixture(-1))[1]);
        assertEquals(4 + 2 + 1 + 1, SaveStore.getRankingSize(0) + SaveStore.getRankingSize(1) + SaveStore.getRankingSize(2) + SaveStore.getRankingSize(3));
        Host.keys(-7, -2, -2, -2, '5');
        Host.at(2, 0);
    }

    // Losing four games of the final ends the user's playoffs without the title.
    @Test
    public void fourLostGamesEliminateTheUser() throws Exception
    {
        Host.start();
        SaveStore.configureSeason(4, 2, 7, 3, 1);
        for(int i = 0; i < 4; i++)
        {
            assertFalse(SaveStore.isUserEliminated());
            record(false);
        }
        assertTrue(SaveStore.isUserEliminated());
        assertFalse(SaveStore.hasWonTitle());
        // After elimination no open fixture remains.
        assertEquals(-1, SaveStore.getNextFixture(-1));
    }

    // The player of the season has the best season rating of all players.
    @Test
    public void topPlayerHasTheBestSeasonRating() throws Exception
    {
        Host.start();
        SaveStore.configureSeason(4, 1, 0, 3, 1);
        // getFixture gives null past the last game.
        for(int i = 0; SaveStore.getFixture(i) != null; i++)
            SaveStore.playFixture(i);
        int[] s = new int[18];
        SaveStore.getPlayerStats(SaveStore.getTopPlayerId(), s);
        int best = SaveStore.computeRating(s);
        for(int p = 0; p < 300; p++)
        {
            SaveStore.getPlayerStats(p, s);
            assertTrue(SaveStore.computeRating(s) <= best);
        }
    }

    // Per game in 16.16: with no games the plain values; 13 in 5 games shows 2.6, also as the sum
    // the score table makes of points (field goals twice, threes, free throws).
    @Test
    public void perGameStatsShowTheExactDecimal() throws Exception
    {
        Host.start();
        int[] s = new int[18];
        s[7] = 13;
        // With no games (s[0] = 0) values are only converted to 16.16, not divided.
        SaveStore.normalizeStats(s, s);
        assertEquals(MathUtil.toFixed(13), s[7]);
        // Five games with s[2] = 5, s[4] = 1, s[6] = 2: points 2 × 5 + 1 + 2 = 13, and 13 / 5 =
        // 2.6, the same as s[7].
        s = new int[] {5, 0, 5, 0, 1, 0, 2, 13, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        SaveStore.normalizeStats(s, s);
        Level rebounds = new Level();
        Level points = new Level();
        MathUtil.formatNumber(s[7], 1, GameView.getText(2), rebounds);
        // After normalizeStats the values are 16.16, so the factor 2 must be 16.16 too.
        MathUtil.formatNumber(MathUtil.multiply(s[2], MathUtil.toFixed(2)) + s[4] + s[6], 1, GameView.getText(2), points);
        assertEquals("2.6 2.6", rebounds + " " + points);
    }
}
