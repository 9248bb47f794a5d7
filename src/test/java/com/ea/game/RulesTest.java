package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Level;

public class RulesTest
{
    // Key codes to events: fire/5, up/2, down/8, left/4, right/6, '*', '#', soft keys; 0 unknown.
    @Test
    public void mapKeyGivesTheEvents() throws Exception
    {
        // Game-action codes and keypad digits map to the same event.
        int[] codes = {-5, '5', -1, '2', -2, '8', -3, '4', -4, '6', '*', '#', -6, -7, 'x'};
        int[] events = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 7, 15, 16, 0};
        for(int i = 0; i < codes.length; i++)
            assertEquals(events[i], MathUtil.mapKey(codes[i]));
    }

    // The menus act on releases only, in order; the 16-slot queue drops keys past 16 pending.
    @Test
    public void keyQueueDeliversReleasesInOrderAndDropsOverflow() throws Exception
    {
        Host.menu();
        GameView view = GameView.mCanvas;
        // A press alone does nothing; the menu acts on the release.
        view.keyPressed(-2);
        Thread.sleep(300);
        assertEquals(0, Host.selected());
        // Holding the queue's lock queues all 20 releases before the UI can take any, so the
        // 16-slot limit is reached.
        synchronized(Host.get(GameView.class, "keyQueue"))
        {
            for(int i = 0; i < 20; i++)
                view.keyReleased(-2);
        }
        // 16 of the 20 downs reach the 7-row wrapping menu: 16 % 7 = 2.
        Host.waitFor("row 2", new Host.Check() { public boolean ok() { return Host.selected() == 2; } });
        // Checks again later that no dropped key arrives late.
        Thread.sleep(300);
        assertEquals(2, Host.selected());
    }

    // Up/down skip items without text and stop at the ends unless wrapping, also when the last
    // items have none; a spinner steps and wraps its value and reports it (id 1005 writes
    // setting 4).
    @Test
    public void listMenuMovesAndChangesValues() throws Exception
    {
        Host.start();
        BitmapFont font = GameView.getFont(0);
        ListMenu list = new ListMenu();
        list.setMaxItems(5);
        list.setOwner(GameView.mCanvas);
        list.setFonts(font, font, font);
        list.setSize(240, 260);
        list.addItem(1, 124, 0);
        list.addItem(2, 9999, 0);
        list.addSpinner(4, 1005, 170, 178, 3, 2, 0);
        list.addItem(5, 9999, 0);
        list.addItem(6, 9999, 0);
        list.layout();
        // Index 1 has no text, so one move goes from 0 straight to the spinner at 2. Indexes 3 and
        // 4 have none either, so the next move stays at 2.
        list.handleKey(1);
        assertEquals(2, list.selected);
        list.handleKey(1);
        assertEquals(2, list.selected);
        list.handleKey(3);
        assertEquals(0, GameView.getSetting(4));
        list.handleKey(4);
        // Going from 0 to 2 is the spinner's wrap over its three values.
        assertEquals(2, GameView.getSetting(4));
        list.setScrollWrap(true, false);
        list.handleKey(3);
        assertEquals(2, list.getSelectedValue());
        // With wrap on, the move past the spinner goes round to 0.
        list.handleKey(1);
        assertEquals(0, list.selected);
    }

    // A text box scrolls between its first line and the last full page; its scroll bar's thumb
    // follows the position. A one-column table's horizontal bar has no column to step to.
    @Test
    public void textBoxScrollsAndItsScrollBarFollows() throws Exception
    {
        Host.start();
        BitmapFont font = GameView.getFont(0);
        Rect r = MathUtil.createRect(0, 0, 150, font.getHeight() * 3);
        ListModel box = new ListModel(font, new Level("a\nb\nc\nd\ne"), r, null, -1, -1, 0, 0);
        assertTrue(box.isScrollable());
        // At the top, scrolling up stays at 0.
        box.scrollUp();
        assertEquals(0, box.getScrollPosition());
        SpriteSheet sheet = MathUtil.loadSpriteSheet(1300, true);
        sheet.load(1298, -1, 1299, true);
        RowRenderer bar = new RowRenderer();
        bar.attach(sheet, 2, 3, 200, 10, 80, box);
        // Green thumb, so its pixels can be told from the track.
        bar.setShadowColor(0xFF00FF00);
        for(int i = 0; i < 4; i++)
            box.scrollDown();
        assertEquals(2, box.getScrollPosition());
        assertEquals(1, box.getMaxScroll());
        Image image = Image.createImage(240, 100);
        bar.draw(new Graphics2(image.getGraphics(), 240, 100));
        // thumb: 22 px per step from y 16 (track top 9, end icon 5, margin 2)
        int[] px = new int[2];
        // Position 2 puts the thumb at 16 + 2 × 22 = 60, so y 70 is inside it and y 20 is not.
        image.getRGB(px, 0, 1, 203, 20, 1, 1);
        image.getRGB(px, 1, 1, 203, 70, 1, 1);
        assertFalse((px[0] & 0xFFFFFF) == 0x00FF00);
        assertEquals(0x00FF00, px[1] & 0xFFFFFF);
        ListMenu table = new ListMenu();
        table.setTableCapacity(20);
        table.setMaxItems(6);
        table.setLayoutMode(0);
        table.setFonts(font, font, font);
        table.setSpriteSheet(sheet);
        table.setExtent(100, font.getHeight() * 3);
        table.setColumns(1);
        Level[] cells = {new Level("a"), new Level("b"), new Level("c"), new Level("d"), new Level("e"), new Level("f")};
        for(int i = 0; i < 6; i++)
            table.addRow(cells, 1, i, true, 0);
        table.setSelectable(true);
        table.setScrollBarFrames(4, 5);
        table.setScrollAxis(1);
        table.layout();
        // 100 px less the two 5 px end icons and the 4 px margin
        assertEquals(new Integer(86), Host.get(table, "thumbLength"));
    }
}
