package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Whole matches played through the menus at 100 ms ticks, faster than real time; the user's piece
// takes the ball to the basket and shoots, and the break screens are answered with 5.
public class MatchTest
{
    // Plays to the post-match menu (41) and returns the break screens seen, as screen:period.
    static String playToTheEnd() throws Exception
    {
        StringBuffer seen = new StringBuffer();
        // Bounded at 60 s of wall time, so a match that never reaches the post-match menu fails
        // instead of hanging.
        for(long end = System.currentTimeMillis() + 60000; Play.screen() != 41; )
        {
            assertTrue("match over in time", System.currentTimeMillis() < end);
            int screen = Play.screen();
            if(screen >= 0)
            {
                if(seen.length() == 0)
                    assertEquals(61500, Profile.getElapsedTime(), 1500);
                seen.append(' ').append(screen).append(':').append(Profile.getStage());
                // The summary adds up this match's rows: home's points first, away's third.
                if(screen == 39)
                    for(int side = 0; side < 2; side++)
                        assertEquals(Play.score(side) + ".0", ((Object[])Host.gsm("summaryCells"))[side * 2].toString());
                // No tick follows the answer, so a chain of screens (summary, then player of the
                // match) is recorded one by one.
                Host.key('5');
                continue;
            }
            Play.run(2000, true, null);
        }
        assertTrue(Profile.isMatchOver());
        // Scores must differ; the season test picks its winner from them.
        assertTrue(Play.score(0) != Play.score(1));
        for(int side = 0; side < 2; side++)
            assertEquals(Play.points(side), Play.score(side));
        return seen.toString();
    }

    // The first break comes after the chosen minute of play, half time adds the summary (39), and
    // after the last period the summary and the player of the match (40) lead to the menu, whose
    // quit returns to the main menu.
    @Test
    public void quickMatchIsPlayedToTheFinalScore() throws Exception
    {
        Play.quickMatch();
        String seen = playToTheEnd();
        // Only the first four periods are fixed; the end is checked against the stage the match
        // finished in.
        assertTrue(seen, seen.startsWith(" 38:1 38:2 39:2 38:3 38:4 "));
        assertTrue(seen, seen.endsWith(" 39:" + Profile.getStage() + " 40:" + Profile.getStage()));
        Host.keys(-2, -2, '5');
        Host.at(2, 0);
        assertNull(GameView.getCurrentMatch());
    }

    // "Play" on the user's first fixture plays it live between the fixture's teams; the score goes
    // into the fixture, the standings and the players' season rows.
    @Test
    public void liveSeasonGameGoesIntoTheSeason() throws Exception
    {
        Host.menu();
        Host.keys(-2, '5', -2, -3, -3, '5');
        Host.at(10, 21);
        Host.keys('5', '5');
        Host.at(10, 23);
        int fixture = SaveStore.getCurrentFixture();
        int[] f = SaveStore.getFixture(fixture);
        Host.key('5');
        Play.startWithoutTips();
        assertEquals(f[5], GameEngine.getTeam(0).getTeamId());
        assertEquals(f[4], GameEngine.getTeam(1).getTeamId());
        playToTheEnd();
        int[] score = new int[2];
        SaveStore.getScore(fixture, score);
        assertEquals(Play.score(0), score[0]);
        assertEquals(Play.score(1), score[1]);
        // f[5] is side 0 and f[4] side 1, as checked above.
        int winner = f[score[0] > score[1] ? 5 : 4];
        assertEquals(1, SaveStore.getWins(winner, 0));
        // f[5] + f[4] - winner is the fixture's other team.
        assertEquals(1, SaveStore.getLosses(f[5] + f[4] - winner, 0));
        int[] row = GameEngine.getTeam(0).getStats()[0];
        int[] season = new int[18];
        SaveStore.getPlayerStats(row[17], season);
        assertEquals(1, season[0]);
        // After one game the season row holds only this match's points.
        assertEquals(2 * row[2] + row[4] + row[6], 2 * season[2] + season[4] + season[6]);
        Host.keys(-2, '5');
        Host.waitFor("season screens", new Host.Check() { public boolean ok() { return GameScreenManager.screenState == 10 && GameView.getCurrentMatch() == null; } });
        assertTrue(SaveStore.isFixturePlayed(fixture));
    }
}
