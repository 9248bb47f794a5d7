package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One player on the court: the bound PlayerInfo and its live stat row, position, velocity and facing
 * (16.16 metres, metres per second), slot, role, behaviour mode and status bits. update steers the
 * piece to the spot its mode asks for, or by the keys when it is the user's piece.
 * Modes: 0 attack, 1 defence, 2 restart support, 3 restart taker, 5 and 6 frozen restart, 7 walk to
 * the start mark, 8 walk to the jump ball.
 */
public class Piece
{
    public Piece()
    {
    }

    public void attachBall(BallState ball)
    {
        this.ball = ball;
    }

    public BallState getBall()
    {
        return ball;
    }

    /** Column 0 of the stat row marks that the player took part in the match. */
    public void assignPlayer(int slot, PlayerInfo player, int[] stats, int side)
    {
        this.slot = slot;
        this.player = player;
        this.stats = stats;
        this.side = side;
        // Setting column 0 here marks the player as having appeared, even if he never touches the
        // ball.
        stats[0] = 1;
        refresh();
    }

    public PlayerInfo getPlayer()
    {
        return player;
    }

    public int[] getStats()
    {
        return stats;
    }

    public int getSlot()
    {
        return slot;
    }

    public int getSide()
    {
        return side;
    }

    /** Top speed in 16.16 m/s: speed 1.0 runs 6 m/s. */
    public void refresh()
    {
        // Example: a speed of 1.0 (65536) gives 393216, which is 6 m/s.
        speed = player.speed * 6;
    }

    public Vector3 getPosition()
    {
        return position;
    }

    public Vector3 getVelocity()
    {
        return velocity;
    }

    public void setPosition(int x, int z)
    {
        position.set(x, 0, z);
    }

    /** Walks to the spot; the mode's own target applies again once it is reached. */
    public void moveTo(int x, int z, boolean b)
    {
        targetX = x;
        targetZ = z;
        moving = true;
    }

    public void lookAt(int x, int z)
    {
        int dx = x - position.x;
        int dz = z - position.z;
        int d = GameEngine.distance(dx, dz);
        if(d > 0)
        {
            // The facing is a unit vector. At zero distance, the old facing is kept.
            faceX = MathUtil.div(dx, d);
            faceZ = MathUtil.div(dz, d);
        }
    }

    public boolean isFacingRight()
    {
        return faceX > 0;
    }

    public int getDistanceToGoal()
    {
        // The baskets sit at plus or minus GOAL on the x axis, with z = 0.
        return GameEngine.distance((attacking ? GameEngine.GOAL : -GameEngine.GOAL) - position.x, position.z);
    }

    public boolean hasBall()
    {
        return ball.carrier == this;
    }

    public void setMode(int mode, int time)
    {
        this.mode = mode;
    }

    public void setStatus(int mask, int time, boolean on)
    {
        status = on ? status | mask : status & ~mask;
    }

    /** Action 14, a carrier challenged by his own guard in the back court, hands the ball over. */
    public void triggerAction(int action, int time)
    {
        if(action == 14 && challenger != null)
            GameEngine.pass(this, challenger);
    }

    public void setChallenger(Piece piece)
    {
        challenger = piece;
    }

    public void setMarkTarget(Piece piece)
    {
        mark = piece;
    }

    /** Pressing is not modelled apart from the stance; TeamState only clears the target. */
    public void setPressTarget(Piece piece)
    {
    }

    public void setAttacking(boolean attacking)
    {
        this.attacking = attacking;
    }

    public void setRole(int role)
    {
        this.role = role;
    }

    /** Stance 1 guards closely, 0 sags off. */
    public void applyStance(Piece selected, int stance, int time)
    {
        this.stance = stance;
    }

    public void reset(int time)
    {
        velocity.reset();
        moving = false;
    }

    public void setFrozen(boolean frozen)
    {
        this.frozen = frozen;
    }

