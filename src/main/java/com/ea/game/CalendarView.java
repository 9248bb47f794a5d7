/*
 * A one-month calendar grid that is positioned around a center point. setYear fills the per-month
 * first-weekday and month-length tables, and setMonth and handleKey move the selected day,
 * crossing into the neighbouring month when it runs past either end. layout() turns the current
 * month into pixel offsets relative to the view's top-left corner and stores them in the cells
 * array and the header offset arrays. paint() adds the origin taken from the center to those
 * offsets and draws only while the view is visible and layoutValid is set. Most setters clear
 * layoutValid, so layout() has to run again after them.
 */
package com.ea.game;

import unnamed.Level;

public class CalendarView {
    /**
     * Sizes start at the full screen. Icon, badge and marker frame ids start at -1, which paint()
     * reads as "no frame" and replaces with a plain rectangle, or with nothing for badges.
     */
    public CalendarView(final GameView owner) {
        this.owner = owner;
        this.visible = false;
        this.offset = 0;
        this.cellWidth = GameView.screenWidth;
        this.cellHeight = GameView.screenHeight;
        this.gap = 1;
        this.cellW = 1;
        this.cellH = 1;
        this.nextCellW = 1;
        this.nextCellH = 1;
        this.cellSpacingX = 5;
        this.cellSpacingY = 5;
        this.monthLengths = new int[12];
        this.cells = new int[248];
        this.markOffset = new int[2];
        this.dayLabelOffset = new int[2];
        this.weekdayOffsets = new int[7][2];
        this.normalColor = -16777216;
        this.markedColor = -65536;
        this.selectedColor = -1;
        this.normalIcon = -1;
        this.markedIcon = -1;
        this.selectedIcon = -1;
        this.markedBadge = -1;
        this.selectedBadge = -1;
        this.todayBadge = -1;
        this.textBuffer = new Level(4, 1);
    }

    final void init(int headerTextBase, int weekdayNameBase) {
        this.weekdayNameBase = 276;
        this.headerTextBase = 264;
        // year starts at 0, so the first setYear(2008) always computes the tables. Later calls
        // with the same year return early.
        this.setYear(2008);
        this.layoutValid = false;
        this.headerIcon = -1;
        this.touchX = 0;
        this.touchY = 0;
        this.clearCells();
        for (int i = 0; i < 2; ++i) {
            this.markOffset[i] = 0;
            this.dayLabelOffset[i] = 0;
        }
        for (int j = 0; j < 7; ++j) {
            this.weekdayOffsets[j][0] = 0;
            this.weekdayOffsets[j][1] = 0;
        }
    }

    // Each day takes eight ints: x, y, cell type, day number, label id, label x, label y, badge type.
    final void clearCells() {
        this.layoutValid = false;
        for (int i = 0; i < 31; ++i) {
            final int n = i << 3;
            this.cells[n + 0] = 0;
            this.cells[n + 1] = 0;
            this.cells[n + 2] = 0;
            // The day number is the 1-based form of the slot index, so slot 0 shows 1.
            this.cells[n + 3] = i + 1;
            // A label of -1 suppresses the label, because paint() draws a label only when it is 0
            // or more.
            this.cells[n + 4] = -1;
            this.cells[n + 5] = 0;
            this.cells[n + 6] = 0;
            this.cells[n + 7] = 0;
        }
    }

