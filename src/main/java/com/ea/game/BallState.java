package com.ea.game;

/**
 * The match ball. mode 0 is held (or dead with no carrier), 1 a pass in flight to passTarget, 2 a
 * shot in flight and 3 loose. GameEngine moves it; positions are 16.16 metres, y is the height.
 */
public class BallState
{
    final Vector3 position = new Vector3();
    final Vector3 velocity = new Vector3();
    Piece carrier;
    Piece passTarget;
    /** Last passer, for assists. */
    Piece passer;
    Piece shooter;
    int mode;
    /** Side that touched the ball last. */
    int side;
    /** Time the ball was caught or the shot taken, and the shot's flight time. */
    int time;
    int duration;
    /** Points a shot in flight scores, 0 for a miss. */
    int points;
    /**
     * Set when the ball comes loose from a block or a miss, so the piece that gathers it is
     * credited a rebound; possession clears it.
     */
    boolean rebound;
    /**
     * Shot start on the court; the flight ends at targetX with z 0.
     */
    int startX;
    int startZ;
    int targetX;

    public Piece getCarrier()
    {
        return carrier;
    }

    public Piece getPassTarget()
    {
        return passTarget;
    }

    public Vector3 getPosition()
    {
        return position;
    }
}
