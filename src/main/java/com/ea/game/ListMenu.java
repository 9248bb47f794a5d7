/*
 * Builds, lays out, draws and drives a menu whose items live in flat int arrays, seven ints per
 * item. Callers set sizes, fonts, sprite frames and items through the setters and add methods, and
 * many of these clear laidOut. layout() then measures every item into itemLayout, sizes the box,
 * decides whether vertical scrolling is needed and prepares an optional scrollbar. The draw
 * methods paint the background and title, then clip to the box and paint the items. handleKey
 * moves the selection, steps values or scrolls, and reports results through GameView.sendEvent;
 * most of this stays inert until layout() has run.
 */
package com.ea.game;

import javax.microedition.lcdui.Image;

import unnamed.Level;

class ListMenu {
   /**
    * Capacity of items, itemLayout and labels, set by setMaxItems; addSpinner drops any item past
    * it.
    */
   private int maxItems;
   private int itemCount;
   /**
    * Index of the highlighted item. It stays -1 until the first layout() sets it to 0.
    */
   int selected;
   /**
    * Selection from before the current up or down move. It is restored when a move ends on a
    * non-selectable end item.
    */
   private int previousSelected;
   // Seven ints per item: type, id, text id, first value, value count, value index, flags.
   int[] items;
   /**
    * Target sent with event 0 on the back action (5); -1 means the back action does nothing.
    */
   private int backTarget;
   /**
    * When 0 or more, the confirm action sends this target instead of the selected item's own id.
    */
   private int confirmTarget;
   // Seven ints per item: x, y, value x, cursor x, cursor y, width, height.
   private int[] itemLayout;
   /**
    * 2 shows one item at a time, with every item at y 0 and prev/next arrows; 0 and 1 stack items
    * vertically.
    */
   private int layoutMode;
   /**
    * Horizontal placement used by layout: 0 centres items, 1 puts them at the left padding, 2 at
    * the right edge.
    */
   private int alignment;
   /**
    * Swings back and forth between about -4 and 4. drawList moves it one step each time animTimer
    * reaches 50 while it draws an item with flag 2, and then resets the timer.
    */
   private int animOffset;
   int animTimer;
   private boolean animReversing;
   /**
    * Area the item rows are clipped to, reset on every drawList. drawRow also uses it to skip
    * table cells that would not fit whole.
    */
   private Rect clipRect = new Rect();
   private BitmapFont itemFont;
   private BitmapFont selectedFont;
   private BitmapFont titleFont;
   /**
    * Set only at the end of a full layout(). Setters that change measured inputs clear it, and
    * drawList, getItemValue, handleKey, getWidth and getHeight do nothing or return -1 while it is
    * false.
    */
   boolean laidOut;
   /**
    * Lets up/down moves and page scrolling go from one end of the list to the other; it also keeps
    * the arrows visible at the ends.
    */
   private boolean wrapSelection;
   /**
    * When true, stepValue wraps a value index past either end; when false it clamps to the range.
    */
   private boolean wrapValues;
   /**
    * When set, the background is drawn with GameView.drawOverlay and the box takes its full max
    * size.
    */
   boolean overlayBackground;
   int spriteAnchor;
   /**
    * True only when a vertical list is taller than its box. scrollOffset, the scroll arrows and
    * the scrollbar apply only then.
    */
   private boolean scrolling;
   /**
    * First item index drawList paints. updateScroll moves it back to the selection when the
    * selection scrolls above the top.
    */
   private int firstVisible;
   /**
    * Pixels the vertical list is shifted up, kept between 0 and maxScroll by updateScroll.
    */
   private int scrollOffset;
   private int maxScroll;
   /**
    * Horizontal shift of table cells, always 0 or negative, derived from columnIndex and clamped
    * so the last column can reach the right edge.
    */
   private int columnOffset;
   /**
    * Number of leading table columns scrolled past; clamped to 0 .. columnCount - 1.
    */
   private int columnIndex;
   /**
    * Thumb step used by a vertical scrollbar when tables exist; page keys move it.
    */
   private int scrollbarPosition;
   int posX;
   int posY;
   /**
    * Content size of the list area computed by layout; totalWidth/totalHeight add the header and
    * cover the background.
    */
   private int width;
   private int height;
   /**
    * Upper bounds for layout; the title height is taken out of maxHeight, and layout may lower
    * maxHeight itself when scrolling.
    */
   private int maxWidth;
   private int maxHeight;
   private int minWidth;
   private int minHeight;
   private int paddingX;
   private int paddingY;
   /**
    * Space added after a label and after each value text when item widths are measured.
    */
   private int valueGap;
   boolean scrollbarEnabled;
   /**
    * When set, layout keeps the scrollbar position given to setScrollBar instead of deriving it
    * from the box.
    */
   private boolean scrollbarFixed;
   /**
    * 0 is a vertical bar along the list; 1 is a horizontal bar for table columns.
    */
   private int scrollbarOrientation;
   private int scrollbarStartFrame;
   private int scrollbarEndFrame;
   private int scrollbarTrackColor;
   private int scrollbarThumbColor;
   private int scrollbarStartSize;
   private int scrollbarEndSize;
   private int scrollbarX;
   private int scrollbarY;
   private int scrollbarLength;
   /**
    * Pixel length of the thumb and also the distance it moves per step.
    */
   private int thumbLength;
   /**
    * Number of thumb steps beyond the first position. It is counted by layout from columns, table
    * rows or items.
    */
   private int scrollSteps;
   private Rect trackRect;
   private Rect thumbRect;
   private SpriteSheet sprites;
   /**
    * Sprite frame indexes below are -1 when that piece is not drawn. measureFrames turns the cap
    * and arrow frames into sizes.
    */
   private int cursorFrame;
   private int selectedCursorFrame;
   private int prevArrowFrame;
   private int nextArrowFrame;
   private int scrollUpFrame;
   private int scrollDownFrame;
   private int leftCapFrame;
   private int rightCapFrame;
   private int centerFrame;
   int state;
   int scrollTime;
   boolean useAltFont;
   private Image backgroundImage;
   private int titleFrame;
   int backgroundColor;
   int borderColor;
   int titleBackgroundColor;
   private int highlightColor;
   private int selectedHighlightColor;
   private Level title;
   /**
    * titleTextWidth is the pure text width, used for right alignment; titleWidth is the frame or
    * text width, used for centring.
    */
   private int titleTextWidth;
   private int titleWidth;
   private int titleHeight;
   /**
    * Background size: the content plus the header row, or the full max size with
    * overlayBackground.
    */
   private int totalWidth;
   private int totalHeight;
   int titleAlign;
   int titleOffset;
   /**
    * Per table: number of rows, the offset into its cell array where rows start, and the cells
    * stored row by row with columnCount cells per row.
    */
   private int[] tableRowCounts;
   private int columnCount;
   private int[] tableRowStarts;
   private Level[][] tableCells;
   /**
    * Widest cell of each column, filled by layout from a pooled array obtained in setColumns.
    */
   private int[] columnWidths;
   private int tableCapacity;
   private int tableCount;
   /**
    * Item index whose table has a header first row (flag 4), or -1. That row is drawn above the
    * scrolling area.
    */
   private int headerRow;
   /**
    * Sizes of the cap and arrow frames, refreshed by measureFrames; each is 0 when its frame or
    * the sprite sheet is absent.
    */
   private int leftCapWidth;
   private int rightCapWidth;
   private int prevArrowWidth;
   private int nextArrowWidth;
   private int leftCapHeight;
   private int rightCapHeight;
   private int prevArrowHeight;
   private int nextArrowHeight;
   /**
    * Label text per item, looked up once when the item is added; null for table rows.
    */
   private Level[] labels;
   private GameView listener;
   /**
    * Reused target for GameView.loadText while drawing, so no label object is created per frame.
    */
   private Level scratchLabel;

   /**
    * Starts as a centred one-item view (mode 2) with 5 px paddings and no sprite frames. clear()
    * then resets selection and styling. clearRows loops up to tableCapacity, which is still 0
    * here, so the table arrays need not exist yet; setMaxItems must still run before any item is
    * added.
    */
   public ListMenu() {
      this.trackRect = new Rect();
      this.thumbRect = new Rect();
      this.labels = null;
      this.scratchLabel = new Level();
      this.alignment = 0;
      this.titleAlign = 0;
      this.layoutMode = 2;
      this.wrapValues = true;
      this.valueGap = 5;
      this.paddingY = 5;
      this.paddingX = 5;
      this.selectedCursorFrame = -1;
      this.cursorFrame = -1;
      this.nextArrowFrame = -1;
      this.prevArrowFrame = -1;
      this.scrollDownFrame = -1;
      this.scrollUpFrame = -1;
      this.centerFrame = -1;
      this.rightCapFrame = -1;
      this.leftCapFrame = -1;
      this.scrollbarLength = -1;
      this.scrollbarPosition = 0;
      this.state = 0;
      this.useAltFont = false;
      this.clipRect.set(0, 0, 0, 0);
      this.clear();
   }

   /**
    * Drops any existing rows, then allocates fresh per-table arrays with every table empty.
    * columnWidths is left null until setColumns supplies it.
    */
   public final void setTableCapacity(int capacity) {
      if (this.tableCapacity > 0) {
         this.clearRows();
         this.tableCells = null;
         this.tableRowCounts = null;
         this.tableRowStarts = null;
      }

      this.tableCapacity = 20;
      this.tableCount = 0;
      this.columnCount = 0;
      this.tableCells = new Level[this.tableCapacity][];
      this.tableRowCounts = new int[this.tableCapacity];
      this.tableRowStarts = new int[this.tableCapacity];
      this.columnWidths = null;

      for (int table = 0; table < this.tableCapacity; ++table) {
         this.tableCells[table] = null;
      }
   }