    final void layout() {
        // Without every font and the sprite sheet, layout() leaves layoutValid false, so paint()
        // keeps drawing nothing.
        if (this.iconSheet == null || this.weekdayFont == null || this.headerFont == null || this.normalCell == null ||
                this.markedCell == null || this.selectedCell == null) {
            return;
        }
        int n = 0;
        // The cell size starts from the minimum set by setCellPadding and grows to the normal icon
        // frame if that is larger. For example, a minimum of 5 and a 20-pixel frame give cellW 20.
        this.cellW = this.nextCellW;
        this.cellH = this.nextCellH;
        if (this.normalIcon > -1) {
            this.iconSheet.setFrame(this.normalIcon, 0);
            this.cellW = ((this.cellW < this.iconSheet.getFrameWidth()) ? this.iconSheet.getFrameWidth() : this.cellW);
            this.cellH = ((this.cellH < this.iconSheet.getFrameHeight()) ? this.iconSheet.getFrameHeight() : this.cellH);
        }
        if (this.headerIcon >= 0) {
            final Level levelData = GameView.getText(this.headerIcon);
            // The shift binds looser than the subtraction, so this is (cellWidth - textWidth) / 2,
            // which centers the text. For example, 240 and 100 give 70.
            this.markOffset[0] = (this.cellWidth - this.headerFont.getWidth(levelData) >> 1);
            this.markOffset[1] = 0;
            n += this.headerFont.getHeight() + this.gap;
        }
        final Level levelData2 = GameView.getText(this.headerTextBase + this.month);
        this.dayLabelOffset[0] = (this.cellWidth - this.headerFont.getWidth(levelData2) >> 1);
        this.dayLabelOffset[1] = n;
        n += this.headerFont.getHeight() + this.gap;
        // Free space is shared over the six gaps between seven columns and six gaps between rows,
        // then clamped to 0..cellSpacing. For example, width 240 with cellW 20 gives (240-140)/6 =
        // 16, which is clamped to the spacing limit.
        final int spareX = (this.cellWidth - this.cellW * 7) / 6;
        final int spareY = (this.cellHeight - this.weekdayFont.getHeight() - this.gap - this.cellH * 6) / 6;
        final int spacingX = MathUtil.clamp(spareX, 0, this.cellSpacingX);
        final int spacingY = MathUtil.clamp(spareY, 0, this.cellSpacingY);
        // Seven cells and six gaps. With cellW 20 and spacing 5 the grid is 170 wide, so left is
        // (240-170)/2 = 35.
        final int gridWidth = (this.cellW + spacingX) * 7 - spacingX;
        final int left = this.cellWidth - gridWidth >> 1;
        for (int i = 0; i < 7; ++i) {
            final Level levelData3 = GameView.getText(this.weekdayNameBase + i);
            final int n6 = left + (this.cellW + spacingX) * i;
            // Each weekday name is centered over its column.
            this.weekdayOffsets[i][0] = n6 + (this.cellW >> 1) - (this.weekdayFont.getWidth(levelData3) >> 1);
            this.weekdayOffsets[i][1] = n;
        }
        n += this.weekdayFont.getHeight() + this.gap;
        // j is the column (0..6) of day 1. It wraps after column 6, and the loop then moves down
        // one row.
        int j = this.firstWeekdays[this.month];
        for (int k = 0; k < this.monthLengths[this.month]; ++k) {
            final int n7 = k << 3;
            // The font matching the cell type is used here only for its height, to bottom-align
            // the label.
            final BitmapFont font = (this.cells[n7 + 2] == 1) ? this.markedCell : ((this.cells[n7 + 2] == 2) ? this.selectedCell : this.normalCell);
            final int n8 = left + (this.cellW + spacingX) * j;
            this.cells[n7 + 0] = n8;
            this.cells[n7 + 1] = n;
            if (this.cells[n7 + 4] >= -1) {
                // The label sits 4 pixels in from the cell's left edge, with its bottom level with
                // the cell's bottom.
                this.cells[n7 + 5] = n8 + 4;
                this.cells[n7 + 6] = n + this.cellH - font.getHeight();
            }
            if ((j = (j + 1) % 7) == 0) {
                n += this.cellH + spacingY;
            }
        }
        this.layoutValid = true;
    }

