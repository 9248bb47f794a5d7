package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.Level;

/**
 * The live match. GameView holds the one instance (init, tick); the rest is static and acts on the
 * current match: the two TeamStates (side 0 home, 1 away), the ball, clock and periods, the keys,
 * the decisions of computer carriers and defenders, shots, passes, fouls, free throws, drawing and
 * save/restore. Lengths are 16.16 metres; the baskets are at x = -GOAL and +GOAL.
 */
public class GameEngine
{
    /**
     * Lengths in 16.16 metres: 833867 / 65536 is about 12.72 m from centre. LENGTH (about 14.34 m)
     * and WIDTH (about 7.62 m) are the half-extents, and a loose ball past them is out of bounds.
     */
    static final int GOAL = 833867;
    static final int LENGTH = 939524;
    static final int WIDTH = 499384;
    // States: walk-in to the jump ball, live play, restart, free throws, break after a period.
    private static final int WALK = 0, LIVE = 1, DEAD = 2, FREE_THROW = 3, BREAK = 4;

    public GameEngine(GameView view, SaveStore saveStore)
    {
        store = saveStore;
    }

    public void init()
    {
        teams = new TeamState[] {new TeamState(), new TeamState()};
        ball = new BallState();
        for(int i = 0; i < 5; i++)
            tactics[i] = new Tactics(i);
        for(int i = 0; i < 4; i++)
            attack[i] = new Strategy(i, false);
        // Defence 0 and 3 are man-to-man (3 guarding closely), 1 and 2 are zones.
        defence[1] = new Strategy(1, true);
        defence[2] = new Strategy(2, true);
        // ready stays false until load, so draw does nothing and isReady is false until then.
        ready = false;
        started = false;
        closing = false;
        duration = 120000;
        last = -1;
        time = 0;
        tip = -1;
    }

    /** Sets up the match: home team, away team, the user's side; the first period starts. */
    public static void load(int homeTeam, int awayTeam, int userSide)
    {
        for(int s = 0; s < 2; s++)
            for(int i = 0; i < 5; i++)
                teams[s].attach(store, ball, i, 0);
        teams[0].setup(homeTeam, 0, teams[1]);
        teams[1].setup(awayTeam, 1, teams[0]);
        Profile.refresh(0);
        Profile.refresh(1);
        Profile.over = false;
        Profile.elapsed = 0;
        Profile.pending = 0;
        side(userSide);
        period = 0;
        tips = true;
        shown = 0;
        // ready is set only after the first period is laid out.
        startPeriod();
        ready = true;
    }

    /** The user's side; the computer side picks its offence and defence at random. */
    private static void side(int s)
    {
        Profile.userSide = s;
        selected = teams[s].getPiece(0);
        teams[s].setFormation(0);
        teams[s].setStyleId(0);
        teams[1 - s].setFormation(MathUtil.randomInt(4));
        teams[1 - s].setStyleId(MathUtil.randomInt(4));
    }

    /** Called when the pre-match tips question was not answered yes: no tips in this match. */
    public static void reset()
    {
        tips = false;
        tip = -1;
    }

    /** Period length in ms; 0 or less gives the default two minutes. */
    public static void setDuration(int ms)
    {
        // The clock is reset too, so a new length applies to the running period.
        duration = ms > 0 ? ms : 120000;
        clock = duration;
    }

    /**
     * GameView.resumeGame hands a new match the third launch argument, the user's side, which
     * GameView.launchMatch stores in its userSide.
     */
    public static void resumeAt(int userSide, int now)
    {
        // Setting started stops the next tick from calling resumeGame again; now is not used.
        started = true;
        side(userSide);
    }