   /**
    * Keeps the selected item inside the visible band. If its top is above scrollOffset, the view
    * jumps up to it. If its bottom is below height + scrollOffset, the view moves just far enough
    * to show it. Example: height 100, item top 130 and height 20 give scrollOffset 130 + 20 - 100
    * = 50.
    */
   private void updateScroll() {
      if (!this.scrolling) {
         return;
      }

      int base = this.selected * 7;
      if (this.itemLayout[base + 1] < this.scrollOffset) {
         this.firstVisible = this.selected;
         this.scrollOffset = this.itemLayout[base + 1];
      }

      if (this.itemLayout[base + 1] + this.itemLayout[base + 6] > this.height + this.scrollOffset) {
         this.scrollOffset = this.itemLayout[base + 1] + this.itemLayout[base + 6] - this.height;
      }

      // Offsets of 0 or 1 snap to 0 so the first item sits flush at the top; larger offsets are
      // capped at maxScroll.
      if (this.scrollOffset <= 1) {
         this.scrollOffset = 0;
         return;
      }

      if (this.scrollOffset > this.maxScroll) {
         this.scrollOffset = this.maxScroll;
      }
   }

   // Repeats the move until the scroll offset changes or every item was tried.
   private void scrollPage(int action) {
      if (!this.scrolling) {
         return;
      }

      int start = this.scrollOffset;
      // The count is bounded by maxItems, so when the offset cannot change, for example when every
      // move is clamped at an end, the loop still stops.
      for (int steps = this.maxItems; steps > 0 && this.scrollOffset == start; --steps) {
         this.handleKey(action);
      }
   }

   /**
    * Empties the list and resets selection, scroll, colours, title and tables. Fonts, sprites,
    * sizes, paddings, frames and the allocated item arrays are kept, and the old item data is
    * overwritten by later adds.
    */
   final void clear() {
      this.previousSelected = -1;
      this.selected = -1;
      this.itemCount = 0;
      this.backTarget = -1;
      this.confirmTarget = -1;
      this.laidOut = false;
      this.scrollOffset = 0;
      this.firstVisible = 0;
      this.columnOffset = 0;
      this.columnIndex = 0;
      this.backgroundImage = null;
      this.titleFrame = -1;
      this.backgroundColor = -1;
      this.borderColor = -1;
      this.titleBackgroundColor = -1;
      this.highlightColor = -1;
      this.selectedHighlightColor = -1;
      this.title = null;
      this.scrollbarLength = -1;
      this.scrollbarPosition = 0;
      this.clearRows();
   }

   /**
    * Forgets the cells of every table. columnWidths goes back through MathUtil.freeInts on the
    * first pass and is null after that, so later passes skip it. columnCount drops to 0, so
    * setColumns is needed again before new tables are laid out.
    */
   private void clearRows() {
      for (int table = 0; table < this.tableCapacity; ++table) {
         this.tableCells[table] = null;
         if (this.columnWidths != null) {
            MathUtil.freeInts(this.columnWidths);
         }

         this.columnWidths = null;
         this.columnCount = 0;
      }

      this.tableCount = 0;
   }

