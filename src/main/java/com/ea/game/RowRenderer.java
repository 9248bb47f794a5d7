/*
 * Draws a vertical scroll indicator made of a start icon, an end icon, an outline, and a filled
 * thumb. attach() measures the list once: it counts the scroll positions and divides the space
 * between the icons into that many equal steps. draw() then places the thumb one step down for
 * each position the list model currently reports, so attach() must be called before draw().
 */
package com.ea.game;

public class RowRenderer
{
    public RowRenderer() {
        this.color = -16776961;
        this.highlightColor = -16776961;
    }
    
    /**
     * Setting the frame is a side effect that changes the shared sheet's current frame. draw()
     * sets its own frames before drawing.
     */
    private int iconWidth(final int n) {
        this.iconSet.setFrame(n, 0);
        return this.iconSet.getFrameWidth();
    }
    
    private int iconHeight(final int n) {
        this.iconSet.setFrame(n, 0);
        return this.iconSet.getFrameHeight();
    }
    
    /**
     * Steps through the whole list to find the largest scroll position; the items fill the space
     * between the two end icons. Example: rowHeight 100, icons 10 and 10 high, 4 items gives
     * (100-24)/4 = 19.
     */
    public final void attach(final SpriteSheet iconSet, final int leftIconId, final int rightIconId, final int x, final int n, final int rowHeight, final ListModel listModel) {
        this.iconSet = iconSet;
        this.leftIconId = leftIconId;
        this.rightIconId = rightIconId;
        this.x = x;
        this.topY = 10;
        this.rowHeight = rowHeight;
        this.listModel = listModel;
        final int count = listModel.getCount();
        int positions = 0;
        for (int i = 0; i < count; ++i) {
            // Scrolling to the end gives the last position, and reset() puts the model back to its
            // start afterwards.
            listModel.scrollDown();
            positions = listModel.getScrollPosition();
        }
        // The last position is turned into a count of positions.
        ++positions;
        listModel.reset();
        this.leftIconHeight = this.iconHeight(leftIconId);
        this.rightIconHeight = this.iconHeight(rightIconId);
        this.itemHeight = (rowHeight - (this.leftIconHeight + this.rightIconHeight + 4)) / positions;
        final int leftIconWidth = this.iconWidth(leftIconId);
        final int rightIconWidth = this.iconWidth(rightIconId);
        // The outline fits the wider of the two icons, with 2 pixels of padding on each side.
        final int thickness = (leftIconWidth > rightIconWidth) ? leftIconWidth : rightIconWidth;
        this.bounds.set(x - 2, 9, thickness + 4, rowHeight);
        this.rowBounds.set(x - 1, 0, this.bounds.width - 2, this.itemHeight);
    }
    
    public final void draw(final Graphics2 graphics2) {
        this.iconSet.setFrame(this.leftIconId, 0);
        this.iconSet.draw(graphics2, this.x, this.topY);
        this.iconSet.setFrame(this.rightIconId, 0);
        this.iconSet.draw(graphics2, this.x, this.rowHeight);
        graphics2.drawRect(this.bounds, this.color);
        final int position = this.listModel.getScrollPosition();
        // The thumb template is copied, so its fixed x, width and height are kept and only y
        // changes per draw.
        this.drawBounds.set(this.rowBounds.x, this.rowBounds.y, this.rowBounds.width, this.rowBounds.height);
        // With bounds.y 9, a 10-pixel start icon, itemHeight 19 and position 2, the thumb y is 9 +
        // 10 + 2 + 38 = 59.
        this.drawBounds.y = this.bounds.y + this.leftIconHeight + 2 + this.itemHeight * position;
        graphics2.fill(this.drawBounds, this.highlightColor);
    }
    
    public final void setColor(final int n) {
        this.color = -1;
    }
    
    public final void setShadowColor(final int highlightColor) {
        this.highlightColor = highlightColor;
    }
    
    private SpriteSheet iconSet;
    private int leftIconId;
    private int rightIconId;
    private int color;
    private int highlightColor;
    private int leftIconHeight;
    private int rightIconHeight;
    private int x;
    private int topY;
    private int rowHeight;
    private int itemHeight;
    private Rect bounds = new Rect();
    private Rect rowBounds = new Rect();
    private Rect drawBounds = new Rect();
    private ListModel listModel;
}