    public void tick(int now)
    {
        // dt is clamped to 0..100 ms, so a stall never jumps the game and products such as 917504
        // * dt stay inside int (91,750,400 at 100). A first tick, or one after resume, has dt 0.
        int dt = last < 0 ? 0 : MathUtil.clamp(now - last, 0, 100);
        last = now;
        if(!started)
        {
            // The first tick only hands over to GameView.resumeGame and moves nothing.
            started = true;
            GameView.mCanvas.resumeGame();
            return;
        }
        if(closing)
        {
            // No suspended record is kept; back to the main menu, or to the season screens.
            int mode = GameView.getGameMode();
            // ready is cleared first, so draw and isReady stop at once.
            ready = false;
            SaveStore.deleteSavedMatch();
            GameView.closeGame();
            GameScreenManager.setScreen(mode == 0 ? 2 : 10);
            // A finished season match goes on as the result screen's Next does: the rest of the
            // day (and of a decided round) is simulated first.
            if(mode != 0 && Profile.over)
                GameScreenManager.handleEvent(0, 2300, 0);
            else
            if(mode != 0)
                GameScreenManager.chooseNextScreen();
            GameScreenManager.setActive(true);
            return;
        }
        if(tip >= 0)
        {
            // A pending tip becomes dialog 8 and ends the tick; held keys are dropped so no move
            // carries over the dialog.
            GameScreenManager.setTip(tip);
            GameScreenManager.setMenu(8);
            tip = -1;
            keys = 0;
            return;
        }
        if(state == BREAK)
        {
            // Only after a restore: the period break screen is shown again.
            menu(9);
            return;
        }
        // Game time runs in every state below; the clock runs only in live play.
        time += dt;
        Piece c = ball.carrier;
        if(Profile.pending != 0 && (state == DEAD || state == LIVE && c != null && c.side == Profile.pendingSide))
        {
            // Timeout: the side throws in from the sideline after the lineup screen.
            Profile.pending = 0;
            teams[Profile.pendingSide].decrementSubstitutions(true);
            // In live play the carrier restarts from the nearer sideline, at his own x.
            if(state == LIVE)
                restart(c, c.position.x, c.position.z < 0 ? -WIDTH : WIDTH);
            menu(4);
            return;
        }
        switch(state)
        {
        case WALK:
            // The walk-in lasts 2.5 s of game time before the jump ball.
            if((timer += dt) > 2500)
                jumpBall();
            break;
        case DEAD:
            if((timer -= dt) <= 0)
            {
                // c is the taker that restart made carrier; he is unfrozen and throws in to his
                // nearest teammate.
                state = LIVE;
                c.setFrozen(false);
                pass(c, nearest(teams[c.side], c.position.x, c.position.z, c));
            }
            break;
        case FREE_THROW:
            // Each throw waits until the ball is held and the timer runs out. It goes in with 50 +
            // 0.3 × shooting percent: shooting 80 gives 74%. The flight takes 900 ms.
            if(ball.mode == 0 && (timer -= dt) <= 0)
            {
                c = ball.carrier;
                launch(c, MathUtil.randomInt(100) < 50 + c.getPlayer().shooting * 3 / 10 ? 1 : 0, 900);
            }
            break;
        default:
            // Only live play reaches here, so only it runs the clock and the decisions.
            clock -= dt;
            Profile.elapsed += dt;
            think(dt);
        }
        // Movement speed is 85 plus 15 for each step of setting 4.
        int speed = 85 + 15 * GameView.getSetting(4);
        teams[0].update(selected, ball, time, dt, speed);
        teams[1].update(selected, ball, time, dt, speed);
        // Blockers are recounted whenever game time crosses a 250 ms boundary, not every tick.
        if(time / 250 != (time - dt) / 250)
        {
            teams[0].updateBlockers();
            teams[1].updateBlockers();
        }
        moveBall(dt);
        // The period ends only when no shot is in flight, so a shot released before zero still
        // counts.
        if(state == LIVE && clock <= 0 && ball.mode != 2)
            endPeriod();
    }

    /** Decisions of the live play: defenders reach for the ball, a computer carrier shoots or passes. */
    private static void think(int dt)
    {
        Piece c = ball.carrier;
        if(c == null)
            return;
        TeamState own = teams[c.side];
        for(int i = 0; i < 5; i++)
        {
            Piece d = teams[1 - c.side].getPiece(i);
            // The reach chance per tick is proportional to dt: dt in 10000 for the user's side, (2
            // + difficulty) × dt for the computer. That is about 10% a second, and 20% or more.
            // The selected piece reaches only by key 1.
            if(d != selected && d.mark == c && near(d, c.position, 78643) && MathUtil.randomInt(10000) < dt * (d.side == Profile.userSide ? 1 : 2 + Profile.getDifficulty()))
            {
                steal(d, c);
                return;
            }
        }
        // The user's carrier is never driven here. A computer carrier decides at most every 300
        // ms.
        if(c == selected || (wait -= dt) > 0)
            return;
        wait = 300;
        // When the team names a receiver slot, the ball goes there before any shot is weighed.
        int receiver = own.findReceiverSlot();
        for(int i = 0; i < 5 && receiver >= 0; i++)
            if(own.indexOfPiece(own.getPiece(i)) == receiver && own.getPiece(i) != c)
            {
                pass(c, own.getPiece(i));
                return;
            }
        int d = c.getDistanceToGoal();
        int held = time - ball.time;
        // Shoots inside 1.8 m, after holding 7 s, or inside 7.8 m when openness is 9 or more, with
        // 20 + 10 × evaluateShot percent. Otherwise, after 1.2 s held, there is a 25% chance to
        // pass. Failing that, in its attacking half with no set play running, there is an 8%
        // chance to run the chosen offence (command 3).
        if(d < 117965 || held > 7000 || d < 511181 && own.getOpenness(c.getSlot()) >= 9 && MathUtil.randomInt(100) < 20 + 10 * own.evaluateShot(c.role))
            shoot(c);
        else
        if(held > 1200 && MathUtil.randomInt(100) < 25)
            pass(c, mate(c, false));
        else
        if(!own.isTacticRunning() && c.attacking == c.position.x > 0 && MathUtil.randomInt(100) < 8)
            own.onCommand(3, ball, time);
    }

