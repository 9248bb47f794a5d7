package com.ea.game;

/**
 * UI sprite sheet: frames as in FrameSet plus an animation table with one line per animation,
 * "frame:ms frame:ms ...". setFrame picks the animation, setTime the frame within it.
 */
public class SpriteSheet extends FrameSet
{
    /**
     * Each line of the animation table becomes one int array of alternating frame and duration
     * values, so anims[i] holds the frame at even indexes and its milliseconds at the odd ones.
     */
    SpriteSheet(int animId)
    {
        String[] lines = MathUtil.readLines(MathUtil.readBytes(animId));
        anims = new int[lines.length][];
        for(int i = 0; i < lines.length; i++)
            anims[i] = MathUtil.readInts(lines[i]);
    }

    public void setFrame(int anim, int time)
    {
        this.anim = anim;
        setTime(time);
    }

    /** Selects the frame of the current animation shown at ms, looping. */
    public void setTime(int ms)
    {
        int[] a = anims[anim];
        int total = 0;
        for(int i = 1; i < a.length; i += 2)
            total += a[i];
        // The durations at odd indexes are summed first. For "3:100 5:200" the total is 300, so ms
        // 350 becomes 50 and shows frame 3. A total of 0 always shows the first frame, and a
        // negative ms also stays on the first frame.
        ms = total > 0 ? ms % total : 0;
        int i = 0;
        // The i + 2 bound keeps the last pair as the fallback, so leftover time never indexes past
        // the final frame.
        for(; i + 2 < a.length && ms >= a[i + 1]; i += 2)
            ms -= a[i + 1];
        frame = a[i];
    }

    public int getFrameWidth()
    {
        return getFrameWidth(frame);
    }

    public int getFrameHeight()
    {
        return getFrameHeight(frame);
    }

    public void setAnchor(int anchor)
    {
        this.anchor = anchor;
    }

    public void draw(Graphics2 g, int x, int y)
    {
        draw(g, frame, x, y);
    }

    private final int[][] anims;
    private int anim;
    private int frame;
}
