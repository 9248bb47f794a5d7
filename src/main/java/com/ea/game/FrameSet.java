package com.ea.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Indexed frames of one image; the frame table has one "x y w h" line per frame.
 */
public class FrameSet
{
    /** Palettes are not used (paletteId is ignored); cache keeps the image in MathUtil's cache. */
    public void load(int imageId, int paletteId, int frameId, boolean cache)
    {
        image = MathUtil.loadImage(imageId, cache);
        // Parsed as ints, four per frame (x, y, w, h within the image), so frame f starts at index
        // 4f.
        rects = MathUtil.readInts(new String(MathUtil.readBytes(frameId)));
    }

    public int getFrameWidth(int f)
    {
        return rects[f * 4 + 2];
    }

    public int getFrameHeight(int f)
    {
        return rects[f * 4 + 3];
    }

    public void draw(Graphics2 g, int f, int x, int y)
    {
        f *= 4;
        // An anchor of 0 is replaced by TOP | LEFT.
        g.getSurface().drawRegion(image, rects[f], rects[f + 1], rects[f + 2], rects[f + 3], Sprite.TRANS_NONE, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /** MIDP anchor of draw; 0 = top-left. */
    int anchor;
    private Image image;
    private int[] rects;
}
