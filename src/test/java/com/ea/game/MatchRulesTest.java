package com.ea.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Each test starts an exhibition from the main menu and ends in it or in the match.
public class MatchRulesTest
{
    /**
     * One metre in 16.16.
     */
    static final int M = 65536;

    // Live play with the ball held by p, d metres (16.16) straight out from the basket it attacks.
    static void ballTo(final Piece p, final int d) throws Exception
    {
        Play.ui(new Runnable() {
            public void run()
            {
                // All ten pieces are unfrozen so they can move in live play.
                for(int i = 0; i < 10; i++)
                    GameEngine.getTeam(i / 5).getPiece(i % 5).setFrozen(false);
                GameEngine.state = 1;
                GameEngine.possession(p);
                // The piece is placed on the basket's axis. For d = 8 M attacking +x, x is GOAL -
                // 524288; attacking -x mirrors it.
                p.setPosition(p.attacking ? GameEngine.GOAL - d : d - GameEngine.GOAL, 0);
            }
        });
    }

    static int clock()
    {
        return ((Integer)Host.get(GameEngine.class, "clock")).intValue();
    }

    // Period, clock, score, and for each piece the ball, its place and its player's stat row.
    static String snapshot()
    {
        // Stat rows are included, so two equal snapshots also mean equal box scores.
        StringBuffer sb = new StringBuffer().append(Profile.getStage()).append(' ').append(clock()).append(' ').append(Play.score(0)).append('-').append(Play.score(1));
        for(int i = 0; i < 10; i++)
        {
            Piece p = GameEngine.getTeam(i / 5).getPiece(i % 5);
            sb.append(' ').append(p.hasBall()).append(p.position.x).append(',').append(p.position.z).append(java.util.Arrays.toString(p.getStats()));
        }
        return sb.toString();
    }

    static boolean enabled(int item)
    {
        // Each list item takes 7 ints, and the last of them holds the flags tested here with flag
        // 3.
        return MathUtil.hasFlag(((ListMenu)Host.gsm("mainPanel")).items[item * 7 + 6], 3);
    }

    static void quit() throws Exception
    {
        // -6 opens the pause menu (state 3, screen 5). Up and select twice then reaches the main
        // menu.
        Host.key(-6);
        Host.at(3, 5);
        Host.keys(-1, '5', -1, '5');
        Host.at(2, 0);
    }

    // Zones are seen from the attacking side: back court, top, left and right of the front court.
    // A made shot from 8 m scores 3 and one from 2 m scores 2, as the shooter's stat row shows, and
    // the other side throws in; a ball out over the sideline goes to the side that did not touch it.
    @Test
    public void basketsScoreTheirPointsAndPossessionChanges() throws Exception
    {
        // The values are x, z pairs: (-1 m, 0) is the back court, (5 m, 0) the top, (10 m, -1 m)
        // the left and (10 m, 1 m) the right. i & ~1 picks a pair's x and i | 1 its z. Only x is
        // negated for the side attacking -x.
        int[] zones = {-M, 0, 5 * M, 0, 10 * M, -M, 10 * M, M};
        for(int i = 0; i < 8; i++)
        {
            assertEquals(i / 2, GameEngine.getZone(zones[i & ~1], zones[i | 1], true));
            assertEquals(i / 2, GameEngine.getZone(-zones[i & ~1], zones[i | 1], false));
        }
        Play.quickMatch();
        final int side = GameEngine.getUserSide();
        final Piece p = GameEngine.getUserTeam().getPiece(0);
        // s is not fetched again. The checks after each shot need it to be the row the game
        // updates.
        int[] s = p.getStats();
        for(int points = 3; points >= 2; points--)
        {
            // Misses, blocks and fouled shots are taken again.
            for(int tries = 0; ; tries++)
            {
                // Caps the retries, so a shooter who never scores fails instead of hanging.
                assertTrue(tries < 100);
                int score = Play.score(side);
                // s[2] counts field goals and s[4] threes; a 2-point basket leaves s[4] unchanged.
                int fieldGoals = s[2];
                int threes = s[4];
                ballTo(p, (points == 3 ? 8 : 2) * M);
                Play.ui(new Runnable() { public void run() { GameEngine.pressKey(0, 1, false); } });
                // Runs for up to 3 s, or until the ball is no longer in flight (mode 2).
                Play.run(3000, false, new Host.Check() { public boolean ok() { return GameEngine.getBall().mode != 2; } });
                // A try counts only if the score changed and the game went to state 2, the
                // throw-in.
                if(Play.score(side) == score || GameEngine.state != 2)
                    continue;
                assertEquals(score + points, Play.score(side));
                assertEquals(fieldGoals + 1, s[2]);
                assertEquals(threes + points - 2, s[4]);
                assertEquals(1 - side, GameEngine.getBall().getCarrier().getSide());
                break;
            }
        }
        Play.ui(new Runnable() {
            public void run()
            {
                BallState ball = GameEngine.getBall();
                GameEngine.state = 1;
                // The ball is loose with no carrier, last touched by the user's side, 1 m beyond
                // the sideline at WIDTH + M.
                ball.mode = 3;
                ball.carrier = null;
                ball.side = side;
                ball.position.set(0, 0, GameEngine.WIDTH + M);
                ball.velocity.set(0, 0, 0);
            }
        });
        Play.run(100, false, null);
        assertEquals(1 - side, GameEngine.getBall().getCarrier().getSide());
        assertEquals(2, GameEngine.state);
        quit();
    }