    /** Best teammate to pass to: open, with a clear lane, and ahead or (aim) where the carrier faces. */
    private static Piece mate(Piece c, boolean aim)
    {
        TeamState t = teams[c.side];
        Piece best = null;
        int top = Integer.MIN_VALUE;
        for(int i = 0; i < 5; i++)
        {
            Piece p = t.getPiece(i);
            int dx = p.position.x - c.position.x;
            int dz = p.position.z - c.position.z;
            int d = distance(dx, dz);
            // Score is 2 per openness point and -3 per pass blocker. To that is added either 20 ×
            // the dot product of the facing and the unit direction to the mate, or the whole
            // metres the mate is nearer the goal. Example: openness 5, one blocker, 3 m nearer
            // gives 10 - 3 + 3 = 10.
            int score = t.getOpenness(i) * 2 - t.getPassBlockers(i) * 3 + (aim ? (MathUtil.multiply(c.faceX, MathUtil.div(dx, d)) + MathUtil.multiply(c.faceZ, MathUtil.div(dz, d))) * 20 >> 16 : c.getDistanceToGoal() - p.getDistanceToGoal() >> 16);
            if(p != c && score > top)
            {
                top = score;
                best = p;
            }
        }
        return best;
    }

    static void pass(Piece from, Piece to)
    {
        // Only the carrier may pass, only in live play; a null mate leaves the ball held.
        if(from != ball.carrier || to == null || state != LIVE)
            return;
        ball.mode = 1;
        ball.carrier = null;
        ball.passTarget = to;
        ball.passer = from;
        from.lookAt(to.position.x, to.position.z);
    }

    /** Shot chance from distance, shooting, the closest defender and the difficulty; may draw a foul or be blocked. */
    private static void shoot(Piece p)
    {
        int d = p.getDistanceToGoal();
        // Beyond 474481 (about 7.24 m) a shot is worth 3.
        int points = d > 474481 ? 3 : 2;
        int[] s = p.getStats();
        // Stat 1 counts shot attempts and stat 3 three-point attempts; shotEnd adds 2 and 4 for
        // makes.
        s[1]++;
        if(points == 3)
            s[3]++;
        Piece def = nearest(teams[1 - p.side], p.position.x, p.position.z, null);
        int dd = distance(def.position.x - p.position.x, def.position.z - p.position.z);
        // Base is 70% inside 1.5 m, else 62 less 5 per metre beyond 1.5 m: at 7.24 m that is 62 -
        // 28 = 34. Add half of shooting above 60. Add ±5 × (1 - difficulty): at difficulty 0 the
        // user gains 5 and the computer loses 5, at 1 nothing changes, and above 1 it turns
        // against the user.
        int chance = (d < 98304 ? 70 : 62 - ((d - 98304) * 5 >> 16)) + (p.getPlayer().shooting - 60) / 2 + (p.side == Profile.userSide ? 5 : -5) * (1 - Profile.getDifficulty());
        // A defender within 2 m costs 6 points of chance, within 1 m it costs 15.
        if(dd < 131072)
            chance -= dd < 65536 ? 15 : 6;
        // With a defender within 1.2 m, the shot is fouled with 8 + 4 × setting 2 percent, earning
        // as many free throws as the shot is worth.
        freeThrowsLeft = dd < 78643 && MathUtil.randomInt(100) < 8 + 4 * GameView.getSetting(2) ? points : 0;
        // A catch held more than 4 s earns its passer no assist.
        if(time - ball.time > 4000)
            ball.passer = null;
        // The make is rolled now. Flight time is 600 ms plus 40 ms a metre: 880 ms at 7 m.
        launch(p, MathUtil.randomInt(100) < chance ? points : 0, 600 + (d * 40 >> 16));
        if(freeThrowsLeft > 0)
        {
            teams[def.side].addFoul(def, true);
            // A basket with the foul earns one free throw.
            if(ball.points > 0)
                freeThrowsLeft = 1;
        } else
        if(dd < 65536 && MathUtil.randomInt(100) < 6)
            block(def);
    }

    private static void launch(Piece p, int points, int ms)
    {
        ball.mode = 2;
        ball.carrier = null;
        ball.shooter = p;
        ball.side = p.side;
        // points 0 means the miss is already decided; shotEnd only scores what is set here.
        ball.points = points;
        ball.time = time;
        ball.duration = ms;
        ball.startX = p.position.x;
        ball.startZ = p.position.z;
        ball.targetX = p.attacking ? GOAL : -GOAL;
    }

    private static void block(Piece p)
    {
        p.getStats()[11]++;
        freeThrowsLeft = 0;
        ball.side = p.side;
        // The ball is knocked at 2 m/s away from the basket, and the blocker's side counts as last
        // touch.
        loose(ball.targetX > 0 ? -131072 : 131072);
    }

    /** The ball drops free with a kick of vx along the court. */
    private static void loose(int vx)
    {
        ball.mode = 3;
        ball.carrier = null;
        ball.rebound = true;
        // 2 m/s upward and a sideways speed of -2 to 2 m/s.
        ball.velocity.set(vx, 131072, MathUtil.randomInt(262144) - 131072);
    }

