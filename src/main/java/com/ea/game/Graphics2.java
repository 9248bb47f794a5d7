package com.ea.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing wrapper around a MIDP Graphics. Colours are 0xAARRGGBB with the alpha ignored; a null
 * Rect means the whole surface.
 */
public class Graphics2
{
    /**
     * The base clip starts as the whole w by h surface.
     */
    public Graphics2(Graphics g, int w, int h)
    {
        setTarget(g, w, h);
    }

    public void setTarget(Graphics g, int w, int h)
    {
        this.g = g;
        width = w;
        height = h;
        // beginFrame restores this rectangle, so a new target drops any clip set for the old one.
        base.set(0, 0, w, h);
    }

    public int getHeight()
    {
        return height;
    }

    /** The frame's base clip, restored by beginFrame. */
    public void setClip(int x, int y, int w, int h)
    {
        base.set(x, y, w, h);
        g.setClip(x, y, w, h);
    }

    public void setClip(Rect r)
    {
        g.setClip(r.x, r.y, r.width, r.height);
    }

    /** Pushes the current clip; pushes past the bound are dropped. */
    public void saveClip()
    {
        // Each save takes 4 ints, so the 64-int stack holds 16 nested clips. depth only moves in
        // steps of 4, so this one check is enough.
        if(depth < clips.length)
        {
            clips[depth++] = g.getClipX();
            clips[depth++] = g.getClipY();
            clips[depth++] = g.getClipWidth();
            clips[depth++] = g.getClipHeight();
        }
    }

    public void restoreClip()
    {
        if(depth > 0)
        {
            // Restores pop in reverse order of the saves. A restore with nothing saved leaves the
            // clip as it is.
            depth -= 4;
            g.setClip(clips[depth], clips[depth + 1], clips[depth + 2], clips[depth + 3]);
        }
    }

    /** No translation, empty clip stack (callers may leave pushes unbalanced), base clip. */
    public void beginFrame()
    {
        // Translating by minus the current offset brings the origin back to 0,0, whatever
        // translate calls came before.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        depth = 0;
        g.setClip(base.x, base.y, base.width, base.height);
    }

    public Graphics getSurface()
    {
        return g;
    }

    public void fill(Rect r, int argb)
    {
        color(argb);
        if(r == null)
            g.fillRect(0, 0, width, height);
        else
            g.fillRect(r.x, r.y, r.width, r.height);
    }

    /** Fill plus a 1 px outline. */
    public void drawBorderedRect(Rect r, int border, int argb)
    {
        fill(r, argb);
        drawRect(r, border);
    }

    /** 1 px outline inside r. */
    public void drawRect(Rect r, int argb)
    {
        color(argb);
        // MIDP drawRect covers width+1 by height+1 pixels, so subtracting 1 keeps the outline
        // inside r.
        g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    }

    public void drawLine(int x1, int y1, int x2, int y2, int argb)
    {
        color(argb);
        g.drawLine(x1, y1, x2, y2);
    }

    /** Top-left anchored; a null image draws nothing. */
    public void drawImage(Image image, int x, int y)
    {
        if(image != null)
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Vertical gradient from top to bottom colour. */
    public void fillGradient(Rect r, int top, int bottom)
    {
        for(int i = 0; i < r.height; i++)
        {
            int c = 0;
            for(int s = 0; s < 24; s += 8)
            {
                int a = top >> s & 0xff;
                // Each channel is interpolated on its own. For example, red from 0x00 to 0xFF over
                // a height of 4 gives 0, 63, 127, 191 on the rows. The last row stops one step
                // short of the bottom colour.
                c |= a + ((bottom >> s & 0xff) - a) * i / r.height << s;
            }
            color(c);
            g.drawLine(r.x, r.y + i, r.x + r.width - 1, r.y + i);
        }
    }

    /** Moves the origin of the underlying Graphics, so fonts and sprites follow it. */
    public void translate(int dx, int dy)
    {
        g.translate(dx, dy);
    }

    private void color(int argb)
    {
        // MIDP setColor takes 0xRRGGBB, so the alpha byte is masked off.
        g.setColor(argb & 0xFFFFFF);
    }

    private final Rect base = new Rect();
    private Graphics g;
    private int width;
    private int height;
    private final int[] clips = new int[64];
    private int depth;
}
