package com.ea.game;

/**
 * Match rules and lineups: difficulty, game time, the period and the end of the match, the user's
 * side, the restart spot, both sides' starters and bench, and the queued timeout request. The
 * state is static; the single instance only serves GameEngine.getMatchState().
 */
public class Profile
{
    static int userSide;
    /** Current period, 1-based: 1..4 quarters, 5 and up overtime. */
    static int stage;
    static boolean over;
    static int elapsed;
    static int pending;
    static int pendingSide;
    private static short[][] starters = new short[2][5];
    private static short[][] bench = new short[2][11];

    /** GameView setting 1: 0 easy, 1 normal, 2 hard. */
    public static int getDifficulty()
    {
        return GameView.getSetting(1);
    }

    /** Game time played so far, ms. */
    public static int getElapsedTime()
    {
        return elapsed;
    }

    public static int getUserSide()
    {
        return userSide;
    }

    /** Restart spot of the user's inbounder: near the sideline, a metre behind the centre line. */
    public static void getKickoffPosition(Piece piece, Vector3 out)
    {
        // 65536 is 1.0 in 16.16: x is one unit to the side the attacking flag picks, z is 7.0.
        out.set(piece.attacking ? -65536 : 65536, 0, 458752);
    }

    /**
     * Index 0..4 of the player among the side's starters, or -1 when absent; the flag does not
     * change the result.
     */
    public static int findInLineup(int playerId, int side, boolean b)
    {
        return indexOf(starters[side], playerId);
    }

    /**
     * Index 0..10 on the side's bench, or -1 when absent.
     */
    public static int findOnBench(int playerId, int side, boolean b)
    {
        return indexOf(bench[side], playerId);
    }

    private static int indexOf(short[] ids, int id)
    {
        for(int i = 0; i < ids.length; i++)
            if(ids[i] == id)
                return i;
        return -1;
    }

    /** The bench player benchIndex replaces the starter of piece slot. */
    public static void substitute(int slot, int benchIndex, int side, boolean b)
    {
        // A negative id in the bench slot means no swap; benchIndex must stay below 11.
        if(benchIndex < 0 || bench[side][benchIndex] < 0)
            return;
        GameEngine.getTeam(side).swapPieces(bench[side][benchIndex], starters[side][slot]);
        // The cached id lists follow the pieces, so they are rebuilt after every swap.
        refresh(side);
    }

    /** Rebuilds the lineup lists of a side from its pieces. */
    static void refresh(int side)
    {
        GameEngine.getTeam(side).fillLineup(starters[side]);
        GameEngine.getTeam(side).fillBench(bench[side]);
    }

    public static short[][] getStarters()
    {
        return starters;
    }

    public static short[][] getSubstitutes()
    {
        return bench;
    }

    /** Lineup screen confirm: starter row, bench row, side. */
    public static void confirmSubstitution(int starterRow, int benchRow, int side, boolean b)
    {
        // Rows outside 0..4 are ignored; the bench row is checked by substitute.
        if(starterRow >= 0 && starterRow < 5)
            substitute(starterRow, benchRow, side, b);
    }

    /** Queues a timeout for side; GameEngine grants it while that side has the ball. */
    public static void requestSubstitution(int side, int userSide)
    {
        // Only one request is held: a second call replaces the side of the first.
        pending = 1;
        pendingSide = side;
    }

    /** Timeouts are refused during restarts and free throws. */
    public static boolean isSubstitutionLocked()
    {
        return GameEngine.state != 1;
    }

    public int getPendingSubstitutions()
    {
        return pending;
    }

    /** True once the match is over. */
    public static boolean isMatchOver()
    {
        return over;
    }

    public static int getStage()
    {
        return stage;
    }

    /** A finished match is not saved for resuming. */
    public static boolean isLocked()
    {
        return over;
    }
}