    // With fouls on, a sixth foul sends the player off: a bench player takes his piece and the
    // lineup lists swap them.
    @Test
    public void sixthFoulSendsThePlayerToTheBench() throws Exception
    {
        Play.quickMatch();
        // Setting 2 set to 1 turns fouls on.
        GameView.setSetting(2, 1);
        final int side = 1 - GameEngine.getUserSide();
        final Piece p = GameEngine.getTeam(side).getPiece(2);
        int id = p.getPlayer().id;
        int[] row = p.getStats();
        // Index 10 counts fouls. Five makes the next foul the sixth.
        row[10] = 5;
        Play.ui(new Runnable() { public void run() { GameEngine.getTeam(side).addFoul(p, true); } });
        assertEquals(6, row[10]);
        assertTrue(p.getPlayer().id != id);
        // The starters list follows the piece: slot 2 now names the bench player who came in.
        assertEquals(p.getPlayer().id, Profile.getStarters()[side][2]);
        assertEquals(-1, Profile.findInLineup(id, side, true));
        assertTrue(Profile.findOnBench(id, side, true) >= 0);
        // With the whole bench fouled out, a sixth foul leaves the player in.
        final Piece q = GameEngine.getTeam(side).getPiece(3);
        id = q.getPlayer().id;
        int[][] rows = GameEngine.getTeam(side).getStats();
        // Every row of the team is at 6 fouls, so no bench player can come in, while q is set to
        // 5.
        for(int i = 0; i < rows.length; i++)
            rows[i][10] = 6;
        q.getStats()[10] = 5;
        Play.ui(new Runnable() { public void run() { GameEngine.getTeam(side).addFoul(q, true); } });
        assertEquals(id, q.getPlayer().id);
        quit();
    }

    // Periods end when their clock runs out; after the fourth a tie goes to overtime (period 5) and
    // a winner ends the match, whose end leads through the summary and the player of the match.
    @Test
    public void periodsEndAndATieGoesToOvertime() throws Exception
    {
        Play.quickMatch();
        // Short periods let each period end within the 20 s run.
        Play.ui(new Runnable() { public void run() { GameEngine.setDuration(1000); } });
        for(int period = 1; period <= 5; period++)
        {
            // A lead of -1 leaves the score alone in periods 1 to 3. A lead of 0 ties the fourth,
            // forcing overtime, and 2 wins overtime.
            final int lead = period < 4 ? -1 : period == 4 ? 0 : 2;
            // Just before the clock runs out, with no shot in flight, home leads by lead.
            Play.run(20000, false, new Host.Check() {
                public boolean ok()
                {
                    // This sets home to away + lead. Once set, repeated calls add 0, so the check
                    // may fire on every frame.
                    if(lead >= 0 && clock() <= 100 && GameEngine.getBall().mode != 2)
                        GameEngine.getTeam(0).addScore(Play.score(1) - Play.score(0) + lead);
                    // Never true, so this check only adjusts the score and never stops the run.
                    return false;
                }
            });
            Host.at(9, 38);
            assertEquals(period, Profile.getStage());
            assertEquals(period == 5, Profile.isMatchOver());
            Host.key('5');
            // Screen 39 follows only periods 2 and 5 here.
            if(period == 2 || period == 5)
            {
                Host.at(9, 39);
                Host.key('5');
            }
        }
        // Screen 40 is the summary and 41 the player of the match. -2, -2 and '5' then return to
        // the main menu.
        Host.at(9, 40);
        Host.key('5');
        Host.at(9, 41);
        Host.keys(-2, -2, '5');
        Host.at(2, 0);
    }