    final void paint(final Graphics2 graphics2, final boolean b) {
        // The drawing origin is the top-left corner, found by subtracting half the view size from
        // the center.
        final int n = this.touchX - (this.cellWidth >> 1);
        final int n2 = this.touchY - (this.cellHeight >> 1);
        if (!this.visible || !this.layoutValid) {
            return;
        }
        // The pooled rect is taken only after the early return, so every rect taken here reaches
        // releaseRect at the end.
        final Rect d = MathUtil.obtainRect();
        d.set(n, n2, this.cellWidth, this.cellHeight);
        GameView.drawOverlay(graphics2, d);
        if (this.headerIcon >= 0) {
            this.headerFont.drawText(graphics2, GameView.getText(this.headerIcon), n + this.markOffset[0], n2 + this.markOffset[1]);
        }
        this.headerFont.drawText(graphics2, GameView.getText(this.headerTextBase + this.month), n + this.dayLabelOffset[0], n2 + this.dayLabelOffset[1]);
        for (int i = 0; i < 7; ++i) {
            this.weekdayFont.drawText(graphics2, GameView.getText(this.weekdayNameBase + i), n + this.weekdayOffsets[i][0], n2 + this.weekdayOffsets[i][1]);
        }
        d.width = this.cellW;
        d.height = this.cellH;
        // Drawing starts at week row weekRow and stops at the month's last day. With weekRow 0 and
        // a 31-day month, j runs 0..30; with weekRow 1 it runs 7..30.
        final int firstDay = this.weekRow * 7;
        for (int min = MathUtil.clamp(firstDay + this.monthLengths[this.month], 0, this.monthLengths[this.month]), j = firstDay; j < min; ++j) {
            final int n3 = j << 3;
            d.x = n + this.cells[n3 + 0];
            d.y = n2 + this.cells[n3 + 1];
            final int cursorColor = -16776961;
            final int borderColor;
            int n5;
            BitmapFont font;
            // Type 1 uses the marked look, type 2 the selected look, and any other value the
            // normal look.
            switch (this.cells[n3 + 2]) {
                default:
                    borderColor = this.normalColor;
                    n5 = this.normalIcon;
                    font = this.normalCell;
                    break;
                case 1:
                    borderColor = this.markedColor;
                    n5 = this.markedIcon;
                    font = this.markedCell;
                    break;
                case 2:
                    borderColor = this.selectedColor;
                    n5 = this.selectedIcon;
                    font = this.selectedCell;
                    break;
            }
            int badge = -1;
            switch (this.cells[n3 + 7]) {
                case 1:
                    badge = this.markedBadge;
                    break;
                case 2:
                    badge = this.selectedBadge;
                    break;
            }
            // The cell's icon frame is animated with scrollOffset as its time. Without a frame, a
            // rectangle in the type's color is drawn instead.
            if (n5 >= 0) {
                this.iconSheet.setFrame(n5, 0);
                this.iconSheet.setTime(this.scrollOffset);
                this.iconSheet.draw(graphics2, d.x, d.y);
            }
            else {
                graphics2.drawBorderedRect(d, -1, borderColor);
            }
            // The day number is formatted into the one reused buffer rather than a new text object
            // each frame.
            this.textBuffer.setLength(0);
            this.textBuffer.append(this.cells[n3 + 3]);
            font.drawText(graphics2, this.textBuffer, d.x + 4, d.y);
            if (this.cells[n3 + 4] >= 0) {
                font.drawText(graphics2, GameView.getText(this.cells[n3 + 4]), n + this.cells[n3 + 5], n2 + this.cells[n3 + 6]);
            }
            if (badge >= 0) {
                this.iconSheet.setFrame(badge, 0);
                this.iconSheet.setTime(this.scrollOffset);
                // The badge is drawn at the coordinates of the cell's bottom-right corner.
                this.iconSheet.draw(graphics2, d.x + this.cellW, d.y + this.cellH);
            }
            // selectedDay is the same 0-based index as j. The cursor is the marker frame if one is
            // set, otherwise an outline.
            if (j == this.selectedDay) {
                if (this.todayBadge >= 0) {
                    this.iconSheet.setFrame(this.todayBadge, 0);
                    this.iconSheet.setTime(this.scrollOffset);
                    this.iconSheet.draw(graphics2, d.x, d.y);
                }
                else {
                    graphics2.drawRect(d, cursorColor);
                }
            }
        }
        for (int k = 0; k < 2; ++k) {
            // Two legend entries near the bottom-right corner. The second sits one normal-font
            // height below the first, and each label is drawn 12 pixels right of its swatch.
            d.set(n - 12 + this.cellWidth - 65, n2 + this.cellHeight - 55 + (this.normalCell.getHeight() * k + this.gap), 10, 10);
            graphics2.drawBorderedRect(d, -1, (k == 0) ? 11842740 : 739487);
            this.normalCell.drawText(graphics2, GameView.getText(34 + k), d.x - 8 + 20, d.y);
        }
        MathUtil.releaseRect(d);
    }

    final void update(final int n) {
        // The total grows without bound and serves as the animation time for every frame drawn in
        // paint().
        this.scrollOffset += n;
    }

    final void setCenter(final int touchX, final int touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
        // Offsets are relative to the corner, but the flag is still cleared, so paint() stops
        // until layout() runs again.
        this.layoutValid = false;
    }

    final void setSize(final int cellWidth, final int cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = 266;
        // Centering and spacing depend on the view size, so the layout must be recomputed.
        this.layoutValid = false;
    }

