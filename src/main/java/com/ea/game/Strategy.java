package com.ea.game;

/**
 * A formation: an offence set (spots, owned zones and shot values per role) or a zone defence (spots
 * and covered rectangles per slot). Spots are given as if attacking toward +x; zones come from
 * GameEngine.getZone: 0 back court, 1 top, 2 left (z < 0) and 3 right of the front court.
 * Table values are decimetres.
 */
public class Strategy
{
    // x, z of roles 0..4 for offence 0 balanced, 1 inside, 2 perimeter, 3 fast break.
    private static final int[][] SPOTS = {
        {65, 0, 90, 50, 90, -50, 112, 22, 112, -22},
        {70, 0, 100, 40, 100, -40, 118, 12, 118, -12},
        {55, 0, 118, 64, 118, -64, 90, 40, 90, -40},
        {65, 0, 95, 55, 95, -55, 110, 25, 110, -25}
    };
    private static final int[][] SHOTS = {{2, 2, 2, 2, 2}, {1, 1, 1, 3, 3}, {3, 3, 3, 1, 1}, {3, 2, 2, 2, 2}};
    // Zone the role owns: the ball handler takes the top, the wings their side.
    private static final int[] OWNED = {1, 3, 2, 3, 2};
    // x0, x1, z0, z1 per slot of defence 1 (zone 2-3) and defence 2 (zone 3-2), opponent attacking +x.
    private static final int[][] RECTS = {
        {40, 95, -77, 0, 40, 95, 0, 77, 95, 144, -77, -25, 95, 144, 25, 77, 95, 144, -25, 25},
        {40, 95, -25, 25, 40, 95, -77, -25, 40, 95, 25, 77, 95, 144, -77, 0, 95, 144, 0, 77}
    };
    /**
     * Converts decimetres to 16.16 metres, because 6554 is about 65536 / 10. For example, 65 dm
     * becomes 425 010, about 6.5 m.
     */
    private static final int DM = 6554;

    Strategy(int id, boolean defence)
    {
        this.id = id;
        this.defence = defence;
    }

    public void getPosition(int slot, int zone, Vector3 out)
    {
        // One metre in 16.16, added toward the ball's side of the front court: negative z for the
        // left, positive z for the right.
        int side = zone == 2 ? -65536 : zone == 3 ? 65536 : 0;
        if(defence)
        {
            // Defence ids 1 and 2 map to RECTS[0] and RECTS[1]. The spot is the rectangle's centre
            // and is not mirrored here.
            int[] r = RECTS[id - 1];
            // For slot 0 of defence 1: (40 + 95) * 6554 >> 1 = 442 395, about 6.75 m.
            out.x = (r[slot * 4] + r[slot * 4 + 1]) * DM >> 1;
            out.z = ((r[slot * 4 + 2] + r[slot * 4 + 3]) * DM >> 1) + side;
            return;
        }
        // Offence spots are taken as if attacking +x and are not mirrored here.
        out.x = SPOTS[id][slot * 2] * DM;
        out.z = SPOTS[id][slot * 2 + 1] * DM + side;
        // With the ball in the back court the guards come back for it, except on the fast break.
        if(zone == 0 && id != 3 && slot < 3)
            out.x -= 393216;
    }

    public int getZoneFor(int role, int zone)
    {
        // Only role 0 follows the ball, and only in the back court or at the top. Every other case
        // returns the role's fixed zone.
        return role == 0 && zone < 2 ? zone : OWNED[role];
    }

    public int getShotValue(int slot, int zone)
    {
        // A slot has no shot value while the ball is in the back court.
        return zone == 0 ? 0 : SHOTS[id][slot];
    }

    public void getZoneRect(int slot, int zone, boolean attacksPositiveX, Rect out)
    {
        int[] r = RECTS[id - 1];
        int x0 = r[slot * 4] * DM;
        int x1 = r[slot * 4 + 1] * DM;
        // Negating and swapping the two edges mirrors the rectangle and keeps x0 <= x1, so the
        // width stays positive.
        if(!attacksPositiveX)
        {
            int x = -x1;
            x1 = -x0;
            x0 = x;
        }
        out.set(x0, r[slot * 4 + 2] * DM, x1 - x0, (r[slot * 4 + 3] - r[slot * 4 + 2]) * DM);
    }

    private final int id;
    private final boolean defence;
}