    private static void steal(Piece d, Piece c)
    {
        // Success is 15 + a third of (rating - the carrier's ball control) percent, shifted by 3 ×
        // difficulty against the user's side.
        if(MathUtil.randomInt(100) < 15 + (d.getPlayer().rating - c.getPlayer().ballControl) / 3 + (d.side == Profile.userSide ? -3 : 3) * Profile.getDifficulty())
        {
            d.getStats()[13]++;
            c.getStats()[12]++;
            possession(d);
        } else
        if(MathUtil.randomInt(100) < 10 + 8 * GameView.getSetting(2))
        {
            // Over four team fouls in the period give two free throws.
            if(teams[d.side].addFoul(d, true) > 4)
                freeThrows(c, 2);
            else
                restart(c, c.position.x, c.position.z < 0 ? -WIDTH : WIDTH);
        }
    }

    private static void freeThrows(Piece p, int n)
    {
        freeThrowsLeft = n;
        state = FREE_THROW;
        // Both teams lay out for the throw, and the first throw comes after 1.5 s.
        timer = 1500;
        p.lookAt(p.attacking ? GOAL : -GOAL, 0);
        teams[0].layoutFreeThrow(p, time);
        teams[1].layoutFreeThrow(p, time);
        ball.carrier = p;
        ball.mode = 0;
        tip(5);
    }

    static void possession(Piece p)
    {
        // Every change of possession passes through here. It ends any pass, clears rebound and the
        // passer, restarts the hold time and tells both teams. A caught pass in moveBall keeps the
        // passer, which is what lets an assist count.
        ball.carrier = p;
        ball.passTarget = null;
        ball.passer = null;
        ball.mode = 0;
        ball.rebound = false;
        ball.time = time;
        ball.side = p.side;
        teams[p.side].onTurnStart(ball, p, time);
        teams[1 - p.side].onTurnEnd(time);
        teams[1 - p.side].clearFlag5();
        follow(p);
    }

    /** The user's side follows the ball: its carrier, or on defence (setting 5) the piece nearest it. */
    private static void follow(Piece p)
    {
        if(p.side == Profile.userSide)
            selected = p;
        else
        if(GameView.getSetting(5) != 0)
            selected = nearest(teams[Profile.userSide], p.position.x, p.position.z, null);
    }

    /** The taker holds the ball at (x, z) for a moment, then throws it in. */
    private static void restart(Piece taker, int x, int z)
    {
        taker.setPosition(x, z);
        possession(taker);
        taker.setFrozen(true);
        state = DEAD;
        // The throw-in comes after 1.2 s, or at once when the user's taker presses key 1 or 8.
        timer = 1200;
        tip(6);
    }

    private static void moveBall(int dt)
    {
        Vector3 b = ball.position;
        if(ball.mode == 0)
        {
            Piece c = ball.carrier;
            if(c != null)
                b.set(c.position.x + c.faceX / 3, 65536, c.position.z + c.faceZ / 3);
        } else
        if(ball.mode == 1)
        {
            // A pass flies at 14 m/s to the receiver; a rival close to the ball may cut it off.
            Piece t = ball.passTarget;
            int dx = t.position.x - b.x;
            int dz = t.position.z - b.z;
            int d = distance(dx, dz);
            int step = 917504 * dt / 1000;
            // The pass is caught when the distance left fits in this tick's step; passer stays set
            // for an assist.
            if(d <= step)
            {
                ball.carrier = t;
                ball.passTarget = null;
                ball.mode = 0;
                ball.time = time;
                follow(t);
                return;
            }
            b.set(b.x + MathUtil.multiply(MathUtil.div(dx, d), step), 65536, b.z + MathUtil.multiply(MathUtil.div(dz, d), step));
            for(int i = 0; i < 5; i++)
            {
                Piece p = teams[1 - ball.side].getPiece(i);
                // Each rival within 0.5 m of the ball gets a 4% chance per tick to intercept.
                if(near(p, b, 32768) && MathUtil.randomInt(100) < 4)
                {
                    p.getStats()[13]++;
                    ball.passer.getStats()[12]++;
                    possession(p);
                    return;
                }
            }
        } else
        if(ball.mode == 2)
        {
            // Shot: straight to the rim at 3.05 m with a 2 m arc on top.
            int f = MathUtil.div(time - ball.time, ball.duration);
            if(f >= 65536)
            {
                shotEnd();
                return;
            }
            // f runs from 0 to 1 (65536). The height starts at 2.2 m and rises 0.85 m × f to 3.05
            // m, plus 8 × f(1 - f), which peaks at 2 m at f = 0.5. z moves from startZ to 0.
            b.set(ball.startX + MathUtil.multiply(ball.targetX - ball.startX, f), 144179 + MathUtil.multiply(55706, f) + MathUtil.multiply(524288, MathUtil.multiply(f, 65536 - f)), ball.startZ - MathUtil.multiply(ball.startZ, f));
        } else
        {
            // Loose: gravity, bounces, friction; out of bounds gives the ball to the other side.
            ball.velocity.y -= 642253 * dt / 1000;
            b.set(b.x + ball.velocity.x * dt / 1000, b.y + ball.velocity.y * dt / 1000, b.z + ball.velocity.z * dt / 1000);
            if(b.y < 0)
            {
                b.y = 0;
                // Each bounce keeps 3/4 of the horizontal speed and half the vertical.
                ball.velocity.set(ball.velocity.x * 3 / 4, -ball.velocity.y / 2, ball.velocity.z * 3 / 4);
            }
            if(b.x < -LENGTH || b.x > LENGTH || b.z < -WIDTH || b.z > WIDTH)
            {
                // The nearest piece of the side that did not touch it last restarts at the
                // boundary point.
                restart(nearest(teams[1 - ball.side], b.x, b.z, null), MathUtil.clamp(b.x, -LENGTH, LENGTH), MathUtil.clamp(b.z, -WIDTH, WIDTH));
                return;
            }
            // Below 2.5 m the nearer of the two sides' closest pieces takes it (ties at random).
            Piece p = nearest(teams[0], b.x, b.z, null);
            Piece q = nearest(teams[1], b.x, b.z, null);
            // q wins when it is nearer by more than a jitter of -0.25 to 0.25 m, so near-ties go
            // either way.
            if(distance(q.position.x - b.x, q.position.z - b.z) - distance(p.position.x - b.x, p.position.z - b.z) < MathUtil.randomInt(32768) - 16384)
                p = q;
            // The ball is picked up below 2.5 m within 0.7 m. A rebound counts as stat 7 for the
            // shooter's side and stat 8 for the other.
            if(b.y < 163840 && near(p, b, 45875))
            {
                if(ball.rebound)
                    p.getStats()[p.side == ball.shooter.side ? 7 : 8]++;
                possession(p);
            }
        }
    }