   /**
    * Measures all items and fixes their positions, and runs again only after something clears
    * laidOut. Both itemFont and selectedFont are required; without them it returns early, laidOut
    * stays false, and drawing and key handling stay inert.
    */
   final void layout() {
      if (this.laidOut) {
         return;
      }

      if (this.itemFont != null && this.selectedFont != null) {
         // widest cell of each table column; also finds the item whose first row is a header
         int header = -1;
         int result;
         // With tables present, columnWidths must already hold at least columnCount ints from
         // setColumns, because every column is zeroed and widened here.
         if (this.tableCount <= 0) {
            result = -1;
         } else {
            for (int column = 0; column < this.columnCount; ++column) {
               this.columnWidths[column] = 0;
            }

            for (int item = 0; item < this.itemCount; ++item) {
               int base = item * 7;
               if (this.items[base] == 6) {
                  int table = this.items[base + 1];

                  for (int row = 0; row < this.tableRowCounts[table]; ++row) {
                     for (int column = 0; column < this.columnCount; ++column) {
                        Level cell = this.tableCells[table][this.tableRowStarts[table] + row * this.columnCount + column];
                        int cellWidth;
                        // A header row is measured in selectedFont, as drawRow draws it. header
                        // ends as the last item that has such a row.
                        if (row == 0 && MathUtil.hasFlag(this.items[base + 6], 4)) {
                           cellWidth = this.selectedFont.getWidth(cell);
                           header = item;
                        } else {
                           cellWidth = this.itemFont.getWidth(cell);
                        }

                        if (cellWidth > this.columnWidths[column]) {
                           this.columnWidths[column] = cellWidth;
                        }
                     }
                  }
               }
            }

            result = header;
         }

         this.headerRow = result;
         // Refreshes cap and arrow sizes, which the width rules below add to each item.
         this.measureFrames();
         int offsetY = 0;
         int widest = 0;
         int tallest = 0;
         int cursorHeight = 0;
         int cursorWidth = 0;
         int scrollIconWidth = 0;
         if (this.cursorFrame >= 0) {
            this.sprites.setFrame(this.cursorFrame, 0);
            cursorWidth = this.sprites.getFrameWidth();
            cursorHeight = this.sprites.getFrameHeight();
         }

         // The title band is its frame or font height plus paddingY above and below. titleWidth
         // comes from the frame when one is set, so centring follows the frame.
         if (this.title != null && this.titleFont != null) {
            this.titleTextWidth = this.titleFont.getWidth(this.title);
            if (this.titleFrame >= 0) {
               this.sprites.setFrame(this.titleFrame, 0);
               this.titleHeight = this.sprites.getFrameHeight() + (this.paddingY << 1);
               this.titleWidth = this.sprites.getFrameWidth();
            } else {
               this.titleHeight = this.titleFont.getHeight() + (this.paddingY << 1);
               this.titleWidth = this.titleFont.getWidth(this.title);
            }
         } else {
            this.titleWidth = 0;
            this.titleHeight = 0;
         }

         // For each item: height and width by type, then vertical position. Placement on x waits
         // until the final box width is known.
         for (int item = 0; item < this.itemCount; ++item) {
            int base = item * 7;
            int itemHeight;
            if (item >= 0 && item < this.itemCount) {
               this.measureFrames();
               switch (this.items[base]) {
               case 0:
                  itemHeight = 0;
                  break;
               case 1:
               case 2:
               case 3:
               case 4:
               case 5: {
                  int fontHeight = 0;
                  if (this.itemFont != null) {
                     fontHeight = this.itemFont.getHeight();
                  }

                  itemHeight = fontHeight;
                  break;
               }
               // Each table row takes itemFont height plus paddingY. A header first row (flag 4)
               // adds nothing here because it is drawn above the clipped list. Example: 3 rows,
               // font 10, padding 5, no header gives 15 + 15 * 2 = 45; with a header it gives 30.
               case 6: {
                  int table = this.items[base + 1];
                  if (this.tableCells[table] != null && this.tableRowCounts[table] > 0) {
                     int firstRow;
                     if (MathUtil.hasFlag(this.items[base + 6], 4)) {
                        firstRow = 0;
                     } else {
                        firstRow = this.itemFont.getHeight() + this.paddingY;
                     }

                     itemHeight = firstRow + (this.itemFont.getHeight() + this.paddingY) * (this.tableRowCounts[table] - 1);
                     break;
                  }

                  itemHeight = 0;
                  break;
               }
               default:
                  itemHeight = 0;
                  break;
               }
            } else {
               itemHeight = 0;
            }

            int itemWidth;
            measureWidth: {
               if (item >= 0 && item < this.itemCount) {
                  this.measureFrames();
                  int textWidth = 0;
                  int arrowsWidth = 0;
                  switch (this.items[base]) {
                  case 0:
                     itemWidth = 0;
                     break measureWidth;
                  case 1:
                  case 2:
                     if (this.itemFont != null) {
                        textWidth = this.itemFont.getWidth(this.labels[item]);
                     }

                     itemWidth = textWidth;
                     break measureWidth;
                  // Type 3 goes on to value sizing with no arrow room. Types 4 and 5 reserve both
                  // arrow widths plus paddingX on each side.
                  case 3:
                     break;
                  case 4:
                  case 5:
                     if ((arrowsWidth = this.prevArrowWidth + this.nextArrowWidth) > 0) {
                        arrowsWidth += this.paddingX << 1;
                     }
                     break;
                  case 6:
                     if (this.tableCells != null && this.columnCount > 0) {
                        int sum = 0;
                        for (int column = 0; column < this.columnCount; ++column) {
                           sum += this.columnWidths[column] + this.paddingX;
                        }

                        itemWidth = sum + (this.paddingX << 1);
                        break measureWidth;
                     }

                     itemWidth = 0;
                     break measureWidth;
                  default:
                     itemWidth = 0;
                     break measureWidth;
                  }

                  // Flag 5 stretches the item to maxWidth, less the arrows and the paddings on
                  // both sides.
                  if (MathUtil.hasFlag(this.items[base + 6], 5)) {
                     itemWidth = this.maxWidth - arrowsWidth - (this.paddingX << 1);
                  } else {
                     // Otherwise the width is label + gap + widest value + gap + arrows + caps +
                     // two paddings. Example: label 40, gap 5, widest value 30, no caps, arrows 8
                     // and 8, padding 5: 45 + 35 = 80 of text plus 26 + 10 = 116.
                     int extra = arrowsWidth + (this.leftCapWidth + this.rightCapWidth + (this.paddingX << 1));
                     if (this.itemFont != null) {
                        int labelWidth = this.itemFont.getWidth(GameView.getText(this.items[base + 2])) + this.valueGap;
                        int firstValue = this.items[base + 3];
                        int widestValue = -1;

                        // Type 5 values are numbers built from firstValue + index; other types
                        // read consecutive text ids from firstValue. With no values, widestValue
                        // stays -1.
                        for (int value = 0; value < this.items[base + 4]; ++value) {
                           int valueWidth;
                           if (this.items[base] == 5) {
                              valueWidth = this.itemFont.getWidth(this.buildLevel(item, value)) + this.valueGap;
                           } else {
                              valueWidth = this.itemFont.getWidth(GameView.getText(firstValue + value)) + this.valueGap;
                           }

                           if (widestValue < valueWidth) {
                              widestValue = valueWidth;
                           }
                        }

                        textWidth = labelWidth + widestValue;
                     }

                     itemWidth = textWidth + extra;
                  }
               } else {
                  itemWidth = 0;
               }
            }

            if (itemWidth > widest) {
               widest = itemWidth;
            }

            if (itemHeight > tallest) {
               tallest = itemHeight;
            }

            this.itemLayout[base + 5] = itemWidth;
            this.itemLayout[base + 6] = itemHeight;
            // Mode 2 puts every item at y 0 because only one item shows. Otherwise the item and
            // the cursor are centred on each other, and the taller one starts at offsetY. Example:
            // cursor 20, item 10, offsetY 30 place the cursor at 30 and the text at 35.
            if (this.layoutMode == 2) {
               this.itemLayout[base + 1] = 0;
               this.itemLayout[base + 4] = 0;
            } else if (itemHeight < cursorHeight) {
               this.itemLayout[base + 4] = offsetY;
               this.itemLayout[base + 1] = offsetY + (cursorHeight >> 1) - (itemHeight >> 1);
            } else {
               this.itemLayout[base + 1] = offsetY;
               this.itemLayout[base + 4] = offsetY + (itemHeight >> 1) - (cursorHeight >> 1);
            }

            this.itemLayout[base] = 0;
            // Type 2 rows advance by at least the cursor height and widen the box so the cursor
            // fits.
            if (this.items[base] == 2) {
               itemHeight = cursorHeight > itemHeight ? cursorHeight : itemHeight;
               widest = cursorWidth > widest ? cursorWidth : widest;
            }

            offsetY += itemHeight + this.paddingY;
         }

         // Takes off the padding added after the last item.
         if (offsetY > 0) {
            offsetY -= this.paddingY;
         }

         this.width = MathUtil.clamp(widest, this.minWidth, this.maxWidth);
         if (this.layoutMode == 2) {
            this.height = tallest;
         } else {
            // The header row is left out of the list height because drawList draws it above the
            // clipped, scrolled area.
            this.height = offsetY - (this.headerRow >= 0 ? this.selectedFont.getHeight() + this.paddingY : 0);
         }

         // The height is capped so that the title band and the list together fit inside maxHeight.
         this.height = MathUtil.clamp(this.height, this.minHeight, this.maxHeight - this.titleHeight);
         this.totalWidth = this.width;
         // The background height adds the header back. Its width is the clamped widest item,
         // before any room for scroll icons is taken out.
         this.totalHeight = this.height + (this.headerRow != -1 ? this.selectedFont.getHeight() : 0);
         this.totalWidth = MathUtil.clamp(widest, this.minWidth, this.maxWidth);
         if (this.overlayBackground) {
            this.totalWidth = this.maxWidth;
            this.totalHeight = this.maxHeight;
         }

         // Scrolling turns on when the stacked content exceeds the box. The widest scroll icon is
         // taken off the width while items are aligned, so they do not sit under the icons, and is
         // added back after alignment.
         if (this.layoutMode != 2 && this.height < offsetY) {
            this.scrolling = true;
            if (this.sprites != null) {
               if (this.scrollUpFrame >= 0) {
                  this.sprites.setFrame(this.scrollUpFrame, 0);
                  scrollIconWidth = this.sprites.getFrameWidth();
               }

               if (this.scrollDownFrame >= 0) {
                  this.sprites.setFrame(this.scrollDownFrame, 0);
                  if (this.sprites.getFrameWidth() > scrollIconWidth) {
                     scrollIconWidth = this.sprites.getFrameWidth();
                  }
               }
            }

            this.width -= scrollIconWidth;
         } else {
            this.scrolling = false;
         }

         // Shrinks height, and maxHeight itself, so the box ends paddingY above the first item
         // that straddles the bottom edge; that item is then not drawn cut through. The lower
         // maxHeight also applies to later layouts.
         if (this.scrolling) {
            for (int item = 0; item < this.itemCount; ++item) {
               int top = this.itemLayout[item * 7 + 1];
               int bottom = top + this.itemLayout[item * 7 + 6];
               if (this.maxHeight - this.titleHeight <= bottom && this.maxHeight - this.titleHeight >= top) {
                  this.height = this.maxHeight = this.itemLayout[item * 7 + 1] - this.paddingY;
                  break;
               }
            }
         }

         // itemLayout[+2] is the value x, and it stays -1 for items that show no value. In mode 2,
         // each item is centred in the box.
         for (int item = 0; item < this.itemCount; ++item) {
            this.itemLayout[item * 7 + 2] = -1;
            if (this.layoutMode == 2) {
               this.itemLayout[item * 7] = this.width - this.itemLayout[item * 7 + 5] >> 1;
            } else {
               switch (this.items[item * 7]) {
               case 1:
               case 2:
                  // With a cursor, the cursor is centred in the box and the text is centred on the
                  // cursor's middle. Example: width 100, cursor 20, text 40 place the cursor at 40
                  // and the text at 30.
                  if (this.alignment == 0) {
                     int center = this.width >> 1;
                     if (this.cursorFrame >= 0) {
                        int cursorX = center - (cursorWidth >> 1);
                        this.itemLayout[item * 7 + 3] = cursorX;
                        int cursorCenter = cursorX + (cursorWidth >> 1);
                        this.itemLayout[item * 7] = cursorCenter - (this.itemLayout[item * 7 + 5] >> 1);
                        break;
                     }

                     int left = center - (this.itemLayout[item * 7 + 5] >> 1);
                     this.itemLayout[item * 7 + 3] = left;
                     this.itemLayout[item * 7] = left;
                     break;
                  }

                  // Left alignment puts both the cursor and the text at paddingX; with a cursor,
                  // the text moves one more paddingX to the right.
                  if (this.alignment == 1) {
                     if (this.layoutMode == 1) {
                        this.itemLayout[item * 7 + 3] = this.paddingX;
                        this.itemLayout[item * 7] = this.itemLayout[item * 7 + 3];
                     } else {
                        this.itemLayout[item * 7 + 3] = this.paddingX;
                        this.itemLayout[item * 7] = this.paddingX;
                     }

                     if (cursorWidth > 0) {
                        this.itemLayout[item * 7] += this.paddingX;
                     }
                     break;
                  }

                  // Right alignment puts the cursor paddingX in from the right edge and the text
                  // flush right, less paddingX when a cursor exists.
                  if (this.alignment == 2) {
                     this.itemLayout[item * 7 + 3] = this.width - cursorWidth - this.paddingX;
                     this.itemLayout[item * 7] = this.width - this.itemLayout[item * 7 + 5];
                     if (cursorWidth > 0) {
                        this.itemLayout[item * 7] -= this.paddingX;
                     }
                  }
                  break;
               // Value items span the full width. Their value is right-aligned before the arrow
               // room: width - value text - arrows - two paddings. Example: width 120, value 30,
               // arrows 8 + 8, padding 5 place the value at 64.
               case 3:
               case 4:
               case 5:
                  this.itemLayout[item * 7 + 5] = this.width;
                  this.itemLayout[item * 7] = 0;
                  if (this.items[item * 7] == 5) {
                     this.itemLayout[item * 7 + 2] = this.width - this.itemFont.getWidth(this.levelAt(item)) - (this.prevArrowWidth + this.nextArrowWidth + (this.paddingX << 1));
                     break;
                  }

                  this.itemLayout[item * 7 + 2] = this.width - this.itemFont.getWidth(GameView.getText(this.items[item * 7 + 3] + this.items[item * 7 + 5])) - (this.prevArrowWidth + this.nextArrowWidth + (this.paddingX << 1));
                  break;
               // Table items are placed by alignment only; the continue moves straight on to the
               // next item.
               case 6:
                  switch (this.alignment) {
                  case 0:
                     this.itemLayout[item * 7] = (this.width >> 1) - (this.itemLayout[item * 7 + 5] >> 1);
                     continue;
                  case 1:
                     this.itemLayout[item * 7] = 0;
                     continue;
                  case 2:
                     this.itemLayout[item * 7] = this.width - this.paddingX - this.itemLayout[item * 7 + 5];
                     continue;
                  default:
                     continue;
                  }
               default:
                  break;
               }
            }
         }

         // Restores the icon width and records how far the list can scroll: content height minus
         // visible height.
         if (this.scrolling) {
            this.width += scrollIconWidth;
            this.maxScroll = offsetY - this.height;
            if (this.scrollbarEnabled) {
               countSteps: {
                  // For a horizontal bar, this steps columnIndex up from its current value until
                  // the clamp stops it. With clear() leaving it at 0, scrollSteps ends as
                  // columnCount - 1; for example, 4 columns give 3. The index and offset then
                  // return to 0.
                  if (this.columnCount > 0) {
                     if (this.scrollbarOrientation == 1) {
                        int lastColumn = -1;
                        int pass = 0;

                        while (true) {
                           int step = 0;
                           if (pass != 0) {
                              step = 1;
                           }

                           // visibleWidth collects columns from the right end while they fit
                           // inside maxWidth. minOffset is the shift that brings the last column
                           // to the right edge, less paddingX and the left cap.
                           int visibleWidth = this.columnWidths[this.columnCount - 1];
                           int column = this.columnCount - 2;
                           this.columnIndex += step;
                           this.columnIndex = MathUtil.clamp(this.columnIndex, 0, this.columnCount - 1);

                           for (; column >= 0 && visibleWidth + this.columnWidths[column] + this.paddingX < this.maxWidth; --column) {
                              visibleWidth += this.columnWidths[column] + this.paddingX;
                           }

                           int hiddenWidth = 0;
                           for (int hidden = 0; hidden < column + 1; ++hidden) {
                              hiddenWidth -= this.columnWidths[hidden] + this.paddingX;
                           }

                           int minOffset = hiddenWidth - (this.paddingX + this.leftCapWidth);
                           this.columnOffset = 0;

                           for (int passed = 0; passed < this.columnIndex; ++passed) {
                              this.columnOffset -= this.columnWidths[passed];
                           }

                           this.columnOffset -= this.paddingX * this.columnIndex;
                           this.columnOffset = MathUtil.clamp(this.columnOffset, minOffset, 0);
                           if (lastColumn == this.columnIndex) {
                              this.scrollSteps = lastColumn;
                              this.columnIndex = 0;
                              this.columnOffset = 0;
                              break countSteps;
                           }

                           lastColumn = this.columnIndex;
                           ++pass;
                        }
                     }

                     // For a vertical bar with tables, this counts how many downward shifts of the
                     // first tableCount items it takes to reach maxScroll, then resets the offset.
                     // If maxScroll is never reached, scrollSteps keeps its earlier value.
                     int steps = 0;
                     for (int row = 0; row < this.tableCount; ++row) {
                        int rowBase = row * 7;
                        if (this.itemLayout[rowBase + 1] + this.itemLayout[rowBase + 6] > this.height + this.scrollOffset) {
                           this.scrollOffset = this.itemLayout[rowBase + 1] + this.itemLayout[rowBase + 6] - this.height;
                           ++steps;
                        }

                        if (this.scrollOffset >= this.maxScroll) {
                           this.scrollSteps = steps;
                           this.scrollOffset = 0;
                           break;
                        }
                     }
                  } else {
                     // Without tables, each item after the first is one thumb step.
                     this.scrollSteps = this.itemCount - 1;
                  }
               }

               // By default, a vertical bar starts at the box position and runs to maxHeight; a
               // horizontal bar lies at y = maxHeight and runs to maxWidth.
               if (!this.scrollbarFixed) {
                  if (this.scrollbarOrientation == 1) {
                     this.scrollbarX = this.posX;
                     this.scrollbarY = this.maxHeight;
                     this.scrollbarLength = this.maxWidth - this.posX;
                  } else {
                     this.scrollbarX = this.posX;
                     this.scrollbarY = this.posY;
                     this.scrollbarLength = this.maxHeight - this.posY;
                  }
               }

               // The end sprites' sizes along the bar shorten the room for the thumb, and the
               // thicker end sets the track thickness. A sprite sheet must be set whenever the
               // scrollbar is enabled and the list scrolls.
               this.scrollbarStartSize = 0;
               this.scrollbarEndSize = 0;
               this.sprites.setFrame(this.scrollbarStartFrame, 0);
               this.sprites.setAnchor(0);
               int startThickness;
               if (this.scrollbarOrientation == 1) {
                  this.scrollbarStartSize = this.sprites.getFrameWidth();
                  startThickness = this.sprites.getFrameHeight();
               } else {
                  this.scrollbarStartSize = this.sprites.getFrameHeight();
                  startThickness = this.sprites.getFrameWidth();
               }

               this.sprites.setFrame(this.scrollbarEndFrame, 0);
               this.sprites.setAnchor(0);
               int endThickness;
               if (this.scrollbarOrientation == 1) {
                  this.scrollbarEndSize = this.sprites.getFrameWidth();
                  endThickness = this.sprites.getFrameHeight();
               } else {
                  this.scrollbarEndSize = this.sprites.getFrameHeight();
                  endThickness = this.sprites.getFrameWidth();
               }

               int endsLength = this.scrollbarStartSize + this.scrollbarEndSize + 4;
               // Thumb length is the track less its end sprites and 4 px margin, split across the
               // steps, e.g. (100 - 16) / 7 = 12. With no step to take it fills the track.
               this.thumbLength = (this.scrollbarLength - endsLength) / Math.max(1, this.scrollSteps);
               int thickness;
               if (startThickness > endThickness) {
                  thickness = startThickness;
               } else {
                  thickness = endThickness;
               }

               // The track extends 2 px past the end sprites on each side, and the thumb is inset
               // 1 px. The thumb's position along the bar is set at draw time. The horizontal
               // rects sit 10 px higher to match the sprite offset used when drawing.
               if (this.scrollbarOrientation == 0) {
                  this.trackRect.set(this.scrollbarX - 2, this.scrollbarY - 1, thickness + 4, this.scrollbarLength);
                  this.thumbRect.set(this.scrollbarX - 1, 0, this.trackRect.width - 2, this.thumbLength);
               } else {
                  this.trackRect.set(this.scrollbarX - 1, this.scrollbarY - 2 - 10, this.scrollbarLength, thickness + 4);
                  this.thumbRect.set(0, this.scrollbarY - 1 - 10, this.thumbLength, this.trackRect.height - 2);
               }
            }
         }

         // The first layout selects item 0; later layouts keep the current selection.
         if (this.selected == -1) {
            this.selected = 0;
         }

         this.laidOut = true;
      }
   }