    // A match saved as the program closes round-trips: restored, it is in the same state. On the
    // next start the main menu's first item offers it (dialog 6) and yes continues it with its
    // score, period and clock. A record with a damaged or short header is refused.
    @Test
    public void savedMatchResumesWhereItWas() throws Exception
    {
        Play.quickMatch();
        Play.run(15000, true, null);
        // The user's piece holds the ball, so the score stays while the menus are used.
        Play.run(30000, false, new Host.Check() { public boolean ok() { return GameEngine.getSelected().hasBall() && GameEngine.state == 1; } });
        final String[] state = new String[2];
        final byte[][] saved = new byte[1][];
        Play.ui(new Runnable() {
            public void run()
            {
                state[0] = snapshot();
                GameView.saveGame();
                saved[0] = MathUtil.readRecord(SaveStore.name(0), 1);
                GameView.continueSavedGame();
                state[1] = snapshot();
                // Saving again leaves a saved match for the restart below.
                GameView.saveGame();
            }
        });
        // Equal snapshots mean the restore brought back everything snapshot covers.
        assertEquals(state[0], state[1]);
        int[] before = {Play.score(0), Play.score(1), Profile.getStage(), clock()};
        Play.leave();
        Host.at(2, 0);
        Host.key('5');
        assertEquals(6, Host.gsm("dialogKind"));
        Host.key('5');
        Host.waitFor("resumed", new Host.Check() { public boolean ok() { return GameView.getCurrentMatch() != null && !GameScreenManager.isActive(); } });
        int[] after = {Play.score(0), Play.score(1), Profile.getStage(), clock()};
        // The clock may move by up to 1000 while leaving and resuming; every other value must
        // match exactly.
        assertEquals(before[3], after[3], 1000);
        after[3] = before[3];
        assertArrayEquals(before, after);
        // Resuming consumes the saved match.
        assertFalse(SaveStore.hasSavedMatch(0));
        final Object match = GameView.getCurrentMatch();
        // Flipping the low bit of byte 3 damages the header. The all-zero 8-byte record is the
        // short one.
        saved[0][3] ^= 1;
        final byte[][] damaged = {saved[0], new byte[8]};
        Play.ui(new Runnable() {
            public void run()
            {
                for(int i = 0; i < 2; i++)
                {
                    MathUtil.writeRecord(SaveStore.name(0), 1, damaged[i]);
                    assertFalse(GameView.loadGame());
                    // A refused load leaves the running match in place.
                    assertSame(match, GameView.getCurrentMatch());
                }
                // Deleted so later tests start without a saved match.
                MathUtil.deleteRecord(SaveStore.name(0));
            }
        });
        quit();
    }

    // The play key (3) sends each other piece to the play's spot nearest to it. Either soft key
    // opens the pause menu; its tactics spinners set the user team's offence and defence. Its
    // substitution item, open while the user's side has the ball, calls a timeout at once: the
    // lineup screen swaps a starter for a bench player and one timeout fewer is left. The item is
    // off while a request is pending or when no timeout is left.
    @Test
    public void pauseMenuTacticsAndSubstitutionReachTheTeam() throws Exception
    {
        Play.quickMatch();
        TeamState team = GameEngine.getUserTeam();
        int side = GameEngine.getUserSide();
        Host.key(-6);
        Host.at(3, 5);
        Host.keys(-2, '5');
        Host.at(3, 43);
        // This key sequence sets formation 1 and style 2.
        Host.keys(-4, -2, -4, -4);
        assertEquals(1, team.getFormation());
        assertEquals(2, team.getStyleId());
        Host.keys(-7, -7);
        ballTo(team.getPiece(1), 6 * M);
        Play.ui(new Runnable() {
            public void run()
            {
                TeamState t = GameEngine.getUserTeam();
                Vector3 spot = new Vector3();
                for(int k = 1; k < 5; k++)
                {
                    GameEngine.getTactics(4).getSlotPosition(k, spot);
                    // Play 4's start spot of slot k goes to piece 5 - k for k = 1..3, and slot 4's
                    // to piece 0. This mixes pieces and slots, so the assertion shows spots are
                    // assigned by distance rather than by piece order. x is mirrored for a side
                    // attacking -x.
                    t.getPiece(k == 4 ? 0 : 5 - k).setPosition(t.isAttacking() ? spot.x : -spot.x, spot.z);
                }
                GameEngine.pressKey(0, 9, false);
                for(int k = 1; k < 5; k++)
                    assertEquals(k, t.indexOfPiece(t.getPiece(k == 4 ? 0 : 5 - k)));
            }
        });
        Host.key(-7);
        Host.at(3, 5);
        // Item 2 is the substitution item, on while piece 1 holds the user's ball.
        assertTrue(enabled(2));
        int left = team.getSubstitutionsLeft();
        Host.keys(-2, -2, '5');
        // The request just made is pending, so the item turns off.
        assertFalse(enabled(2));
        Host.key(-7);
        // State 4, screen 7 is the lineup screen; the timeout is already counted.
        Host.at(4, 7);
        assertEquals(left - 1, team.getSubstitutionsLeft());
        short starter = Profile.getStarters()[side][0];
        short bench = Profile.getSubstitutes()[side][0];
        // Swaps the first starter with the first bench player.
        Host.keys('5', '5');
        assertEquals(bench, team.getPiece(0).getPlayer().id);
        assertEquals(bench, Profile.getStarters()[side][0]);
        assertTrue(Profile.findOnBench(starter, side, true) >= 0);
        Host.keys(-7, -7);
        // Uses up every remaining timeout, so the item must stay off even with the ball.
        while(team.getSubstitutionsLeft() > 0)
            team.decrementSubstitutions(true);
        ballTo(team.getPiece(1), 6 * M);
        Host.key(-7);
        Host.at(3, 5);
        assertFalse(enabled(2));
        Host.keys(-1, '5', -1, '5');
        Host.at(2, 0);
    }
}