    private static void shotEnd()
    {
        Piece p = ball.shooter;
        int[] s = p.getStats();
        if(ball.points > 0)
        {
            teams[p.side].addScore(ball.points);
            // Stat 6 counts made free throws, stat 2 made shots, stat 4 made threes and stat 9
            // assists. There is no assist for a pass from the other side or from the shooter
            // himself.
            if(state == FREE_THROW)
                s[6]++;
            else
            {
                s[2]++;
                if(ball.points == 3)
                    s[4]++;
                if(ball.passer != null && ball.passer.side == p.side && ball.passer != p)
                    ball.passer.getStats()[9]++;
            }
            if(p.side == Profile.userSide && GameView.getSetting(3) != 0)
                GameView.vibrate(150);
        }
        if(state == FREE_THROW)
        {
            s[5]++;
            // With throws left, the same shooter gets the ball back after 1.2 s.
            if(--freeThrowsLeft > 0)
            {
                ball.carrier = p;
                ball.mode = 0;
                timer = 1200;
                return;
            }
            // After the last throw play resumes: every piece is unfrozen and both teams set up
            // from the shooter.
            state = LIVE;
            for(int i = 0; i < 10; i++)
                teams[i / 5].getPiece(i % 5).setFrozen(false);
            teams[0].setPhase(p, time);
            teams[1].setPhase(p, time);
            p.setStatus(256, time, false);
        } else
        if(freeThrowsLeft > 0)
        {
            // A foul on the shot: the throws follow once it lands; a made basket was already
            // scored above.
            freeThrows(p, freeThrowsLeft);
            return;
        }
        int sign = ball.targetX > 0 ? 1 : -1;
        // After a make, the other side's slot-4 piece inbounds 14 m out on this basket's side, 1 m
        // off centre. A miss drops loose, kicked 1 to 3 m/s back toward centre court.
        if(ball.points > 0)
            restart(teams[1 - p.side].getPiece(4), sign * 917504, 65536);
        else
            loose(-sign * (65536 + MathUtil.randomInt(131072)));
    }

    private static void jumpBall()
    {
        // The slot-4 ratings decide the tip: home wins with 50 + r/2 percent, so 10 points higher
        // gives 55%. The ball goes to the winner's slot-0 piece.
        int r = teams[0].getPiece(4).getPlayer().rating - teams[1].getPiece(4).getPlayer().rating;
        for(int i = 0; i < 10; i++)
            teams[i / 5].getPiece(i % 5).setStatus(32, time, false);
        state = LIVE;
        possession(teams[MathUtil.randomInt(100) < 50 + r / 2 ? 0 : 1].getPiece(0));
    }

    /**
     * TeamState lays out the period: a jump ball for the first period and overtime, an inbound of
     * the user's side otherwise.
     */
    private static void startPeriod()
    {
        clock = duration;
        Profile.stage = period + 1;
        ball.mode = 0;
        ball.carrier = null;
        ball.passTarget = null;
        ball.position.set(0, 131072, 0);
        freeThrowsLeft = 0;
        state = WALK;
        timer = 0;
        Piece a = teams[0].layoutFormation(period, time);
        Piece b = teams[1].layoutFormation(period, time);
        // Tips 0 to 3 belong to the four periods; every overtime shares tip 4.
        tip(Math.min(period, 4));
        // Periods 1 to 3 open with an inbound to team 0's laid-out piece, else team 1's. Period 0
        // and overtime keep the walk-in and jump ball.
        if(period > 0 && period < 4)
        {
            a = a != null ? a : b;
            restart(a, a.position.x, a.position.z);
        }
    }