   /**
    * Treats posX/posY as the top-left corner; the list is inset by the paddings and drawn below
    * the title band.
    */
   public final void draw(Graphics2 g) {
      int titleSpace = this.drawBackground(g, this.posX, this.posY);
      this.drawList(g, this.posX + this.paddingX, this.posY + titleSpace + this.paddingY);
   }

   public final void drawAt(Graphics2 g, int x, int y) {
      int titleSpace = this.drawBackground(g, x, y);
      this.drawList(g, x + this.paddingX, y + titleSpace + this.paddingY);
   }

   /**
    * Treats posX/posY as the centre. The background is centred on the total size, and the list is
    * centred on the content size, below the title.
    */
   public final void drawPlain(Graphics2 g) {
      int titleSpace = this.drawBackground(g, this.posX - (this.totalWidth >> 1), this.posY - (this.totalHeight >> 1));
      this.drawList(g, this.posX - (this.width >> 1), this.posY - (this.height >> 1) + titleSpace + this.paddingY);
   }

   /**
    * Centred like drawPlain, but the list top follows the background top plus the title band and
    * four paddingY.
    */
   public final void drawBoxed(Graphics2 g) {
      int titleSpace = this.drawBackground(g, this.posX - (this.totalWidth >> 1), this.posY - (this.totalHeight >> 1));
      this.drawList(g, this.posX - (this.width >> 1), this.posY - (this.totalHeight >> 1) + titleSpace + (this.paddingY << 2));
   }

   /**
    * The background is centred on posX/posY, while the list is centred horizontally on x with its
    * top at y; no title space is added.
    */
   public final void drawBoxedAt(Graphics2 g, int x, int y) {
      this.drawBackground(g, this.posX - (this.totalWidth >> 1), this.posY - (this.totalHeight >> 1));
      this.drawList(g, x - (this.width >> 1), y);
   }

   public final void drawPlainAt(Graphics2 g, int x, int y) {
      int titleSpace = this.drawBackground(g, x - (this.totalWidth >> 1), y - (this.totalHeight >> 1));
      this.drawList(g, x - (this.width >> 1), y - (this.height >> 1) + titleSpace + this.paddingY);
   }

   /**
    * Paints the overlay, a bordered box, a plain fill or nothing (backgroundColor -1), then the
    * title. It returns the vertical space the title uses, paddingY plus the frame or font height,
    * or 0 without a title. titleAlign 1 is left, 2 is right, and anything else is centred.
    */
   private int drawBackground(Graphics2 g, int x, int y) {
      int titleSpace = 0;
      // The rect comes from the MathUtil pool and is released before returning; the overlay uses a
      // second pooled rect.
      Rect rect = MathUtil.obtainRect();
      if (this.overlayBackground) {
         Rect overlay = MathUtil.obtainRect();
         overlay.set(x, y, this.totalWidth, this.totalHeight);
         GameView.drawOverlay(g, overlay);
         MathUtil.releaseRect(overlay);
      } else if (this.backgroundColor != -1) {
         rect.set(x, y, this.totalWidth, this.totalHeight);
         if (this.borderColor != -1) {
            g.drawBorderedRect(rect, this.borderColor, this.backgroundColor);
         } else {
            g.fill(rect, this.backgroundColor);
         }
      }

      if (this.title != null && this.titleFont != null) {
         int titleY = y + (this.paddingY << 1);
         int space = this.paddingY;
         int centerY;
         if (this.titleFrame >= 0) {
            this.sprites.setFrame(this.titleFrame, 0);
            this.sprites.draw(g, x, titleY);
            centerY = titleY + (this.sprites.getFrameHeight() >> 1);
            titleSpace = space + this.sprites.getFrameHeight();
         } else {
            rect.set(x, titleY, this.totalWidth, this.titleFont.getHeight());
            if (this.titleBackgroundColor != -1) {
               g.fill(rect, this.titleBackgroundColor);
            }

            centerY = titleY + (rect.height >> 1);
            titleSpace = space + this.titleFont.getHeight();
         }

         int titleX;
         switch (this.titleAlign) {
         case 1:
            titleX = x + this.paddingX;
            break;
         case 2:
            titleX = x + (this.totalWidth - this.titleTextWidth - this.paddingX);
            break;
         default:
            titleX = x + (this.totalWidth >> 1) - (this.titleWidth >> 1);
            break;
         }

         this.titleFont.drawText(g, this.title, titleX + this.titleOffset, centerY - (this.titleFont.getHeight() >> 1));
      }

      MathUtil.releaseRect(rect);
      return titleSpace;
   }

