package com.ea.game;

import java.util.Vector;

import unnamed.Level;

/**
 * Word-wrapped, scrollable text box. Text wraps at spaces and line breaks to the width of the
 * bounds (less the arrow width when a sheet is given); as many lines as fit in the bounds show.
 */
public class ListModel
{
    /**
     * bounds is copied. arrows (may be null) supplies the up/down scroll arrows upFrame and
     * downFrame; unused is ignored; align 0 = left, 1 = centred.
     */
    public ListModel(BitmapFont font, Level text, Rect bounds, SpriteSheet arrows, int upFrame, int downFrame, int unused, int align)
    {
        this.font = font;
        sheet = arrows;
        this.upFrame = upFrame;
        this.downFrame = downFrame;
        this.align = align;
        this.bounds.copyFrom(bounds);
        int width = bounds.width;
        if(arrows != null)
        {
            // The up frame is selected only to measure it. Its width is reserved on the right for
            // the arrows.
            arrows.setFrame(upFrame, 0);
            width -= arrows.getFrameWidth();
        }
        String s = text == null ? "" : text.toString();
        String line = null;
        for(int i = 0, n = s.length(); i < n;)
        {
            int j = i;
            while(j < n && s.charAt(j) != ' ' && s.charAt(j) != '\n')
                j++;
            String word = s.substring(i, j);
            String test = line == null ? word : line + " " + word;
            // A word is pushed to a new line only when the line already holds something. A single
            // word wider than the box keeps a line of its own and is never split.
            if(line != null && font.font.stringWidth(test) > width)
            {
                addLine(line);
                test = word;
            }
            line = test;
            // A line break or the end of the text ends the line. Empty text gives no lines, and a
            // final '\n' adds no empty line.
            if(j >= n || s.charAt(j) == '\n')
            {
                addLine(line);
                line = null;
            }
            i = j + 1;
        }
        // The count is limited by both the line count and the height. For example, a height of 50
        // with a 12 px font shows at most 4 lines.
        visible = Math.min(lines.size(), bounds.height / font.getHeight());
        // The used width counts the inset at bounds.x too, so a box sized by it keeps a margin.
        used.set(bounds.x, bounds.y, widest + bounds.x, visible * font.getHeight());
    }

    public ListModel(BitmapFont font, Level text, Rect bounds, int align)
    {
        this(font, text, bounds, null, -1, -1, 0, align);
    }

    private void addLine(String s)
    {
        Level line = new Level(s);
        lines.addElement(line);
        widest = Math.max(widest, font.getWidth(line));
    }

    /** The used area: x, y of the bounds, the widest line plus the inset, the visible lines' height. */
    public Rect getBounds()
    {
        return used;
    }

    /** Visible lines; centred lines are centred on the widest line. Arrows show when scrolling is possible. */
    public void draw(Graphics2 g)
    {
        int h = font.getHeight();
        for(int k = 0; k < visible; k++)
        {
            Level line = (Level)lines.elementAt(pos + k);
            // Centring adds (widest - lineWidth) / 2 to bounds.x, so lines centre on the widest
            // line, not on the box.
            font.drawText(g, line, bounds.x + (align == 1 ? widest - font.getWidth(line) >> 1 : 0), bounds.y + k * h);
        }
        if(sheet == null)
            return;
        if(pos > 0)
        {
            sheet.setFrame(upFrame, 0);
            sheet.draw(g, bounds.x + bounds.width - sheet.getFrameWidth(), bounds.y);
        }
        // The down arrow shows only while lines remain below the last visible one. This is the
        // same test scrollDown uses.
        if(pos < lines.size() - visible)
        {
            sheet.setFrame(downFrame, 0);
            sheet.draw(g, bounds.x + bounds.width - sheet.getFrameWidth(), bounds.y + visible * h - sheet.getFrameHeight());
        }
    }

    public void scrollUp()
    {
        if(pos > 0)
            pos--;
    }

    public void scrollDown()
    {
        if(pos < lines.size() - visible)
            pos++;
    }

    public boolean isScrollable()
    {
        return lines.size() > visible;
    }

    /** The first visible line. */
    public int getScrollPosition()
    {
        return pos;
    }

    /** The last position from which scrollDown still moves (the largest position minus 1). */
    public int getMaxScroll()
    {
        // When every line fits, this returns -1.
        return lines.size() - visible - 1;
    }

    /** Number of lines. */
    public int getCount()
    {
        return lines.size();
    }

    public void reset()
    {
        pos = 0;
    }

    private final BitmapFont font;
    private final SpriteSheet sheet;
    private final int upFrame;
    private final int downFrame;
    private final int align;
    private final Rect bounds = new Rect();
    private final Rect used = new Rect();
    private final Vector lines = new Vector();
    private final int visible;
    private int widest;
    private int pos;
}