    /** At the end of the fourth period or an overtime a winner ends the match. */
    private static void endPeriod()
    {
        teams[0].refreshStats(true);
        teams[1].refreshStats(true);
        // From the fourth period (index 3) on, a lead ends the match; a tie plays another period
        // as overtime. Only season modes record the result. The break screen comes either way.
        if(period >= 3 && teams[0].getScore() != teams[1].getScore())
        {
            Profile.over = true;
            if(GameView.getGameMode() != 0)
            {
                SaveStore.recordResult(teams[0].getScore(), teams[1].getScore(), teams[0].getStats(), teams[1].getStats());
                SaveStore.flushSeason();
            }
        }
        state = BREAK;
        menu(9);
    }

    private static void menu(int screen)
    {
        keys = 0;
        GameScreenManager.setScreen(screen);
        GameScreenManager.setActive(true);
    }

    /** Tips (dialog 8, texts 242+k and 249+k) are shown once each, when the match has them on. */
    private static void tip(int k)
    {
        // Each tip is a bit of shown, so it appears at most once a match. A tip asked while
        // another waits is not marked and can come up later.
        if(tips && tip < 0 && (shown & 1 << k) == 0)
        {
            shown |= 1 << k;
            tip = k;
        }
    }

    /** Back from a menu; after a period break the next period starts. */
    public static void setPaused(boolean paused)
    {
        keys = 0;
        // Leaving the break screen starts the next period unless the match is over.
        if(!paused && state == BREAK && !Profile.over)
        {
            period++;
            startPeriod();
        }
    }

    /** Leaves the match; the menus come back on the next tick. */
    public static void stopMatch(boolean a, boolean b)
    {
        closing = true;
    }

    public static void pause()
    {
        // No pause menu before load, during the break or over another active screen.
        if(ready && state != BREAK && !GameScreenManager.isActive())
            menu(3);
    }

    public static void resume()
    {
        // last -1 makes the next tick's dt 0, so time spent paused is not played.
        last = -1;
    }

    public static boolean isReady()
    {
        return ready && state != BREAK;
    }

    public static boolean isInitialized()
    {
        return ready;
    }

    public static boolean isMatchRunning()
    {
        return GameView.getCurrentMatch() != null;
    }

    /**
     * Keys (MathUtil.mapKey ids): 2-5 move; 1 shoots, steals or blocks; 8 passes or switches the
     * defender; 9 calls the pick and roll, 10 isolation, 11 spreads the floor, 12 runs the chosen
     * offence; 6 and 7 tight and loose defence. The soft keys open the pause menu on release.
     */
    public static void pressKey(int hi, int key, boolean b)
    {
        // Direction keys are held state in keys; every other key acts once, on press.
        if(key >= 2 && key <= 5)
            keys |= 1 << key;
        Piece c = ball.carrier;
        TeamState u = teams[Profile.userSide];
        // Key 1 or 8 on the user's taker ends the restart wait at once.
        if(state == DEAD && c == selected && (key == 1 || key == 8))
            timer = 0;
        if(state != LIVE)
            return;
        // Key 1 tries, in order: shoot with the ball; reach for the rival carrier within 1.4 m;
        // block a rival shot under 400 ms old from within 1.4 m of the shooter, at 40%.
        if(key == 1)
        {
            if(c == selected)
                shoot(c);
            else
            if(c != null && c.side != Profile.userSide && near(selected, c.position, 91750) && time > reach)
            {
                // One reach for the ball a second.
                reach = time + 1000;
                steal(selected, c);
            }
            else
            if(ball.mode == 2 && ball.side != Profile.userSide && time - ball.time < 400 && near(selected, ball.shooter.position, 91750) && MathUtil.randomInt(100) < 40)
                block(selected);
        } else
        if(key == 8)
        {
            // Key 8 passes to the mate the carrier faces most, or while the other side has the
            // ball switches to the piece nearest it other than the current one.
            if(c == selected)
                pass(c, mate(c, true));
            else
            if(ball.side != Profile.userSide)
                selected = nearest(u, ball.position.x, ball.position.z, selected);
        } else
        if(key == 6 || key == 7)
            u.setStance(7 - key, time);
        else
        if(key >= 9)
            u.onCommand(key == 9 ? 2 : key == 10 ? 0 : key == 11 ? 1 : 3, ball, time);
    }

    public static void releaseKey(int hi, int key, boolean b)
    {
        if(key >= 2 && key <= 5)
            keys &= ~(1 << key);
        // The soft keys open the pause menu on release, but not during the break.
        if((key == 15 || key == 16) && state != BREAK)
            menu(3);
    }

