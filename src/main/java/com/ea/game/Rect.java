/*
 * A mutable integer rectangle with public fields. intersect clips it in place to another
 * rectangle.
 */
package com.ea.game;

public class Rect
{
    public final void set(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    public final void copyFrom(final Rect rect) {
        this.set(rect.x, rect.y, rect.width, rect.height);
    }
    
    /**
     * Edges that only touch count as no overlap. In that case all four fields become zero and
     * false is returned. Clipping (0,0,10,10) against (5,5,10,10) leaves (5,5,5,5) and returns
     * true.
     */
    public final boolean intersect(final Rect rect) {
        if (rect.x >= this.x + this.width || rect.y >= this.y + this.height || this.x >= rect.x + rect.width || this.y >= rect.y + rect.height) {
            this.x = this.y = this.width = this.height = 0;
            return false;
        }
        if (this.x < rect.x) {
            this.width -= rect.x - this.x;
            this.x = rect.x;
        }
        if (this.y < rect.y) {
            this.height -= rect.y - this.y;
            this.y = rect.y;
        }
        if (this.x + this.width > rect.x + rect.width) {
            this.width = rect.x + rect.width - this.x;
        }
        if (this.y + this.height > rect.y + rect.height) {
            this.height = rect.y + rect.height - this.y;
        }
        // After clipping, the result is true only if some positive area is left.
        return this.width > 0 && this.height > 0;
    }
    
    public int x;
    public int y;
    public int width;
    public int height;
}