   /**
    * Draws every row of a table item, each cell centred in its column width. Example: column 40
    * and text 24 give an 8 px inset. A cell is drawn only when it lies strictly inside clipRect
    * horizontally, so part-visible columns are left blank.
    */
   private void drawRow(Graphics2 g, int item, int x, int y) {
      int base = item * 7;
      if (this.items[base] != 6) {
         return;
      }

      int table = this.items[base + 1];
      int indent = this.leftCapWidth > 0 ? this.leftCapWidth + this.paddingX : this.paddingX;
      int rowY = y + this.itemLayout[base + 1];

      for (int row = 0; row < this.tableRowCounts[table]; ++row) {
         int cellX = x + indent + this.itemLayout[base];
         BitmapFont font;
         if (row == 0 && MathUtil.hasFlag(this.items[base + 6], 4)) {
            font = this.selectedFont;
         } else {
            font = this.itemFont;
         }

         for (int column = 0; column < this.columnCount; ++column) {
            if (cellX > this.clipRect.x && cellX + this.columnWidths[column] < this.clipRect.x + this.clipRect.width) {
               Level cell = this.tableCells[table][this.tableRowStarts[table] + row * this.columnCount + column];
               font.drawText(g, cell, cellX + (this.columnWidths[column] - font.getWidth(cell) >> 1), rowY);
            }

            cellX += this.columnWidths[column] + this.paddingX;
         }

         rowY += font.getHeight() + this.paddingY;
      }
   }