    public static void draw(Graphics2 g2)
    {
        if(!ready)
            return;
        Graphics g = g2.getSurface();
        // The camera stays 10 m inside each end. At 12 px a metre the 240 px screen shows 20 m, so
        // the end line lands on the screen edge.
        camera = MathUtil.clamp(ball.position.x, 655360 - LENGTH, LENGTH - 655360);
        g.setColor(0x202020);
        g.fillRect(0, 0, 240, 260);
        int x0 = sx(-LENGTH);
        int y0 = sy(-WIDTH);
        int w = sx(LENGTH) - x0;
        int h = sy(WIDTH) - y0;
        g.setColor(0xC89650);
        g.fillRect(x0, y0, w, h);
        for(int s = -1; s <= 1; s += 2)
        {
            // Key, free-throw circle, three-point line, backboard and rim.
            int kx = sx(s * 559940);
            int bx = sx(s * LENGTH);
            int cx = sx(s * GOAL);
            int ax = sx(s * 654049);
            g.setColor(0xA0643C);
            g.fillRect(Math.min(kx, bx), sy(-160563), Math.abs(bx - kx), sy(160563) - sy(-160563));
            g.setColor(0xFFFFFF);
            g.drawRect(Math.min(kx, bx), sy(-160563), Math.abs(bx - kx), sy(160563) - sy(-160563));
            g.drawArc(kx - 22, sy(0) - 22, 44, 44, 0, 360);
            // The three-point arc has a radius of 87 px (about 7.24 m) round the rim and spans 136
            // degrees toward centre court; the corners are the straight lines below.
            g.drawArc(cx - 87, sy(0) - 87, 174, 174, s > 0 ? 112 : -68, 136);
            g.drawLine(ax, sy(-439091), bx, sy(-439091));
            g.drawLine(ax, sy(439091), bx, sy(439091));
            g.drawLine(sx(s * 858522), sy(-58982), sx(s * 858522), sy(58982));
            g.setColor(0xFF6000);
            g.drawArc(cx - 3, sy(0) - 3, 6, 6, 0, 360);
        }
        g.setColor(0xFFFFFF);
        g.drawRect(x0, y0, w, h);
        g.drawLine(sx(0), y0, sx(0), y0 + h);
        g.drawArc(sx(0) - 22, sy(0) - 22, 44, 44, 0, 360);
        // Players: the user's piece has a yellow ring, the receiver of his set play a white one.
        TeamState u = teams[Profile.userSide];
        int receiver = u.findReceiverSlot();
        for(int i = 0; i < 10; i++)
        {
            Piece p = teams[i / 5].getPiece(i % 5);
            int x = sx(p.position.x);
            int y = sy(p.position.z);
            g.setColor(i < 5 ? 0xE02828 : 0x2850E0);
            g.fillArc(x - 5, y - 5, 10, 10, 0, 360);
            if(p == selected || receiver >= 0 && u.indexOfPiece(p) == receiver)
            {
                g.setColor(p == selected ? 0xFFFF00 : 0xFFFFFF);
                g.drawArc(x - 7, y - 7, 14, 14, 0, 360);
            }
        }
        int x = sx(ball.position.x);
        int y = sy(ball.position.z);
        g.setColor(0x503C28);
        g.fillArc(x - 2, y - 1, 5, 3, 0, 360);
        g.setColor(0xFF8000);
        // The ball is drawn 6 px higher per metre of height, above its shadow.
        y -= ball.position.y * 6 >> 16;
        g.fillArc(x - 3, y - 3, 7, 7, 0, 360);
        // Score bar: teams and score on the left, period and clock on the right.
        g.setColor(0);
        g.fillRect(0, 0, 240, 20);
        BitmapFont f = GameView.getFont(0);
        // Seconds round up, so 59,001 ms shows 1:00 and the last fraction shows 0:01; a negative
        // clock shows 0:00.
        int t = (Math.max(clock, 0) + 999) / 1000;
        text.setLength(0);
        text.append(SaveStore.getTeam(teams[0].getTeamId()).shortName).append(" ").append(teams[0].getScore()).append(" - ").append(teams[1].getScore()).append(" ").append(SaveStore.getTeam(teams[1].getTeamId()).shortName);
        f.drawText(g2, text, 4, 10 - (f.getHeight() >> 1));
        text.setLength(0);
        // Periods 0 to 3 show as Q1 to Q4, 4 as OT1, 5 as OT2.
        text.append(period < 4 ? "Q" : "OT").append(period < 4 ? period + 1 : period - 3).append("  ").append(t / 60).append(t % 60 < 10 ? ":0" : ":").append(t % 60);
        f.drawText(g2, text, 236 - f.getWidth(text), 10 - (f.getHeight() >> 1));
    }

    /** Screen x of a court x: 12 pixels a metre, the camera following the ball. */
    private static int sx(int x)
    {
        // 120 is the centre of the 240 px screen.
        return 120 + ((x - camera) * 12 >> 16);
    }

    private static int sy(int z)
    {
        // Court z 0 is drawn at y 140, below the 20 px score bar; ±7.62 m spans about ±91 px.
        return 140 + (z * 12 >> 16);
    }

    /** 16.16 length of (dx, dz). */
    static int distance(int dx, int dz)
    {
        return MathUtil.sqrt(MathUtil.multiply(dx, dx) + MathUtil.multiply(dz, dz));
    }

    private static boolean near(Piece p, Vector3 v, int range)
    {
        return distance(p.position.x - v.x, p.position.z - v.z) < range;
    }

    private static Piece nearest(TeamState t, int x, int z, Piece except)
    {
        Piece best = null;
        int top = Integer.MAX_VALUE;
        for(int i = 0; i < 5; i++)
        {
            Piece p = t.getPiece(i);
            int d = distance(p.position.x - x, p.position.z - z);
            // The strict comparison keeps the lower slot on a tie; except is never returned.
            if(p != except && d < top)
            {
                top = d;
                best = p;
            }
        }
        return best;
    }

