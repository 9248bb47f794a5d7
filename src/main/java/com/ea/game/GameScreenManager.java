/*
 * Runs every menu, dialog and between-match screen of the game from static state, so there is one
 * shared set of lists, fonts and text buffers. start must run before any other call, because the
 * fonts, sprite sheet, panels and calendar view it creates are then used without null checks.
 * After that, the owner feeds key events to onKeyPressed, the current time to updateFrame and a
 * painter to paint. Each of these first checks for an open dialog or a visible calendar, then
 * branches on screenState and then on currentScreenId. setScreen picks a screenState and its first
 * screen, buildScreen refills mainPanel, leftPanel and rightPanel for one screen id, and setMenu
 * opens a modal dialog. Every menu item, back command and dialog choice carries a command id that
 * returns through handleEvent, which moves between screens, changes settings or hands control to
 * the match through launchMatch and setActive(false).
 */
package com.ea.game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.Level;

/**
 * Central manager for the game's screen flow and shared UI state.
 *
 * <p>Handles main navigation, season screens, dialogs and the transitions between screens, and keeps
 * the shared UI objects and layout values used across them.</p>
 */
public class GameScreenManager {
    /**
     * Text ids of the labels drawn on the two soft keys; -1 hides that key in paint. setMenu
     * copies the current pair into the saved pair, and handleDialogAction puts the saved pair back
     * when a dialog is confirmed or cancelled, so the screen's own labels return after the dialog.
     */
    private static int leftSoftKeyId = -1;
    private static int rightSoftKeyId = -1;
    private static int savedLeftSoftKeyId = -1;
    private static int savedRightSoftKeyId = -1;

    // Frame indices in the shared sprite sheet.
    private static int FRAME_DEFAULT = 0;
    private static int FRAME_MARKER = 1;
    private static int FRAME_ARROW_UP = 2;
    private static int FRAME_ARROW_DOWN = 3;
    private static int FRAME_ARROW_LEFT = 4;
    private static int FRAME_ARROW_RIGHT = 5;
    /**
     * Shares index 5 with FRAME_ARROW_RIGHT, so the dialog choice cursor drawn in paint uses the
     * same sprite frame as the right arrow.
     */
    private static int FRAME_CURSOR = 5;
    private static int FRAME_CALENDAR_BASE = 6;
    private static int FRAME_CALENDAR_HOME = 7;
    private static int FRAME_CALENDAR_AWAY = 8;
    private static int FRAME_CALENDAR_MARK = 9;
    private static int FRAME_CALENDAR_PREV = 10;
    private static int FRAME_CALENDAR_NEXT = 11;
    /**
     * drawBar draws the start cap, then whole fill tiles, then the end cap, selecting each of
     * these frames in turn on the shared sheet.
     */
    private static int FRAME_BAR_START = 12;
    private static int FRAME_BAR_END = 13;
    private static int FRAME_BAR_FILL = 14;
    /**
     * Soft key background frame. Its height becomes fontHeight in start and sets the y of both
     * soft keys in paint.
     */
    private static int FRAME_SOFTKEY = 15;

    // Frame indices of the panel border pieces.
    private static int PANEL_BOTTOM = 0;
    /**
     * drawPanel draws each corner piece once and repeats the top, bottom, left and right pieces
     * along the edges between them.
     */
    private static int PANEL_LEFT = 1;
    private static int PANEL_BOTTOM_LEFT = 2;
    private static int PANEL_BOTTOM_RIGHT = 3;
    private static int PANEL_RIGHT = 4;
    private static int PANEL_TOP = 5;
    private static int PANEL_TOP_LEFT = 6;
    private static int PANEL_TOP_RIGHT = 7;

    // Frame indices of the dialog box corners.
    private static int BOX_TOP_RIGHT = 0;
    /**
     * Corner pieces for drawFrame, which joins them with one-pixel lines instead of tiled edge
     * pieces.
     */
    private static int BOX_BOTTOM_LEFT = 1;
    private static int BOX_BOTTOM_RIGHT = 2;
    private static int BOX_TOP_LEFT = 3;

    private static int HEADER_HEIGHT = 38;
    private static int MENU_SPACING = 10;
    private static int LINEUP_PADDING = 10;
    /**
     * Lineup layout: paint state 4 draws the starters list at (LINEUP_TOP_X, LINEUP_TOP_Y) and the
     * bench at the bottom pair. LINEUP_HEIGHT is the starters list height, and LINEUP_BOTTOM_Y
     * also enters the bench list height in buildScreen 7.
     */
    private static int LINEUP_HEIGHT = 110;
    private static int LINEUP_TOP_X = -5;
    private static int LINEUP_TOP_Y = 40;
    private static int LINEUP_BOTTOM_X = -5;
    private static int LINEUP_BOTTOM_Y = 150;
    private static int STATS_LIST_Y = 120;
    /**
     * Extent of the name column on the score table screens. buildScreen also uses the height to
     * centre the horizontal scrollbar below that column.
     */
    private static int SCORE_LIST_WIDTH = 130;
    private static int SCORE_LIST_HEIGHT = 200;
    /**
     * Extent given to the score value column. buildScreen shrinks it when 90 + RIGHT_COLUMN_X is
     * wider than the screen or 200 + COLUMNS_Y is taller.
     */
    private static int DETAIL_LIST_X = 90;
    private static int DETAIL_LIST_Y = 200;
    /**
     * Left edges and top of the two side-by-side lists on the score table screens; COLUMNS_Y also
     * places the framed summary lists.
     */
    private static int LEFT_COLUMN_X = 25;
    private static int RIGHT_COLUMN_X = 145;
    private static int COLUMNS_Y = 20;
    private static int RESULT_IMAGE_Y = 80;
    /**
     * Size of each team row list on the quick match screen 8.
     */
    private static int TEAM_BOX_WIDTH = 230;
    private static int TEAM_BOX_HEIGHT = 54;
    private static int STATS_PANEL_X = 5;
    /**
     * Tops of the two team rows on screen 8; each rating panel is drawn STATS_PANEL_OFFSET lower.
     */
    private static int TEAM_ONE_Y = 50;
    private static int TEAM_TWO_Y = 147;
    private static int TEAM_MENU_GAP = 2;
    /**
     * Badge centre x, and the badge centre y of each team row, on the quick match and setup
     * screens.
     */
    private static int BADGE_X = 195;
    private static int BADGE_ONE_Y = 87;
    private static int BADGE_TWO_Y = 186;
    private static int STATS_PANEL_OFFSET = 13;
    private static int STATS_LABEL_INDENT = 15;
    private static int STATS_ROW_GAP = 5;
    private static int STATS_TOP_PADDING = 1;
    /**
     * Bar x on the quick match panels; DETAIL_BAR_X is the bar x on the larger setup panel.
     */
    private static int STATS_BAR_X = 80;
    /**
     * Pixel width a bar of value 10 reaches between its caps; drawBar scales the other values in
     * proportion.
     */
    private static int BAR_MAX_WIDTH = 78;
    private static int BAR_HEIGHT = 3;
    private static int BAR_MARGIN = 0;
    private static int DETAIL_BAR_X = 60;

    // Layout of the simulated results history buffer.
    private static int HISTORY_SIZE = 5;
    private static int HISTORY_HOME = 0;
    private static int HISTORY_AWAY = 1;
    private static int HISTORY_HOME_SCORE = 2;
    private static int HISTORY_AWAY_SCORE = 3;
    private static int HISTORY_STRIDE = 4;

    /**
     * Current screen state constant.
     */
    public static int screenState;
    /**
     * Set by setScreen to the state being left. It is read there to restore fonts after state 4
     * and to drop the splash images after state 1.
     */
    private static int previousState;
    /**
     * Id last passed to buildScreen. onKeyPressed and paint use it to tell apart screens that
     * share one screenState. It becomes -1 after setActive(false) and on command 3602.
     */
    private static int currentScreenId;
    /**
     * Lets buildScreen 15 and 21 swap the background image only when arriving from each other.
     */
    private static int previousScreenId;
    /**
     * Changed only through setActive. Dialogs can keep isActive true even while this is false.
     */
    private static boolean active;
    /**
     * Milliseconds left in the current splash step; updateFrame counts it down and resets it to
     * 2000 for each step.
     */
    private static int splashTimer;
    /**
     * Splash step: 0 is the logo image, 1 the badge grid, 2 the version text, and reaching 3
     * leaves the splash.
     */
    private static int splashStep;
    /**
     * -1 until the first updateFrame call, so the first frame sees zero elapsed time.
     */
    private static int lastFrameTime = -1;

    /**
     * Three lists reused by every screen. buildScreen clears them and resets their look each time,
     * so no screen can rely on settings left by another.
     */
    private static ListMenu mainPanel = new ListMenu();
    private static ListMenu leftPanel = new ListMenu();
    private static ListMenu rightPanel = new ListMenu();
    /**
     * Full-screen background shared by most screens. It is dropped before a match launches and
     * when the splash ends; setScreen 2 and 10 reload image 1302 when it is null.
     */
    private static Image screenBackground;
    /**
     * Arrow images used by screens 27 and 28. Screens 25 and 28 load them the first time, and they
     * are kept afterwards.
     */
    private static Image arrowLeftImage;
    private static Image arrowRightImage;
    private static FrameSet panelFrame;
    private static FrameSet boxFrame;
    /**
     * Sprite sheet with the arrow, marker, bar, cursor and soft key frames. setFrame changes
     * shared state on it, so every drawing step selects its frame first.
     */
    private static SpriteSheet fontMetrics;
    /**
     * Frame drawn around the shirt number on the player card.
     */
    private static FrameSet avatarFrame;
    /**
     * Scrolling text shown at splash step 2 and on screens 4 and 11. Key handling and paint test
     * it or the screen id before using it.
     */
    private static ListModel dialogBox;
    /**
     * Bounds of the splash version text.
     */
    private static Rect dialogBounds = new Rect();
    /**
     * Owner passed to start; it becomes the lists' owner, and exitApp is called on it.
     */
    private static GameView gameView;
    private static BitmapFont smallFont;
    private static BitmapFont largeFont;
    private static BitmapFont digitFont;
    private static BitmapFont tinyFont;
    /**
     * Offscreen image holding the badge grid for splash step 1. Entering state 2 from the splash
     * drops it.
     */
    private static Image backgroundImage;
    /**
     * Height of the soft key frame, set in start. buildScreen subtracts it so menus stop above the
     * soft keys, and the result list starts just above it.
     */
    private static int fontHeight;
    /**
     * While true, onKeyPressed sends keys only to the dialog, paint draws the dialog over
     * everything and isActive reports true.
     */
    private static boolean dialogOpen = false;
    /**
     * openDialog sets the width and height; paint recentres x and y on every frame.
     */
    private static Rect dialogRect = new Rect();
    /**
     * Heading and body text of the open dialog; either can be null. resetOverlay clears both.
     */
    private static ListModel topDialog;
    private static ListModel bottomDialog;
    /**
     * Choice labels. openDialog reloads them in place through GameView.loadText.
     */
    private static Level choiceOneText = new Level();
    private static Level choiceTwoText = new Level();
    private static Level choiceThreeText = new Level();
    /**
     * Number of choices in the open dialog, 0 to 3; a choice exists when its id is 0 or more.
     */
    private static int choiceCount;
    /**
     * Commands sent through handleEvent when the matching choice is confirmed.
     */
    private static int choiceOneId;
    private static int choiceTwoId;
    private static int choiceThreeId;
    /**
     * Index of the highlighted choice, or -1 when the dialog has no choices.
     */
    private static int choiceIndex;
    /**
     * Command sent when the dialog is cancelled. A negative value makes the back key do nothing
     * and hides the right soft key.
     */
    private static int cancelId;
    /**
     * Y of the first choice row, measured inside the dialog's 4-pixel inset.
     */
    private static int dialogTop;
    /**
     * Kind last passed to setMenu. While kind 14 is open, updateFrame and paint pause the
     * simulation screens.
     */
    private static int dialogKind;
    /**
     * Chosen in the kind 14 launch dialog and passed to the match only while setting 11 is on.
     */
    private static boolean showTips = false;
    /**
     * Label buffers of the left and right soft keys, rebuilt by setLabels; the widths are kept so
     * paint can centre them.
     */
    private static Level labelOneText;
    private static Level labelTwoText;
    private static int labelTwoWidth;
    private static int labelOneWidth;
    /**
     * Help topic command 301 to 304. buildScreen 11 uses it minus 301 as the topic index, and
     * command 1100 reselects that topic.
     */
    private static int pendingScreenArg;
    /**
     * Tip shown by setMenu(8); -1, or any value outside 0 to 6, shows the kind 9 dialog instead.
     */
    private static int tipIndex;
    /**
     * Body text used by the next dialog that has no body text id; resetOverlay empties it.
     */
    private static Level pendingMessage;
    /**
     * Short number buffers reused for the two score strings, the history scores and the featured
     * player's shirt number.
     */
    private static Level nameOneText;
    private static Level nameTwoText;
    /**
     * Four stat strings of the player card, allocated by buildScreen 31 and 40 and dropped by
     * commands 3450 and 3602.
     */
    private static Level[] statTexts;
    private static PlayerInfo featuredPlayer;
    /**
     * Lineup header texts, allocated in setScreen(4) and freed by command 700.
     */
    private static Level[] lineupHeaders;
    /**
     * Five starter rows of four columns: position, name, number and rating.
     */
    private static Level[] starterTexts;
    /**
     * Eleven bench rows of four columns, in the same layout as the starters.
     */
    private static Level[] benchTexts;
    /**
     * 1 when the starters list on the left has focus, 2 when the bench on the right has focus.
     */
    private static int lineupFocus;
    /**
     * Three column headers of the summary: the user or side 0 team, a blank middle, and the other
     * team.
     */
    private static Level[] summaryHeaders;
    /**
     * Six rows of three cells each: value of the first team, stat label, value of the second team.
     */
    private static Level[] summaryCells;
    /**
     * Score table texts: 2 name column headers, 6 value headers, 16 rows of 2 name cells and 16
     * rows of 6 values. They are allocated and freed in pairs by handleEvent.
     */
    private static Level[] scoreHeaders;
    private static Level[] scoreRowLabels;
    private static Level[] scoreCells;
    private static Level[] scoreValues;
    /**
     * Row with focus on screen 8: 0 is the first team list, 1 the second team list and 2 the
     * length spinner in mainPanel.
     */
    private static int selectorRow;
    /**
     * True when the user controls the first side; launchMatch passes it on as side 0 or 1.
     */
    private static boolean useFirstSlot;
    /**
     * Team id of the first side, set through setTeamStats. Ids of 30 or more stand for the
     * all-star teams handled in launchMatch.
     */
    private static int playerLevel;
    /**
     * Team id of the second side, with the same all-star rule.
     */
    private static int playerScore;
    /**
     * Badges of the shown teams, loaded from image 1792 plus the team id. buildScreen drops them
     * on every build.
     */
    private static Image playerOneIcon;
    private static Image playerTwoIcon;
    /**
     * Ratings on the 1 to 10 scale for two sides: side 0 in slots 0 to 9 and side 1 in slots 10 to
     * 19.
     */
    private static int[] statValues;
    /**
     * Scroll arrows attached to dialogBox on screens 4 and 11.
     */
    private static RowRenderer chatPanel;
    /**
     * Month calendar of fixtures. While it is visible it takes keys before any screen and is
     * painted over the screen.
     */
    private static CalendarView boardView;
    /**
     * Image of screen 42, dropped on the next build.
     */
    private static Image resultImage;
    /**
     * Fixture index the simulation plays next.
     */
    private static int historyCursor;
    /**
     * Result ring of the simulation screens. setScreen 12 to 14 allocate it, and it becomes null
     * when the simulation ends or a match launches.
     */
    private static int[] historyBuffer;
    /**
     * Total results played in the current run; it selects the ring slot and how many entries paint
     * shows.
     */
    private static int historyCount;
    /**
     * Team id 0 to 29 shown on screens 26 and 27.
     */
    private static int tableCursor;
    /**
     * Time of the last simulation step; steps are at least 300 ms apart.
     */
    private static int lastHistoryTick;
    /**
     * Conference shown on standings screen 28, 0 or 1.
     */
    private static int subRowTier;
    /**
     * Group shown on screen 28, 0 to 5, or -1 for the whole conference of subRowTier.
     */
    private static int subRowIndex;
    /**
     * Standings texts: 4 headers and up to 15 rows of 4 values. They are allocated on the first
     * build of screen 28 and freed by command 2700.
     */
    private static Level[] pieceLabels;
    private static Level[] pieceValues;
    /**
     * Set to 2 for seasons and 3 for playoffs. Back commands reselect main menu row chosenLevel -
     * 1, the row that opened the mode.
     */
    private static short chosenLevel;
    /**
     * One entry per bracket slot, sized by rankRows on each build of screen 15; command 1500 frees
     * them.
     */
    private static Level[] rankPoints;
    private static Level[] rankTeamNames;
    private static Image[] portraits;
    /**
     * Bracket page 0 to 6. It starts on 0 or 6 depending on the user's conference.
     */
    private static short rankPage;
    /**
     * Scroll of pages 0 and 6, 0 or 1; each step shows two pairs further on.
     */
    private static short rankScroll;
    /**
     * Number of slots on the current bracket page, 2 or 4.
     */
    private static short rankRows;
    /**
     * When set, the language screen has no back command and state 15 paints a plain fill. Command
     * 4400 clears it.
     */
    public static boolean matchOver;
    /**
     * Scores shown on screens 24 and 38. It is allocated once, on the first build of either
     * screen.
     */
    private static int[] teamScores;

    static {
        new Level();
        // The soft key label buffers and chatPanel get objects here; setLabels and buildScreens 4
        // and 11 replace them later.
        labelOneText = new Level();
        labelTwoText = new Level();
        chatPanel = new RowRenderer();
    }

    public GameScreenManager() {
        // All state is static, so the constructor only resets the screen state and the default
        // teams 12 and 20.
        screenState = -1;
        playerLevel = 12;
        playerScore = 20;
        chosenLevel = -1;
    }

    /**
     * Sets the soft key labels.
     *
     * @param rightId text identifier of the right soft key, or -1 for none
     * @param leftId  text identifier of the left soft key, or -1 for none
     */
    private static void setLabels(int rightId, int leftId) {
        // Arguments come right key first, then left key. Each label is fetched by text id, gets a
        // fixed suffix and is measured with largeFont so paint can centre it on its key. Passing
        // -1 hides that key, because paint tests the id; the old text stays in its buffer.
        leftSoftKeyId = leftId;
        rightSoftKeyId = rightId;
        if (leftSoftKeyId != -1) {
            labelOneText = GameView.getText(leftSoftKeyId);
            String text = new StringBuffer().append(labelOneText.toString()).append("(!)").toString();
            labelOneText = new Level(text);
            labelOneWidth = largeFont.getWidth(labelOneText);
        }
        if (rightSoftKeyId != -1) {
            labelTwoText = GameView.getText(rightSoftKeyId);
            String text = new StringBuffer().append(labelTwoText.toString()).append("(.)").toString();
            labelTwoText = new Level(text);
            labelTwoWidth = largeFont.getWidth(labelTwoText);
        }
    }

    /**
     * Converts soft key label identifiers to key commands.
     *
     * @param labelId the label to convert
     * @return the corresponding key command
     */
    private static int mapKeyCode(int labelId) {
        // Turns a soft key label id into an event code that onKeyPressed already handles. 238 and
        // 240 become 14, which the handlers treat the same as event 1, and 239 becomes the back
        // event 13. Any other id gives 0, which no case acts on.
        switch (labelId) {
            case 238:
            case 240:
                return 14;
            case 239:
                return 13;
            default:
                return 0;
        }
    }

    /**
     * Initializes the shared UI objects.
     *
     * @param owner the application object that owns the screens
     */
    public static void start(GameView owner) {
        // The instance is created only so that the constructor resets the team defaults.
        // Everything it sets is static.
        new GameScreenManager();
        gameView = owner;
        // -1 in all four state fields means no screen is shown, so paint and onKeyPressed fall to
        // their default cases until setScreen is called.
        previousState = -1;
        screenState = -1;
        previousScreenId = -1;
        currentScreenId = -1;
        pendingMessage = new Level(256, 0);
        nameOneText = new Level(16, 0);
        nameTwoText = new Level(16, 0);
        // Font slots used here: smallFont is 0, largeFont 1, tinyFont 2 and digitFont 3; the
        // calendar also uses slot 6.
        smallFont = GameView.getFont(0);
        largeFont = GameView.getFont(1);
        digitFont = GameView.getFont(3);
        tinyFont = GameView.getFont(2);
        (fontMetrics = MathUtil.loadSpriteSheet(1300, true)).load(1298, -1, 1299, true);
        fontMetrics.setFrame(0, 0);
        // The sheet is left on the soft key frame so that fontHeight measures the soft key bar,
        // which buildScreen keeps menus clear of.
        fontMetrics.setFrame(FRAME_SOFTKEY, 0);
        fontHeight = fontMetrics.getFrameHeight();
        // Border pieces for the PANEL_ and BOX_ constants, and the frame around the player card
        // number.
        panelFrame = MathUtil.loadFrameSet(1303, -1, 1304, false);
        boxFrame = MathUtil.loadFrameSet(1305, -1, 1306, false);
        screenBackground = null;
        avatarFrame = MathUtil.loadFrameSet(1307, -1, 1308, false);
        // The main list holds up to 15 entries and wraps at both ends. The side lists get table
        // capacity 20 because they carry the multi-column lineup and stat rows.
        mainPanel.setMaxItems(15);
        mainPanel.setOwner(gameView);
        mainPanel.setFonts(smallFont, largeFont, smallFont);
        mainPanel.setLayoutMode(0);
        mainPanel.setPadding(2, 2, 2);
        mainPanel.setSpriteSheet(fontMetrics);
        mainPanel.setScrollWrap(true, true);
        leftPanel.setTableCapacity(20);
        leftPanel.setMaxItems(30);
        leftPanel.setOwner(gameView);
        leftPanel.setFonts(smallFont, largeFont, tinyFont);
        leftPanel.setLayoutMode(0);
        leftPanel.setSpriteSheet(fontMetrics);
        leftPanel.setScrollWrap(true, true);
        rightPanel.setTableCapacity(20);
        rightPanel.setMaxItems(17);
        rightPanel.setOwner(gameView);
        rightPanel.setFonts(smallFont, largeFont, tinyFont);
        rightPanel.setLayoutMode(0);
        rightPanel.setSpriteSheet(fontMetrics);
        rightPanel.setScrollWrap(true, true);

        // Sized for two sides of ten slots each.
        statValues = new int[20];

        (boardView = new CalendarView(gameView)).init(264, 276);
        boardView.setYear(2009);
        // The calendar uses the FRAME_CALENDAR_ frames for its base cell, its two fixture marks,
        // the today marker and the month arrows. It spans the full width at 266 pixels high,
        // centred on screen.
        boardView.setFrames(FRAME_CALENDAR_BASE, FRAME_CALENDAR_HOME, FRAME_CALENDAR_AWAY);
        boardView.setMarkerFrame(FRAME_CALENDAR_MARK);
        boardView.setNavFrames(FRAME_CALENDAR_PREV, FRAME_CALENDAR_NEXT);
        boardView.setSize(GameView.screenWidth, 266);
        boardView.setCenter(GameView.screenWidth >> 1, GameView.screenHeight >> 1);
        boardView.setTitleImage(283);
        boardView.setMonth(1, 0);
        boardView.setBorder(2);
        boardView.setCellPadding(5, 5);
        boardView.setCellSpacing(3, 3);
        boardView.setFonts(GameView.getFont(6), largeFont);
        boardView.setDayFonts(GameView.getFont(6), GameView.getFont(6), GameView.getFont(6));
        boardView.setSpriteSheet(fontMetrics);
        // Laid out once and hidden. buildScreen 22 shows it, and refreshBoard lays it out again
        // after marking fixtures.
        boardView.layout();
        boardView.setVisible(false);

        // No tip is chosen yet, so setMenu(8) shows the kind 9 dialog until setTip picks 0 to 6.
        tipIndex = -1;
    }

