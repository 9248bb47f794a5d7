package com.ea.game;

/**
 * A set play. Slots 1..4 go to their start spots while the carrier (slot 0) holds the top, then
 * cut to their second spots; during the cut the receiver slot should get the ball. The play ends
 * after 3.5 s or when the carrier no longer has the ball. Spots are decimetres, attacking +x.
 */
public class Tactics
{
    // Start spots of slots 1..4, cut spots of slots 1..4, receiver slot; plays 0..3 follow the
    // offence choices, play 4 is the called pick and roll.
    private static final int[][] PLAYS = {
        {90, 50, 90, -50, 112, 22, 112, -22, 115, 10, 70, -40, 95, 45, 118, -25, 1},
        {95, 55, 95, -55, 118, 15, 105, -30, 95, 55, 75, -30, 122, 5, 85, -20, 3},
        {118, 40, 118, -40, 100, 20, 100, -20, 125, 66, 110, -55, 112, 45, 95, -20, 1},
        {80, 45, 80, -45, 110, 25, 110, -25, 118, -5, 80, -45, 100, 40, 112, -35, 2},
        {90, 50, 90, -50, 112, 22, 72, 8, 90, 50, 90, -50, 118, 30, 116, 0, 4}
    };
    /**
     * The play most recently reset. evaluateSlot reads its cut flag and receiver from here.
     */
    private static Tactics current;

    Tactics(int id)
    {
        play = PLAYS[id];
    }

    public void reset()
    {
        // A negative start makes the next run call record its time as the start of the play.
        start = -1;
        cut = false;
        current = this;
    }

    public void getSlotPosition(int slot, Vector3 out)
    {
        // Only slots 1..4 have spots; slot 1 uses indexes 0 and 1. Slot 0 would index -2. Only
        // start spots are returned here.
        out.set(play[slot * 2 - 2] * 6554, 0, play[slot * 2 - 1] * 6554);
    }

    public boolean run(int time, Piece[] slots)
    {
        if(start < 0)
            start = time;
        // The cut begins 1500 ms after the start.
        cut = time - start >= 1500;
        if(time - start > 3500 || !slots[0].hasBall())
        {
            cut = false;
            return false;
        }
        // This sign mirrors x for a side attacking -x. z is scaled by the plain 6554, so it is
        // never mirrored.
        int sign = slots[0].attacking ? 6554 : -6554;
        slots[0].moveTo(65 * sign, 0, true);
        for(int k = 1; k < 5; k++)
        {
            // Offset 8 moves from the start spots to the cut spots. Slot k reads the pair at index
            // 2k - 2.
            int i = (cut ? 8 : 0) + k * 2 - 2;
            slots[k].moveTo(play[i] * sign, play[i + 1] * 6554, true);
        }
        return true;
    }

    /** 2 for the receiver during the cut, else 0. */
    public static int evaluateSlot(Piece piece, int slot, Vector3 scratch)
    {
        // Index 16 holds the receiver slot. The value stays 0 unless the current play is in its
        // cut.
        return piece != null && current != null && current.cut && slot == current.play[16] ? 2 : 0;
    }

    private final int[] play;
    private int start;
    private boolean cut;
}