    /** Zone of the ball for the side attacking +x when positive: 0 back court, 1 top, 2 left, 3 right. */
    public static int getZone(int x, int z, boolean positive)
    {
        if(!positive)
            x = -x;
        // Past 8.5 m into the attacking half the zone splits by the sign of z.
        return x < 0 ? 0 : x < 557056 ? 1 : z < 0 ? 2 : 3;
    }

    public static Strategy getAttackStrategy(int id)
    {
        return attack[id];
    }

    public static Strategy getDefenseStrategy(int id)
    {
        return defence[id];
    }

    public static Tactics getTactics(int id)
    {
        return tactics[id];
    }

    public static Piece getSelected()
    {
        return selected;
    }

    public static BallState getBall()
    {
        return ball;
    }

    public static TeamState getTeam(int side)
    {
        return teams[side];
    }

    public static TeamState getUserTeam()
    {
        return teams[Profile.userSide];
    }

    public static int getUserSide()
    {
        return Profile.userSide;
    }

    public static Profile getMatchState()
    {
        return profile;
    }

    private static int code(Piece p)
    {
        // The code is side × 5 + slot, or -1 for none; piece reverses it, so getPiece(getSlot())
        // must return the same piece.
        return p == null ? -1 : p.side * 5 + p.getSlot();
    }

    private static Piece piece(int code)
    {
        return code < 0 ? null : teams[code / 5].getPiece(code % 5);
    }

    /** The header SaveStore.readHeader checks (home, away, user side for load), then the match. */
    public static void save(DataOutputStream out) throws IOException
    {
        // The first six ints are the header, and restore skips exactly six. The rest must stay in
        // the order restore reads them. A pending tip is not saved.
        int[] v = {0x77881234, 0x20000003, 1, teams[0].getTeamId(), teams[1].getTeamId(), Profile.userSide,
            state, period, clock, duration, timer, time, freeThrowsLeft, tips ? 1 : 0, shown, Profile.elapsed, code(selected),
            ball.mode, ball.side, ball.time, ball.duration, ball.points, ball.rebound ? 1 : 0, ball.startX, ball.startZ, ball.targetX,
            code(ball.carrier), code(ball.passTarget), code(ball.passer), code(ball.shooter)};
        for(int i = 0; i < v.length; i++)
            out.writeInt(v[i]);
        ball.position.write(out);
        ball.velocity.write(out);
        teams[0].save(out);
        teams[1].save(out);
    }

    /** Reads what save wrote into the match that load set up from the same header. */
    public static void restore(DataInputStream in, int now) throws IOException
    {
        // The header was already read and used by load.
        for(int i = 0; i < 6; i++)
            in.readInt();
        state = in.readInt();
        period = in.readInt();
        clock = in.readInt();
        duration = in.readInt();
        timer = in.readInt();
        time = in.readInt();
        freeThrowsLeft = in.readInt();
        tips = in.readInt() != 0;
        shown = in.readInt();
        Profile.elapsed = in.readInt();
        selected = piece(in.readInt());
        ball.mode = in.readInt();
        ball.side = in.readInt();
        ball.time = in.readInt();
        ball.duration = in.readInt();
        ball.points = in.readInt();
        ball.rebound = in.readInt() != 0;
        ball.startX = in.readInt();
        ball.startZ = in.readInt();
        ball.targetX = in.readInt();
        ball.carrier = piece(in.readInt());
        ball.passTarget = piece(in.readInt());
        ball.passer = piece(in.readInt());
        ball.shooter = piece(in.readInt());
        ball.position.read(in);
        ball.velocity.read(in);
        for(int s = 0; s < 2; s++)
        {
            teams[s].load(in);
            Profile.refresh(s);
            // A running set play is not saved, so it is dropped.
            if(teams[s].isTacticRunning())
                teams[s].onCommand(0, ball, time);
        }
        // Stage follows period as in startPeriod. started skips the first tick's resumeGame, and
        // last -1 gives a first dt of 0.
        Profile.stage = period + 1;
        started = true;
        tip = -1;
        last = -1;
    }

    private static SaveStore store;
    private static TeamState[] teams;
    private static BallState ball;
    private static Piece selected;
    private static final Strategy[] attack = new Strategy[4];
    private static final Strategy[] defence = new Strategy[4];
    private static final Tactics[] tactics = new Tactics[5];
    private static final Profile profile = new Profile();
    private static final Level text = new Level(40, 0);
    static int state;
    /** Held direction keys, bit n for key id n (2 up, 3 down, 4 left, 5 right). */
    static int keys;
    private static int period;
    private static int clock;
    private static int duration;
    private static int timer;
    private static int time;
    private static int last;
    private static int wait;
    private static int reach;
    /** Free throws still to take (or to award after the shot in flight). */
    private static int freeThrowsLeft;
    private static int tip;
    private static int shown;
    private static int camera;
    private static boolean tips;
    private static boolean ready;
    private static boolean started;
    private static boolean closing;
}