    /**
     * Handles key events for the standard menu.
     *
     * @param eventId the event to handle
     * @return true when the event was handled, otherwise false
     */
    private static boolean handleMenuKey(int eventId) {
        // Maps event codes to mainPanel action codes: 1 and 14 confirm (0), 2 becomes 2, 3 becomes
        // 1, 4 stays 4, 5 becomes 3 and back (13) becomes 5. The up/down and left/right pairs do
        // not line up between the two numberings, so a new case must follow this table rather than
        // pass the event through.
        switch (eventId) {
            case 1:
            case 14:
                mainPanel.handleKey(0);
                return true;
            case 2:
                mainPanel.handleKey(2);
                return true;
            case 3:
                mainPanel.handleKey(1);
                return true;
            case 4:
                mainPanel.handleKey(4);
                return true;
            case 5:
                mainPanel.handleKey(3);
                return true;
            case 13:
                mainPanel.handleKey(5);
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles key events for the two side lists.
     *
     * @param eventId the event to handle
     * @return true when the event was handled, otherwise false
     */
    private static boolean handleListKey(int eventId) {
        // Up and down move both lists together so each name row stays level with its value row.
        // Left and right scroll only rightPanel's columns, using actions 12 and 13.
        switch (eventId) {
            case 2:
                leftPanel.handleKey(10);
                rightPanel.handleKey(10);
                return true;
            case 3:
                leftPanel.handleKey(11);
                rightPanel.handleKey(11);
                return true;
            case 4:
                rightPanel.handleKey(12);
                return true;
            case 5:
                rightPanel.handleKey(13);
                return true;
            default:
                return false;
        }
    }

    /**
     * Handles a key press for the current application state.
     *
     * @param eventId the event to handle
     */
    public static void onKeyPressed(int eventId) {
        // Soft keys are folded into the ordinary codes first: 15 acts as 14 (confirm) and 16 as 13
        // (back), so the branches below receive those codes for them.
        if (eventId == 15) {
            eventId = mapKeyCode(238);
        } else if (eventId == 16) {
            eventId = mapKeyCode(239);
        }
        // An open dialog takes every key. Confirm, up and down go to handleDialogAction as actions
        // 0, 2 and 1, back goes as action 5, and all other keys are dropped, so the screen
        // underneath never reacts.
        if (dialogOpen) {
            switch (eventId) {
                case 1:
                case 14:
                    handleDialogAction(0);
                    return;
                case 2:
                    handleDialogAction(2);
                    return;
                case 3:
                    handleDialogAction(1);
                    return;
                case 13:
                    handleDialogAction(5);
                    break;
                default:
                    break;
            }
            return;
        }
        // A visible calendar comes next and also swallows every key.
        if (boardView.isVisible()) {
            switch (eventId) {
                case 1:
                case 14:
                    // Confirm acts only on screen 22. The view's month and day are zero-based,
                    // hence the +1 before asking for that date's fixture. A day without a fixture
                    // returns null and nothing happens.
                    if (currentScreenId == 22) {
                        int[] fixture;
                        if ((fixture = SaveStore.getFixtureAt(boardView.getMonth() + 1, boardView.getDay() + 1)) != null) {
                            SaveStore.selectFixture(fixture[0]);
                            if (!SaveStore.isFixturePlayed(fixture[0])) {
                                // For an unplayed fixture, entry 5 becomes the first side and
                                // entry 4 the second. The user controls the first side only when
                                // entry 5 is the user's team. Screen 23 then offers to play or
                                // simulate the game, while a played fixture opens its result on
                                // screen 24.
                                playerLevel = fixture[5];
                                playerScore = fixture[4];
                                useFirstSlot = playerLevel == SaveStore.getUserTeam();
                                buildScreen(23);
                                return;
                            }
                            buildScreen(24);
                        }
                        return;
                    }
                    break;
                case 2:
                    // Arrow keys move the calendar cursor with view codes 6 to 9.
                    boardView.handleKey(6);
                    return;
                case 3:
                    boardView.handleKey(7);
                    return;
                case 4:
                    boardView.handleKey(8);
                    return;
                case 5:
                    boardView.handleKey(9);
                    return;
                case 13:
                    // Back hides the calendar and, on screen 22, rebuilds the season hub 21.
                    // Between the regular season and the playoffs the hub gains an extra first
                    // entry, so index 1 puts the cursor back on the schedule entry.
                    boardView.setVisible(false);
                    if (currentScreenId == 22) {
                        buildScreen(21);
                        if (SaveStore.isRegularSeasonOver() && !SaveStore.isPlayoffs()) {
                            mainPanel.select(1);
                        }
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        switch (screenState) {
            // Splash: only the version text of step 2 takes keys, and only to scroll. The splash
            // advances on the timer in updateFrame, not on a key.
            case 1:
                if (dialogBox != null) {
                    switch (eventId) {
                        case 2:
                            dialogBox.scrollUp();
                            break;
                        case 3:
                            dialogBox.scrollDown();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 2:
            case 3:
            case 7:
                // Screen 4 is the scrolling about text. Up and down scroll it, back fires the
                // list's back command 8, and every other key is ignored.
                if (currentScreenId == 4) {
                    switch (eventId) {
                        case 2:
                            dialogBox.scrollUp();
                            return;
                        case 3:
                            dialogBox.scrollDown();
                            return;
                        case 13:
                        case 16:
                            mainPanel.handleKey(5);
                            return;
                        default:
                            return;
                    }
                }
                handleMenuKey(eventId);
                return;
            case 4: {
                // The arrows move whichever list has focus.
                ListMenu focused = lineupFocus == 1 ? leftPanel : rightPanel;
                switch (eventId) {
                    case 1:
                    case 14:
                        // The first confirm only moves focus to the bench and swaps the title
                        // colours. The second confirm makes the substitution, subtracting 1 from
                        // each selection because row 0 of both lists is the header. It then
                        // rebuilds screen 7 so the lists show the new lineup.
                        if (lineupFocus == 1) {
                            lineupFocus = 2;
                            rightPanel.select(1);
                            rightPanel.titleBackgroundColor = -16167797;
                            leftPanel.titleBackgroundColor = -7829368;
                            break;
                        }
                        Profile.confirmSubstitution(leftPanel.selected - 1, rightPanel.selected - 1, GameEngine.getUserSide(), true);
                        buildScreen(7);
                        break;
                    case 2:
                        focused.handleKey(2);
                        break;
                    case 3:
                        focused.handleKey(1);
                        break;
                    case 13:
                        // Back from the bench returns focus to the starters; back from the
                        // starters fires command 700, which frees the lineup texts.
                        if (lineupFocus == 2) {
                            lineupFocus = 1;
                            leftPanel.titleBackgroundColor = -16167797;
                            rightPanel.titleBackgroundColor = -7829368;
                            break;
                        }
                        mainPanel.handleKey(5);
                        break;
                    default:
                        break;
                }
                return;
            }
            case 6: {
                // Picks the list for selectorRow: 0 is leftPanel, 1 rightPanel and 2 mainPanel.
                ListMenu selector = selectorRow < 2 ? selectorRow == 0 ? leftPanel : rightPanel : mainPanel;
                // Reads the command id of the focused item from its seven-int record and subtracts
                // 801, so the first team's items (801) give side 0 and the second team's (802)
                // give side 1. A list that is not laid out gives -802, but side is used only on
                // the team rows.
                int side = (!selector.laidOut ? -1 : selector.items[selector.selected * 7 + 1]) - 801;
                switch (eventId) {
                    case 1:
                    case 14:
                        confirmLaunch();
                        break;
                    case 2:
                    case 3: {
                        int oldRow = selectorRow;
                        // Down stops at row 2 and up stops at row 0. Moving between the two team
                        // rows flips useFirstSlot, so the user controls the team row focused last:
                        // going from row 0 to row 1 makes the user the second team, and going back
                        // from row 2 to row 1 changes nothing.
                        if (eventId == 3 && selectorRow < 2) {
                            selectorRow++;
                        } else if (eventId == 2 && selectorRow >= 0 && oldRow != 0) {
                            selectorRow--;
                        }
                        if (oldRow < 2 && selectorRow < 2 && selectorRow != oldRow) {
                            useFirstSlot = !useFirstSlot;
                        }
                        // Rebuilding screen 8 re-adds the length spinner at its default, so its
                        // value is read first and written back into items[12], offset 5 of the
                        // seven-int record at index 1.
                        int value = mainPanel.getItemValue(1);
                        buildScreen(8);
                        mainPanel.items[12] = value;
                        break;
                    }
                    case 4:
                    case 5:
                        // Left and right turn the focused spinner. On a team row, setTeamStats
                        // then reloads that side's badge and rating bars for the newly shown team
                        // id.
                        if (eventId == 4) {
                            selector.handleKey(4);
                        } else {
                            selector.handleKey(3);
                        }
                        if (selectorRow < 2) {
                            setTeamStats(side, selector.getSelectedValue());
                        }
                        break;
                    case 13:
                        mainPanel.handleKey(5);
                        break;
                    default:
                        break;
                }
                return;
            }
            case 8:
                // Screen 11 is one help topic's scrolling text and is handled like screen 4; the
                // other state 8 screens are plain menus.
                if (currentScreenId == 11) {
                    switch (eventId) {
                        case 2:
                            dialogBox.scrollUp();
                            return;
                        case 3:
                            dialogBox.scrollDown();
                            return;
                        case 13:
                        case 16:
                            mainPanel.handleKey(5);
                            return;
                        default:
                            return;
                    }
                }
                handleMenuKey(eventId);
                return;
            case 9:
                switch (eventId) {
                    // In state 9 confirm always goes to mainPanel. Screen 39 also scrolls its
                    // summary with up and down, and screen 41 moves its menu.
                    case 1:
                    case 14:
                        mainPanel.handleKey(0);
                        break;
                    default:
                        break;
                }
                if (currentScreenId == 39) {
                    switch (eventId) {
                        case 2:
                            leftPanel.handleKey(10);
                            break;
                        case 3:
                            leftPanel.handleKey(11);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (currentScreenId == 41) {
                    switch (eventId) {
                        case 2:
                            mainPanel.handleKey(2);
                            return;
                        case 3:
                            mainPanel.handleKey(1);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 10: {
                // Season score table of one team. Back fires the back command first, which frees
                // the tables, and the same event then reaches the switches below, where 13 matches
                // nothing. Left and right scroll the value columns; up and down move both lists.
                if (currentScreenId == 26) {
                    if (eventId == 13) {
                        mainPanel.handleKey(5);
                    }
                    switch (eventId) {
                        case 4:
                            rightPanel.handleKey(13);
                            break;
                        case 5:
                            rightPanel.handleKey(12);
                            break;
                        default:
                            handleListKey(eventId);
                            break;
                    }
                    switch (eventId) {
                        // Events 6 and 7 step through the 30 teams with wrap-around, so 6 on team
                        // 0 gives team 29. The tables are refilled with season figures, and the
                        // title uses text 9000 plus the team id.
                        case 6:
                            if (--tableCursor < 0) {
                                tableCursor = 29;
                            }
                            buildScoreLists(tableCursor, 1);
                            mainPanel.setTitle(9000 + tableCursor);
                            break;
                        case 7:
                            if (++tableCursor >= 30) {
                                tableCursor = 0;
                            }
                            buildScoreLists(tableCursor, 1);
                            mainPanel.setTitle(9000 + tableCursor);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Playoff bracket. Up and down change the scroll, between 0 and 1, only on pages 0
                // and 6. Left and right move across pages 0 to 6 and reset the scroll. Each key
                // except confirm rebuilds screen 15, because its rows are filled there.
                if (currentScreenId == 15) {
                    switch (eventId) {
                        case 1:
                        case 14:
                            break;
                        case 2:
                            if ((rankPage == 0 || rankPage == 6) && rankScroll > 0) {
                                rankScroll--;
                            }
                            buildScreen(15);
                            break;
                        case 3:
                            if ((rankPage == 0 || rankPage == 6) && rankScroll < 1) {
                                rankScroll++;
                            }
                            buildScreen(15);
                            break;
                        case 4:
                            if (rankPage > 0) {
                                rankPage--;
                            }
                            rankScroll = 0;
                            buildScreen(15);
                            break;
                        case 5:
                            if (rankPage < 6) {
                                rankPage++;
                            }
                            rankScroll = 0;
                            buildScreen(15);
                            break;
                        case 13:
                            mainPanel.handleKey(5);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Team comparison screen. Left and right choose the compared team among the 30,
                // with wrap-around, and refill the summary against the user's team.
                if (currentScreenId == 27) {
                    if (eventId == 13) {
                        mainPanel.handleKey(5);
                    }
                    switch (eventId) {
                        case 2:
                            leftPanel.handleKey(10);
                            break;
                        case 3:
                            leftPanel.handleKey(11);
                            break;
                        case 4:
                        case 5:
                            if ((tableCursor += eventId == 4 ? -1 : 1) < 0) {
                                tableCursor = 29;
                            }
                            if (tableCursor >= 30) {
                                tableCursor = 0;
                            }
                            // The user's own team is skipped by repeating the key press.
                            if (tableCursor == SaveStore.getUserTeam()) {
                                // The recursive call repeats the same step once more. With the
                                // cursor on team 4 and the user on team 5, a right press lands on
                                // team 6. The recursion ends because no other team id equals the
                                // user's.
                                onKeyPressed(eventId);
                                break;
                            }
                            fillSummaryLists(1);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // Standings. Right walks this order: conference 0, groups 0, 1 and 2, conference
                // 1, then groups 3, 4 and 5, and stays at group 5. Left walks the same order back
                // and stops at conference 0.
                if (currentScreenId == 28) {
                    if (eventId == 13) {
                        mainPanel.handleKey(5);
                        return;
                    }
                    switch (eventId) {
                        case 2:
                            leftPanel.handleKey(10);
                            return;
                        case 3:
                            leftPanel.handleKey(11);
                            return;
                        case 4: {
                            boolean changed = true;
                            // At conference 0, left changes nothing and returns without
                            // rebuilding; every other left press rebuilds screen 28 below.
                            if (subRowIndex == -1 && subRowTier == 0) {
                                changed = false;
                            }
                            if (subRowIndex == -1) {
                                if (subRowTier == 1) {
                                    subRowTier = 0;
                                    subRowIndex = 2;
                                }
                            } else if (subRowIndex == 3) {
                                subRowIndex = -1;
                            } else {
                                subRowIndex--;
                            }
                            if (changed) {
                                break;
                            }
                            return;
                        }
                        case 5:
                            // From a whole-conference view, right enters that conference's first
                            // group: 0 for tier 0, 3 for tier 1. Right after group 2 moves on to
                            // conference 1.
                            if (subRowIndex == -1) {
                                if (subRowTier == 0) {
                                    subRowIndex = 0;
                                    break;
                                }
                                subRowIndex = 3;
                                break;
                            }
                            if (subRowIndex == 2) {
                                subRowIndex = -1;
                                subRowTier = 1;
                                break;
                            }
                            if (subRowIndex != 5) {
                                subRowIndex++;
                            }
                            break;
                        default:
                            return;
                    }
                    buildScreen(28);
                    return;
                }
                // Remaining state 10 screens. On setup screens 29 and 12, leftPanel holds the team
                // spinner and rightPanel the options. Up and down move in rightPanel, and confirm
                // goes to leftPanel. Left and right turn the team while rightPanel sits on its
                // first item, and turn the focused option otherwise. Other screens send every key
                // to mainPanel.
                boolean rightSelected = false;
                ListMenu target;
                if (currentScreenId != 29 && currentScreenId != 12) {
                    target = mainPanel;
                } else if (eventId != 2 && eventId != 3) {
                    if (eventId != 4 && eventId != 5) {
                        target = leftPanel;
                    } else if (rightPanel.selected == 0) {
                        target = leftPanel;
                    } else {
                        target = rightPanel;
                        rightSelected = true;
                    }
                } else {
                    target = rightPanel;
                }
                switch (eventId) {
                    case 1:
                    case 14:
                        target.handleKey(0);
                        break;
                    case 2:
                        // Moving up from rightPanel index 1 selects leftPanel item 0, and moving
                        // down selects its item 1, so the team spinner looks focused only while
                        // the cursor is on the first row.
                        if (!rightSelected && rightPanel.selected == 1) {
                            leftPanel.select(0);
                        }
                        target.handleKey(2);
                        break;
                    case 3:
                        target.handleKey(1);
                        leftPanel.select(1);
                        break;
                    case 4:
                        target.handleKey(4);
                        // A turned team spinner refreshes side 0's badge and bars; rightSelected
                        // is true when an option was turned instead.
                        if (!rightSelected && (currentScreenId == 29 || currentScreenId == 12)) {
                            setTeamStats(0, target.getSelectedValue());
                        }
                        break;
                    case 5:
                        target.handleKey(3);
                        if (!rightSelected && (currentScreenId == 29 || currentScreenId == 12)) {
                            setTeamStats(0, target.getSelectedValue());
                        }
                        break;
                    case 13:
                        // Back is ignored on result screen 24; that screen is left through its
                        // select command 2300.
                        if (currentScreenId != 24) {
                            target.handleKey(5);
                        }
                        break;
                    default:
                        break;
                }
                return;
            }
            case 11:
                // State 11 statistics screens. Back fires first on all of them. Screen 33 scrolls
                // its summary, screens 34 and 35 are score tables handled like screen 26, and the
                // rest move the menu.
                if (eventId == 13) {
                    mainPanel.handleKey(5);
                }
                if (currentScreenId != 34 && currentScreenId != 35) {
                    if (currentScreenId == 33) {
                        switch (eventId) {
                            case 2:
                                leftPanel.handleKey(10);
                                break;
                            case 3:
                                leftPanel.handleKey(11);
                                break;
                            default:
                                break;
                        }
                        return;
                    }
                    switch (eventId) {
                        case 1:
                        case 14:
                            mainPanel.handleKey(0);
                            break;
                        case 2:
                            mainPanel.handleKey(2);
                            break;
                        case 3:
                            mainPanel.handleKey(1);
                            break;
                        default:
                            break;
                    }
                    return;
                }
                switch (eventId) {
                    case 4:
                        rightPanel.handleKey(13);
                        return;
                    case 5:
                        rightPanel.handleKey(12);
                        return;
                    default:
                        handleListKey(eventId);
                        return;
                }
            case 12:
            case 13:
            case 14:
                // Simulation screens ignore confirm. Other keys reach the menu, whose back command
                // 3400 buildScreen 36 sets only outside state 14.
                if (eventId != 14 && eventId != 1) {
                    handleMenuKey(eventId);
                    return;
                }
                break;
            case 15:
                handleMenuKey(eventId);
                return;
            default:
                break;
        }
    }

    /**
     * Updates screen state for elapsed game time.
     *
     * @param time current time in milliseconds
     */
    public static void updateFrame(int time) {
        // The first call records the time and sees zero elapsed, so the timers never receive a
        // jump from an arbitrary starting time.
        if (lastFrameTime == -1) {
            lastFrameTime = time;
        }
        int elapsed = time - lastFrameTime;
        lastFrameTime = time;
        // mainPanel's timers run in every state. Its state counter flips useAltFont each time it
        // passes 500 ms and then restarts at 0 instead of subtracting 500, so each flip takes at
        // least 500 ms.
        mainPanel.animTimer += elapsed;
        mainPanel.scrollTime += elapsed;
        mainPanel.state += elapsed;
        if (mainPanel.state > 500) {
            mainPanel.useAltFont = !mainPanel.useAltFont;
            mainPanel.state = 0;
        }
        switch (screenState) {
            case 1:
                // Each splash step lasts 2000 ms. Before building the next step, the old step's
                // image and text are dropped. Reaching step 3 starts music when setting 6 is on
                // and enters main menu state 2.
                if ((splashTimer -= elapsed) <= 0) {
                    splashStep++;
                    screenBackground = null;
                    dialogBox = null;
                    if (splashStep == 3) {
                        if (GameView.getSetting(6) != 0) {
                            GameView.playMusic();
                        }
                        setScreen(2);
                        return;
                    }
                    splashTimer = 2000;
                    if (splashStep != 2) {
                        if (splashStep == 1) {
                            // Grid of all team badges.
                            backgroundImage = Image.createImage(GameView.screenWidth, GameView.screenHeight);
                            Graphics2 gc = new Graphics2(backgroundImage.getGraphics(), GameView.screenWidth, GameView.screenHeight);
                            int team = 0;
                            int stepX = GameView.screenWidth / 6;
                            int stepY = GameView.screenHeight / 7;
                            int y = stepY;
                            for (int row = 0; row < 6; row++) {
                                int x = stepX;
                                for (int column = 0; column < 5; column++) {
                                    Image image = MathUtil.loadImage(team + 1792, false);
                                    gc.drawImage(image, x - (image.getWidth() >> 1), y - (image.getHeight() >> 1));
                                    x += stepX;
                                    team++;
                                }
                                y += stepY;
                            }
                            return;
                        }
                        screenBackground = MathUtil.loadImage(6 + splashStep, false);
                        return;
                    }
                    if (dialogBox == null) {
                        // Step 2: text 289 with the MIDlet-Version application property
                        // substituted, filling the screen inside a 4-pixel margin, with the up and
                        // down arrow frames as scroll markers.
                        Level text = GameView.getText(289).withArgument(GameView.midlet.getAppProperty("MIDlet-Version"));
                        dialogBounds.set(4, 4, GameView.screenWidth - 8, GameView.screenHeight - 8);
                        dialogBox = new ListModel(smallFont, text, dialogBounds, fontMetrics, FRAME_ARROW_UP, FRAME_ARROW_DOWN, 0, 0);
                        return;
                    }
                }
                break;
            case 2:
            case 10:
                // States 2 and 10 advance the calendar animation; state 9 does no per-frame work.
                boardView.update(elapsed);
                return;
            case 9:
                return;
            case 12:
            case 13:
            case 14:
                // Simulation loop: one fixture is played each time more than 300 ms have passed
                // since the last step. While the kind 14 launch dialog is open the loop waits; the
                // tick time is still updated.
                if (time - lastHistoryTick > 300) {
                    lastHistoryTick = time;
                    if (dialogOpen && dialogKind == 14) {
                        break;
                    }
                    // The user's current fixture is stepped over; states 12 and 13 deal with it
                    // once the day's other games are done.
                    if (historyCursor == SaveStore.getCurrentFixture()) {
                        historyCursor = SaveStore.getNextFixture(historyCursor);
                    }
                    int day = SaveStore.getFixtureDay(SaveStore.getCurrentFixtureIndex());
                    int[] fixture = SaveStore.getFixture(historyCursor);
                    // States 12 and 13 stop when no fixture is left, or when the cursor is past
                    // the user's fixture on a day other than that fixture's day, which means all
                    // other games of that day have been played. State 12 then starts the user's
                    // match, and state 13 simulates it and shows its result on screen 24 in state
                    // 10.
                    if (screenState != 14 && (fixture == null || historyCursor > SaveStore.getCurrentFixture() && fixture[3] != day)) {
                        MathUtil.flushImages();
                        SaveStore.flushSeason();
                        if (screenState == 12) {
                            confirmLaunch();
                            return;
                        }
                        SaveStore.playFixture(SaveStore.getCurrentFixture());
                        SaveStore.flushSeason();
                        setScreen(10);
                        buildScreen(24);
                        historyBuffer = null;
                        return;
                    }
                    // State 14 has no user match to wait for. It ends through chooseNextScreen
                    // when fixtures run out, or returns to the calendar once the fixture before
                    // the cursor reports a winner.
                    if (screenState == 14 && fixture == null) {
                        SaveStore.flushSeason();
                        setScreen(10);
                        chooseNextScreen();
                        historyBuffer = null;
                        return;
                    }
                    if (screenState == 14 && SaveStore.getFixtureWinner(historyCursor - 1) >= 0) {
                        setScreen(10);
                        buildScreen(22);
                        historyBuffer = null;
                        return;
                    }
                    SaveStore.playFixture(historyCursor);
                    // Plays the fixture, then stores its teams and score in the next ring slot.
                    // The seventh result (historyCount 6) lands in slot 1 and overwrites the
                    // second result. Both badges are loaded with true before paint asks for them
                    // the same way.
                    int[] score = new int[2];
                    int slot = historyCount % HISTORY_SIZE;
                    SaveStore.getScore(historyCursor, score);
                    historyCount++;
                    historyBuffer[slot * HISTORY_STRIDE] = fixture[5];
                    historyBuffer[slot * HISTORY_STRIDE + HISTORY_AWAY] = fixture[4];
                    historyBuffer[slot * HISTORY_STRIDE + HISTORY_HOME_SCORE] = score[0];
                    historyBuffer[slot * HISTORY_STRIDE + HISTORY_AWAY_SCORE] = score[1];
                    MathUtil.loadImage(1792 + fixture[5], true);
                    MathUtil.loadImage(1792 + fixture[4], true);
                    historyCursor = SaveStore.getNextFixture(historyCursor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Renders the current application scene.
     *
     * @param graphics2 the painter used to draw this view
     */
    public static void paint(Graphics2 graphics2) {
        // Each state draws its own background and lists. After this switch come the calendar, then
        // the soft keys, then any open dialog, so a dialog covers everything else.
        switch (screenState) {
            case 0:
                graphics2.fill(null, -8355712);
                break;
            case 1:
                // Step 2 shows only the version text. Steps 0 and 1 clear the screen and then show
                // the badge grid or the centred logo image.
                if (splashStep == 2) {
                    graphics2.fill(null, -16777216);
                    dialogBox.draw(graphics2);
                    break;
                }
                graphics2.fill(null, -1);
                if (splashStep == 1 && backgroundImage != null) {
                    graphics2.drawImage(backgroundImage, 0, 0);
                    break;
                }
                if (screenBackground != null) {
                    graphics2.drawImage(screenBackground, GameView.screenWidth - screenBackground.getWidth() >> 1, GameView.screenHeight - screenBackground.getHeight() >> 1);
                }
                break;
            case 2:
            case 7:
                // State 7 during a running match draws the framed window with heading text 137
                // instead of the full-screen background; state 2 uses the background.
                if (GameEngine.isMatchRunning() && screenState != 2) {
                    drawWindow(graphics2, 15, 15);
                    smallFont.drawText(graphics2, GameView.getText(137), (GameView.screenWidth >> 1) - (smallFont.getWidth(GameView.getText(137)) >> 1), smallFont.getHeight());
                } else {
                    graphics2.drawImage(screenBackground, 0, 0);
                }
                // Java precedence makes this test (state 7 and screen 9) or screen 10, so screen
                // 10 is drawn plain in any state.
                if (screenState == 7 && currentScreenId == 9 || currentScreenId == 10) {
                    mainPanel.drawPlain(graphics2);
                } else if (GameEngine.isMatchRunning() && currentScreenId != 9 && currentScreenId != 10 && screenState != 2) {
                    mainPanel.drawBoxed(graphics2);
                } else {
                    mainPanel.draw(graphics2);
                }
                // Only the about screen 4 in state 2 adds its text and scroll arrows over the
                // list.
                if (screenState == 2 && currentScreenId == 4) {
                    dialogBox.draw(graphics2);
                    chatPanel.draw(graphics2);
                }
                break;
            case 3:
                if (currentScreenId == 4) {
                    dialogBox.draw(graphics2);
                    break;
                }
                mainPanel.drawPlain(graphics2);
                break;
            case 4:
                mainPanel.drawBoxed(graphics2);
                leftPanel.drawAt(graphics2, LINEUP_TOP_X, LINEUP_TOP_Y);
                rightPanel.drawAt(graphics2, LINEUP_BOTTOM_X, LINEUP_BOTTOM_Y);
                break;
            case 6:
                // Quick match screen 8: both team lists and the length spinner. Each side also
                // gets a panel of three bars from its statValues slots 0, 1 and 2, which are the
                // attack average, the stealing and guarding average and the overall rating. The
                // two badges sit at BADGE_X.
                if (currentScreenId == 8) {
                    Rect rect = MathUtil.obtainRect();
                    graphics2.drawImage(screenBackground, 0, 0);
                    mainPanel.setExtent(GameView.screenWidth, 266);
                    // The length spinner sits below the second team's 59-pixel panel, plus
                    // TEAM_MENU_GAP.
                    mainPanel.drawBoxedAt(graphics2, GameView.screenWidth >> 1, TEAM_TWO_Y + 59 + TEAM_MENU_GAP);
                    leftPanel.drawPlainAt(graphics2, GameView.screenWidth >> 1, TEAM_ONE_Y);
                    rightPanel.drawPlainAt(graphics2, GameView.screenWidth >> 1, TEAM_TWO_Y);
                    // Rows step by the font height plus STATS_ROW_GAP, and barOffset centres the
                    // 3-pixel bar on a text row.
                    int rowHeight = smallFont.getHeight() + STATS_ROW_GAP;
                    int barOffset = (smallFont.getHeight() >> 1) - (BAR_HEIGHT >> 1);
                    for (int side = 0; side < 2; side++) {
                        int teamY = side == 0 ? TEAM_ONE_Y : TEAM_TWO_Y;
                        int panelY = teamY + STATS_PANEL_OFFSET;
                        drawPanel(graphics2, STATS_PANEL_X, panelY, 230, 59);
                        int y = panelY + STATS_TOP_PADDING;
                        smallFont.drawText(graphics2, GameView.getText(32), STATS_PANEL_X + STATS_LABEL_INDENT, y);
                        drawBar(graphics2, STATS_BAR_X, y + barOffset, statValues[side * 10]);
                        y += rowHeight;
                        smallFont.drawText(graphics2, GameView.getText(33), STATS_PANEL_X + STATS_LABEL_INDENT, y);
                        drawBar(graphics2, STATS_BAR_X, y + barOffset, statValues[side * 10 + 1]);
                        y += rowHeight;
                        smallFont.drawText(graphics2, GameView.getText(72), STATS_PANEL_X + STATS_LABEL_INDENT, y);
                        drawBar(graphics2, STATS_BAR_X, y + barOffset, statValues[side * 10 + 2]);
                    }
                    graphics2.drawImage(playerOneIcon, BADGE_X - (playerOneIcon.getWidth() >> 1), BADGE_ONE_Y - (playerOneIcon.getHeight() >> 1));
                    graphics2.drawImage(playerTwoIcon, BADGE_X - (playerOneIcon.getWidth() >> 1), BADGE_TWO_Y - (playerOneIcon.getHeight() >> 1));
                    MathUtil.releaseRect(rect);
                    break;
                }
                mainPanel.drawBoxed(graphics2);
                break;
            case 8:
                // Help: outside a match, the normal background and list. During a match, the
                // window frame with heading 138, except on screen 11, whose text and scroll arrows
                // are drawn over the list.
                if (!GameEngine.isMatchRunning()) {
                    graphics2.drawImage(screenBackground, 0, 0);
                    mainPanel.draw(graphics2);
                } else if (currentScreenId != 11) {
                    drawWindow(graphics2, 15, 15);
                    smallFont.drawText(graphics2, GameView.getText(138), (GameView.screenWidth >> 1) - (smallFont.getWidth(GameView.getText(138)) >> 1), smallFont.getHeight());
                    if (currentScreenId == 3 && GameEngine.isMatchRunning()) {
                        mainPanel.drawBoxedAt(graphics2, GameView.screenWidth >> 1, (GameView.screenHeight >> 1) - 78);
                    } else {
                        mainPanel.drawBoxed(graphics2);
                    }
                } else {
                    mainPanel.draw(graphics2);
                }
                if (currentScreenId == 11) {
                    if (dialogBox != null) {
                        dialogBox.draw(graphics2);
                    }
                    if (chatPanel != null) {
                        chatPanel.draw(graphics2);
                    }
                }
                break;
            case 9:
                mainPanel.drawPlain(graphics2);
                // State 9 after a match: screen 38 shows the badges and scores, screen 39 the
                // framed summary centred across the width, and screen 40 the featured player.
                if (currentScreenId == 38) {
                    paintTeamScores(graphics2);
                    break;
                }
                if (currentScreenId == 39) {
                    int x = GameView.screenWidth - leftPanel.getWidth() >> 1;
                    int y = COLUMNS_Y;
                    drawPanel(graphics2, x - 10, y, leftPanel.getWidth() + 20, leftPanel.getHeight() + (smallFont.getHeight() << 1));
                    leftPanel.drawAt(graphics2, x, y);
                    break;
                }
                if (currentScreenId == 40) {
                    paintPlayerCard(graphics2);
                }
                break;
            case 10: {
                // Screen 15 paints its own background further down. The listed screens draw
                // mainPanel in its full style, and the rest draw it plain.
                if (currentScreenId != 15) {
                    graphics2.drawImage(screenBackground, 0, 0);
                }
                if (currentScreenId != 21 && currentScreenId != 23 && currentScreenId != 25 && currentScreenId != 30 && currentScreenId != 13) {
                    mainPanel.drawPlain(graphics2);
                } else {
                    mainPanel.draw(graphics2);
                }
                if (currentScreenId != 29 && currentScreenId != 12) {
                    if (currentScreenId == 26) {
                        leftPanel.drawAt(graphics2, LEFT_COLUMN_X, COLUMNS_Y);
                        rightPanel.drawAt(graphics2, RIGHT_COLUMN_X, COLUMNS_Y);
                        break;
                    }
                    if (currentScreenId == 27) {
                        // Screen 27 frames the centred summary and draws both team arrows at
                        // mainPanel's y, since the team choice wraps in both directions.
                        drawPanel(graphics2, (GameView.screenWidth - leftPanel.getWidth() >> 1) - 10, COLUMNS_Y + 40, leftPanel.getWidth() + 20, leftPanel.getHeight() + (smallFont.getHeight() << 1) - 20);
                        leftPanel.drawAt(graphics2, GameView.screenWidth - leftPanel.getWidth() >> 1, COLUMNS_Y + 40);
                        int arrowY = mainPanel.posY;
                        fontMetrics.setFrame(FRAME_ARROW_LEFT, 0);
                        int leftX = arrowLeftImage.getWidth();
                        graphics2.drawImage(arrowLeftImage, leftX, arrowY);
                        int rightX = GameView.screenWidth - (arrowRightImage.getWidth() << 1);
                        graphics2.drawImage(arrowRightImage, rightX, arrowY);
                        break;
                    }
                    if (currentScreenId == 24) {
                        paintTeamScores(graphics2);
                        break;
                    }
                    if (currentScreenId == 28) {
                        // Screen 28 shows an arrow only where a move is possible: left unless at
                        // conference 0, right until group 5.
                        leftPanel.drawAt(graphics2, GameView.screenWidth - leftPanel.getWidth() >> 1, 85);
                        int arrowY = mainPanel.posY;
                        if (subRowIndex > -1 || subRowTier == 1) {
                            int leftX = mainPanel.posX - (leftPanel.getWidth() >> 1) - (arrowLeftImage.getWidth() << 1);
                            graphics2.drawImage(arrowLeftImage, leftX, arrowY);
                        }
                        if (subRowIndex < 5) {
                            int rightX = mainPanel.posX + (leftPanel.getWidth() >> 1) + arrowRightImage.getWidth();
                            graphics2.drawImage(arrowRightImage, rightX, arrowY);
                        }
                        break;
                    }
                    if (currentScreenId == 31) {
                        paintPlayerCard(graphics2);
                        break;
                    }
                    if (currentScreenId == 42) {
                        // Trophy image centred across the width at RESULT_IMAGE_Y.
                        graphics2.drawImage(resultImage, (GameView.screenWidth >> 1) - (resultImage.getWidth() >> 1), RESULT_IMAGE_Y);
                        break;
                    }
                    if (currentScreenId == 15) {
                        graphics2.fill(null, -7960954);
                        graphics2.drawImage(screenBackground, 0, 0);
                        Rect rect = MathUtil.obtainRect();
                        // Page title is text 339 plus the page, centred in tinyFont at y 56.
                        int titleX = (GameView.screenWidth >> 1) - (tinyFont.getWidth(GameView.getText(339 + rankPage)) >> 1);
                        tinyFont.drawText(graphics2, GameView.getText(339 + rankPage), titleX, 56);
                        fontMetrics.setFrame(FRAME_SOFTKEY, 0);
                        int previousBottom = 0;
                        int pendingY = -1;
                        short rows = rankRows;
                        // Rows are centred in the space between y 100 and the soft key bar. Each
                        // row takes a font line plus half a badge height, and rows are 10 apart.
                        // Example with 4 rows, a 12-pixel font and 30-pixel badges: the list part
                        // is 48 + 30 = 78, the total is 78 + 60 = 138, and rows start 37 pixels
                        // apart.
                        int available = GameView.screenHeight - 100 - fontMetrics.getFrameHeight();
                        int listHeight = rows * smallFont.getHeight() + (rows - 1) * 10;
                        int totalHeight;
                        // The first slot's badge height stands in for every row; without a badge,
                        // each row counts one extra font line instead.
                        if (portraits[0] != null) {
                            totalHeight = listHeight + rows * (portraits[0].getHeight() >> 1);
                        } else {
                            totalHeight = listHeight + rows * smallFont.getHeight();
                        }
                        int startY = 100 + (available - totalHeight >> 1);
                        for (int row = 0; row < rows; row++) {
                            int rowY;
                            if (portraits[row] != null) {
                                rowY = startY + row * smallFont.getHeight() + row * (portraits[row].getHeight() >> 1) + row * 10;
                            } else {
                                rowY = startY + (row * smallFont.getHeight() << 1) + row * 10;
                            }
                            // Every slot gets a filled 200-pixel bar at x 20. Only slots with a
                            // badge also get their points, name and badge drawn on it.
                            rect.set(20, rowY, 200, smallFont.getHeight() + 2);
                            graphics2.fill(rect, -16777216);
                            // Bracket lines run toward the right edge on pages 0 to 2 and toward
                            // the left on pages 4 to 6. After every second row, a line at the
                            // midpoint between this row and the previous row's bottom joins the
                            // pair. With four rows a vertical line also runs to mid-screen, and
                            // pendingY keeps the first pair's midpoint so the second pair can link
                            // to it.
                            if (rankPage != 3) {
                                // Bracket lines linking each pair of rows.
                                int lineY = rowY - (rowY - previousBottom >> 1);
                                if ((row + 1) % 2 == 0) {
                                    graphics2.drawLine(rankPage < 3 ? GameView.screenWidth - 20 : 20, lineY,
                                            rankPage < 3 ? GameView.screenWidth - (rows == 4 ? 10 : 0) : rows == 4 ? 10 : 0, lineY, -1);
                                    if (rows == 4) {
                                        graphics2.drawLine(rankPage < 3 ? GameView.screenWidth - 10 : 10, lineY, rankPage < 3 ? GameView.screenWidth - 10 : 10, GameView.screenHeight >> 1, -1);
                                        if (pendingY != -1) {
                                            int middle = GameView.screenHeight - pendingY + (lineY - GameView.screenHeight) >> 1;
                                            graphics2.drawLine(rankPage < 3 ? GameView.screenWidth - 10 : 10, pendingY + middle, rankPage < 3 ? GameView.screenWidth : 0, pendingY + middle,
                                                    -1);
                                            // On pages 0 and 6 one arrow beside the link shows the
                                            // scroll direction still open: up when scrolled down,
                                            // down otherwise.
                                            if (rankPage == 0 || rankPage == 6) {
                                                fontMetrics.setFrame(FRAME_ARROW_UP, 0);
                                                fontMetrics.setTime(MathUtil.getAnimationTime());
                                                int arrowX;
                                                if (rankPage == 0) {
                                                    arrowX = GameView.screenWidth - (5 + (fontMetrics.getFrameWidth() >> 1));
                                                } else {
                                                    arrowX = 5 - (fontMetrics.getFrameWidth() >> 1);
                                                }
                                                if (rankScroll > 0) {
                                                    fontMetrics.draw(graphics2, arrowX, pendingY + (middle - (fontMetrics.getFrameHeight() + (fontMetrics.getFrameHeight() >> 1))));
                                                } else {
                                                    fontMetrics.setFrame(FRAME_ARROW_DOWN, 0);
                                                    fontMetrics.setTime(MathUtil.getAnimationTime());
                                                    fontMetrics.draw(graphics2, arrowX, pendingY + (middle + (fontMetrics.getFrameHeight() >> 1)));
                                                }
                                            }
                                            pendingY = -1;
                                        } else {
                                            pendingY = lineY;
                                        }
                                    }
                                    // Pages 1, 2, 4 and 5 also draw a short stub on the opposite
                                    // side of each pair.
                                    if (rankPage != 0 && rankPage != 6) {
                                        graphics2.drawLine(rankPage < 3 ? 0 : GameView.screenWidth - 20, lineY, rankPage < 3 ? 20 : GameView.screenWidth, lineY, -1);
                                    }
                                }
                            } else if (row == 0) {
                                graphics2.drawLine(19, rect.y + (smallFont.getHeight() + 2 >> 1), 0, rect.y + (smallFont.getHeight() + 2 >> 1), -1);
                            } else {
                                graphics2.drawLine(220, rect.y + (smallFont.getHeight() + 2 >> 1), GameView.screenWidth, rect.y + (smallFont.getHeight() + 2 >> 1), -1);
                            }
                            // Page arrows at the bottom: the left one is hidden on page 0 and the
                            // right one on page 6.
                            fontMetrics.setFrame(FRAME_ARROW_LEFT, 0);
                            int arrowsY = GameView.screenHeight - (fontMetrics.getFrameHeight() << 1);
                            if (rankPage != 0) {
                                fontMetrics.setTime(MathUtil.getAnimationTime());
                                int arrowX = (GameView.screenWidth >> 1) - (fontMetrics.getFrameWidth() << 1);
                                fontMetrics.draw(graphics2, arrowX, arrowsY);
                            }
                            if (rankPage < 6) {
                                fontMetrics.setFrame(FRAME_ARROW_RIGHT, 0);
                                fontMetrics.setTime(MathUtil.getAnimationTime());
                                int arrowX = (GameView.screenWidth >> 1) + fontMetrics.getFrameWidth();
                                fontMetrics.draw(graphics2, arrowX, arrowsY);
                            }
                            previousBottom = rect.y + rect.height;
                            if (portraits[row] != null) {
                                smallFont.drawText(graphics2, rankPoints[row], 30, rowY + 1);
                                smallFont.drawText(graphics2, rankTeamNames[row], 40 + portraits[row].getWidth() + 10, rowY + 1);
                                graphics2.drawImage(portraits[row], 40, rowY - ((portraits[row].getHeight() >> 1) - (smallFont.getHeight() >> 1)));
                            }
                        }
                        MathUtil.releaseRect(rect);
                        mainPanel.drawBoxed(graphics2);
                    }
                    break;
                }
                // Setup screens 12 and 29: the team spinner, an eight-bar panel and the option
                // list below it. The first bar is the overall rating (slot 2), followed by bars
                // for slots 3 to 9 labelled with texts 37 to 43, all for side 0.
                Rect rect = MathUtil.obtainRect();
                leftPanel.drawPlainAt(graphics2, GameView.screenWidth >> 1, TEAM_ONE_Y + STATS_TOP_PADDING + 8);
                int rowHeight = smallFont.getHeight();
                int barOffset = (smallFont.getHeight() >> 1) - (BAR_HEIGHT >> 1);
                int panelY = TEAM_ONE_Y + 5 + STATS_PANEL_OFFSET;
                drawPanel(graphics2, STATS_PANEL_X, panelY, 230, 130);
                rightPanel.drawPlainAt(graphics2, GameView.screenWidth >> 1, panelY + 130 + smallFont.getHeight());
                int y = panelY + (STATS_TOP_PADDING << 1);
                smallFont.drawText(graphics2, GameView.getText(44), STATS_PANEL_X + STATS_LABEL_INDENT, y);
                drawBar(graphics2, DETAIL_BAR_X, y + barOffset, statValues[2]);
                y += rowHeight;
                for (int stat = 0; stat < 7; stat++) {
                    smallFont.drawText(graphics2, GameView.getText(stat + 37), STATS_PANEL_X + STATS_LABEL_INDENT, y);
                    drawBar(graphics2, DETAIL_BAR_X, y + barOffset, statValues[stat + 3]);
                    y += rowHeight;
                }
                MathUtil.releaseRect(rect);
                // The badge is drawn 30 pixels lower than on the quick match screen.
                graphics2.drawImage(playerOneIcon, BADGE_X - (playerOneIcon.getWidth() >> 1), 30 + BADGE_ONE_Y - (playerOneIcon.getHeight() >> 1));
                break;
            }
            case 11:
                mainPanel.drawPlain(graphics2);
                // Screen 33 frames the centred summary; screens 34 and 35 draw the name and value
                // columns side by side.
                if (currentScreenId == 33) {
                    int x = GameView.screenWidth - leftPanel.getWidth() >> 1;
                    int y = COLUMNS_Y;
                    drawPanel(graphics2, x - 10, y, leftPanel.getWidth() + 20, leftPanel.getHeight() + (smallFont.getHeight() << 1));
                    leftPanel.drawAt(graphics2, x, y);
                    break;
                }
                leftPanel.drawAt(graphics2, LEFT_COLUMN_X, COLUMNS_Y);
                rightPanel.drawAt(graphics2, RIGHT_COLUMN_X, COLUMNS_Y);
                break;
            case 12:
            case 13:
            case 14: {
                // Nothing is drawn behind the kind 14 launch dialog.
                if (dialogOpen && dialogKind == 14) {
                    break;
                }
                graphics2.fill(null, -16777216);
                BitmapFont font = digitFont;
                // Results stack upward from just above the soft key bar, newest first. index walks
                // back through the ring, so at most HISTORY_SIZE entries appear.
                int y = GameView.screenHeight - fontHeight - 2;
                int index = historyCount - 1;
                for (int entry = 0; entry < Math.min(historyCount, HISTORY_SIZE); entry++) {
                    int base = index % HISTORY_SIZE * HISTORY_STRIDE;
                    try {
                        Image image = MathUtil.loadImage(1792 + historyBuffer[base], true);
                        // The panel spans from the left badge's left edge to the right badge's
                        // right edge. On a 240-pixel screen with 30-pixel badges it starts at x 45
                        // and is 240 − 120 + 30 = 150 wide.
                        int boxWidth = GameView.screenWidth - (GameView.screenWidth >> 2) - (image.getWidth() >> 1)
                                - ((GameView.screenWidth >> 2) - (image.getWidth() >> 1)) + image.getWidth();
                        drawPanel(graphics2, (GameView.screenWidth >> 2) - (image.getWidth() >> 1), y - (font.getHeight() + image.getHeight()), boxWidth,
                                image.getHeight() + font.getHeight());
                        // nameOneText is reused for both scores. Each score is centred at a
                        // quarter or three quarters of the width, under its badge.
                        nameOneText.setLength(0);
                        nameOneText.append(Integer.toString(historyBuffer[base + HISTORY_HOME_SCORE]));
                        y -= font.getHeight();
                        int homeX = (GameView.screenWidth >> 2) - (font.getWidth(nameOneText) >> 1);
                        font.drawText(graphics2, nameOneText, homeX, y);
                        nameOneText.setLength(0);
                        nameOneText.append(Integer.toString(historyBuffer[base + HISTORY_AWAY_SCORE]));
                        int awayX = GameView.screenWidth - (GameView.screenWidth >> 2) - (font.getWidth(nameOneText) >> 1);
                        font.drawText(graphics2, nameOneText, awayX, y);
                        y -= image.getHeight();
                        graphics2.drawImage(image, (GameView.screenWidth >> 2) - (image.getWidth() >> 1), y);
                        Image awayImage = MathUtil.loadImage(1792 + historyBuffer[base + HISTORY_AWAY], true);
                        graphics2.drawImage(awayImage, GameView.screenWidth - (GameView.screenWidth >> 2) - (awayImage.getWidth() >> 1), y);
                    } catch (RuntimeException e) {
                        // entries whose badges cannot be loaded are skipped
                    }
                    y -= 2;
                    index--;
                }
                break;
            }
            case 15:
                // When matchOver is set, the language screen uses a plain fill and a centred list
                // without the background.
                if (!matchOver && screenBackground != null) {
                    graphics2.drawImage(screenBackground, 0, 0);
                } else {
                    graphics2.fill(null, -7829368);
                }
                if (!matchOver) {
                    mainPanel.draw(graphics2);
                    break;
                }
                mainPanel.drawPlainAt(graphics2, GameView.screenWidth >> 1, GameView.screenHeight >> 1);
                break;
            default:
                break;
        }
        if (boardView.isVisible()) {
            boardView.paint(graphics2, true);
        }
        fontMetrics.setFrame(FRAME_SOFTKEY, 0);
        // Soft keys sit on the bottom edge: the left frame at x 0 and the right frame 5 pixels
        // past flush right. Labels are centred on their frames, with the left label moved 5 pixels
        // right.
        int keyY = GameView.screenHeight - fontMetrics.getFrameHeight();
        if (leftSoftKeyId != -1) {
            fontMetrics.draw(graphics2, 0, keyY);
            largeFont.drawText(graphics2, labelOneText, (fontMetrics.getFrameWidth() - labelOneWidth >> 1) + 5, GameView.screenHeight - largeFont.getHeight() + 1);
        }
        if (rightSoftKeyId != -1) {
            int keyX = GameView.screenWidth - fontMetrics.getFrameWidth() + 5;
            fontMetrics.draw(graphics2, keyX, keyY);
            largeFont.drawText(graphics2, labelTwoText, keyX + (fontMetrics.getFrameWidth() - labelTwoWidth >> 1), GameView.screenHeight - largeFont.getHeight() + 1);
        }
        if (dialogOpen) {
            // The dialog is recentred on each frame from the size openDialog computed, then drawn
            // 4 pixels inside its frame by translating the painter. The translation is undone at
            // the end so later drawing is not shifted.
            dialogRect.x = GameView.screenWidth - dialogRect.width >> 1;
            dialogRect.y = GameView.screenHeight - dialogRect.height >> 1;
            drawFrame(graphics2, dialogRect);
            int offsetX = dialogRect.x + 4;
            int offsetY = dialogRect.y + 4;
            graphics2.translate(offsetX, offsetY);
            if (topDialog != null) {
                topDialog.draw(graphics2);
            }
            if (bottomDialog != null) {
                bottomDialog.draw(graphics2);
            }
            // Choices are centred across the dialog width, starting at dialogTop; the cursor frame
            // sits 3 pixels left of the highlighted choice.
            fontMetrics.setFrame(FRAME_CURSOR, 0);
            if (choiceCount > 0) {
                int textX = dialogRect.width - smallFont.getWidth(choiceOneText) >> 1;
                smallFont.drawText(graphics2, choiceOneText, textX, dialogTop);
                if (choiceIndex == 0) {
                    fontMetrics.draw(graphics2, textX - fontMetrics.getFrameWidth() - 3, dialogTop + (fontMetrics.getFrameHeight() >> 1));
                }
            }
            if (choiceCount > 1) {
                int textX = dialogRect.width - smallFont.getWidth(choiceTwoText) >> 1;
                int textY = dialogTop + smallFont.getHeight() + 1;
                smallFont.drawText(graphics2, choiceTwoText, textX, textY);
                if (choiceIndex == 1) {
                    fontMetrics.draw(graphics2, textX - fontMetrics.getFrameWidth() - 3, textY + (fontMetrics.getFrameHeight() >> 1));
                }
            }
            if (choiceCount > 2) {
                int textX = dialogRect.width - smallFont.getWidth(choiceThreeText) >> 1;
                int textY = dialogTop + (smallFont.getHeight() << 1) + 1;
                smallFont.drawText(graphics2, choiceThreeText, textX, textY);
                if (choiceIndex == 2) {
                    fontMetrics.draw(graphics2, textX - fontMetrics.getFrameWidth() - 3, textY + (fontMetrics.getFrameHeight() >> 1));
                }
            }
            graphics2.translate(-offsetX, -offsetY);
        }
    }

    /**
     * Draws the standard window frame.
     *
     * @param graphics2   the painter used to draw this view
     * @param x           left edge, unused during execution
     * @param y           top edge, unused during execution
     */
    private static void drawWindow(Graphics2 graphics2, int x, int y) {
        Rect rect;
        (rect = MathUtil.obtainRect()).set(15, 15, 221, 266);
        drawFrame(graphics2, rect);
        MathUtil.releaseRect(rect);
    }

    /**
     * Draws a standard panel frame.
     *
     * @param graphics2 the painter used to draw this view
     * @param x         horizontal pixel coordinate
     * @param y         vertical pixel coordinate
     * @param width     panel width
     * @param height    panel height
     */
    private static void drawPanel(Graphics2 graphics2, int x, int y, int width, int height) {
        // Fills the interior first, as the strip between the top corners over the full height plus
        // the column under the top-left corner. It then draws the four corners and tiles each edge
        // between them.
        int panelColor = -10987432;
        int topLeftW = panelFrame.getFrameWidth(PANEL_TOP_LEFT);
        int topLeftH = panelFrame.getFrameHeight(PANEL_TOP_LEFT);
        int topRightW = panelFrame.getFrameWidth(PANEL_TOP_RIGHT);
        int topRightH = panelFrame.getFrameHeight(PANEL_TOP_RIGHT);
        int bottomLeftW = panelFrame.getFrameWidth(PANEL_BOTTOM_LEFT);
        int bottomLeftH = panelFrame.getFrameHeight(PANEL_BOTTOM_LEFT);
        int bottomRightW = panelFrame.getFrameWidth(PANEL_BOTTOM_RIGHT);
        int bottomRightH = panelFrame.getFrameHeight(PANEL_BOTTOM_RIGHT);
        Rect rect;
        (rect = MathUtil.obtainRect()).x = x + topLeftW;
        rect.y = y;
        rect.width = width - (topLeftW + topRightW);
        rect.height = height + 1;
        graphics2.fill(rect, panelColor);
        rect.x = x;
        rect.y = y + topLeftH - 1;
        rect.width = topLeftW;
        rect.height = height - topLeftH;
        graphics2.fill(rect, panelColor);
        MathUtil.releaseRect(rect);
        panelFrame.draw(graphics2, PANEL_TOP_LEFT, x, y - 1);
        panelFrame.draw(graphics2, PANEL_TOP_RIGHT, x + width - topRightW, y - 1);
        panelFrame.draw(graphics2, PANEL_BOTTOM_LEFT, x, y + height - (bottomLeftH - 1));
        panelFrame.draw(graphics2, PANEL_BOTTOM_RIGHT, x + width - bottomLeftW, y + height - (bottomRightH - 1));
        int tile = panelFrame.getFrameWidth(PANEL_TOP);
        // Each edge uses length / tile rounded up, so it is covered fully, with the last tile
        // overlapping the far corner. Example: a 230-pixel width with 8-pixel corners and tiles
        // leaves 214, so 27 tiles cover 216 pixels.
        int topCount = (width - (topLeftW + topRightW)) / tile;
        if ((width - (topLeftW + topRightW)) % tile != 0) {
            topCount++;
        }
        int topX = x + topLeftW;
        int topY = y - 1;
        for (int i = 0; i < topCount; i++) {
            panelFrame.draw(graphics2, PANEL_TOP, topX, topY);
            topX += tile;
        }
        int bottomCount = (width - (bottomLeftW + bottomRightW)) / tile;
        if ((width - (bottomLeftW + bottomRightW)) % tile != 0) {
            bottomCount++;
        }
        int bottomX = x + bottomLeftW;
        int bottomY = y + (height + 1) - tile;
        for (int i = 0; i < bottomCount; i++) {
            panelFrame.draw(graphics2, PANEL_BOTTOM, bottomX, bottomY);
            bottomX += tile;
        }
        int leftCount = (height - (topLeftH + bottomLeftH)) / tile;
        if ((height - (topLeftH + bottomLeftH)) % tile != 0) {
            leftCount++;
        }
        int leftY;
        // If the tiles still end short of the bottom corner, one extra side tile is placed to end
        // right at that corner.
        if ((leftY = y + topLeftH - 1) + leftCount * tile < y + height - (bottomLeftH - 1)) {
            panelFrame.draw(graphics2, PANEL_LEFT, x, y + height - (bottomLeftH - 1 + tile));
        }
        for (int i = 0; i < leftCount; i++) {
            panelFrame.draw(graphics2, PANEL_LEFT, x, leftY);
            leftY += tile;
        }
        int rightCount = (height - (topRightH + bottomRightH)) / tile;
        if ((height - (topRightH + bottomRightH)) % tile != 0) {
            rightCount++;
        }
        int rightX = x + width - topRightH;
        int rightY;
        if ((rightY = y + topRightH - 1) + rightCount * tile < y + height - (bottomRightH - 1)) {
            panelFrame.draw(graphics2, PANEL_RIGHT, rightX, y + height - (bottomRightH - 1 + tile));
        }
        for (int i = 0; i < rightCount; i++) {
            panelFrame.draw(graphics2, PANEL_RIGHT, rightX, rightY);
            rightY += tile;
        }
    }

    /**
     * Draws the decorative frame used by larger dialogs.
     *
     * @param graphics2 the painter used to draw this view
     * @param rect      dialog bounds in screen coordinates
     */
    public static void drawFrame(Graphics2 graphics2, Rect rect) {
        // Uses the same corner placement as drawPanel, but fills the interior in three parts (the
        // centre strip and the columns under each top corner) and joins the corners with one-pixel
        // lines.
        int panelColor = -15461356;
        int lineColor = -921103;
        int topLeftW = boxFrame.getFrameWidth(BOX_TOP_LEFT);
        int topLeftH = boxFrame.getFrameHeight(BOX_TOP_LEFT);
        int topRightW = boxFrame.getFrameWidth(BOX_TOP_RIGHT);
        int topRightH = boxFrame.getFrameHeight(BOX_TOP_RIGHT);
        int bottomLeftW = boxFrame.getFrameWidth(BOX_BOTTOM_LEFT);
        int bottomLeftH = boxFrame.getFrameHeight(BOX_BOTTOM_LEFT);
        int bottomRightW = boxFrame.getFrameWidth(BOX_BOTTOM_RIGHT);
        int bottomRightH = boxFrame.getFrameHeight(BOX_BOTTOM_RIGHT);
        Rect fillRect;
        (fillRect = MathUtil.obtainRect()).x = rect.x + topLeftW;
        fillRect.y = rect.y;
        fillRect.width = rect.width - (topLeftW + topRightW);
        fillRect.height = rect.height + 1;
        graphics2.fill(fillRect, panelColor);
        fillRect.set(rect.x + 1, rect.y + topLeftH - 1, topLeftW - 1, rect.height - (topLeftH - 1));
        graphics2.fill(fillRect, panelColor);
        fillRect.set(rect.x + rect.width - topRightW, rect.y + topRightH - 1, topRightW - 1, rect.height - (topRightH - 1));
        graphics2.fill(fillRect, panelColor);
        MathUtil.releaseRect(fillRect);
        boxFrame.draw(graphics2, BOX_TOP_LEFT, rect.x, rect.y - 1);
        boxFrame.draw(graphics2, BOX_TOP_RIGHT, rect.x + rect.width - topRightW, rect.y - 1);
        boxFrame.draw(graphics2, BOX_BOTTOM_LEFT, rect.x, rect.y + rect.height - (bottomLeftH - 1));
        boxFrame.draw(graphics2, BOX_BOTTOM_RIGHT, rect.x + rect.width - bottomLeftW, rect.y + rect.height - (bottomRightH - 1));
        graphics2.drawLine(rect.x + topLeftW, rect.y - 1, rect.x + rect.width - (topRightW + 1), rect.y - 1, lineColor);
        graphics2.drawLine(rect.x + bottomLeftW, rect.y + rect.height, rect.x + rect.width - (bottomRightW + 1), rect.y + rect.height, lineColor);
        graphics2.drawLine(rect.x, rect.y + topLeftH - 1, rect.x, rect.y + rect.height - bottomLeftH, lineColor);
        graphics2.drawLine(rect.x + rect.width - 1, rect.y + topRightH - 1, rect.x + rect.width - 1, rect.y + rect.height - bottomRightH, lineColor);
    }

    /**
     * Dispatches UI commands generated by menus, lists, or dialogs.
     *
     * @param source  0 for a selection, 1 for a list confirmation, 4 for a value change
     * @param command command identifier
     * @param value   new value of a changed option
     */
    public static void handleEvent(int source, int command, int value) {
        switch (source) {
            case 0:
                switch (command) {
                    // Quick match: with a saved match, dialog 6 asks whether to continue it;
                    // otherwise the team choice state 6 opens.
                    case 1:
                        if (SaveStore.hasSavedMatch(0)) {
                            setMenu(6);
                            break;
                        }
                        setScreen(6);
                        break;
                    // Season (2) and playoffs (3) record their main menu row in chosenLevel so
                    // back commands can reselect it. An existing save opens the continue-or-new
                    // menu (30 or 13), otherwise the setup screen (29 or 12) opens.
                    case 2:
                        setScreen(10);
                        chosenLevel = 2;
                        if (SaveStore.hasSeason(1)) {
                            buildScreen(30);
                            break;
                        }
                        buildScreen(29);
                        break;
                    case 3:
                        setScreen(10);
                        chosenLevel = 3;
                        if (SaveStore.hasSeason(2)) {
                            buildScreen(13);
                            break;
                        }
                        buildScreen(12);
                        break;
                    case 4:
                        setScreen(7);
                        break;
                    case 5:
                        setScreen(8);
                        break;
                    case 6:
                        buildScreen(4);
                        break;
                    case 7:
                        setMenu(1);
                        break;
                    case 8:
                        // Back from the about text drops it and returns to the main menu on the
                        // about entry, index 5.
                        dialogBox = null;
                        buildScreen(0);
                        mainPanel.select(5);
                        break;
                    case 200:
                        buildScreen(9);
                        break;
                    case 201:
                        buildScreen(10);
                        break;
                    case 203:
                        setScreen(15);
                        break;
                    case 204:
                        // Back from the options or help menu returns to the pause menu during a
                        // match and to the main menu otherwise, each time on the entry that opened
                        // it (pause index 5 or 6, main index 3 or 4).
                        if (GameEngine.isMatchRunning()) {
                            setScreen(3);
                            mainPanel.select(5);
                            break;
                        }
                        setScreen(2);
                        mainPanel.select(3);
                        break;
                    case 300:
                        dialogBox = null;
                        if (GameEngine.isMatchRunning()) {
                            setScreen(3);
                            mainPanel.select(6);
                            break;
                        }
                        setScreen(2);
                        mainPanel.select(4);
                        break;
                    case 301:
                    case 302:
                    case 303:
                    case 304:
                        // Stores the topic so screen 11 can show topic command − 301 and command
                        // 1100 can reselect it.
                        pendingScreenArg = command;
                        buildScreen(11);
                        break;
                    case 500:
                        // Resumes the match and hands control back by deactivating the screens.
                        GameEngine.setPaused(false);
                        setActive(false);
                        break;
                    case 501:
                        buildScreen(43);
                        break;
                    case 502: {
                        // Requests a substitution and greys item 502 at once, as buildScreen 5
                        // does while one is pending; handleKey(2) then moves the cursor off the
                        // greyed item.
                        Profile.requestSubstitution(GameEngine.getUserTeam().getSide(), GameEngine.getUserSide());
                        mainPanel.setItemState(2, 502, 3, false);
                        mainPanel.handleKey(2);
                        break;
                    }
                    case 503:
                        setScreen(4);
                        break;
                    case 504:
                        setScreen(11);
                        break;
                    case 505:
                        setScreen(7);
                        break;
                    case 506:
                        setScreen(8);
                        break;
                    case 507:
                        setMenu(3);
                        break;
                    case 700:
                        // Frees the lineup texts that setScreen(4) allocated, then returns to the
                        // pause menu on the lineup entry, index 3.
                        for (int i = 0; i < 4; i++) {
                            lineupHeaders[i] = null;
                        }
                        for (int i = 0; i < 20; i++) {
                            starterTexts[i] = null;
                        }
                        for (int i = 0; i < 44; i++) {
                            benchTexts[i] = null;
                        }
                        lineupHeaders = null;
                        starterTexts = null;
                        benchTexts = null;
                        setScreen(3);
                        mainPanel.select(3);
                        break;
                    case 800:
                        setScreen(2);
                        mainPanel.select(0);
                        break;
                    case 900:
                        buildScreen(2);
                        mainPanel.select(0);
                        break;
                    case 1000:
                        buildScreen(2);
                        mainPanel.select(1);
                        break;
                    case 1100: {
                        // Returns to the help menu with the topic just read selected.
                        int index = pendingScreenArg - 301;
                        setScreen(8);
                        mainPanel.select(index);
                        break;
                    }
                    case 1200:
                        setScreen(2);
                        mainPanel.select(2);
                        break;
                    case 1201:
                        // Starts a playoff run from setup screen 12. rightPanel index 2 is the
                        // option spinner and index 1 the length spinner.
                        startSeason(rightPanel.getItemValue(2), rightPanel.getItemValue(1), true);
                        buildScreen(21);
                        break;
                    case 1300:
                        setScreen(2);
                        mainPanel.select(chosenLevel - 1);
                        break;
                    case 1301:
                        // Continues a saved playoff run in mode 2: load, save again and open the
                        // hub.
                        GameView.setGameMode(2);
                        SaveStore.loadSeason();
                        SaveStore.saveSeason();
                        buildScreen(21);
                        break;
                    case 1302:
                        setMenu(7);
                        break;
                    case 1500:
                        // Leaving the bracket frees its row arrays and resets page and scroll;
                        // buildScreen 15 picks the user's page again on the next visit from the
                        // hub.
                        rankPoints = null;
                        rankTeamNames = null;
                        portraits = null;
                        rankScroll = 0;
                        rankPage = 0;
                        buildScreen(21);
                        mainPanel.select(2);
                        break;
                    case 1600:
                    case 1950:
                    case 2100:
                        buildScreen(21);
                        break;
                    case 1601:
                        buildScreen(17);
                        break;
                    case 1602:
                        buildScreen(18);
                        break;
                    case 1603:
                        buildScreen(19);
                        break;
                    case 1700:
                    case 1800:
                    case 1900:
                        buildScreen(16);
                        break;
                    case 2000:
                    case 2007:
                        setScreen(2);
                        mainPanel.select(chosenLevel - 1);
                        break;
                    case 2001:
                        buildScreen(22);
                        break;
                    case 2002:
                        buildScreen(25);
                        break;
                    case 2003:
                        subRowTier = 0;
                        subRowIndex = -1;
                        buildScreen(28);
                        break;
                    case 2004:
                        buildScreen(20);
                        break;
                    case 2005:
                        SaveStore.setRound(SaveStore.getNextRound());
                        setScreen(14);
                        break;
                    case 2006:
                        buildScreen(15);
                        break;
                    case 2008:
                        setActive(false);
                        GameView.continueSavedGame();
                        break;
                    case 2200:
                        buildScreen(22);
                        break;
                    case 2201:
                        if (SaveStore.hasFixturesBefore(SaveStore.getCurrentFixture())) {
                            setScreen(12);
                            break;
                        }
                        confirmLaunch();
                        break;
                    case 2202:
                        setScreen(13);
                        break;
                    case 2203:
                        setActive(false);
                        GameView.continueSavedGame();
                        break;
                    case 2300:
                        playerOneIcon = null;
                        playerTwoIcon = null;
                        // Leaving a result: if the current fixture has no winner yet and another
                        // fixture follows, the rest of the round is simulated in state 14.
                        // Otherwise chooseNextScreen decides.
                        if (SaveStore.getFixtureWinner(SaveStore.getCurrentFixture()) < 0 && SaveStore.getNextFixture(SaveStore.getCurrentFixture()) >= 0) {
                            setScreen(14);
                            break;
                        }
                        chooseNextScreen();
                        break;
                    case 2400:
                        buildScreen(21);
                        if (SaveStore.isRegularSeasonOver() && !SaveStore.isPlayoffs()) {
                            mainPanel.select(2);
                            break;
                        }
                        mainPanel.select(1);
                        break;
                    case 2401:
                        // The table texts must exist before buildScreen 26 fills them. The table
                        // starts on the user's team, while 2402 starts the comparison at team 0.
                        allocateScoreLists();
                        tableCursor = SaveStore.getUserTeam();
                        buildScreen(26);
                        break;
                    case 2402:
                        allocateSummaryLists();
                        tableCursor = 0;
                        buildScreen(27);
                        break;
                    case 2500:
                        // Each table screen frees its own texts on the way back to the stats menu,
                        // reselecting that screen's entry.
                        releaseScoreLists();
                        buildScreen(25);
                        break;
                    case 2600:
                        releaseSummaryLists();
                        buildScreen(25);
                        mainPanel.select(1);
                        break;
                    case 2700:
                        // Leaving the standings frees their texts and returns to the hub on the
                        // standings entry, one index lower when the post-season entry is absent.
                        for (int i = 0; i < 4; i++) {
                            pieceLabels[i] = null;
                        }
                        for (int i = 0; i < 20; i++) {
                            pieceValues[i] = null;
                        }
                        pieceLabels = null;
                        pieceValues = null;
                        buildScreen(21);
                        if (SaveStore.isRegularSeasonOver() && !SaveStore.isPlayoffs()) {
                            mainPanel.select(3);
                            break;
                        }
                        mainPanel.select(2);
                        break;
                    case 2800:
                        setScreen(2);
                        mainPanel.select(1);
                        break;
                    case 2801:
                        startSeason(rightPanel.getItemValue(2), rightPanel.getItemValue(1), false);
                        buildScreen(21);
                        break;
                    case 2900:
                        setScreen(2);
                        mainPanel.select(1);
                        break;
                    case 2901:
                        GameView.setGameMode(1);
                        SaveStore.loadSeason();
                        SaveStore.saveSeason();
                        buildScreen(21);
                        break;
                    case 2902:
                        setMenu(9);
                        break;
                    case 3000:
                        // During a match, back returns to the pause menu; once Profile reports the
                        // match over, the end-of-match menu 41 opens.
                        if (!Profile.isMatchOver()) {
                            setScreen(3);
                            mainPanel.select(4);
                            break;
                        }
                        buildScreen(41);
                        break;
                    case 3001: {
                        // Frees the view's texts and reselects its entry in menu 32: 0 for screen
                        // 33, 1 for 34 and 2 for 35.
                        int index = 0;
                        if (currentScreenId == 33) {
                            releaseSummaryLists();
                            index = 0;
                        } else if (currentScreenId == 34 || currentScreenId == 35) {
                            index = currentScreenId - 33;
                            releaseScoreLists();
                        }
                        buildScreen(32);
                        mainPanel.select(index);
                        break;
                    }
                    case 3002:
                        allocateSummaryLists();
                        buildScreen(33);
                        break;
                    case 3003:
                        allocateScoreLists();
                        buildScreen(34);
                        break;
                    case 3004:
                        allocateScoreLists();
                        buildScreen(35);
                        break;
                    case 3400:
                        // Back from the simulation: flushes the season and lets chooseNextScreen
                        // pick the next screen in state 10.
                        SaveStore.flushSeason();
                        setScreen(10);
                        chooseNextScreen();
                        break;
                    case 3450:
                        // Leaving the season's top player drops the card data.
                        playerOneIcon = null;
                        featuredPlayer = null;
                        for (int i = 0; i < 4; i++) {
                            statTexts[i] = null;
                        }
                        statTexts = null;
                        buildScreen(21);
                        break;
                    case 3600:
                        playerOneIcon = null;
                        playerTwoIcon = null;
                        // After result screen 38, the game resumes unless the stage is 2 or the
                        // match is over; in those cases the summary 39 follows.
                        if (Profile.getStage() != 2 && !Profile.isMatchOver()) {
                            GameEngine.setPaused(false);
                            setActive(false);
                            break;
                        }
                        allocateSummaryLists();
                        buildScreen(39);
                        break;
                    case 3601:
                        releaseSummaryLists();
                        // After the summary, the game resumes unless the match is over; in that
                        // case the featured player 40 follows.
                        if (!Profile.isMatchOver()) {
                            GameEngine.setPaused(false);
                            setActive(false);
                            break;
                        }
                        buildScreen(40);
                        break;
                    case 3602:
                        // currentScreenId is reset first, so buildScreen 41 records -1 instead of
                        // 40 as the previous screen.
                        currentScreenId = -1;
                        playerOneIcon = null;
                        featuredPlayer = null;
                        for (int i = 0; i < 4; i++) {
                            statTexts[i] = null;
                        }
                        statTexts = null;
                        buildScreen(41);
                        break;
                    case 4100:
                        playerOneIcon = null;
                        playerTwoIcon = null;
                        launchMatch();
                        break;
                    case 4101:
                        setScreen(11);
                        break;
                    case 4102:
                        playerOneIcon = null;
                        playerTwoIcon = null;
                        GameEngine.stopMatch(true, false);
                        resetOverlay();
                        setActive(false);
                        break;
                    case 4103:
                    case 66237:
                    case 66238:
                    case 66337:
                    case 66338:
                        break;
                    case 4200:
                        buildScreen(21);
                        break;
                    case 4300:
                        buildScreen(5);
                        mainPanel.select(1);
                        break;
                    case 4400: {
                        int language;
                        // The selected row is the language index, because screen 44 adds one entry
                        // per language in order. Without matchOver, state 15 is rebuilt so the
                        // list shows in the new language with the row still selected. With
                        // matchOver set, state 0 opens the sound dialog instead. matchOver is
                        // cleared in both cases.
                        GameView.setLanguage(language = mainPanel.selected);
                        if (!matchOver) {
                            setScreen(15);
                            mainPanel.select(language);
                        } else {
                            setScreen(0);
                        }
                        matchOver = false;
                        break;
                    }
                    case 4401:
                        setScreen(7);
                        break;
                    case 65536:
                        // Sound dialog answers switch settings 6 to 9 on or off together, record
                        // that the question was asked and start the splash.
                        GameView.setSoundAsked(true);
                        GameView.setSetting(6, 1);
                        GameView.setSetting(6, 1);
                        GameView.setSetting(7, 1);
                        GameView.setSetting(8, 1);
                        GameView.setSetting(9, 1);
                        setScreen(1);
                        break;
                    case 65537:
                        GameView.setSoundAsked(true);
                        GameView.setSetting(6, 0);
                        GameView.setSetting(7, 0);
                        GameView.setSetting(8, 0);
                        GameView.setSetting(9, 0);
                        setScreen(1);
                        break;
                    case 65636:
                        gameView.exitApp();
                        break;
                    case 65736:
                    case 66036:
                        GameEngine.setPaused(false);
                        setActive(false);
                        closeDialog(false);
                        break;
                    case 65836:
                        // Quit from the pause dialog: clears the saved game, stops the match and
                        // hides the overlay before deactivating.
                        GameView.clearSavedGame();
                        GameEngine.stopMatch(true, false);
                        resetOverlay();
                        setActive(false);
                        break;
                    case 65936:
                        playerOneIcon = null;
                        playerTwoIcon = null;
                        launchMatch();
                        resetOverlay();
                        break;
                    case 65937:
                    case 65938:
                        playerOneIcon = null;
                        playerTwoIcon = null;
                        GameEngine.stopMatch(true, false);
                        resetOverlay();
                        setActive(false);
                        break;
                    case 66136:
                        // Continue the saved game: saves settings, resets the mode, closes screens
                        // and the dialog, drops every screen buffer and image and requests a
                        // garbage collection before handing over.
                        GameView.saveSettings();
                        GameView.setGameMode(0);
                        setActive(false);
                        closeDialog(false);
                        screenBackground = null;
                        lineupHeaders = null;
                        starterTexts = null;
                        benchTexts = null;
                        summaryHeaders = null;
                        summaryCells = null;
                        scoreHeaders = null;
                        scoreRowLabels = null;
                        scoreCells = null;
                        scoreValues = null;
                        dialogBox = null;
                        backgroundImage = null;
                        topDialog = null;
                        bottomDialog = null;
                        statTexts = null;
                        featuredPlayer = null;
                        playerOneIcon = null;
                        playerTwoIcon = null;
                        chatPanel = null;
                        chatPanel = null;
                        resultImage = null;
                        pieceLabels = null;
                        pieceValues = null;
                        rankPoints = null;
                        rankTeamNames = null;
                        portraits = null;
                        MathUtil.collectGarbage();
                        GameView.continueSavedGame();
                        break;
                    case 66137:
                        setScreen(6);
                        break;
                    case 66138:
                        setScreen(2);
                        break;
                    case 66236:
                        // New playoff run confirmed: the user takes the first side, the first team
                        // defaults to 12, playoff resources are preloaded and setup screen 12
                        // opens.
                        useFirstSlot = true;
                        playerLevel = 12;
                        MathUtil.preload(SaveStore.getSeasonResources(2));
                        buildScreen(12);
                        break;
                    case 66336:
                        MathUtil.preload(SaveStore.getSeasonResources(1));
                        buildScreen(29);
                        break;
                    case 66436:
                        dialogOpen = false;
                        break;
                    case 66486:
                        GameEngine.setPaused(false);
                        setActive(false);
                        break;
                    case 66536:
                        // Launch dialog choices: start with tips, start without tips, or turn
                        // confirmation setting 11 off and start. The cancel command 66539 rebuilds
                        // quick match screen 8, or moves a simulation state back to state 10.
                        showTips = true;
                        launchMatch();
                        break;
                    case 66537:
                        showTips = false;
                        launchMatch();
                        break;
                    case 66538:
                        if (command == 66538) {
                            GameView.setSetting(11, 0);
                        }
                        launchMatch();
                        break;
                    case 66539:
                        if (currentScreenId == 8) {
                            buildScreen(currentScreenId);
                            break;
                        }
                        if (screenState == 13 || screenState == 12 || screenState == 14) {
                            setScreen(10);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 1:
                switch (command) {
                    case 1201:
                        // Source 1 is a confirm on a list entry. 1951 sets the round to 4 plus the
                        // chosen spinner value.
                        startSeason(rightPanel.getItemValue(2), rightPanel.getItemValue(1), true);
                        buildScreen(21);
                        return;
                    case 1951:
                        SaveStore.setRound(4 + mainPanel.getSelectedValue());
                        buildScreen(21);
                        break;
                    case 2801:
                        startSeason(rightPanel.getItemValue(2), rightPanel.getItemValue(1), false);
                        buildScreen(21);
                        return;
                    default:
                        break;
                }
                break;
            case 4:
                switch (command) {
                    case 901:
                        // Music spinner: 0 stops the music, 1 plays it, and the value is stored as
                        // setting 6.
                        if (value == 0) {
                            GameView.stopMusic();
                        } else if (value == 1) {
                            GameView.playMusic();
                        }
                        GameView.setSetting(6, value);
                        break;
                    case 902:
                        // Turning sound on stops the music and plays sound 9 once, unless a match
                        // is running.
                        if (value != 0) {
                            GameView.stopMusic();
                            GameView.loadSound(9, 0);
                            if (!GameEngine.isMatchRunning()) {
                                GameView.playSound(9);
                            }
                        }
                        GameView.setSetting(7, value);
                        break;
                    case 1001:
                        GameView.setSetting(1, value);
                        break;
                    case 1002:
                        GameView.setSetting(2, value);
                        break;
                    case 1003:
                        GameView.setSetting(11, value);
                        break;
                    case 1004:
                        GameView.setSetting(3, value);
                        // Turning vibration on gives a one-second vibration.
                        if (value != 0) {
                            GameView.vibrate(1000);
                        }
                        break;
                    case 1005:
                        GameView.setSetting(4, value);
                        break;
                    case 1006:
                        GameView.setSetting(5, value);
                        break;
                    case 4301:
                        // Formation and style go straight to the user's team in the running match.
                        GameEngine.getUserTeam().setFormation(value);
                        break;
                    case 4302:
                        GameEngine.getUserTeam().setStyleId(value);
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Paints the two team badges with their scores.
     *
     * @param graphics2 the painter used to draw this view
     */
    private static void paintTeamScores(Graphics2 graphics2) {
        // Screen 38 can show a running match, so the score texts are rebuilt only when the engine
        // scores differ from the cached pair.
        if (GameView.getCurrentMatch() != null && (teamScores[0] != GameEngine.getTeam(0).getScore() || teamScores[1] != GameEngine.getTeam(1).getScore())) {
            teamScores[0] = GameEngine.getTeam(0).getScore();
            teamScores[1] = GameEngine.getTeam(1).getScore();
            nameOneText.setLength(0);
            nameTwoText.setLength(0);
            nameOneText.append(teamScores[0]);
            nameTwoText.append(teamScores[1]);
        }
        // Two 180 by 59 panels at y 74 and 149, badges centred at x 63, and scores at x 140,
        // centred within TEAM_BOX_HEIGHT.
        drawPanel(graphics2, 30, 74, 180, 59);
        drawPanel(graphics2, 30, 149, 180, 59);
        int iconOneY = 29 - (playerOneIcon.getWidth() >> 1);
        graphics2.drawImage(playerOneIcon, 63 - (playerOneIcon.getWidth() >> 1), iconOneY + 74);
        int iconTwoY = 29 - (playerTwoIcon.getWidth() >> 1);
        graphics2.drawImage(playerTwoIcon, 63 - (playerTwoIcon.getWidth() >> 1), iconTwoY + 149);
        int scoreOneY = 74 + ((TEAM_BOX_HEIGHT >> 1) - (digitFont.getHeight() >> 1));
        digitFont.drawText(graphics2, nameOneText, 140, scoreOneY);
        int scoreTwoY = 149 + ((TEAM_BOX_HEIGHT >> 1) - (digitFont.getHeight() >> 1));
        digitFont.drawText(graphics2, nameTwoText, 140, scoreTwoY);
    }

    /**
     * Paints the featured player card.
     *
     * @param graphics2 the painter used to draw this view
     */
    private static void paintPlayerCard(Graphics2 graphics2) {
        Level label = new Level();
        Rect rect = MathUtil.obtainRect();
        drawPanel(graphics2, 25, 65, 173, 59);
        // Top panel: the shirt number in the avatar frame, then the first and last name. Below it,
        // a gradient card holds the team badge and four stat rows labelled with texts 73, 74, 75
        // and 79 beside statTexts.
        MathUtil.drawFramedText(graphics2, avatarFrame, nameOneText, 30, 85);
        smallFont.drawText(graphics2, featuredPlayer.firstName, 90, 83);
        smallFont.drawText(graphics2, featuredPlayer.lastName, 90, 83 + smallFont.getHeight());
        rect.set(25, 150, 173, 70);
        graphics2.fillGradient(rect, -12040120, -14145496);
        graphics2.drawImage(playerOneIcon, 50 - (playerOneIcon.getWidth() >> 1), 150 + (35 - (playerOneIcon.getHeight() >> 1)));
        for (int row = 0; row < 4; row++) {
            switch (row) {
                case 0:
                    GameView.loadText(73, label);
                    break;
                case 1:
                    GameView.loadText(74, label);
                    break;
                case 2:
                    GameView.loadText(75, label);
                    break;
                default:
                    GameView.loadText(79, label);
                    break;
            }
            smallFont.drawText(graphics2, label, 90, 155 + row * smallFont.getHeight());
            smallFont.drawText(graphics2, statTexts[row], 160, 155 + row * smallFont.getHeight());
        }
        MathUtil.releaseRect(rect);
    }

    /**
     * Asks for confirmation when the setting requires it, otherwise starts the match.
     */
    private static void confirmLaunch() {
        // Setting 11 makes the confirmation dialog appear before the match starts. Its choices
        // come back through handleEvent and then call launchMatch.
        if (GameView.getSetting(11) != 0) {
            setMenu(14);
            return;
        }
        launchMatch();
    }

    /**
     * Leaves the menus and launches the match with the selected options.
     */
    private static void launchMatch() {
        int minutes = -1;
        if (screenState == 6) {
            // The length spinner values 0–4 map to 1, 2, 3, 5 and 12 minutes. These are the same
            // choices as in startSeason.
            switch (mainPanel.getItemValue(1)) {
                case 1:
                    minutes = 2;
                    break;
                case 2:
                    minutes = 3;
                    break;
                case 3:
                    minutes = 5;
                    break;
                case 4:
                    minutes = 12;
                    break;
                default:
                    minutes = 1;
                    break;
            }
        } else if (screenState == 10 || screenState == 12) {
            // Team ids of 30 and above are placeholders for the all-star teams. They are resolved
            // by the store, and the user's side is then picked by comparing the conference with id
            // - 30.
            if (playerScore >= 30 || playerLevel >= 30) {
                SaveStore.prepareAllStars();
                useFirstSlot = SaveStore.getTeam(SaveStore.getUserTeam()).conference == playerLevel - 30;
            }
            minutes = SaveStore.getMatchLength();
        }
        // The simulation ring is no longer needed once a match starts.
        historyBuffer = null;
        boolean option = GameView.getSetting(11) != 0 ? showTips : false;
        screenBackground = null;
        // The side index is 0 when the user controls the first team. Minutes are converted to
        // milliseconds, so 5 minutes becomes 300000.
        GameView.launchMatch(playerLevel, playerScore, useFirstSlot ? 0 : 1, option, minutes * 60 * 1000);
        GameEngine.setPaused(false);
        setActive(false);
    }

    /**
     * Sets whether the screens are active.
     */
    public static void setActive(boolean value) {
        // A repeated call with the same value does nothing. Deactivating resets both state fields
        // to -1, so paint and onKeyPressed fall to their defaults until setScreen runs again.
        if (active == value) {
            return;
        }
        active = value;
        if (!value) {
            screenState = -1;
            currentScreenId = -1;
        }
    }

    /**
     * Indicates whether a screen or dialog is active.
     *
     * @return true when the condition is met
     */
    public static boolean isActive() {
        // An open dialog keeps this true even after setActive(false).
        if (active || dialogOpen) {
            return true;
        }
        return false;
    }

    /**
     * Switches to another screen state.
     */
    public static void setScreen(int state) {
        // previousState is recorded first so the checks below see the state being left.
        previousState = screenState;
        screenState = state;
        // State 4 gives the lists larger fonts; leaving it restores the fonts set in start.
        if (previousState == 4) {
            mainPanel.setFonts(smallFont, largeFont, smallFont);
            leftPanel.setFonts(smallFont, largeFont, tinyFont);
            rightPanel.setFonts(smallFont, largeFont, tinyFont);
        }
        switch (screenState) {
            case 0:
                setMenu(0);
                return;
            case 1:
                // The splash starts at step 0 with image 6 and no soft keys; updateFrame advances
                // it.
                splashTimer = 2000;
                splashStep = 0;
                screenBackground = MathUtil.loadImage(6, false);
                setLabels(-1, -1);
                return;
            case 2:
                GameView.setGameMode(0);
                if (!GameView.isMusicPlaying()) {
                    GameView.playMusic();
                }
                // Arriving from the splash frees its images before the menu background 1302 loads.
                if (previousState == 1) {
                    screenBackground = null;
                    backgroundImage = null;
                }
                if (screenBackground == null) {
                    screenBackground = MathUtil.loadImage(1302, false);
                }
                buildScreen(0);
                return;
            case 3:
                buildScreen(5);
                // The pause menu is built, then a garbage collection is requested.
                MathUtil.collectGarbage();
                return;
            case 4:
                leftPanel.setFonts(smallFont, largeFont, largeFont);
                rightPanel.setFonts(smallFont, largeFont, largeFont);
                // The lineup texts are allocated here and freed by command 700. The four headers
                // are filled once, and buildScreen 7 refills the rows.
                lineupHeaders = new Level[4];
                starterTexts = new Level[20];
                benchTexts = new Level[44];
                for (int i = 0; i < 4; i++) {
                    lineupHeaders[i] = new Level(8, 0);
                }
                for (int i = 0; i < 20; i++) {
                    starterTexts[i] = new Level(10, 0);
                }
                for (int i = 0; i < 44; i++) {
                    benchTexts[i] = new Level(10, 0);
                }
                lineupHeaders[0].append(GameView.getText(48));
                lineupHeaders[1].append(GameView.getText(36));
                lineupHeaders[2].append(GameView.getText(47));
                lineupHeaders[3].append(GameView.getText(44));
                buildScreen(7);
                return;
            case 5:
                setMenu(2);
                return;
            case 6:
                // Quick match opens on the first team row, with the user on side 0 and teams 12
                // and 20.
                selectorRow = 0;
                useFirstSlot = true;
                playerLevel = 12;
                playerScore = 20;
                buildScreen(8);
                return;
            case 7:
                buildScreen(2);
                return;
            case 8:
                // Help opens on topic 301.
                pendingScreenArg = 301;
                buildScreen(3);
                return;
            case 9:
                buildScreen(38);
                return;
            case 10:
                GameView.playMusic();
                if (screenBackground == null) {
                    screenBackground = MathUtil.loadImage(1302, false);
                }
                // Outside season and playoff modes (1 and 2) only the background is prepared and
                // no screen is built, so callers follow with buildScreen, as the simulation and
                // command paths do.
                if (GameView.getGameMode() != 1 && GameView.getGameMode() != 2) {
                    break;
                }
                SaveStore.loadSeason();
                SaveStore.saveSeason();
                buildScreen(21);
                return;
            case 11:
                buildScreen(32);
                return;
            case 12:
            case 13:
            case 14:
                // Simulation states get a fresh, empty ring. historyCursor becomes the fixture
                // that getNextFixture returns after the index just before the first fixture of
                // today's day.
                historyBuffer = new int[HISTORY_SIZE * HISTORY_STRIDE];
                historyCount = 0;
                historyCursor = SaveStore.getNextFixture((historyCursor = SaveStore.getFirstFixtureOfDay(SaveStore.getCurrentFixtureIndex())) - 1);
                MathUtil.preload(SaveStore.getSeasonResources(GameView.getGameMode()));
                buildScreen(36);
                return;
            case 15:
                buildScreen(44);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the menus of a screen.
     */
    public static void buildScreen(int id) {
        // flags carries item flags from the first team row to the second on screen 8.
        int flags = 0;
        // Every build resets all three lists to one default look: cleared, centred, no scrollbars,
        // default arrows, padding and wrap, and soft keys 238 and 239. Each case below then
        // changes only what differs.
        previousScreenId = currentScreenId;
        currentScreenId = id;
        mainPanel.clear();
        leftPanel.clear();
        rightPanel.clear();
        // Badges and the trophy image belong to a single screen and are dropped on every build;
        // the cases that need them reload them.
        playerOneIcon = null;
        playerTwoIcon = null;
        resultImage = null;
        mainPanel.scrollbarEnabled = false;
        leftPanel.scrollbarEnabled = false;
        rightPanel.scrollbarEnabled = false;
        mainPanel.overlayBackground = true;
        mainPanel.setArrowFrames(FRAME_ARROW_UP, FRAME_ARROW_DOWN);
        mainPanel.setMarkerFrames(0, FRAME_MARKER);
        mainPanel.setSideFrames(-1, -1, -1);
        mainPanel.setAnchor(0);
        mainPanel.setPosition(GameView.screenWidth >> 1, GameView.screenHeight >> 1);
        mainPanel.titleAlign = 1;
        mainPanel.titleOffset = MENU_SPACING;
        leftPanel.setAnchor(0);
        rightPanel.setAnchor(0);
        leftPanel.overlayBackground = false;
        rightPanel.setBackground(false);
        leftPanel.setArrowFrames(FRAME_ARROW_UP, FRAME_ARROW_DOWN);
        leftPanel.setSideFrames(-1, -1, -1);
        leftPanel.setPadding(2, 1, 1);
        rightPanel.setArrowFrames(FRAME_ARROW_UP, FRAME_ARROW_DOWN);
        rightPanel.setSideFrames(-1, -1, -1);
        rightPanel.setPadding(2, 1, 1);
        mainPanel.setMinSize(0, 0);
        leftPanel.setMinSize(0, 0);
        rightPanel.setMinSize(0, 0);
        mainPanel.setScrollWrap(true, true);
        leftPanel.setScrollWrap(true, true);
        rightPanel.setScrollWrap(true, true);
        mainPanel.setPadding(2, 2, 5);
        // The main list is 266 high unless that would reach the soft key bar: a 280-pixel screen
        // with a 20-pixel bar gives 255.
        int menuHeight = 266;
        if (266 > GameView.screenHeight - fontHeight - 5) {
            menuHeight = GameView.screenHeight - fontHeight - 5;
        }
        mainPanel.setSize(221, menuHeight);
        setLabels(238, 239);
        switch (currentScreenId) {
            case 0:
                // The main menu flushes and unloads season data because none of its screens uses
                // it.
                SaveStore.flushSeason();
                SaveStore.unloadSchedule();
                SaveStore.unloadStats();
                mainPanel.setBackground(false);
                mainPanel.useMenuStyle();
                mainPanel.setPosition(-1, 78);
                mainPanel.setExtent(154, GameView.screenHeight - 78 - fontHeight);
                mainPanel.addItem(1, 145, 0);
                mainPanel.addItem(2, 146, 0);
                mainPanel.addItem(3, 147, 0);
                mainPanel.addItem(4, 149, 0);
                mainPanel.addItem(5, 150, 0);
                mainPanel.addItem(6, 284, 0);
                mainPanel.addItem(7, 152, 0);
                // Back on the main menu runs command 7, the exit dialog.
                mainPanel.setBackCommand(7);
                setLabels(240, 239);
                break;
            case 2:
                mainPanel.setBackground(false);
                // During a match the menu sits at x 121 instead of -1.
                if (!GameEngine.isMatchRunning()) {
                    mainPanel.setPosition(-1, 78);
                    mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                } else {
                    mainPanel.setPosition(121, 78);
                    mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                }
                mainPanel.setBackCommand(204);
                mainPanel.useMenuStyle();
                mainPanel.addItem(200, 160, 0);
                mainPanel.addItem(201, 165, 0);
                if (!GameEngine.isMatchRunning()) {
                    mainPanel.addItem(203, 351, 0);
                }
                break;
            case 3:
                mainPanel.setBackground(false);
                if (!GameEngine.isMatchRunning()) {
                    mainPanel.setPosition(-1, 78);
                    mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                } else {
                    mainPanel.setPosition(121, 78);
                    mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                }
                mainPanel.setBackCommand(300);
                mainPanel.useMenuStyle();
                mainPanel.addItem(301, 211, 0);
                mainPanel.addItem(302, 212, 0);
                mainPanel.addItem(303, 213, 0);
                mainPanel.addItem(304, 214, 0);
                break;
            case 4: {
                mainPanel.setPosition(0, 5);
                mainPanel.setBackCommand(8);
                mainPanel.setTitle(284);
                mainPanel.setFonts(smallFont, largeFont, largeFont);
                fontMetrics.setFrame(FRAME_ARROW_UP, 0);
                fontMetrics.setTime(0);
                int arrowWidth = fontMetrics.getFrameWidth();
                fontMetrics.setFrame(FRAME_SOFTKEY, 0);
                fontMetrics.setTime(0);
                mainPanel.setSize(GameView.screenWidth, GameView.screenHeight - fontMetrics.getFrameHeight());
                // Same version text as the splash, with scroll arrows attached along the right
                // edge of the text bounds.
                Level text = GameView.getText(289).withArgument(GameView.midlet.getAppProperty("MIDlet-Version"));
                Rect bounds = MathUtil.createRect(5, 5 + (smallFont.getHeight() << 1), GameView.screenWidth - (arrowWidth + 10), GameView.screenHeight - (fontMetrics.getFrameHeight() + (smallFont.getHeight() << 1)));
                dialogBox = new ListModel(smallFont, text, bounds, null, -1, -1, 0, 0);
                (chatPanel = new RowRenderer()).attach(fontMetrics, FRAME_ARROW_UP, FRAME_ARROW_DOWN, bounds.x + bounds.width, 10, bounds.y + bounds.height - 20, dialogBox);
                chatPanel.setColor(-1);
                chatPanel.setShadowColor(-7829368);
                MathUtil.releaseRect(bounds);
                setLabels(238, -1);
                break;
            }
            case 5: {
                TeamState team = GameEngine.getUserTeam();
                mainPanel.setMinSize(221, 0);
                mainPanel.setTitle(256);
                mainPanel.setBackCommand(500);
                mainPanel.addItem(500, 134, 0);
                mainPanel.addItem(501, 328, 0);
                mainPanel.addItem(502, 136, 0);
                // Substitution is greyed while substitutions are pending. It is also greyed unless
                // the team has one left, substitution is not locked and the ball carrier is on the
                // user's side; break skips that second greying.
                if (GameEngine.getMatchState().getPendingSubstitutions() != 0) {
                    mainPanel.setItemState(2, 502, 3, false);
                }
                mainPanel.addItem(503, 135, 0);
                mainPanel.addItem(504, 156, 0);
                mainPanel.addItem(505, 137, 0);
                mainPanel.addItem(506, 138, 0);
                mainPanel.addItem(507, 154, 0);
                if (team.getSubstitutionsLeft() >= 1 && !Profile.isSubstitutionLocked() && GameEngine.getBall().getCarrier() != null
                        && GameEngine.getBall().getCarrier().getSide() == team.getSide()) {
                    break;
                }
                mainPanel.setItemState(2, 502, 3, false);
                break;
            }
            case 7: {
                TeamState team = GameEngine.getUserTeam();
                int headerFlags = MathUtil.setBit(0, 4, true);
                TeamState lineupTeam = GameEngine.getUserTeam();
                short[] starters = Profile.getStarters()[lineupTeam.getSide()];
                short[] substitutes = Profile.getSubstitutes()[lineupTeam.getSide()];
                int starterPos = 0;
                // The buffers are emptied before refilling because the texts are built by
                // appending. Each row holds position text 27 plus the position, the name fitted to
                // 10, the number and the rating.
                for (int i = 0; i < 20; i++) {
                    starterTexts[i].setLength(0);
                }
                for (int i = 0; i < 44; i++) {
                    benchTexts[i].setLength(0);
                }
                for (int i = 0; i < 5; i++) {
                    PlayerInfo player = lineupTeam.getPlayerById(starters[i]);
                    starterTexts[starterPos].append(GameView.getText(27 + player.position));
                    MathUtil.fitText(player.name, starterTexts[starterPos + 1], 10, true);
                    starterTexts[starterPos + 2].append(Integer.toString(player.number));
                    starterTexts[starterPos + 3].append(Integer.toString(player.rating));
                    starterPos += 4;
                }
                int benchPos = 0;
                // The bench holds playerCount − 5 players; the list below adds rows only for
                // visible players, taking each row's texts by player index.
                for (int i = 0; i < lineupTeam.getInfo().playerCount - 5; i++) {
                    PlayerInfo player = lineupTeam.getPlayerById(substitutes[i]);
                    benchTexts[benchPos].append(GameView.getText(27 + player.position));
                    MathUtil.fitText(player.name, benchTexts[benchPos + 1], 10, true);
                    benchTexts[benchPos + 2].append(Integer.toString(player.number));
                    benchTexts[benchPos + 3].append(Integer.toString(player.rating));
                    benchPos += 4;
                }
                leftPanel.setSelectable(false);
                rightPanel.setSelectable(false);
                mainPanel.setTitle(135);
                mainPanel.setBackCommand(700);
                fontMetrics.setFrame(FRAME_SOFTKEY, 0);
                fontMetrics.setTime(0);
                mainPanel.setExtent(GameView.screenWidth, GameView.screenHeight - 4);
                // Both list titles are indented by half the width of text 95.
                int indent = smallFont.getWidth(GameView.getText(95)) >> 1;
                leftPanel.setIndent(indent);
                leftPanel.setTitleAlign(1);
                leftPanel.setTitle(95);
                leftPanel.setTitleColor(-16167797);
                leftPanel.setSideFrames(FRAME_ARROW_RIGHT, -1, -1);
                leftPanel.setArrowFrames(FRAME_ARROW_UP, FRAME_ARROW_DOWN);
                leftPanel.setExtent(GameView.screenWidth, LINEUP_HEIGHT);
                leftPanel.setPadding(LINEUP_PADDING, 0, 1);
                leftPanel.setColumns(4);
                leftPanel.setSelectable(false);
                leftPanel.addRow(lineupHeaders, 1, 0, false, headerFlags);
                for (int i = 0; i < 5; i++) {
                    leftPanel.addRow(starterTexts, 1, i << 2, true, 0);
                }
                rightPanel.setIndent(indent);
                rightPanel.setTitleAlign(1);
                rightPanel.setTitle(96);
                rightPanel.setTitleColor(-7829368);
                rightPanel.setSideFrames(FRAME_ARROW_RIGHT, -1, -1);
                rightPanel.setArrowFrames(FRAME_ARROW_UP, FRAME_ARROW_DOWN);
                // Bench list height is the screen height minus 18, LINEUP_BOTTOM_Y and 14.
                int listHeight = GameView.screenHeight - 18 - LINEUP_BOTTOM_Y - 14;
                rightPanel.setMinSize(GameView.screenWidth, listHeight - largeFont.getHeight());
                rightPanel.setSize(GameView.screenWidth, listHeight);
                rightPanel.setScrollFrames(-1, -1);
                rightPanel.setPadding(LINEUP_PADDING, 0, 1);
                rightPanel.setColumns(4);
                rightPanel.setSelectable(false);
                rightPanel.addRow(lineupHeaders, 1, 0, false, headerFlags);
                for (int i = 0; i < team.getInfo().playerCount - 5; i++) {
                    if (SaveStore.isPlayerVisible(team.getPlayer(i + 5))) {
                        rightPanel.addRow(benchTexts, 1, i << 2, true, 0);
                    }
                }
                // Focus starts on the first starter, below the header row.
                leftPanel.select(1);
                lineupFocus = 1;
                break;
            }
            case 8: {
                // Refreshes both sides' bars and badges from the current team ids before building.
                setTeamStats(0, playerLevel);
                setTeamStats(1, playerScore);
                fontMetrics.setFrame(FRAME_SOFTKEY, 0);
                fontMetrics.setTime(0);
                mainPanel.setMinSize(221, 0);
                mainPanel.setSize(GameView.screenWidth, GameView.screenHeight - (fontMetrics.getFrameHeight() << 1));
                mainPanel.setAnchor(2);
                mainPanel.setTitle(153);
                mainPanel.setBackCommand(800);
                mainPanel.setMarkerFrames(-1, -1);
                mainPanel.setSideFrames(FRAME_ARROW_LEFT, -1, FRAME_ARROW_RIGHT);
                for (int side = 0; side < 2; side++) {
                    // Each team row is a spinner over the 30 teams, shown as text 9000 plus the id
                    // and valued by the team id. Its label is text 8 on the user's side and text 9
                    // on the other, and a plain item with the same command follows it.
                    int itemFlags = MathUtil.setBit(MathUtil.setBit(flags, 7, false), 10, true);
                    ListMenu panel;
                    (panel = side == 0 ? leftPanel : rightPanel).setItemColors(-7829368, -16167797);
                    panel.setSize(TEAM_BOX_WIDTH, TEAM_BOX_HEIGHT);
                    panel.setMinSize(TEAM_BOX_WIDTH, TEAM_BOX_HEIGHT);
                    panel.setTitle(side == 0 ? 34 : 35);
                    panel.setTitleColor(-1);
                    panel.setSideFrames(FRAME_ARROW_LEFT, -1, FRAME_ARROW_RIGHT);
                    panel.setScrollFrames(FRAME_ARROW_LEFT, FRAME_ARROW_RIGHT);
                    panel.addSpinner(4, side == 0 ? 801 : 802, useFirstSlot && side == 0 || !useFirstSlot && side == 1 ? 8 : 9, 9000, 30,
                            side == 0 ? playerLevel : playerScore, itemFlags);
                    flags = MathUtil.setBit(MathUtil.setBit(MathUtil.setBit(itemFlags, 9, false), 7, true), 10, false);
                    panel.addItem(side == 0 ? 801 : 802, 10, flags);
                }
                int lineFlags = MathUtil.setBit(0, 7, true);
                mainPanel.addItem(803, 10, lineFlags);
                int spinnerFlags = MathUtil.setBit(MathUtil.setBit(0, 7, false), 10, true);
                mainPanel.setItemColors(-7829368, -16167797);
                mainPanel.setScrollFrames(FRAME_ARROW_LEFT, FRAME_ARROW_RIGHT);
                // Length spinner: five choices starting at text 297, default 2. launchMatch maps
                // values 0 to 4 to minutes.
                mainPanel.addSpinner(4, 803, 297, 302, 5, 2, spinnerFlags);
                // The selection follows selectorRow: the focused team list selects index 0, the
                // unfocused ones index 1, and mainPanel selects 1 when the spinner row has focus
                // and 5 otherwise.
                if (selectorRow == 0) {
                    leftPanel.select(0);
                } else {
                    leftPanel.select(1);
                }
                if (selectorRow == 1) {
                    rightPanel.select(0);
                } else {
                    rightPanel.select(1);
                }
                if (selectorRow == 2) {
                    mainPanel.select(1);
                    break;
                }
                mainPanel.select(5);
                break;
            }
            case 9: {
                int optionFlags = MathUtil.setBit(0, 5, true);
                // Sound options need resource 9, which is loaded on the first visit.
                if (!MathUtil.isResourceLoaded(9)) {
                    MathUtil.loadResource(2313, 9, 4);
                }
                mainPanel.setPosition(GameView.screenWidth >> 1, GameView.screenHeight >> 1);
                mainPanel.setBackCommand(900);
                mainPanel.setTitle(160);
                mainPanel.setSideFrames(FRAME_ARROW_LEFT, -1, FRAME_ARROW_RIGHT);
                mainPanel.setMarkerFrames(-1, -1);
                mainPanel.setSize(GameView.screenWidth, 236);
                int music = GameView.getSetting(6);
                int sound = GameView.getSetting(7);
                // The music spinner is left out during a match.
                if (!GameEngine.isMatchRunning()) {
                    mainPanel.addSpinner(4, 901, 161, 209, 2, music, optionFlags);
                }
                mainPanel.addSpinner(4, 902, 162, 209, 2, sound, optionFlags);
                setLabels(238, -1);
                break;
            }
            case 10: {
                int optionFlags = MathUtil.setBit(0, 5, true);
                mainPanel.setBackCommand(1000);
                mainPanel.setTitle(165);
                mainPanel.setSideFrames(FRAME_ARROW_LEFT, -1, FRAME_ARROW_RIGHT);
                mainPanel.setMarkerFrames(-1, -1);
                mainPanel.setSize(GameView.screenWidth, 236);
                mainPanel.addSpinner(4, 1001, 166, 172, 3, GameView.getSetting(1), optionFlags);
                mainPanel.addSpinner(4, 1002, 167, 175, 3, GameView.getSetting(2), optionFlags);
                mainPanel.addSpinner(4, 1003, 168, 209, 2, GameView.getSetting(11), optionFlags);
                mainPanel.addSpinner(4, 1004, 169, 209, 2, GameView.getSetting(3), optionFlags);
                mainPanel.addSpinner(4, 1005, 170, 178, 3, GameView.getSetting(4), optionFlags);
                mainPanel.addSpinner(4, 1006, 171, 209, 2, GameView.getSetting(5), optionFlags);
                setLabels(238, -1);
                break;
            }
            case 11: {
                // Topic index 0 to 3 picks title 285 plus the index and body text 290 plus the
                // index.
                int index = pendingScreenArg - 301;
                mainPanel.setFonts(smallFont, largeFont, largeFont);
                mainPanel.setPosition(0, 5);
                mainPanel.setBackCommand(1100);
                mainPanel.setTitle(index + 285);
                fontMetrics.setFrame(FRAME_ARROW_UP, 0);
                fontMetrics.setTime(0);
                int arrowWidth = fontMetrics.getFrameWidth();
                fontMetrics.setFrame(FRAME_SOFTKEY, 0);
                fontMetrics.setTime(0);
                mainPanel.setSize(GameView.screenWidth, GameView.screenHeight - fontMetrics.getFrameHeight());
                Level text = GameView.getText(index + 290);
                Rect bounds = MathUtil.createRect(5, 5 + (smallFont.getHeight() << 1), GameView.screenWidth - (arrowWidth + 10), GameView.screenHeight - (fontMetrics.getFrameHeight() + (smallFont.getHeight() << 1)));
                dialogBox = new ListModel(smallFont, text, bounds, null, -1, -1, 0, 0);
                (chatPanel = new RowRenderer()).attach(fontMetrics, FRAME_ARROW_UP, FRAME_ARROW_DOWN, bounds.x + bounds.width, 10, bounds.y + bounds.height - 20, dialogBox);
                chatPanel.setColor(-1);
                chatPanel.setShadowColor(-7829368);
                MathUtil.releaseRect(bounds);
                setLabels(238, -1);
                break;
            }
            case 12:
            case 29: {
                // playerLevel may hold an all-star id of 30 or more, so it is reduced modulo 30 to a
                // real team.
                setTeamStats(0, playerLevel % 30);
                fontMetrics.setFrame(FRAME_SOFTKEY, 0);
                fontMetrics.setTime(0);
                mainPanel.setExtent(GameView.screenWidth, GameView.screenHeight - (fontMetrics.getFrameHeight() << 1));
                mainPanel.setAnchor(2);
                mainPanel.setPosition(GameView.screenWidth >> 1, GameView.screenHeight >> 1);
                ListMenu panel = leftPanel;
                if (currentScreenId == 29) {
                    mainPanel.setTitle(146);
                    panel.setBackCommand(2800);
                } else {
                    mainPanel.setTitle(147);
                    panel.setBackCommand(1200);
                }
                int itemFlags = MathUtil.setBit(MathUtil.setBit(0, 9, true), 10, true);
                panel.setItemColors(-7829368, -16167797);
                panel.setTitleColor(-1);
                panel.setExtent(GameView.screenWidth, 50);
                panel.setTitle(153);
                panel.setScrollFrames(FRAME_ARROW_LEFT, FRAME_ARROW_RIGHT);
                panel.setSideFrames(FRAME_ARROW_LEFT, -1, FRAME_ARROW_RIGHT);
                // Setup lists stop at their ends instead of wrapping.
                mainPanel.setScrollWrap(false, true);
                leftPanel.setScrollWrap(false, true);
                rightPanel.setScrollWrap(false, true);
                // Team spinner over the 30 teams, starting at playerLevel.
                panel.addSpinner(4, currentScreenId == 29 ? 2801 : 1201, 10, 9000, 30, playerLevel, itemFlags);
                int rowFlags = MathUtil.setBit(MathUtil.setBit(0, 6, true), 7, true);
                panel.addItem(currentScreenId == 29 ? 2801 : 1201, 10, rowFlags);
                rightPanel.setSize(240, 50);
                rightPanel.setItemColors(-7829368, -16167797);
                if (currentScreenId == 29) {
                    rightPanel.setBackCommand(2800);
                } else {
                    rightPanel.setBackCommand(1200);
                }
                rightPanel.setSideFrames(FRAME_ARROW_LEFT, -1, FRAME_ARROW_RIGHT);
                int nextFlags = MathUtil.setBit(MathUtil.setBit(rowFlags, 6, true), 7, true);
                rightPanel.addItem(currentScreenId == 29 ? 2801 : 1201, 10, nextFlags);
                int spinnerFlags = MathUtil.setBit(0, 10, true);
                // Length spinner as on screen 8. Seasons add a four-choice option from text 296
                // with default 1; playoffs add one from text 307 with default 0. startSeason
                // receives that value as option.
                rightPanel.addSpinner(4, currentScreenId == 29 ? 2801 : 1201, 297, 302, 5, 2, spinnerFlags);
                if (currentScreenId == 29) {
                    rightPanel.addSpinner(4, 2801, 296, 298, 4, 1, spinnerFlags);
                    break;
                }
                rightPanel.addSpinner(4, 1201, 307, 308, 4, 0, spinnerFlags);
                break;
            }
            case 13:
                mainPanel.setBackground(false);
                mainPanel.setPosition(-1, 78);
                mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                mainPanel.setBackCommand(1300);
                mainPanel.useMenuStyle();
                mainPanel.addItem(1301, 215, 0);
                mainPanel.addItem(1302, 216, 0);
                break;
            case 15: {
                // Coming from the hub loads the bracket background and opens on page 0 when the
                // user's team is in conference 1, page 6 otherwise.
                if (previousScreenId == 21) {
                    screenBackground = MathUtil.loadImage(1301, false);
                    rankScroll = 0;
                    if (SaveStore.getTeam(SaveStore.getUserTeam()).conference == 1) {
                        rankPage = 0;
                    } else {
                        rankPage = 6;
                    }
                }
                mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                mainPanel.setBackCommand(1500);
                mainPanel.setBackground(false);
                setLabels(238, -1);
                int group;
                // Page to group: pages 0 to 3 keep their number, and pages 4 to 6 mirror to groups
                // 2, 1 and 0.
                if ((group = rankPage - (rankPage <= 3 ? 0 : 6)) < 0) {
                    group = -group;
                }
                int count;
                int rows;
                // More than two ranking entries give four slots and half as many pairs; otherwise
                // twice as many slots as entries. For example, size 4 gives 4 slots and 2 pairs,
                // and size 1 gives 2 slots and 1 pair. Pair row fills slots 2·row and 2·row+1.
                if ((count = SaveStore.getRankingSize(group)) << 1 > 4) {
                    rows = 4;
                    count >>= 1;
                } else {
                    rows = count << 1;
                }
                rankPoints = new Level[rows];
                rankTeamNames = new Level[rows];
                portraits = new Image[rows];
                rankRows = (short) rows;
                for (int row = 0; row < count; row++) {
                    for (int column = 0; column < 2; column++) {
                        int teamId;
                        // rankScroll moves two pairs on, so scroll 1 shows pairs 2 and 3. The
                        // conference argument is 1 on pages 0 to 2. A missing team (-1) gets text
                        // 10 and no badge.
                        if ((teamId = SaveStore.getRankingTeam(group, rankPage < 3 ? 1 : 0, row + (rankScroll << 2 >> 1), column)) != -1) {
                            TeamInfo team = SaveStore.getTeam(teamId);
                            rankPoints[row + column + row] = new Level(Integer.toString(SaveStore.getPoints(team.id)));
                            rankTeamNames[row + column + row] = team.shortName;
                            portraits[row + column + row] = MathUtil.loadImage(teamId + 1792, false);
                        } else {
                            rankPoints[row + column + row] = GameView.getText(10);
                            rankTeamNames[row + column + row] = GameView.getText(10);
                            portraits[row + column + row] = null;
                        }
                    }
                }
                break;
            }
            case 16:
                mainPanel.setBackground(false);
                mainPanel.setPosition(-1, 78);
                mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                mainPanel.useMenuStyle();
                mainPanel.setBackCommand(1600);
                mainPanel.addItem(1601, 193, 0);
                mainPanel.addItem(1602, 194, 0);
                mainPanel.addItem(1603, 195, 0);
                break;
            case 17:
                mainPanel.setBackground(false);
                mainPanel.setBackCommand(1700);
                mainPanel.setTitle(193);
                mainPanel.addItem(1700, 238, 0);
                setLabels(238, -1);
                break;
            case 18:
                mainPanel.setBackground(false);
                mainPanel.setBackCommand(1800);
                mainPanel.setTitle(194);
                mainPanel.addItem(1800, 238, 0);
                setLabels(238, -1);
                break;
            case 19:
                mainPanel.setBackground(false);
                mainPanel.setBackCommand(1900);
                mainPanel.setTitle(195);
                mainPanel.addItem(1900, 238, 0);
                setLabels(238, -1);
                break;
            case 20:
                mainPanel.setBackCommand(1950);
                mainPanel.setTitle(307);
                mainPanel.setExtent(GameView.screenWidth, 50);
                mainPanel.setScrollFrames(FRAME_ARROW_LEFT, FRAME_ARROW_RIGHT);
                mainPanel.setSideFrames(FRAME_ARROW_LEFT, -1, FRAME_ARROW_RIGHT);
                mainPanel.setMarkerFrames(-1, -1);
                mainPanel.addSpinner(4, 1951, 307, 308, 4, 0, 0);
                setLabels(238, 239);
                break;
            case 21:
                // Returning from the bracket restores the normal background.
                if (previousScreenId == 15) {
                    screenBackground = MathUtil.loadImage(1302, false);
                }
                mainPanel.setBackground(false);
                mainPanel.setPosition(-1, 78);
                mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                mainPanel.setBackCommand(2000);
                mainPanel.useMenuStyle();
                // After the regular season and before the playoffs, an extra first entry appears:
                // 2004 when the user qualified, 2005 otherwise, which simulates the next round.
                if (SaveStore.isRegularSeasonOver() && !SaveStore.isPlayoffs()) {
                    if (SaveStore.isUserQualified()) {
                        mainPanel.addItem(2004, 201, 0);
                    } else {
                        mainPanel.addItem(2005, 202, 0);
                    }
                }
                if (!SaveStore.isPlayoffs()) {
                    SaveStore.isRegularSeasonOver();
                }
                // With a saved match, 2008 resumes it in place of the schedule.
                if (SaveStore.hasSavedMatch(GameView.getGameMode())) {
                    mainPanel.addItem(2008, 134, 0);
                } else {
                    mainPanel.addItem(2001, 197, 0);
                }
                mainPanel.addItem(2002, 156, 0);
                if (SaveStore.isPlayoffs()) {
                    mainPanel.addItem(2006, 183, 0);
                } else {
                    mainPanel.addItem(2003, 200, 0);
                }
                mainPanel.addItem(2007, 203, 0);
                break;
            case 22: {
                mainPanel.setBackground(false);
                int fixture;
                // The calendar opens on the current fixture's month and day, both zero-based.
                int month = SaveStore.getFixtureMonth(fixture = SaveStore.getCurrentFixtureIndex()) - 1;
                int day = SaveStore.getFixtureDay(fixture) - 1;
                mainPanel.setBackCommand(2100);
                boardView.setMonth(month, day);
                refreshBoard();
                boardView.setVisible(true);
                break;
            }
            case 23:
                mainPanel.setBackground(false);
                boardView.setVisible(false);
                mainPanel.setPosition(-1, 78);
                mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                mainPanel.setBackCommand(2200);
                mainPanel.useMenuStyle();
                // Resume is offered only when a saved match exists and the current fixture is the
                // one getNextFixture(0) returns.
                if (SaveStore.hasSavedMatch(GameView.getGameMode()) && SaveStore.getCurrentFixture() == SaveStore.getNextFixture(0)) {
                    mainPanel.addItem(2203, 134, 0);
                } else {
                    mainPanel.addItem(2201, 206, 0);
                }
                mainPanel.addItem(2202, 207, 0);
                break;
            case 24:
            case 38: {
                if (teamScores == null) {
                    teamScores = new int[2];
                }
                int homeTeam;
                int awayTeam;
                if (currentScreenId == 24) {
                    int fixture;
                    int[] data;
                    // Screen 24 reads a stored result and screen 38 the live engine teams; each
                    // uses one command for both select and back.
                    homeTeam = (data = SaveStore.getFixture(fixture = SaveStore.getCurrentFixture()))[5];
                    awayTeam = data[4];
                    SaveStore.getScore(fixture, teamScores);
                    mainPanel.setBackCommand(2300);
                    mainPanel.setSelectCommand(2300);
                } else {
                    homeTeam = GameEngine.getTeam(0).getTeamId();
                    awayTeam = GameEngine.getTeam(1).getTeamId();
                    teamScores[0] = GameEngine.getTeam(0).getScore();
                    teamScores[1] = GameEngine.getTeam(1).getScore();
                    mainPanel.setBackCommand(3600);
                    mainPanel.setSelectCommand(3600);
                }
                nameOneText.setLength(0);
                nameTwoText.setLength(0);
                nameOneText.append(teamScores[0]);
                nameTwoText.append(teamScores[1]);
                playerOneIcon = MathUtil.loadImage(homeTeam + 1792, false);
                playerTwoIcon = MathUtil.loadImage(awayTeam + 1792, false);
                mainPanel.setExtent(221, 266);
                if (currentScreenId == 24) {
                    mainPanel.setTitle(208);
                    mainPanel.setExtent(GameView.screenWidth, 266);
                } else if (Profile.getStage() > 4) {
                    mainPanel.setTitle(326);
                } else if (Profile.isMatchOver()) {
                    mainPanel.setTitle(322 + Profile.getStage());
                } else {
                    mainPanel.setTitle(322 + (Profile.getStage() - 1));
                }
                setLabels(-1, 241);
                boardView.setVisible(false);
                break;
            }
            case 25:
                if (arrowLeftImage == null) {
                    arrowLeftImage = MathUtil.loadImage(1310, false);
                }
                if (arrowRightImage == null) {
                    arrowRightImage = MathUtil.loadImage(1309, false);
                }
                mainPanel.setBackground(false);
                mainPanel.setPosition(-1, 78);
                mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                mainPanel.setBackCommand(2400);
                mainPanel.useMenuStyle();
                mainPanel.addItem(2401, 204, 0);
                mainPanel.addItem(2402, 205, 0);
                break;
            case 26:
            case 34:
            case 35: {
                switch (currentScreenId) {
                    case 26: {
                        int team;
                        // Screen 26 shows season figures for tableCursor; screens 34 and 35 show
                        // the current match for engine side 0 or 1, titled 158 plus that team's
                        // side.
                        buildScoreLists(team = tableCursor, 1);
                        mainPanel.setBackCommand(2500);
                        mainPanel.setTitle(team + 9000);
                        mainPanel.setExtent(GameView.screenWidth, GameView.screenHeight - 4);
                        leftPanel.setScrollWrap(false, false);
                        rightPanel.setScrollWrap(false, false);
                        setLabels(238, -1);
                        break;
                    }
                    case 34:
                    case 35:
                        buildScoreLists(GameEngine.getTeam(currentScreenId - 34).getTeamId(), 0);
                        mainPanel.setBackCommand(3001);
                        mainPanel.setTitle(158 + GameEngine.getTeam(currentScreenId - 34).getSide());
                        mainPanel.setExtent(GameView.screenWidth, GameView.screenHeight - 4);
                        setLabels(238, -1);
                        break;
                    default:
                        break;
                }
                int headerFlags = MathUtil.setBit(0, 4, true);
                leftPanel.setTitleColor(-16167797);
                leftPanel.setArrowFrames(-1, -1);
                leftPanel.setExtent(SCORE_LIST_WIDTH, SCORE_LIST_HEIGHT);
                leftPanel.setAnchor(1);
                leftPanel.setColumns(2);
                leftPanel.addRow(scoreHeaders, 1, 0, false, headerFlags);
                // Sixteen body rows follow the header, each two cells wide.
                for (int i = 0; i < 16; i++) {
                    leftPanel.addRow(scoreCells, 1, i << 1, true, 0);
                }
                rightPanel.setTitleColor(-16167797);
                int x = DETAIL_LIST_X;
                int y = DETAIL_LIST_Y;
                // The value list's extent shrinks to fit: on a 220-pixel screen, x becomes 90 +
                // (220 − 235) = 75.
                if (x + RIGHT_COLUMN_X > GameView.screenWidth) {
                    x += GameView.screenWidth - (x + RIGHT_COLUMN_X);
                }
                if (y + COLUMNS_Y > GameView.screenHeight) {
                    y += GameView.screenHeight - (y + COLUMNS_Y);
                }
                rightPanel.setExtent(x, y);
                rightPanel.setAnchor(1);
                rightPanel.setColumns(6);
                rightPanel.addRow(scoreRowLabels, 1, 0, false, headerFlags);
                for (int i = 0; i < 16; i++) {
                    rightPanel.addRow(scoreValues, 1, i * 6, true, 0);
                }
                leftPanel.setSelectable(true);
                leftPanel.setScrollBarColors(-1, -7829368);
                leftPanel.setScrollBarFrames(FRAME_ARROW_UP, FRAME_ARROW_DOWN);
                leftPanel.setScrollAxis(0);
                leftPanel.setScrollBarFixed(true);
                leftPanel.setScrollBar(15, 50, 180);
                rightPanel.setSelectable(true);
                rightPanel.setScrollBarColors(-1, -7829368);
                rightPanel.setScrollBarFrames(FRAME_ARROW_LEFT, FRAME_ARROW_RIGHT);
                rightPanel.setScrollBarFixed(true);
                // The horizontal scrollbar sits 13 pixels below the vertically centred name
                // column.
                int listTop = GameView.screenHeight - SCORE_LIST_HEIGHT >> 1;
                rightPanel.setScrollBar(15, listTop + SCORE_LIST_HEIGHT + 13, 200);
                rightPanel.setScrollAxis(1);
                break;
            }
            case 27:
            case 33:
            case 39: {
                int headerFlags = MathUtil.setBit(0, 4, true);
                setLabels(238, -1);
                // Screen 27 compares season totals; screens 33 and 39 compare the current match.
                if (currentScreenId == 27) {
                    fillSummaryLists(1);
                    mainPanel.setBackCommand(2600);
                    mainPanel.setTitle(205);
                    mainPanel.setScrollWrap(false, false);
                } else {
                    fillSummaryLists(0);
                    mainPanel.setTitle(157);
                    if (currentScreenId == 39) {
                        mainPanel.setBackCommand(3601);
                        mainPanel.setSelectCommand(3601);
                        setLabels(-1, 241);
                    } else {
                        mainPanel.setBackCommand(3001);
                    }
                }
                mainPanel.setSelectable(false);
                mainPanel.setSize(GameView.screenWidth, GameView.screenHeight - 2);
                leftPanel.setScrollWrap(false, false);
                leftPanel.setSelectable(false);
                leftPanel.setTitleColor(-16167797);
                leftPanel.setPadding(4, 1, 1);
                leftPanel.setExtent(GameView.screenWidth, STATS_LIST_Y);
                leftPanel.setColumns(3);
                leftPanel.addRow(summaryHeaders, 1, 0, false, headerFlags);
                for (int i = 0; i < 6; i++) {
                    leftPanel.addRow(summaryCells, 1, i * 3, true, 0);
                }
                break;
            }
            case 28: {
                if (arrowLeftImage == null) {
                    arrowLeftImage = MathUtil.loadImage(1310, false);
                }
                if (arrowRightImage == null) {
                    arrowRightImage = MathUtil.loadImage(1309, false);
                }
                // A group shows 5 rows in a 95-pixel list, a conference 15 rows in a 135-pixel
                // list.
                int listY = subRowIndex != -1 ? 95 : 135;
                // The texts are allocated on the first build and reused while the screen is
                // browsed; command 2700 frees them.
                if (pieceLabels == null) {
                    pieceLabels = new Level[4];
                    pieceValues = new Level[60];
                    for (int i = 0; i < 4; i++) {
                        pieceLabels[i] = new Level(8, 0);
                    }
                    for (int i = 0; i < 60; i++) {
                        pieceValues[i] = new Level(11, 0);
                    }
                    for (int i = 1; i < 4; i++) {
                        // Headers 1 to 3 get texts 88 to 90; header 0 stays empty.
                        pieceLabels[i].append(GameView.getText(i + 88 - 1));
                    }
                }
                int[] teams = subRowIndex != -1 ? SaveStore.getGroupTeams(subRowIndex) : SaveStore.getConferenceTeams(subRowTier);
                int count = subRowIndex != -1 ? 5 : 15;
                for (int row = 0; row < count; row++) {
                    int base = row << 2;
                    int teamId;
                    TeamInfo team = SaveStore.getTeam(teamId = teams[row]);
                    for (int i = 0; i < 4; i++) {
                        pieceValues[base + i].setLength(0);
                    }
                    int played = SaveStore.getWins(teamId, 0) + SaveStore.getLosses(teamId, 0);
                    // Win percentage by integer division, guarded against division by zero: 7 wins
                    // and 3 losses give 70, no games give 0.
                    int percent = 100 * SaveStore.getWins(teamId, 0) / (played == 0 ? 1 : played);
                    pieceValues[base].append(team.name);
                    pieceValues[base + 1].append(SaveStore.getWins(teamId, 0));
                    pieceValues[base + 2].append(SaveStore.getLosses(teamId, 0));
                    pieceValues[base + 3].append(percent);
                }
                mainPanel.setBackground(true);
                mainPanel.setExtent(GameView.screenWidth, 240);
                mainPanel.setTitle(199);
                mainPanel.setBackCommand(2700);
                mainPanel.setScrollFrames(-1, -1);
                mainPanel.setSideFrames(-1, -1, -1);
                mainPanel.setMarkerFrames(-1, -1);
                mainPanel.setSelectable(false);
                int spinnerFlags = MathUtil.setBit(0, 8, true);
                // The conference spinner is always shown; the group spinner appears only for a
                // group view.
                mainPanel.addSpinner(4, 2701, 313, 314, 2, subRowTier, spinnerFlags);
                if (subRowIndex != -1) {
                    mainPanel.addSpinner(4, 2702, 312, 316, 6, subRowIndex, spinnerFlags);
                }
                leftPanel.backgroundColor = -14145496;
                leftPanel.borderColor = -12040120;
                leftPanel.setExtent(160, listY);
                leftPanel.setPadding(4, 1, 1);
                leftPanel.setColumns(4);
                int headerFlags = MathUtil.setBit(0, 4, true);
                leftPanel.addRow(pieceLabels, 1, 0, false, headerFlags);
                if (subRowIndex != -1) {
                    for (int i = 0; i < 5; i++) {
                        leftPanel.addRow(pieceValues, 1, i << 2, true, 0);
                    }
                } else {
                    for (int i = 0; i < 15; i++) {
                        leftPanel.addRow(pieceValues, 1, i << 2, true, 0);
                    }
                }
                mainPanel.setSelectable(false);
                leftPanel.setSelectable(false);
                rightPanel.setSelectable(false);
                setLabels(238, -1);
                mainPanel.setScrollWrap(false, false);
                leftPanel.setScrollWrap(false, false);
                rightPanel.setScrollWrap(false, false);
                break;
            }
            case 30:
                mainPanel.setBackground(false);
                mainPanel.setPosition(-1, 78);
                mainPanel.setSize(154, GameView.screenHeight - 78 - fontHeight);
                mainPanel.setBackCommand(2900);
                mainPanel.useMenuStyle();
                mainPanel.addItem(2901, 215, 0);
                mainPanel.addItem(2902, 216, 0);
                break;
            case 31:
            case 40: {
                int[] stats = new int[18];
                if (currentScreenId == 31) {
                    int playerId;
                    SaveStore.getPlayerStats(playerId = SaveStore.getTopPlayerId(), stats);
                    featuredPlayer = SaveStore.getPlayer(playerId);
                    mainPanel.setTitle(132);
                    mainPanel.setBackCommand(3450);
                    mainPanel.setSelectCommand(3450);
                    mainPanel.setExtent(GameView.screenWidth, GameView.screenHeight);
                } else {
                    int side = 0;
                    // Side 1 is featured only when it scored strictly more; a tie features side 0.
                    if (GameEngine.getTeam(0).getScore() < GameEngine.getTeam(1).getScore()) {
                        side = 1;
                    }
                    TeamState team = GameEngine.getTeam(side);
                    int best = 0;
                    int bestIndex = 0;
                    for (int i = 0; i < team.getInfo().playerCount; i++) {
                        team.getPlayerStats(i, stats);
                        // A strictly greater test keeps the earliest best player; with all values
                        // 0 the first player is chosen.
                        if (stats[15] > best) {
                            best = stats[15];
                            bestIndex = i;
                        }
                    }
                    featuredPlayer = team.getPlayer(bestIndex);
                    team.getPlayerStats(bestIndex, stats);
                    mainPanel.setTitle(131);
                    mainPanel.setBackCommand(3602);
                    mainPanel.setSelectCommand(3602);
                    mainPanel.setExtent(GameView.screenWidth, GameView.screenHeight);
                }
                statTexts = new Level[4];
                for (int i = 0; i < 4; i++) {
                    statTexts[i] = new Level(11, 0);
                    switch (i) {
                        case 0: {
                            // Attack combines three stats with the first counted twice: 5, 3 and 2
                            // give 15.
                            int attack = (stats[2] << 1) + stats[4] + stats[6];
                            statTexts[i].append(attack);
                            break;
                        }
                        case 1:
                            statTexts[i].append(stats[7] + stats[8]);
                            break;
                        case 2:
                            statTexts[i].append(stats[9]);
                            break;
                        case 3:
                            statTexts[i].append(stats[11]);
                            break;
                        default:
                            break;
                    }
                }
                nameOneText.setLength(0);
                nameOneText.append(featuredPlayer.number);
                playerOneIcon = MathUtil.loadImage(1792 + featuredPlayer.teamId, false);
                mainPanel.setBackground(true);
                setLabels(-1, 239);
                break;
            }
            case 32:
                mainPanel.setTitle(156);
                mainPanel.setBackCommand(3000);
                mainPanel.addItem(3002, 157, 0);
                mainPanel.addItem(3003, 158, 0);
                mainPanel.addItem(3004, 159, 0);
                mainPanel.setSelectable(false);
                break;
            case 36:
                // Outside state 14, back leaves the simulation through 3400; state 14 shows no
                // soft keys.
                if (screenState != 14) {
                    mainPanel.setBackCommand(3400);
                    setLabels(238, -1);
                    break;
                }
                setLabels(-1, -1);
                break;
            case 41:
                mainPanel.setBackground(true);
                mainPanel.setExtent(221, 266);
                mainPanel.setBackCommand(4103);
                mainPanel.setTitle(133);
                // Rematch is offered only in mode 0.
                if (GameView.getGameMode() == 0) {
                    mainPanel.addItem(4100, 140, 0);
                }
                mainPanel.addItem(4101, 184, 0);
                mainPanel.addItem(4102, 240, 0);
                setLabels(-1, 239);
                break;
            case 42:
                resultImage = MathUtil.loadImage(1548, false);
                mainPanel.setBackground(true);
                mainPanel.setExtent(221, 266);
                mainPanel.setBackCommand(-1);
                mainPanel.setSelectCommand(4200);
                mainPanel.setTitle(327);
                setLabels(-1, 241);
                // With a trophy, dialog 13 opens over this screen.
                if (SaveStore.hasTrophy()) {
                    setMenu(13);
                }
                break;
            case 43: {
                TeamState team = GameEngine.getUserTeam();
                int optionFlags = MathUtil.setBit(0, 5, true);
                mainPanel.setBackCommand(4300);
                mainPanel.setTitle(328);
                mainPanel.setSideFrames(FRAME_ARROW_LEFT, -1, FRAME_ARROW_RIGHT);
                mainPanel.setMarkerFrames(-1, -1);
                // Formation and style spinners, four choices each, starting at texts 329 and 333.
                mainPanel.addSpinner(4, 4301, 32, 329, 4, team.getFormation(), optionFlags);
                mainPanel.addSpinner(4, 4302, 33, 333, 4, team.getStyleId(), optionFlags);
                setLabels(238, -1);
                break;
            }
            case 44:
                mainPanel.setPosition(-1, 78);
                if (!matchOver) {
                    mainPanel.setBackCommand(4401);
                }
                mainPanel.setSize(GameView.screenWidth, GameView.screenHeight);
                mainPanel.setBackground(false);
                mainPanel.useMenuStyle();
                // One entry per language, texts 352 upward, all sending command 4400.
                for (int i = 0; i < GameView.getLanguageCount(); i++) {
                    mainPanel.addItem(4400, i + 352, 0);
                }
                if (!matchOver) {
                    setLabels(238, 239);
                    break;
                }
                setLabels(-1, 239);
                break;
            default:
                break;
        }
        mainPanel.layout();
        leftPanel.layout();
        rightPanel.layout();
    }

    /**
     * Opens one of the modal dialogs.
     */
    public static void setMenu(int kind) {
        // The screen's soft keys are saved before the dialog changes them.
        savedLeftSoftKeyId = leftSoftKeyId;
        savedRightSoftKeyId = rightSoftKeyId;
        dialogKind = kind;
        switch (kind) {
            case 0:
                openDialog(7, -1, 124, 125, -1, 65536, 65537, -1, -1);
                break;
            case 1:
                // Kinds 1 and 3 clear the pending message so no stale body text appears.
                setMessage(new Level(""));
                openDialog(121, -1, 124, 125, -1, 65636, 65637, -1, 65638);
                break;
            case 2:
                openDialog(135, -1, 126, -1, -1, 65736, -1, -1, -1);
                break;
            case 3:
                setMessage(new Level(""));
                openDialog(122, -1, 124, 125, -1, 65836, 65837, -1, 65838);
                break;
            case 5:
                openDialog(136, -1, 126, -1, -1, 66036, -1, -1, -1);
                break;
            case 6:
                openDialog(120, -1, 124, 125, -1, 66136, 66137, -1, 66138);
                // This dialog starts on the first choice instead of the last.
                choiceIndex = 0;
                break;
            case 7:
                openDialog(219, 220, 124, 125, -1, 66236, 66237, -1, 66238);
                break;
            case 8:
                // Kind 8 falls through to kind 9 when tipIndex is outside 0–6.
                if (tipIndex > -1 && tipIndex < 7) {
                    openDialog(242 + tipIndex, 249 + tipIndex, 126, -1, -1, 66486, -1, -1, 66486);
                    break;
                }
            case 9:
                openDialog(217, 218, 124, 125, -1, 66336, 66337, -1, 66338);
                break;
            case 10:
                openDialog(223, -1, 126, -1, -1, 66386, -1, -1, -1);
                break;
            case 11:
                openDialog(224, -1, 126, -1, -1, 66386, -1, -1, -1);
                break;
            case 12:
                openDialog(225, -1, 126, -1, -1, 66386, -1, -1, -1);
                break;
            case 13:
                openDialog(348, -1, 126, -1, -1, 66436, -1, -1, -1);
                break;
            case 14:
                // Kind 14 is widened to seven eighths of the screen: 210 pixels on a 240-pixel
                // screen.
                openDialog(294, -1, 124, 125, 295, 66536, 66537, 66538, 66539, 7 * (GameView.screenWidth >> 3));
                break;
            default:
                break;
        }
        // The right key is labelled 238 only when the dialog can be cancelled; the left key is
        // always 239.
        setLabels(cancelId >= 0 ? 238 : -1, 239);
    }

    /**
     * Clears overlay state before closing the current dialog.
     */
    private static void resetOverlay() {
        // Drops both dialog texts, shrinks dialogRect to 1 by 1 and empties the pending message.
        bottomDialog = null;
        topDialog = null;
        dialogRect.set(-1, -1, 1, 1);
        pendingMessage.setLength(0);
    }

    /**
     * Sets the message shown in the next dialog without a body text.
     */
    public static void setMessage(Level msg) {
        // Copies the text, so the caller may reuse its buffer.
        pendingMessage.setLength(0);
        pendingMessage.append(msg);
    }

    /**
     * Opens a dialog and computes its layout.
     */
    private static void openDialog(int topText, int bottomText, int firstChoice, int secondChoice, int thirdChoice, int firstId, int secondId, int thirdId,
            int cancel, int width) {
        // Lays out inside a 266-pixel-high box at (4, 4), at least 172 wide. Choices, heading and
        // body each take their height out of remaining, and the dialog's size comes from what they
        // used.
        int maxWidth = width;
        int choicesHeight = 0;
        Rect bounds = MathUtil.obtainRect();
        topDialog = null;
        bottomDialog = null;
        bounds.set(4, 4, Math.max(width, 172), 266);
        int fullHeight = bounds.height;
        fontMetrics.setFrame(FRAME_CURSOR, 0);
        choiceOneId = firstId;
        choiceTwoId = secondId;
        choiceThreeId = thirdId;
        cancelId = cancel;
        choiceCount = 0;
        // Each choice adds one font line plus 1 and widens the dialog to fit its text plus the
        // cursor frame.
        if (choiceOneId >= 0) {
            choiceOneText = GameView.loadText(firstChoice, choiceOneText);
            choicesHeight = smallFont.getHeight() + 1;
            maxWidth = Math.max(width, smallFont.getWidth(choiceOneText) + fontMetrics.getFrameWidth());
            choiceCount++;
        }
        if (choiceTwoId >= 0) {
            choiceTwoText = GameView.loadText(secondChoice, choiceTwoText);
            choicesHeight += smallFont.getHeight() + 1;
            maxWidth = Math.max(maxWidth, smallFont.getWidth(choiceTwoText) + fontMetrics.getFrameWidth());
            choiceCount++;
        }
        if (choiceThreeId >= 0) {
            choiceThreeText = GameView.loadText(thirdChoice, choiceThreeText);
            choicesHeight += smallFont.getHeight() + 1;
            maxWidth = Math.max(maxWidth, smallFont.getWidth(choiceThreeText) + fontMetrics.getFrameWidth());
            choiceCount++;
        }
        int remaining = fullHeight - choicesHeight;
        bounds.height -= choicesHeight;
        if (topText >= 0) {
            Rect textBounds;
            // The heading is laid out first, and the bounds move down past it so the body goes
            // underneath.
            int textHeight = (textBounds = (topDialog = new ListModel(smallFont, GameView.getText(topText), bounds, 1)).getBounds()).height + 1;
            remaining -= textHeight;
            bounds.y += textHeight;
            bounds.height -= textHeight;
            maxWidth = Math.max(maxWidth, textBounds.width);
        }
        Level text;
        if (bottomText >= 0) {
            text = GameView.getText(bottomText);
            // Texts 249 to 255 get texts 350 and 349 substituted as arguments.
            if (bottomText >= 249 && bottomText < 256) {
                Level[] arguments = new Level[2];
                arguments[0] = GameView.getText(350);
                arguments[1] = GameView.getText(349);
                text = text.withArguments(arguments);
            }
        } else if (pendingMessage.length() > 0) {
            text = pendingMessage;
        } else {
            text = null;
        }
        if (text != null) {
            Rect textBounds = (bottomDialog = new ListModel(smallFont, text, bounds, fontMetrics, FRAME_ARROW_UP, FRAME_ARROW_DOWN, 0, 1)).getBounds();
            remaining -= textBounds.height + 1;
            maxWidth = Math.max(maxWidth, textBounds.width);
        } else {
            bottomDialog = null;
        }
        // Example: a 41-pixel heading (40 + 1) and two 12-pixel choices (26) leave remaining = 266
        // − 26 − 41 − 8 = 191. dialogTop is then 49 and the height 83.
        remaining -= 8;
        dialogTop = 266 - (remaining + choicesHeight);
        dialogRect.width = maxWidth + 8;
        dialogRect.height = 266 - remaining + 8;
        // The cursor starts on the last choice (index 1 of two), or -1 when there are none.
        choiceIndex = choiceCount < 1 ? -1 : choiceCount - 1;
        dialogOpen = true;
        MathUtil.releaseRect(bounds);
    }

    /**
     * Opens a dialog with at most two choices using the default width.
     */
    private static void openDialog(int topText, int bottomText, int firstChoice, int secondChoice, int thirdChoice, int firstId, int secondId, int thirdId,
            int cancel) {
        // thirdChoice and thirdId are replaced by -1, and the width is 0, so the 172-pixel minimum
        // applies.
        openDialog(topText, bottomText, firstChoice, secondChoice, -1, firstId, secondId, -1, cancel, 0);
    }

    /**
     * Handles a key action while a dialog is open.
     *
     * @param action 0 to confirm, 1 for down, 2 for up, 5 to cancel
     */
    private static void handleDialogAction(int action) {
        switch (action) {
            case 0: {
                // Confirm restores the screen's soft keys before dispatching; dialogOpen is
                // cleared only after the handler returns.
                setLabels(savedRightSoftKeyId, savedLeftSoftKeyId);
                int command = -1;
                if (choiceIndex == 1) {
                    command = choiceTwoId;
                } else if (choiceIndex == 0) {
                    command = choiceOneId;
                } else if (choiceIndex == 2) {
                    command = choiceThreeId;
                }
                handleEvent(0, command, -1);
                dialogOpen = false;
                return;
            }
            case 1:
                // Down scrolls the body text while it can; after that it moves the cursor,
                // wrapping from the last choice to the first.
                if (bottomDialog != null && bottomDialog.isScrollable() && bottomDialog.getScrollPosition() <= bottomDialog.getMaxScroll()) {
                    bottomDialog.scrollDown();
                    return;
                }
                if (choiceIndex < choiceCount - 1) {
                    choiceIndex++;
                    return;
                }
                choiceIndex = 0;
                return;
            case 2:
                // Up scrolls the body back first, then moves the cursor, wrapping from the first
                // choice to the last.
                if (bottomDialog != null && bottomDialog.isScrollable() && bottomDialog.getScrollPosition() > 0) {
                    bottomDialog.scrollUp();
                    return;
                }
                if (choiceIndex > 0) {
                    choiceIndex--;
                    return;
                }
                choiceIndex = choiceCount - 1;
                return;
            case 5:
                // Cancel works only when the dialog has a cancel command.
                if (cancelId >= 0) {
                    setLabels(savedRightSoftKeyId, savedLeftSoftKeyId);
                    handleEvent(0, cancelId, -1);
                    dialogOpen = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the open dialog.
     *
     * @param closing unused during execution
     */
    private static void closeDialog(boolean closing) {
        // Does nothing when no dialog is open.
        if (!dialogOpen) {
            return;
        }
        resetOverlay();
        dialogOpen = false;
    }

    /**
     * Allocates the match summary texts.
     */
    private static void allocateSummaryLists() {
        // Three headers and six rows of value, label, value; a cell's index is row × 3 + column.
        summaryHeaders = new Level[3];
        summaryCells = new Level[18];
        for (int i = 0; i < 3; i++) {
            summaryHeaders[i] = new Level(8, 0);
        }
        for (int i = 0; i < 6; i++) {
            int base = i * 3;
            summaryCells[base] = new Level(11, 0);
            summaryCells[base + 1] = new Level(8, 0);
            summaryCells[base + 2] = new Level(11, 0);
        }
    }

    /**
     * Allocates the player score table texts.
     */
    private static void allocateScoreLists() {
        // Allocates every buffer and fills the fixed headers once; buildScoreLists refills the
        // rows.
        scoreHeaders = new Level[2];
        scoreRowLabels = new Level[6];
        scoreCells = new Level[32];
        scoreValues = new Level[96];
        for (int i = 0; i < 2; i++) {
            scoreHeaders[i] = new Level(10, 0);
        }
        for (int i = 0; i < 6; i++) {
            scoreRowLabels[i] = new Level(8, 0);
        }
        for (int i = 0; i < 16; i++) {
            int base = i * 2;
            scoreCells[base] = new Level(11, 0);
            scoreCells[base + 1] = new Level(10, 0);
        }
        for (int i = 0; i < 96; i++) {
            scoreValues[i] = new Level(11, 0);
        }
        scoreHeaders[0].append(GameView.getText(48));
        scoreHeaders[1].append(GameView.getText(36));
        for (int i = 0; i < 6; i++) {
            scoreRowLabels[i].append(GameView.getText(i + 49));
        }
    }

    /**
     * Releases the match summary texts.
     */
    private static void releaseSummaryLists() {
        // Frees the arrays that allocateSummaryLists created.
        for (int i = 0; i < 3; i++) {
            summaryHeaders[i] = null;
        }
        for (int i = 0; i < 18; i++) {
            summaryCells[i] = null;
        }
        summaryHeaders = null;
        summaryCells = null;
    }

    /**
     * Releases the player score table texts.
     */
    private static void releaseScoreLists() {
        // Frees the arrays that allocateScoreLists created, then requests a garbage collection.
        for (int i = 0; i < 2; i++) {
            scoreHeaders[i] = null;
        }
        for (int i = 0; i < 6; i++) {
            scoreRowLabels[i] = null;
        }
        for (int i = 0; i < 32; i++) {
            scoreCells[i] = null;
        }
        for (int i = 0; i < 96; i++) {
            scoreValues[i] = null;
        }
        scoreHeaders = null;
        scoreRowLabels = null;
        scoreCells = null;
        scoreValues = null;
        MathUtil.collectGarbage();
    }

    /**
     * Fills the match summary texts comparing two teams.
     *
     * @param source 1 or 2 for season totals of the user's and the selected team, otherwise the current match
     */
    private static void fillSummaryLists(int source) {
        // Sources 1 and 2 compare the user's team with tableCursor over the season; any other
        // source compares the two engine teams in the current match.
        int[][] stats = new int[2][18];
        int homeTeam;
        int awayTeam;
        switch (source) {
            case 1:
            case 2:
                homeTeam = SaveStore.getUserTeam();
                awayTeam = tableCursor;
                SaveStore.getTeamTotals(homeTeam, stats[0]);
                SaveStore.getTeamTotals(awayTeam, stats[1]);
                break;
            default:
                homeTeam = GameEngine.getTeam(0).getTeamId();
                awayTeam = GameEngine.getTeam(1).getTeamId();
                SaveStore.collectMatchStats(stats[0], GameEngine.getTeam(0));
                SaveStore.collectMatchStats(stats[1], GameEngine.getTeam(1));
                break;
        }
        // The middle header is left empty.
        summaryHeaders[0].setLength(0);
        summaryHeaders[2].setLength(0);
        summaryHeaders[0].append(SaveStore.getTeam(homeTeam).shortName);
        summaryHeaders[2].append(SaveStore.getTeam(awayTeam).shortName);
        for (int i = 0; i < 18; i++) {
            summaryCells[i].setLength(0);
        }
        // The middle column gets labels 73 to 78, fitted to 8 characters.
        for (int i = 0; i < 6; i++) {
            MathUtil.fitText(GameView.getText(i + 73), summaryCells[i * 3 + 1], 8, false);
        }
        for (int side = 0; side < 2; side++) {
            // Stats are normalized in place. Side 0 fills column 0 and side 1 column 2, stepping 3
            // cells per row.
            SaveStore.normalizeStats(stats[side], stats[side]);
            int column = side == 0 ? 0 : 2;
            int attack = (stats[side][2] << 1) + stats[side][4] + stats[side][6];
            setCursorText(summaryCells[column + 0], attack);
            int shots = stats[side][7] + stats[side][8];
            setCursorText(summaryCells[column + 3], shots);
            setCursorText(summaryCells[column + 6], stats[side][9]);
            setCursorText(summaryCells[column + 9], stats[side][13]);
            setCursorText(summaryCells[column + 12], stats[side][11]);
            setCursorText(summaryCells[column + 15], stats[side][10]);
        }
    }

    /**
     * Builds the player score tables for a team.
     *
     * @param teamId team identifier
     * @param source 1 or 2 for season statistics, otherwise the current match
     */
    private static void buildScoreLists(int teamId, int source) {
        // Clears every row first, so rows of hidden players stay blank.
        TeamInfo team = SaveStore.getTeam(teamId);
        int[] stats = new int[18];
        for (int i = 0; i < 32; i++) {
            scoreCells[i].setLength(0);
        }
        for (int i = 0; i < 96; i++) {
            scoreValues[i].setLength(0);
        }
        for (int index = 0; index < team.playerCount; index++) {
            PlayerInfo player;
            switch (source) {
                case 1:
                case 2:
                    SaveStore.getPlayerStats((player = SaveStore.getPlayer(team.playerIds[index])).id, stats);
                    break;
                default: {
                    TeamState state;
                    // Current match: uses whichever engine side carries this team.
                    if (GameEngine.getTeam(0).getInfo().id == team.id) {
                        state = GameEngine.getTeam(0);
                    } else {
                        state = GameEngine.getTeam(1);
                    }
                    player = state.getPlayer(index);
                    state.getPlayerStats(index, stats);
                    break;
                }
            }
            if (SaveStore.isPlayerVisible(player)) {
                SaveStore.normalizeStats(stats, stats);
                int base = index * 6;
                scoreCells[index * 2].append(GameView.getText(27 + player.position));
                MathUtil.fitText(player.name, scoreCells[index * 2 + 1], 10, true);
                // Scales stats[2] through MathUtil.multiply with toFixed(2) and adds stats[4] and
                // stats[6]; the other columns are shots, then stats 9, 13, 11 and 10.
                int attack = MathUtil.multiply(stats[2], MathUtil.toFixed(2)) + stats[4] + stats[6];
                setCursorText(scoreValues[base], attack);
                int shots = stats[7] + stats[8];
                setCursorText(scoreValues[base + 1], shots);
                setCursorText(scoreValues[base + 2], stats[9]);
                setCursorText(scoreValues[base + 3], stats[13]);
                setCursorText(scoreValues[base + 4], stats[11]);
                setCursorText(scoreValues[base + 5], stats[10]);
                MathUtil.collectGarbage();
            }
        }
    }

    /**
     * Selects a team for one side and updates its strength values for display.
     *
     * @param side   0 for the first team, otherwise the second
     * @param teamId selected team identifier
     */
    private static void setTeamStats(int side, int teamId) {
        // Side 0 sets playerLevel and side 1 playerScore, each with its badge from image 1792 plus
        // the team id.
        if (side == 0) {
            playerLevel = teamId;
            playerOneIcon = MathUtil.loadImage(1792 + playerLevel, false);
        } else {
            playerScore = teamId;
            playerTwoIcon = MathUtil.loadImage(1792 + playerScore, false);
        }
        int base = side * 10;
        TeamInfo ratings = SaveStore.getTeam(teamId);
        // Side 0 fills slots 0–9 and side 1 fills slots 10–19. Slot 0 is the average of four
        // attacking ratings, and slot 1 is the average of stealing and guarding. For example,
        // ratings of 60, 70, 80 and 90 average to 75, which normalizes to 8.
        statValues[base] = ratings.dribbling + ratings.speed + ratings.passing + ratings.shooting >> 2;
        statValues[base + 1] = ratings.stealing + ratings.guarding >> 1;
        statValues[base] = normalizeStat(statValues[base]);
        statValues[base + 1] = normalizeStat(statValues[base + 1]);
        // Slot order 2 to 9: overall, shooting, passing, dribbling, stealing, speed, guarding,
        // rebounding. The setup panel labels slots 3 to 9 in that order.
        statValues[base + 2] = normalizeStat(ratings.overall);
        statValues[base + 3] = normalizeStat(ratings.shooting);
        statValues[base + 4] = normalizeStat(ratings.passing);
        statValues[base + 7] = normalizeStat(ratings.speed);
        statValues[base + 6] = normalizeStat(ratings.stealing);
        statValues[base + 8] = normalizeStat(ratings.guarding);
        statValues[base + 5] = normalizeStat(ratings.dribbling);
        statValues[base + 9] = normalizeStat(ratings.rebounding);
    }

    /**
     * Reduces a rating to the range 1-10.
     *
     * @param value rating value
     * @return normalized value in the range 1-10
     */
    private static int normalizeStat(int value) {
        // One step per ten rating points, clamped to 1–10: 0 gives 1, 75 gives 8, and 100 gives
        // 11, clamped to 10.
        return MathUtil.clamp(1 + value / 10, 1, 10);
    }

    /**
     * Draws a rating bar.
     *
     * @param graphics2 the painter used to draw this view
     * @param x         horizontal pixel coordinate
     * @param y         vertical pixel coordinate
     * @param value     rating in the range 1-10
     */
    private static void drawBar(Graphics2 graphics2, int x, int y, int value) {
        // Value 8 gives 8 × 78 / 10 = 62 pixels; with 4-pixel fill frames that is 15 tiles between
        // the caps.
        int barWidth = value * BAR_MAX_WIDTH / 10;
        fontMetrics.setFrame(FRAME_BAR_START, 0);
        fontMetrics.draw(graphics2, x, y);
        int tileX = x + fontMetrics.getFrameWidth();
        fontMetrics.setFrame(FRAME_BAR_FILL, 0);
        int tiles = barWidth / fontMetrics.getFrameWidth();
        for (int i = 0; i < tiles; i++) {
            fontMetrics.draw(graphics2, tileX, y);
            tileX += fontMetrics.getFrameWidth();
        }
        fontMetrics.setFrame(FRAME_BAR_END, 0);
        fontMetrics.draw(graphics2, tileX, y);
    }

    /**
     * Creates a new season with the selected options.
     *
     * @param option       selected value of the second option
     * @param lengthOption selected match length option
     * @param playoffs     true for the playoff mode
     */
    private static void startSeason(int option, int lengthOption, boolean playoffs) {
        // Length options 0 to 4 map to 1, 2, 3, 5 and 12 minutes, the same choices launchMatch
        // uses.
        int minutes = 1;
        GameView.setGameMode(playoffs ? 2 : 1);
        switch (lengthOption) {
            case 1:
                minutes = 2;
                break;
            case 2:
                minutes = 3;
                break;
            case 3:
                minutes = 5;
                break;
            case 4:
                minutes = 12;
                break;
            default:
                break;
        }
        int team;
        int mode;
        int setting;
        // Playoffs pass option + 4 as the setting; seasons pass the option, or 3 when it is -1.
        // The user's team is playerLevel in both.
        if (playoffs) {
            team = playerLevel;
            mode = 2;
            setting = option + 4;
        } else {
            team = playerLevel;
            mode = 1;
            setting = option != -1 ? option : 3;
        }
        SaveStore.configureSeason(team, mode, setting, minutes, 1);
        SaveStore.saveSeason();
    }

    /**
     * Refreshes the marks of the user's fixtures in the shown month.
     */
    public static void refreshBoard() {
        // Scans forward for the first fixture in the shown month; a fixture month of 0 ends the
        // scan and leaves no fixtures to mark.
        int month = boardView.getMonth() + 1;
        int fixture;
        for (fixture = 0; SaveStore.getFixtureMonth(fixture) != month; fixture++) {
            if (SaveStore.getFixtureMonth(fixture) == 0) {
                fixture = -1;
                break;
            }
        }
        boardView.clearCells();
        if (fixture >= 0) {
            for (; SaveStore.getFixtureMonth(fixture) == month; fixture++) {
                int day = SaveStore.getFixtureDay(fixture) - 1;
                int[] data;
                if ((data = SaveStore.getUserFixture(fixture)) != null) {
                    // Side 1 when the user is the team at entry 5, side 2 otherwise. The result is
                    // 1 for a user win and 2 for a loss, and 0 when the scores are equal, which
                    // includes 0–0.
                    int side = data[5] == SaveStore.getUserTeam() ? 1 : 2;
                    int opponent = data[5] == SaveStore.getUserTeam() ? data[4] : data[5];
                    int result = 0;
                    int[] score = new int[2];
                    SaveStore.getScore(data[0], score);
                    if (score[0] != score[1]) {
                        if (side == 1) {
                            result = score[0] > score[1] ? 1 : 2;
                        } else {
                            result = score[0] < score[1] ? 1 : 2;
                        }
                    }
                    int image;
                    // Opponents with id 30 or more are all-star placeholders, so they get no image
                    // and no result.
                    if (opponent >= 30) {
                        image = -1;
                        result = 0;
                    } else {
                        image = opponent + 9100;
                    }
                    // The mark's image is 9100 plus the opponent's team id.
                    boardView.setMark(day, side, image, result);
                }
            }
        }
        boardView.layout();
    }

    /**
     * Selects the next screen after a result or transition.
     */
    public static void chooseNextScreen() {
        // Order of checks: a pending award shows the season's top player with dialog 10 or 11.
        // Then, while the season is not complete, a title leads to trophy screen 42 and
        // elimination to the hub with dialog 12. After the regular season, a user who did not
        // qualify or was eliminated goes to the hub; everyone else goes to the calendar.
        if (SaveStore.hasAward()) {
            SaveStore.clearAward();
            buildScreen(31);
            if (SaveStore.isUserQualified()) {
                setMenu(10);
                return;
            }
            setMenu(11);
            return;
        }
        if (!SaveStore.isSeasonComplete()) {
            if (SaveStore.hasWonTitle()) {
                SaveStore.acknowledgeResult();
                buildScreen(42);
                return;
            }
            if (SaveStore.isUserEliminated()) {
                SaveStore.acknowledgeResult();
                buildScreen(21);
                setMenu(12);
                return;
            }
        }
        if (SaveStore.isRegularSeasonOver() && (!SaveStore.isUserQualified() || SaveStore.isUserEliminated())) {
            buildScreen(21);
            return;
        }
        buildScreen(22);
    }

    /**
     * Sets the index of the tip shown by the tip dialog.
     */
    public static void setTip(int tip) {
        // Read by setMenu(8); values outside 0 to 6 show the kind 9 dialog.
        tipIndex = tip;
    }

    /**
     * Writes a formatted number into a text buffer.
     */
    private static void setCursorText(Level text, int value) {
        // Clears nothing first: MathUtil.formatNumber writes value into text with the arguments 1
        // and text 2.
        MathUtil.formatNumber(value, 1, GameView.getText(2), text);
    }
}