   /**
    * Paints the header, then the clipped and scrolled items, then the scroll arrows or scrollbar
    * outside the clip. Two clips are pushed, one for the header band and one for the body, and the
    * two restoreClip calls near the end pop them.
    */
   private void drawList(Graphics2 g, int x, int y) {
      if (!this.laidOut) {
         return;
      }

      // Room for the left cap and the previous-value arrow is added to text positions. headerSpace
      // widens the first clip to cover the header band.
      int leftSpace = this.leftCapWidth > 0 ? this.leftCapWidth + this.paddingX : 0;
      int arrowSpace = this.prevArrowWidth > 0 ? this.prevArrowWidth + this.paddingX : 0;
      int headerSpace = this.headerRow >= 0 ? this.selectedFont.getHeight() + this.paddingY : 0;
      Rect screen = MathUtil.createRect(0, 0, GameView.screenWidth, GameView.screenHeight);
      this.clipRect.set(x, y, this.totalWidth, this.height + headerSpace);
      this.clipRect.intersect(screen);
      g.saveClip();
      g.setClip(this.clipRect);
      // The header follows columnOffset but not scrollOffset, so it stays fixed while rows scroll
      // under it.
      if (this.headerRow >= 0) {
         this.drawRow(g, this.headerRow, x + this.columnOffset, y);
         y += this.selectedFont.getHeight() + this.paddingY;
      }

      this.clipRect.set(x, y, this.totalWidth, this.height);
      this.clipRect.intersect(screen);
      g.saveClip();
      g.setClip(this.clipRect);
      MathUtil.releaseRect(screen);
      // left carries columnOffset, so every item moves together with horizontal table scrolling.
      int left = x + this.columnOffset;
      if (this.scrolling) {
         y -= this.scrollOffset;
      }

      switch (this.layoutMode) {
      case 0:
      case 1:
         if (this.itemFont != null && this.selectedFont != null) {
            int selectedBase = this.selected * 7;

            // Painting starts at firstVisible. Items above it are skipped, and the header item is
            // skipped because it was already drawn.
            for (int item = this.firstVisible; item < this.itemCount; ++item) {
               if (item != this.headerRow) {
                  int base = item * 7;
                  GameView.loadText(this.items[item * 7 + 2], this.scratchLabel);
                  if (this.scratchLabel != null) {
                     int itemHeight = this.itemLayout[base + 6];
                     int itemWidth = this.itemLayout[base + 5];
                     int itemX = this.itemLayout[base];
                     int valueX = this.itemLayout[base + 2];
                     int itemY = this.itemLayout[base + 1];
                     if (MathUtil.hasFlag(this.items[base + 6], 2) && this.animTimer >= 50) {
                        if (this.animOffset < 4 && !this.animReversing) {
                           ++this.animOffset;
                        } else if (this.animOffset >= 4) {
                           this.animReversing = true;
                           this.animOffset = 3;
                        } else if (this.animOffset <= -4) {
                           this.animReversing = false;
                           this.animOffset = -3;
                        } else {
                           --this.animOffset;
                        }

                        this.animTimer = 0;
                     }

                     switch (this.items[base]) {
                     case 6:
                        this.drawRow(g, item, left, y);
                        break;
                     default: {
                        int frame;
                        if (item == this.selected) {
                           frame = this.selectedCursorFrame;
                        } else {
                           frame = this.cursorFrame;
                        }

                        // The selected item uses selectedCursorFrame and the others use
                        // cursorFrame; flag 6 hides the cursor.
                        if (frame >= 0 && !MathUtil.hasFlag(this.items[base + 6], 6)) {
                           this.sprites.setFrame(frame, 0);
                           this.sprites.setAnchor(this.spriteAnchor);
                           this.sprites.draw(g, left + leftSpace + this.itemLayout[base + 3], y + this.itemLayout[base + 4]);
                        }

                        // Flag 10 fills a bar behind the item, using the height of the font that
                        // item is drawn in and the selected or normal highlight colour.
                        if (MathUtil.hasFlag(this.items[base + 6], 10)) {
                           Rect highlight = MathUtil.obtainRect();
                           highlight.set(left, y + itemY, this.width, item == this.selected ? this.selectedFont.getHeight() : this.itemFont.getHeight());
                           g.fill(highlight, item == this.selected ? this.selectedHighlightColor : this.highlightColor);
                           MathUtil.releaseRect(highlight);
                        }

                        // flag 9 shows only the centred value, not the label
                        boolean valueOnly = false;
                        if (valueX != -1 && MathUtil.hasFlag(this.items[base + 6], 9)) {
                           valueOnly = true;
                        }

                        if (!valueOnly) {
                           // Unselected items without flag 8, and any item with flag 1, use
                           // itemFont unless flag 11 is set and useAltFont is on. Selected items
                           // and flag-8 items use selectedFont.
                           if (item != this.selected && !MathUtil.hasFlag(this.items[base + 6], 8) || MathUtil.hasFlag(this.items[base + 6], 1)) {
                              if (MathUtil.hasFlag(this.items[base + 6], 11) && this.useAltFont) {
                                 this.selectedFont.drawText(g, this.labels[item], left + itemX + leftSpace, y + itemY);
                              } else {
                                 this.itemFont.drawText(g, this.labels[item], left + itemX + leftSpace, y + itemY);
                              }
                           } else {
                              this.selectedFont.drawText(g, this.labels[item], left + itemX + leftSpace, y + itemY);
                           }
                        }

                        // Values are drawn at their right-aligned x plus the arrow room. With flag
                        // 9 the value is centred in the width instead, in selectedFont when its
                        // item is selected.
                        if (valueX != -1) {
                           if (this.items[base] == 5) {
                              this.itemFont.drawText(g, this.levelAt(item), left + valueX + arrowSpace, y + itemY);
                           } else if (!MathUtil.hasFlag(this.items[base + 6], 9)) {
                              this.itemFont.drawText(g, GameView.getText(this.items[base + 3] + this.items[base + 5]), left + valueX + arrowSpace, y + itemY);
                           } else {
                              int valueLeft = (this.width >> 1) - (this.itemFont.getWidth(GameView.getText(this.items[base + 3] + this.items[base + 5])) >> 1);
                              if (item == this.selected) {
                                 this.selectedFont.drawText(g, GameView.getText(this.items[base + 3] + this.items[base + 5]), left + valueLeft, y + itemY);
                              } else {
                                 this.itemFont.drawText(g, GameView.getText(this.items[base + 3] + this.items[base + 5]), left + valueLeft, y + itemY);
                              }
                           }
                        }

                        // Caps and arrows need label text and no flag 7. The arrows use the
                        // selected item's layout, so they are placed on the selected row whichever
                        // row is being drawn.
                        if (this.sprites != null && GameView.getText(this.items[base + 2]) != null) {
                           if (this.items[base] == 5) {
                              this.itemFont.drawText(g, this.levelAt(item), left + valueX + arrowSpace, y + itemY);
                           }

                           if (!MathUtil.hasFlag(this.items[base + 6], 7)) {
                              if (this.leftCapFrame >= 0) {
                                 this.sprites.setFrame(this.leftCapFrame, 0);
                                 this.sprites.setAnchor(this.spriteAnchor);
                                 // Centres the cap on the item vertically. Example: a 24 px cap on
                                 // a 10 px item is raised by 7.
                                 int offset = this.leftCapHeight - itemHeight >> 1;
                                 this.sprites.draw(g, left + itemX, y + itemY - offset);
                              }

                              if (this.rightCapFrame >= 0) {
                                 this.sprites.setFrame(this.rightCapFrame, 0);
                                 this.sprites.setAnchor(this.spriteAnchor);
                                 int offset = this.rightCapHeight - itemHeight >> 1;
                                 this.sprites.draw(g, left + itemX + itemWidth - this.rightCapWidth, y + itemY - offset);
                              }

                              if (this.centerFrame >= 0) {
                                 this.sprites.setFrame(this.centerFrame, 0);
                                 this.sprites.setAnchor(this.spriteAnchor);
                                 this.sprites.draw(g, left + itemX, y + itemY);
                              }

                              if (this.items[this.selected * 7 + 4] > 0 && GameView.getText(this.items[this.selected * 7 + 2]) != null
                                    && !MathUtil.hasFlag(this.items[base + 6], 9)) {
                                 if (this.prevArrowFrame >= 0) {
                                    this.sprites.setFrame(this.prevArrowFrame, 0);
                                    this.sprites.setAnchor(this.spriteAnchor);
                                    int offset = this.prevArrowHeight - this.itemLayout[this.selected * 7 + 6] >> 1;
                                    this.sprites.draw(g, left + this.itemLayout[this.selected * 7 + 2], y + this.itemLayout[this.selected * 7 + 1] - offset);
                                 }

                                 if (this.nextArrowFrame >= 0) {
                                    this.sprites.setFrame(this.nextArrowFrame, 0);
                                    this.sprites.setAnchor(this.spriteAnchor);
                                    int offset = this.nextArrowHeight - this.itemLayout[this.selected * 7 + 6] >> 1;
                                    this.sprites.draw(g, left + this.itemLayout[this.selected * 7] + this.itemLayout[this.selected * 7 + 5] - this.nextArrowWidth,
                                          y + this.itemLayout[this.selected * 7 + 1] - offset);
                                 }
                              }
                           }
                        }
                        break;
                     }
                     }
                  }
               }
            }

            // After the loop, the selected item, when it has flag 3 and not flag 7, gets its caps
            // and arrows drawn once more on top. With a cursor frame, the caps wrap the cursor box
            // instead of the text.
            if (this.sprites != null && MathUtil.hasFlag(this.items[this.selected * 7 + 6], 3) && !MathUtil.hasFlag(this.items[this.selected * 7 + 6], 7)) {
               int selectedHeight = this.itemLayout[selectedBase + 6];
               int selectedWidth = this.itemLayout[selectedBase + 5];
               int selectedX = this.itemLayout[selectedBase];
               int selectedValueX = this.itemLayout[selectedBase + 2];
               int selectedY = this.itemLayout[selectedBase + 1];
               if (this.cursorFrame >= 0) {
                  this.sprites.setFrame(this.cursorFrame, 0);
                  selectedHeight = this.sprites.getFrameHeight();
                  selectedWidth = this.sprites.getFrameWidth();
                  selectedX = this.itemLayout[selectedBase + 3];
                  selectedY = this.itemLayout[selectedBase + 4];
               }

               if (this.leftCapFrame >= 0) {
                  this.sprites.setFrame(this.leftCapFrame, 0);
                  this.sprites.setAnchor(this.spriteAnchor);
                  int offset = this.leftCapHeight - selectedHeight >> 1;
                  this.sprites.draw(g, left + selectedX, y + selectedY - offset);
               }

               if (this.rightCapFrame >= 0) {
                  this.sprites.setFrame(this.rightCapFrame, 0);
                  this.sprites.setAnchor(this.spriteAnchor);
                  int offset = this.rightCapHeight - selectedHeight >> 1;
                  this.sprites.draw(g, left + selectedX + selectedWidth - this.rightCapWidth, y + selectedY - offset);
               }

               if (this.items[selectedBase + 4] > 0 && GameView.getText(this.items[this.selected * 7 + 2]) != null
                     && !MathUtil.hasFlag(this.items[this.selected * 7 + 6], 9)) {
                  if (this.prevArrowFrame >= 0) {
                     this.sprites.setFrame(this.prevArrowFrame, 0);
                     this.sprites.setAnchor(this.spriteAnchor);
                     int offset = this.prevArrowHeight - selectedHeight >> 1;
                     this.sprites.draw(g, left + selectedValueX, y + selectedY - offset);
                  }

                  if (this.nextArrowFrame >= 0) {
                     this.sprites.setFrame(this.nextArrowFrame, 0);
                     this.sprites.setAnchor(this.spriteAnchor);
                     int offset = this.nextArrowHeight - selectedHeight >> 1;
                     this.sprites.draw(g, left + selectedX + selectedWidth - this.nextArrowWidth, y + selectedY - offset);
                  }
               }
            }
            break;
         }

         return;
      // Mode 2 shows only the selected item's label. The previous arrow is hidden on the first
      // item and the next arrow on the last item, unless selection wraps.
      case 2:
         this.itemFont.drawText(g, GameView.getText(this.items[this.selected * 7 + 2]), left + this.itemLayout[this.selected * 7] + arrowSpace, y + this.itemLayout[this.selected * 7 + 1]);
         if (this.sprites != null) {
            if ((this.selected > 0 || this.wrapSelection) && this.prevArrowFrame >= 0) {
               this.sprites.setFrame(this.prevArrowFrame, 0);
               int offset = this.sprites.getFrameHeight() - this.itemLayout[this.selected * 7 + 6] >> 1;
               this.sprites.draw(g, left + this.itemLayout[this.selected * 7], y + this.itemLayout[this.selected * 7 + 1] - offset);
            }

            if (this.selected >= this.itemCount - 1 && !this.wrapSelection || this.nextArrowFrame < 0) {
               break;
            }

            this.sprites.setFrame(this.nextArrowFrame, 0);
            int offset = this.sprites.getFrameHeight() - this.itemLayout[this.selected * 7 + 6] >> 1;
            this.sprites.draw(g, left + this.itemLayout[this.selected * 7] + this.itemLayout[this.selected * 7 + 5] - this.nextArrowWidth,
                  y + this.itemLayout[this.selected * 7 + 1] - offset);
         }
         break;
      default:
         break;
      }

      g.restoreClip();
      g.restoreClip();
      if (this.sprites != null) {
         // Without a scrollbar, up and down icons sit inside the right edge of the body clip. Each
         // shows only while there is more to scroll in its direction, or always when selection
         // wraps.
         if (!this.scrollbarEnabled && this.scrolling) {
            if (this.scrollUpFrame >= 0 && (this.scrollOffset > 0 || this.wrapSelection)) {
               this.sprites.setFrame(this.scrollUpFrame, 0);
               this.sprites.setAnchor(this.spriteAnchor);
               this.sprites.draw(g, this.clipRect.x + this.clipRect.width - this.sprites.getFrameWidth() - this.paddingX, this.clipRect.y);
            }

            if (this.scrollDownFrame >= 0 && (this.scrollOffset < this.maxScroll || this.wrapSelection)) {
               this.sprites.setFrame(this.scrollDownFrame, 0);
               this.sprites.setAnchor(this.spriteAnchor);
               this.sprites.draw(g, this.clipRect.x + this.clipRect.width - this.sprites.getFrameWidth() - this.paddingX,
                     this.clipRect.y + this.clipRect.height - this.sprites.getFrameHeight());
            }
         } else if (this.scrollbarEnabled && this.scrolling && this.scrollbarStartFrame >= 0 && this.scrollbarEndFrame >= 0) {
            g.fill(this.trackRect, this.scrollbarTrackColor);
            this.sprites.setFrame(this.scrollbarStartFrame, 0);
            this.sprites.setAnchor(0);
            if (this.scrollbarOrientation == 1) {
               this.sprites.draw(g, this.scrollbarX, this.scrollbarY - 10);
            } else {
               this.sprites.draw(g, this.scrollbarX, this.scrollbarY);
            }

            this.sprites.setFrame(this.scrollbarEndFrame, 0);
            this.sprites.setAnchor(0);
            // The thumb follows columnIndex for a horizontal table bar, scrollbarPosition for a
            // vertical table bar, and the selection when there are no tables.
            int position = this.columnCount > 0 ? (this.scrollbarOrientation == 1 ? this.columnIndex : this.scrollbarPosition) : this.selected;
            if (this.scrollbarOrientation == 1) {
               this.sprites.draw(g, this.scrollbarX + this.scrollbarLength - (this.scrollbarEndSize + 2) - 1, this.scrollbarY - 10);
               // The thumb starts after the start sprite and 4 px, then moves thumbLength per
               // step, and is pulled back so it stops before the end sprite. Example: track x 10,
               // start sprite 8, thumb 12, position 3 give x 58.
               this.thumbRect.x = this.trackRect.x + this.scrollbarStartSize + 4 + this.thumbLength * position;
               if (this.thumbRect.x + this.thumbRect.width > this.trackRect.x + this.trackRect.width - (this.scrollbarEndSize + 1)) {
                  int overflow = this.thumbRect.x + this.thumbRect.width - (this.trackRect.x + this.trackRect.width - (this.scrollbarEndSize + 1));
                  this.thumbRect.x -= overflow;
               }
            } else {
               this.sprites.draw(g, this.scrollbarX, this.scrollbarY + this.scrollbarLength - (this.scrollbarEndSize + 2) - 1);
               this.thumbRect.y = this.trackRect.y + this.scrollbarStartSize + 4 + this.thumbLength * position - 1;
               if (this.thumbRect.y + this.thumbRect.height > this.trackRect.y + this.trackRect.height - (this.scrollbarEndSize + 1)) {
                  int overflow = this.thumbRect.y + this.thumbRect.height - (this.trackRect.y + this.trackRect.height - (this.scrollbarEndSize + 1));
                  this.thumbRect.y -= overflow;
               }
            }

            g.fill(this.thumbRect, this.scrollbarThumbColor);
         }
      }
   }

   /**
    * Adds a plain selectable entry (type 2) with no values; confirming it reports its id and value
    * index.
    */
   final void addItem(int id, int textId, int flags) {
      this.addSpinner(2, id, textId, 0, 0, 0, flags);
   }