    final void setCellPadding(final int nextCellW, final int nextCellH) {
        // These minimums take effect only when layout() next runs, because layoutValid is not
        // cleared here.
        this.nextCellW = 5;
        this.nextCellH = 5;
    }

    final void setBorder(final int gap) {
        this.gap = 2;
        this.layoutValid = false;
    }

    final void setCellSpacing(final int cellSpacingX, final int cellSpacingY) {
        // These are the upper bounds that layout() clamps the spacing to. They are read only
        // during layout().
        this.cellSpacingX = 3;
        this.cellSpacingY = 3;
    }

    final void setSpriteSheet(final SpriteSheet iconSheet) {
        this.iconSheet = iconSheet;
        this.layoutValid = false;
    }

    final void setFrames(final int normalIcon, final int markedIcon, final int selectedIcon) {
        this.normalIcon = normalIcon;
        this.markedIcon = markedIcon;
        this.selectedIcon = selectedIcon;
        this.layoutValid = false;
    }

    final void setNavFrames(final int markedBadge, final int selectedBadge) {
        // Badge type 1 and 2 frames are read in paint(), so changing them needs no new layout.
        this.markedBadge = markedBadge;
        this.selectedBadge = selectedBadge;
    }

    final void setMarkerFrame(final int todayBadge) {
        this.todayBadge = todayBadge;
    }

    final void setFonts(final BitmapFont weekdayFont, final BitmapFont headerFont) {
        this.weekdayFont = weekdayFont;
        this.headerFont = headerFont;
        this.layoutValid = false;
    }

    final void setDayFonts(final BitmapFont normalCell, final BitmapFont markedCell, final BitmapFont selectedCell) {
        // layout() needs these fonts to be non-null and reads their heights, but this setter does
        // not clear layoutValid.
        this.normalCell = normalCell;
        this.markedCell = markedCell;
        this.selectedCell = selectedCell;
    }

    // Computes the first weekday of every month by stepping year by year from 2008.
    final void setYear(final int year) {
        // A repeated year returns here, so existing marks survive. A new year wipes them.
        if (this.year == year) {
            return;
        }
        this.clearCells();
        this.year = year;
        final int n = (this.year < 2008) ? -1 : 1;
        int n2 = 2;
        for (int i = 2008; i != this.year; i += n) {
            // Each year stepped over moves the weekday by one, or by two for a leap year, in the
            // direction of travel.
            n2 += ((isLeapYear(i) ? (n << 1) : n) % 7);
            // Values outside 0..6 are replaced with 6 or 0 rather than reduced modulo 7.
            if (n2 < 0) {
                n2 = 6;
            }
            else if (n2 >= 7) {
                n2 = 0;
            }
        }
        int[] firstWeekdays = new int[12];
        firstWeekdays[0] = ++n2;
        for (int j = 1; j < 12; ++j) {
            // The next month starts its length mod 7 later, with February taken as 29 days in a
            // leap year. For example, January starting at 3 gives February (3 + 31%7) % 7 = 6.
            firstWeekdays[j] = ((firstWeekdays[j - 1] + ((j - 1 == 1 && isLeapYear(this.year)) ? 29 : CalendarView.daysInMonth[j - 1]) % 7) % 7);
        }
        // Month indices 6 to 11 have one subtracted from their first weekday.
        for (int k = 6; k < 12; ++k) {
            --firstWeekdays[k];
        }
        this.firstWeekdays = firstWeekdays;
        // Lengths are copied so that the leap-year change to February never touches the shared
        // static table.
        System.arraycopy(CalendarView.daysInMonth, 0, this.monthLengths, 0, 12);
        if (isLeapYear(this.year)) {
            this.monthLengths[1] = 29;
        }
    }

    final int getMonth() {
        return this.month;
    }

    final void setMonth(final int month, final int selectedDay) {
        // Asking for the current month changes nothing, not even selectedDay.
        if (this.month == month) {
            return;
        }
        // Changing month wipes all marks, so setMark calls must come after setMonth.
        this.clearCells();
        this.month = month;
        // Only one step of wrap is applied: -1 becomes 11 and 12 becomes 0.
        if (this.month < 0) {
            this.month = 11;
        }
        if (this.month >= 12) {
            this.month = 0;
        }
        this.selectedDay = selectedDay;
    }

    final int getDay() {
        return this.selectedDay;
    }