    /** speedPercent is the game speed in percent. */
    public void update(Piece controlled, int time, int dt, int speedPercent)
    {
        // For example, 6 m/s at 50 percent runs 3 m/s. The carrier runs 7/8 of that.
        int sp = speed * speedPercent / 100;
        if(hasBall())
            sp = sp * 7 >> 3;
        // Velocity is cleared each update, so a frozen piece or one that has arrived stands still.
        velocity.reset();
        if(frozen)
            return;
        TeamState team = GameEngine.getTeam(side);
        // The vector comes from the pool and is freed below. The frozen return comes before this,
        // so no path leaves it allocated.
        Vector3 target = MathUtil.allocVector();
        target.copy(position);
        if(this == controlled && this.mode < 3)
        {
            // The user's piece runs where the keys point, diagonals at the same speed.
            int ix = GameEngine.keys >> 5 & 1;
            ix -= GameEngine.keys >> 4 & 1;
            int iz = GameEngine.keys >> 3 & 1;
            iz -= GameEngine.keys >> 2 & 1;
            if(ix != 0 && iz != 0)
                sp = MathUtil.multiply(sp, 46341);
            velocity.set(ix * sp, 0, iz * sp);
        } else
        {
            if(moving)
                target.set(targetX, 0, targetZ);
            else
            if(this.mode == 1 && mark != null)
            {
                // Stand between the mark and the basket he attacks, closer to a carrier.
                int dx = (mark.attacking ? GameEngine.GOAL : -GameEngine.GOAL) - mark.position.x;
                int dz = -mark.position.z;
                int d = GameEngine.distance(dx, dz);
                // The gap is 0.8 m (52429) when guarding closely or with style 3, else 1.5 m
                // (98304). It is cut to two thirds against the carrier and is never more than half
                // the distance. When d is 0, div gives 0 and the target is the mark himself.
                int gap = stance == 1 || team.getStyleId() == 3 ? 52429 : 98304;
                if(mark.hasBall())
                    gap = gap * 2 / 3;
                gap = Math.min(gap, d >> 1);
                target.set(mark.position.x + MathUtil.multiply(MathUtil.div(dx, d), gap), 0, mark.position.z + MathUtil.multiply(MathUtil.div(dz, d), gap));
            } else
            if(this.mode == 1)
                team.getFormationSpot(slot, target, false);
            else
            if(this.mode == 0 || this.mode == 2)
            {
                if(hasBall())
                    target.set(attacking ? GameEngine.GOAL - 98304 : 98304 - GameEngine.GOAL, 0, 0);
                else
                    team.getFormationSpot(role, target, true);
            }
            // A loose ball within 5 m is chased.
            if(ball.mode == 3 && this.mode < 3 && GameEngine.distance(ball.position.x - position.x, ball.position.z - position.z) < 327680)
                target.set(ball.position.x, 0, ball.position.z);
            int dx = target.x - position.x;
            int dz = target.z - position.z;
            int d = GameEngine.distance(dx, dz);
            // Within 0.15 m (9830), the spot counts as reached. moving is cleared so the mode's
            // own target applies again.
            if(d < 9830)
                moving = false;
            else
            {
                // Speed is capped at 4 times the distance, so the piece slows on arrival. For
                // example, 0.5 m away it runs at no more than 2 m/s.
                sp = Math.min(sp, d * 4);
                velocity.set(MathUtil.multiply(MathUtil.div(dx, d), sp), 0, MathUtil.multiply(MathUtil.div(dz, d), sp));
            }
        }
        MathUtil.freeVector(target);
        if(velocity.x != 0 || velocity.z != 0)
        {
            lookAt(position.x + velocity.x, position.z + velocity.z);
            // dt is in ms. For example, 6 m/s over 50 ms moves 19660, about 0.3 m. The position is
            // clamped to the court.
            position.x = MathUtil.clamp(position.x + velocity.x * dt / 1000, -GameEngine.LENGTH, GameEngine.LENGTH);
            position.z = MathUtil.clamp(position.z + velocity.z * dt / 1000, -GameEngine.WIDTH, GameEngine.WIDTH);
        }
    }

    public void save(DataOutputStream out) throws IOException
    {
        position.write(out);
        velocity.write(out);
        // load reads the two vectors, then these 11 ints, in this same order. Any change must be
        // made in both.
        int[] v = {faceX, faceZ, targetX, targetZ, role, mode, status, stance, moving ? 1 : 0, frozen ? 1 : 0, attacking ? 1 : 0};
        for(int i = 0; i < v.length; i++)
            out.writeInt(v[i]);
    }

    public void load(DataInputStream in) throws IOException
    {
        position.read(in);
        velocity.read(in);
        faceX = in.readInt();
        faceZ = in.readInt();
        targetX = in.readInt();
        targetZ = in.readInt();
        role = in.readInt();
        mode = in.readInt();
        status = in.readInt();
        stance = in.readInt();
        moving = in.readInt() != 0;
        frozen = in.readInt() != 0;
        attacking = in.readInt() != 0;
    }

    final Vector3 position = new Vector3();
    final Vector3 velocity = new Vector3();
    private BallState ball;
    private PlayerInfo player;
    private int[] stats;
    private int slot;
    int side;
    int role;
    private int mode;
    private int status;
    private int stance;
    int faceX = 65536;
    int faceZ;
    private int targetX;
    private int targetZ;
    private boolean moving;
    private boolean frozen;
    boolean attacking;
    private int speed;
    Piece mark;
    private Piece challenger;
}
