package com.ea.game;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.microedition.lcdui.Display;

/**
 * Match helpers: start an exhibition from the main menu and play on faster than real time by
 * calling the match's frame tick on the UI thread with 100 ms steps.
 */
final class Play
{
    /**
     * Match clock fed to tick. It only moves forward, so each run goes on from where the last
     * stopped.
     */
    private static int now;

    // Runs r on the UI thread between two frames, waits for it and passes on its failure.
    static void ui(Runnable r) throws Exception
    {
        FutureTask task = new FutureTask(r, null);
        Display.getDisplay(GameView.midlet).callSerially(task);
        try
        {
            // Blocks until the UI thread has run the task.
            task.get();
        }
        catch(ExecutionException e)
        {
            // Assertion errors from the runnable are rethrown as they are, so JUnit reports a
            // failure rather than an error. Any other cause is unchecked, since Runnable.run
            // declares none.
            if(e.getCause() instanceof Error)
                throw (Error)e.getCause();
            throw (Exception)e.getCause();
        }
    }

    // Plays up to ms of match time; stops early when a menu opens or stop holds. With drive the
    // user's piece, when it holds the ball, runs at the basket and shoots from under 5 m.
    static void run(final int ms, final boolean drive, final Host.Check stop) throws Exception
    {
        ui(new Runnable() {
            public void run()
            {
                // Never behind the frame clock, so a tick never moves time backwards.
                now = Math.max(now, MathUtil.getAnimationTime());
                for(int t = 0; t < ms && !GameScreenManager.isActive() && GameView.getCurrentMatch() != null && (stop == null || !stop.ok()); t += 100)
                {
                    Piece p = GameEngine.getSelected();
                    // Only one direction bit is held, 5 or 4 by p.attacking, and only while the
                    // piece has the ball; otherwise no key is down.
                    GameEngine.keys = drive && p.hasBall() ? 1 << (p.attacking ? 5 : 4) : 0;
                    // 327680 is 5 × 65536: 5 m in 16.16.
                    if(drive && p.hasBall() && p.getDistanceToGoal() < 327680)
                        GameEngine.pressKey(0, 1, false);
                    GameView.getCurrentMatch().tick(now += 100);
                }
            }
        });
    }

    // Drops the match and shows the main menu, as a new start of the program would.
    static void leave() throws Exception
    {
        ui(new Runnable() {
            public void run()
            {
                GameView.closeGame();
                GameScreenManager.setScreen(2);
                GameScreenManager.setActive(true);
            }
        });
    }

    // From the main menu (a match left by a failed test is dropped): an exhibition with 1-minute
    // periods.
    static void quickMatch() throws Exception
    {
        Host.start();
        // Left over only when an earlier test failed mid-match.
        if(GameView.getCurrentMatch() != null)
            leave();
        Host.menu();
        Host.key('5');
        Host.at(6, 8);
        Host.keys(-2, -2, -3, -3, -6);
        startWithoutTips();
    }

    // Answers the tips question (dialog 14, asked while setting 11 is on) with "no"; play starts.
    static void startWithoutTips() throws Exception
    {
        Host.waitFor("tips question", new Host.Check() { public boolean ok() { return dialog() || GameView.getCurrentMatch() != null; } });
        if(dialog())
            Host.keys(-1, '5');
        Host.waitFor("match", new Host.Check() { public boolean ok() { return GameView.getCurrentMatch() != null && !GameScreenManager.isActive(); } });
        run(3000, false, null);
    }

    static boolean dialog()
    {
        return ((Boolean)Host.gsm("dialogOpen")).booleanValue();
    }

    static int screen()
    {
        // -1 when no menu is shown, which playToTheEnd takes as "keep playing".
        return GameScreenManager.isActive() ? ((Integer)Host.gsm("currentScreenId")).intValue() : -1;
    }

    static int score(int side)
    {
        return GameEngine.getTeam(side).getScore();
    }

    // Points in a side's stat rows: field goals twice, plus threes and free throws.
    static int points(int side)
    {
        int[][] rows = GameEngine.getTeam(side).getStats();
        int sum = 0;
        for(int i = 0; i < rows.length; i++)
            sum += 2 * rows[i][2] + rows[i][4] + rows[i][6];
        return sum;
    }
}
