package com.ea.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Level;

/**
 * Text drawn with the host's MIDP fonts (there is no glyph art). Index 0 small white, 1 medium
 * bold yellow, 2 small light grey, 3 large bold white, any other small white. Top-left anchored.
 */
public class BitmapFont
{
    public BitmapFont(int index)
    {
        font = Font.getFont(Font.FACE_SYSTEM, index == 1 || index == 3 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                index == 1 ? Font.SIZE_MEDIUM : index == 3 ? Font.SIZE_LARGE : Font.SIZE_SMALL);
        color = index == 1 ? 0xFFFF00 : index == 2 ? 0xC0C0C0 : 0xFFFFFF;
    }

    /** The glyph image, palette and frame table: there is no glyph art, so nothing is loaded. */
    public void setKeys(int image, int palette, int frames, boolean cache)
    {
    }

    /**
     * Same as the four-argument form with no palette (-1), so it also loads nothing.
     */
    public void setKeys(int image, int frames, boolean cache)
    {
        setKeys(image, -1, frames, cache);
    }

    /** Pixel width; 0 for null. */
    public int getWidth(Level text)
    {
        // Measured with the same MIDP font that drawText uses, so the widths match what is drawn.
        return text == null ? 0 : font.stringWidth(text.toString());
    }

    public int getHeight()
    {
        return font.getHeight();
    }

    /** Draws nothing for null. */
    public void drawText(Graphics2 g, Level text, int x, int y)
    {
        if(text == null)
            return;
        Graphics s = g.getSurface();
        s.setFont(font);
        s.setColor(color);
        // Anchored top-left, so y is the top of the text; callers centre it vertically with
        // getHeight.
        s.drawString(text.toString(), x, y, Graphics.TOP | Graphics.LEFT);
    }

    final Font font;
    private final int color;
}