   /**
    * Items past maxItems are dropped, and setMaxItems must have allocated the arrays. Flag 3,
    * which makes an item reachable by up and down, is added when the label text resolves;
    * otherwise the caller's own flag 3 bit decides.
    */
   final void addSpinner(int type, int id, int textId, int firstValue, int valueCount, int valueIndex, int flags) {
      if (this.itemCount >= this.maxItems) {
         return;
      }

      Level label = GameView.getText(textId);
      int base = this.itemCount * 7;
      this.items[base] = type;
      this.items[base + 1] = id;
      this.items[base + 2] = textId;
      this.items[base + 3] = firstValue;
      this.items[base + 4] = valueCount;
      this.items[base + 5] = valueIndex;
      this.items[base + 6] = flags;
      this.labels[this.itemCount] = label;
      if (label != null) {
         this.items[base + 6] = MathUtil.setBit(this.items[base + 6], 3, true);
      }

      ++this.itemCount;
      this.laidOut = false;
   }

   /**
    * Each call adds one table holding one row, plus a type-6 item that points at it. The row's
    * cells start at index start in cells, and flag 3 follows selectable. Nothing is added once
    * tableCount reaches the table capacity.
    */
   final void addRow(Level[] cells, int count, int start, boolean selectable, int flags) {
      if (this.tableCount == this.tableCapacity) {
         return;
      }

      int table = this.tableCount;
      int base = this.itemCount * 7;
      this.tableCells[table] = cells;
      this.tableRowCounts[table] = 1;
      this.tableRowStarts[table] = start;
      this.items[base] = 6;
      this.items[base + 1] = table;
      this.items[base + 6] = flags;
      this.items[base + 6] = MathUtil.setBit(this.items[base + 6], 3, selectable);
      this.labels[this.itemCount] = null;
      ++this.tableCount;
      ++this.itemCount;
      this.laidOut = false;
   }

   final void setBackCommand(int target) {
      this.backTarget = target;
   }

   final void setSelectCommand(int target) {
      this.confirmTarget = target;
   }

   /**
    * Returns the selected item's value index, not the value or text it stands for.
    */
   final int getSelectedValue() {
      return this.getItemValue(this.selected);
   }

   /**
    * Returns -1 before layout. The index is not range-checked, so item must be below itemCount.
    */
   final int getItemValue(int item) {
      if (!this.laidOut) {
         return -1;
      }

      return this.items[item * 7 + 5];
   }

   /**
    * Out-of-range indexes are ignored; otherwise the view scrolls to bring the item into view.
    */
   final void select(int item) {
      if (item >= 0 && item < this.itemCount) {
         this.selected = item;
         this.updateScroll();
      }
   }

   private Level levelAt(int item) {
      return this.buildLevel(item, this.items[item * 7 + 5]);
   }

   /**
    * Only type-5 items produce text here; other types give null, which callers pass on to the
    * font.
    */
   private Level buildLevel(int item, int value) {
      if (this.items[item * 7] != 5) {
         return null;
      }

      int number = this.items[item * 7 + 3] + value;
      // The number is turned into text, e.g. firstValue 10 and value 3 give "13".
      return new Level(String.valueOf(number));
   }

   /**
    * Actions: 0 confirm, 1 next, 2 previous, 3 and 4 step a value, 5 back, 10 and 11 page, 12 and
    * 13 shift table columns. The loop repeats only for next and previous, so that items without
    * flag 3 are stepped over. start stays the selection from when the key arrived.
    */
   final void handleKey(int action) {
      int start = this.selected;
      while (true) {
         if (!this.laidOut) {
            return;
         }

         switch (action) {
         case 0:
            if (this.confirmTarget >= 0) {
               GameView.sendEvent(0, this.confirmTarget, -1);
               return;
            }

            // With a listener, a type-2 item sends event 0 with its id and value index, and any
            // other item sends event 1 with its id.
            if (this.items[this.selected * 7] == 2 && this.listener != null) {
               GameView.sendEvent(0, this.items[this.selected * 7 + 1], this.items[this.selected * 7 + 5]);
               return;
            }

            if (this.listener != null) {
               GameView.sendEvent(1, this.items[this.selected * 7 + 1], -1);
               return;
            }
            break;
         case 1:
            this.previousSelected = start;
            ++this.selected;
            // Past the end, selection clamps to the last item, or goes to 0 when wrapping.
            if (this.selected >= this.itemCount) {
               if (!this.wrapSelection && this.itemCount >= 1) {
                  this.selected = this.itemCount - 1;
               } else {
                  this.selected = 0;
               }
            }

            // A non-selectable item makes the loop move again. Example: at item 1 with item 2
            // unselectable, the next pass lands on 3. Reaching the last item without wrap returns
            // to the starting selection with no event.
            if (!MathUtil.hasFlag(this.items[this.selected * 7 + 6], 3)) {
               if (this.selected == this.itemCount - 1 && !this.wrapSelection) {
                  this.selected = this.previousSelected;
                  return;
               }

               continue;
            }

            // Event 2 reports a new selection and event 3 a move that stayed on the same item;
            // both send the item's id.
            if (this.selected != this.previousSelected && this.listener != null) {
               GameView.sendEvent(2, this.items[this.selected * 7 + 1], -1);
            } else if (this.listener != null) {
               GameView.sendEvent(3, this.items[this.selected * 7 + 1], -1);
            }

            this.updateScroll();
            return;
         case 2:
            this.previousSelected = start;
            --this.selected;
            // Before the start, selection goes to the last item when wrapping, and otherwise stays
            // at 0.
            if (this.selected < 0) {
               if (this.wrapSelection && this.itemCount != 0) {
                  this.selected = this.itemCount - 1;
               } else {
                  this.selected = 0;
               }
            }

            if (!MathUtil.hasFlag(this.items[this.selected * 7 + 6], 3)) {
               if (this.selected == 0 && !this.wrapSelection) {
                  this.selected = this.previousSelected;
                  return;
               }

               continue;
            }

            if (this.selected != this.previousSelected && this.listener != null) {
               GameView.sendEvent(2, this.items[this.selected * 7 + 1], -1);
            } else if (this.listener != null) {
               GameView.sendEvent(3, this.items[this.selected * 7 + 1], -1);
            }

            this.updateScroll();
            return;
         case 3:
            // Only types 4 and 5 can step their values; other items ignore left and right.
            if (this.items[this.selected * 7] != 4 && this.items[this.selected * 7] != 5) {
               break;
            }

            this.stepValue(this.selected, 3);
            return;
         case 4:
            if (this.items[this.selected * 7] != 4 && this.items[this.selected * 7] != 5) {
               break;
            }

            this.stepValue(this.selected, 4);
            return;
         case 5:
            if (this.backTarget >= 0) {
               GameView.sendEvent(0, this.backTarget, -1);
               return;
            }
            break;
         // Page up scrolls the list, then moves the vertical scrollbar thumb back a step; without
         // selection wrap it stops at 0, and with wrap it jumps from 0 to scrollSteps.
         case 10:
            this.scrollPage(2);
            if (this.scrolling && this.scrollbarEnabled && this.scrollbarOrientation == 0) {
               if (this.scrollbarPosition == 0 && !this.wrapSelection) {
                  this.scrollbarPosition = 0;
                  return;
               }

               if (this.scrollbarPosition == 0 && this.wrapSelection) {
                  this.scrollbarPosition = this.scrollSteps;
                  return;
               }

               --this.scrollbarPosition;
               return;
            }
            break;
         // Page down advances the thumb a step; with wrap, a position past scrollSteps goes back
         // to 0.
         case 11:
            this.scrollPage(1);
            if (this.scrolling && this.scrollbarEnabled && this.scrollbarOrientation == 0) {
               ++this.scrollbarPosition;
            }

            if (this.scrollbarPosition > this.scrollSteps && this.wrapSelection) {
               this.scrollbarPosition = 0;
               return;
            }
            break;
         // Action 12 raises columnIndex by one and 13 lowers it. The offset is then minus the
         // widths and paddings of the passed columns, clamped to [minOffset, 0]. Example: widths
         // 40, 50, 60, padding 5 and index 2 give -(90 + 10) = -100.
         case 12:
         case 13:
            if (this.columnCount > 0) {
               int step = 0;
               if (action == 12 && this.columnIndex < this.columnCount) {
                  step = -1;
               }

               if (action == 13 && this.columnIndex > 0) {
                  step = 1;
               }

               if (step != 0) {
                  int visibleWidth = this.columnWidths[this.columnCount - 1];
                  int column = this.columnCount - 2;
                  this.columnIndex -= step;
                  this.columnIndex = MathUtil.clamp(this.columnIndex, 0, this.columnCount - 1);

                  for (; column >= 0 && visibleWidth + this.columnWidths[column] + this.paddingX < this.maxWidth; --column) {
                     visibleWidth += this.columnWidths[column] + this.paddingX;
                  }

                  int hiddenWidth = 0;
                  for (int hidden = 0; hidden < column + 1; ++hidden) {
                     hiddenWidth -= this.columnWidths[hidden] + this.paddingX;
                  }

                  int minOffset = hiddenWidth - (this.paddingX + this.leftCapWidth);
                  this.columnOffset = 0;

                  for (int passed = 0; passed < this.columnIndex; ++passed) {
                     this.columnOffset -= this.columnWidths[passed];
                  }

                  this.columnOffset -= this.paddingX * this.columnIndex;
                  this.columnOffset = MathUtil.clamp(this.columnOffset, minOffset, 0);
               }
            }
            break;
         default:
            break;
         }

         return;
      }
   }

   /**
    * Changes item alignment (0 centre, 1 left, 2 right) and forces a new layout.
    */
   final void setAnchor(int alignment) {
      this.alignment = alignment;
      this.laidOut = false;
   }

   final void setTitleAlign(int align) {
      this.titleAlign = 1;
   }