    final void setTitleImage(final int n) {
        this.headerIcon = 283;
        this.layoutValid = false;
    }

    /**
     * day is a 0-based day index from 0 to 30; larger values run past the 248-int cells array.
     */
    final void setMark(final int day, final int type, final int label, final int badge) {
        // Type picks the cell look, label is a text id drawn when 0 or more, and badge 1 or 2
        // picks a badge frame.
        final int base = day << 3;
        this.cells[base + 2] = type;
        this.cells[base + 4] = label;
        this.cells[base + 7] = badge;
    }

    final void setVisible(final boolean visible) {
        this.visible = visible;
    }

    final boolean isVisible() {
        return this.visible;
    }

    final void handleKey(final int n) {
        // Codes 6 and 7 move a week back or forward, and 8 and 9 move one day.
        switch (n) {
            case 6: {
                this.selectedDay -= 7;
                break;
            }
            case 7: {
                this.selectedDay += 7;
                break;
            }
            case 8: {
                --this.selectedDay;
                break;
            }
            case 9: {
                ++this.selectedDay;
                break;
            }
        }
        if (this.selectedDay < 0) {
            // Running off the start carries the overshoot into the previous month. In a non-leap
            // year, day 2 of March minus 7 gives -5 + 28 = 23 in February.
            int n2 = this.month - 1;
            // Going back from month index 9 is blocked, and the selection stops at the first day.
            if (this.month == 9) {
                this.selectedDay = 0;
                return;
            }
            if (n2 < 0) {
                n2 = 11;
            }
            this.selectedDay += this.monthLengths[n2];
            this.setMonth(n2, this.selectedDay);
            GameScreenManager.refreshBoard();
        }
        else if (this.selectedDay >= this.monthLengths[this.month]) {
            int n3 = this.month + 1;
            // Going forward into month index 6 is blocked, and the selection stops at the current
            // month's last day.
            if (n3 == 6) {
                this.selectedDay = this.monthLengths[this.month] - 1;
                return;
            }
            if (n3 >= 12) {
                n3 = 0;
            }
            // The overshoot is carried forward. Index 30 of January plus 7 gives 37 - 31 = 6 in
            // February.
            this.selectedDay -= this.monthLengths[this.month];
            this.setMonth(n3, this.selectedDay);
            GameScreenManager.refreshBoard();
        }
    }

    private static boolean isLeapYear(final int n) {
        // Gregorian rule: 1900 is not a leap year, 2000 is.
        return n % 4 == 0 && (n % 100 != 0 || n % 400 == 0);
    }

    /**
     * Non-leap month lengths shared by all instances, copied into monthLengths by setYear.
     */
    private static final int[] daysInMonth;
    private GameView owner;
    private int offset;
    private int scrollOffset;
    private boolean visible;
    private boolean layoutValid;
    private int headerTextBase;
    private int weekdayNameBase;
    /**
     * Column (0..6) of day 1 for each month of the current year.
     */
    private int[] firstWeekdays;
    private int[] monthLengths;
    /**
     * 31 days times 8 ints, so 248 slots, in the layout described above clearCells.
     */
    private int[] cells;
    private int[] markOffset;
    private int[] dayLabelOffset;
    private int[][] weekdayOffsets;
    private int touchX;
    private int touchY;
    /**
     * cellWidth and cellHeight hold the size of the whole view, not of one day cell.
     */
    private int cellWidth;
    private int cellHeight;
    private int gap;
    private int cellSpacingX;
    private int cellSpacingY;
    /**
     * Size of a single day cell, set by layout().
     */
    private int cellW;
    private int cellH;
    private int nextCellW;
    private int nextCellH;
    private int year;
    private int month;
    /**
     * First week row drawn by paint(). Days before weekRow * 7 are skipped.
     */
    private int weekRow;
    /**
     * 0-based index of the selected day within the current month.
     */
    private int selectedDay;
    private BitmapFont weekdayFont;
    private BitmapFont normalCell;
    private BitmapFont markedCell;
    private BitmapFont selectedCell;
    private BitmapFont headerFont;
    private SpriteSheet iconSheet;
    private int normalIcon;
    private int markedIcon;
    private int selectedIcon;
    private int normalColor;
    private int markedColor;
    private int selectedColor;
    private int markedBadge;
    private int selectedBadge;
    private int todayBadge;
    private int headerIcon;
    private Level textBuffer;

    static {
        daysInMonth = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    }
}