   /**
    * Reallocates the item arrays, dropping the previous item data; call it before adding items.
    */
   final void setMaxItems(int count) {
      if (count > 0) {
         this.items = new int[count * 7];
         this.itemLayout = new int[count * 7];
         this.maxItems = count;
         this.labels = new Level[count];
      } else {
         this.itemLayout = null;
         this.items = null;
         this.maxItems = 0;
      }

      this.laidOut = false;
   }

   final void setLayoutMode(int mode) {
      if (this.layoutMode != 0) {
         this.layoutMode = 0;
         this.laidOut = false;
      }
   }

   /**
    * Setting the same min and max fixes the box at exactly this size.
    */
   final void setExtent(int width, int height) {
      this.setMinSize(width, height);
      this.setSize(width, height);
   }

   final void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
   }

   /**
    * Does not clear laidOut, so it takes effect only at the next layout; setMinSize and setPadding
    * behave the same way.
    */
   final void setSize(int width, int height) {
      this.maxWidth = width;
      this.maxHeight = height;
   }

   final void setMinSize(int width, int height) {
      this.minWidth = width;
      this.minHeight = height;
   }

   final void setPadding(int paddingX, int paddingY, int valueGap) {
      this.paddingX = paddingX;
      this.paddingY = paddingY;
      this.valueGap = valueGap;
   }

   /**
    * Forces a new layout only when a font actually changes.
    */
   final void setFonts(BitmapFont itemFont, BitmapFont selectedFont, BitmapFont titleFont) {
      if (this.itemFont != itemFont || this.selectedFont != selectedFont || this.titleFont != titleFont) {
         this.laidOut = false;
      }

      this.itemFont = itemFont;
      this.selectedFont = selectedFont;
      this.titleFont = titleFont;
   }

   final void setOwner(GameView listener) {
      this.listener = listener;
      this.laidOut = false;
   }

   final void setScrollWrap(boolean wrapSelection, boolean wrapValues) {
      this.wrapSelection = wrapSelection;
      this.wrapValues = wrapValues;
   }

   /**
    * Replaces the column widths with a pooled int array. It must follow setTableCapacity and any
    * clear(), since both reset columnCount, and it must come before tables are laid out.
    */
   final void setColumns(int count) {
      if (this.columnWidths != null) {
         MathUtil.freeInts(this.columnWidths);
         this.columnWidths = null;
      }

      this.columnCount = count;
      this.columnWidths = MathUtil.allocInts();
   }

   final void useMenuStyle() {
      this.backgroundImage = null;
   }

   /**
    * The text is looked up now; its size is measured at the next layout.
    */
   final void setTitle(int textId) {
      this.title = GameView.getText(textId);
   }

   final void setIndent(int offset) {
      this.titleOffset = offset;
   }

   final void setTitleColor(int color) {
      this.titleBackgroundColor = color;
   }

   final void setSpriteSheet(SpriteSheet sprites) {
      this.sprites = sprites;
      this.laidOut = false;
   }

   final void setScrollFrames(int prevFrame, int nextFrame) {
      this.laidOut = false;
      this.prevArrowFrame = prevFrame;
      this.nextArrowFrame = nextFrame;
   }

   final void setArrowFrames(int upFrame, int downFrame) {
      this.laidOut = false;
      this.scrollUpFrame = upFrame;
      this.scrollDownFrame = downFrame;
   }

   /**
    * Unlike the other frame setters, this leaves laidOut alone, so a new cursor size is used only
    * once something else triggers a layout.
    */
   final void setMarkerFrames(int cursorFrame, int selectedCursorFrame) {
      this.cursorFrame = cursorFrame;
      this.selectedCursorFrame = selectedCursorFrame;
   }

   final void setSideFrames(int leftFrame, int centerFrame, int rightFrame) {
      this.laidOut = false;
      this.leftCapFrame = leftFrame;
      this.centerFrame = -1;
      this.rightCapFrame = rightFrame;
   }

   /**
    * Zeroes all cap and arrow sizes, then reads each frame that is set; without a sprite sheet,
    * every size stays 0.
    */
   private void measureFrames() {
      this.leftCapHeight = 0;
      this.leftCapWidth = 0;
      this.rightCapHeight = 0;
      this.rightCapWidth = 0;
      this.prevArrowHeight = 0;
      this.prevArrowWidth = 0;
      this.nextArrowHeight = 0;
      this.nextArrowWidth = 0;
      if (this.sprites != null) {
         if (this.leftCapFrame >= 0) {
            this.sprites.setFrame(this.leftCapFrame, 0);
            this.leftCapWidth = this.sprites.getFrameWidth();
            this.leftCapHeight = this.sprites.getFrameHeight();
         }

         if (this.rightCapFrame >= 0) {
            this.sprites.setFrame(this.rightCapFrame, 0);
            this.rightCapWidth = this.sprites.getFrameWidth();
            this.rightCapHeight = this.sprites.getFrameHeight();
         }

         if (this.prevArrowFrame >= 0) {
            this.sprites.setFrame(this.prevArrowFrame, 0);
            this.prevArrowWidth = this.sprites.getFrameWidth();
            this.prevArrowHeight = this.sprites.getFrameHeight();
         }

         if (this.nextArrowFrame >= 0) {
            this.sprites.setFrame(this.nextArrowFrame, 0);
            this.nextArrowWidth = this.sprites.getFrameWidth();
            this.nextArrowHeight = this.sprites.getFrameHeight();
         }
      }
   }

   /**
    * Action 4 lowers the value index and any other action raises it. The result wraps or clamps
    * within 0 .. valueCount - 1; for example, count 3 at index 2 stepping up gives 0 with wrap and
    * 2 without.
    */
   private void stepValue(int item, int action) {
      if (item < 0) {
         return;
      }

      int value = this.items[item * 7 + 5];
      if (action == 4) {
         --value;
      } else {
         ++value;
      }

      if (this.wrapValues) {
         if (value < 0) {
            value = this.items[item * 7 + 4] - 1;
         } else if (value >= this.items[item * 7 + 4]) {
            value = 0;
         }
      } else if (value < 0) {
         value = 0;
      } else if (value >= this.items[item * 7 + 4]) {
         value = this.items[item * 7 + 4] - 1;
      }

      // The value x moves by the old width minus the new width, so the value stays right-aligned.
      // Example: old text 30 px and new text 24 px move it 6 px right. Event 4 then reports the id
      // and the new index.
      if (this.items[item * 7 + 5] != value) {
         int shift;
         if (this.items[item * 7] == 5) {
            int newWidth = this.itemFont.getWidth(this.buildLevel(item, value));
            shift = this.itemFont.getWidth(this.levelAt(item)) - newWidth;
         } else {
            int newWidth = this.itemFont.getWidth(GameView.getText(this.items[this.selected * 7 + 3] + value));
            shift = this.itemFont.getWidth(GameView.getText(this.items[this.selected * 7 + 3] + this.items[this.selected * 7 + 5])) - newWidth;
         }

         this.itemLayout[this.selected * 7 + 2] += shift;
         this.items[item * 7 + 5] = value;
         GameView.sendEvent(4, this.items[this.selected * 7 + 1], this.items[this.selected * 7 + 5]);
         return;
      }

      // Event 5 reports a step that left the value unchanged, for example one clamped at an end.
      GameView.sendEvent(5, this.items[this.selected * 7 + 1], this.items[this.selected * 7 + 5]);
   }

   /**
    * Returns -1 until layout has run.
    */
   final int getHeight() {
      if (this.laidOut) {
         return this.height;
      }

      return -1;
   }

   final int getWidth() {
      if (this.laidOut) {
         return this.width;
      }

      return -1;
   }

   /**
    * Clears the given flag on the first type-2 item whose id is 502, then stops.
    */
   public final void setItemState(int unused, int unusedToo, int flag, boolean enable) {
      for (int item = 0; item < this.itemCount; ++item) {
         if (this.items[item * 7] == 2 && this.items[item * 7 + 1] == 502) {
            this.items[item * 7 + 6] = MathUtil.setBit(this.items[item * 7 + 6], flag, false);
            return;
         }
      }
   }

   /**
    * Turns the scrollbar on in place of the scroll arrow icons.
    */
   final void setSelectable(boolean enabled) {
      this.scrollbarEnabled = enabled;
   }

   final void setScrollBarFixed(boolean fixed) {
      this.scrollbarFixed = true;
   }

   /**
    * Applies only when the scrollbar is fixed; a length of 0 or less keeps the current length.
    */
   final void setScrollBar(int x, int y, int length) {
      if (this.scrollbarFixed) {
         this.scrollbarX = 15;
         this.scrollbarY = y;
         if (length > 0) {
            this.scrollbarLength = length;
         }
      }
   }

   final void setScrollBarColors(int trackColor, int thumbColor) {
      this.scrollbarTrackColor = -1;
      this.scrollbarThumbColor = thumbColor;
   }

   final void setScrollBarFrames(int startFrame, int endFrame) {
      this.scrollbarStartFrame = startFrame;
      this.scrollbarEndFrame = endFrame;
   }

   /**
    * Any value other than 0 or 1 falls back to a vertical bar.
    */
   final void setScrollAxis(int orientation) {
      if (orientation != 0 && orientation != 1) {
         this.scrollbarOrientation = 0;
         return;
      }

      this.scrollbarOrientation = orientation;
   }

   /**
    * Read at the next layout, where it makes the box take its full max size.
    */
   public final void setBackground(boolean overlay) {
      this.overlayBackground = overlay;
   }

   /**
    * Colours for the flag-10 highlight bar behind normal and selected items.
    */
   public final void setItemColors(int color, int selectedColor) {
      this.highlightColor = color;
      this.selectedHighlightColor = selectedColor;
   }
}
