package com.ea.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.Level;

/**
 * League data (resource 1024), the season of game mode 1 (season) or 2 (playoffs only) and the
 * record names of suspended matches.
 *
 * The season: a schedule of fixtures dated October to June in date order, standings, a playoff
 * bracket of 8 teams per conference in best-of-7 series over 4 rounds, flags for the award and the
 * outcome, and one 18-int statistics row per player. It is kept in record store "season" + mode;
 * a missing or damaged record means no season.
 *
 * Stat row: 0 games, 1 field goals tried, 2 made (worth 2), 3 threes tried, 4 made (+1 each),
 * 5 free throws tried, 6 made, 7 offensive and 8 defensive rebounds, 9 assists, 10 fouls,
 * 11 blocks, 12 turnovers, 13 steals, 14 and 16 unused, 15 rating, 17 player id.
 */
public class SaveStore {

    /**
     * Read and written as a short like every field, so it must stay below 32768; a record that
     * starts with another value is taken as damaged.
     */
    private static final int VERSION = 0x5EA1;

    /**
     * Room for the largest season: 82 rounds of 15 games (1230), the all-star game, and 7 game
     * days for 8 + 4 + 2 + 1 series (105), 1336 in all.
     */
    private static final int MAX_FIXTURES = 1400;

    /** Regular-season games per team for the season-length option 0..3. */
    private static final int[] SEASON_GAMES = {14, 29, 58, 82};

    /** Days of October .. June; day 0 is 1 October. */
    private static final int[] MONTH_DAYS = {31, 30, 31, 31, 28, 31, 30, 31, 30};

    /** Seed pairs of the first round: 1-8, 4-5, 2-7, 3-6 (0-based). */
    private static final int[] SEED_PAIRS = {0, 7, 3, 4, 1, 6, 2, 5};

    /** Simulated box-score events: column, one per this many of the team's points in the game (the remainder by chance), bias. */
    private static final int[] EVENTS = {7, 8, 1, 8, 3, 1, 9, 4, -1, 10, 4, 0, 11, 16, 1, 12, 8, -1, 13, 12, -1};

    /**
     * 30 league teams from the resource, then the all-star teams 30 and 31.
     */
    private static TeamInfo[] teams;

    /** Per player: team, position, number, rating, shooting, ball control, speed. */
    private static int[][] playerData;

    /** Per player: full, first and last name. */
    private static Level[] playerNames;

    /**
     * Number of loaded players; ids run 0..players - 1 and index playerData, stats and, times
     * three, playerNames.
     */
    private static int players;

    /** Game mode of the loaded season, 0 when none is loaded. */
    private static int mode;

    private static int userTeam;

    /**
     * Period length; playFixture scales simulated scores by it.
     */
    private static int minutes;

    /** Playoff start code 4..7 once the playoffs have begun, 0 before. */
    private static int round;

    /**
     * Selected fixture index, -1 before any; winGame shifts it down when earlier fixtures are
     * removed.
     */
    private static int current;

    /** Bit 0 award pending, 1 title won, 2 user eliminated, 3 outcome shown. */
    private static int flags;

    /**
     * Set by every change to the season and cleared only by a successful save.
     */
    private static boolean dirty;

    /**
     * Fixture: 0 index, 1 kind (0 regular season, 1 all-star game, 2 + series), 2 month, 3 day,
     * 4 away team, 5 home team, 6 home score, 7 away score, 8 played (0 or 1), 9 day number.
     * Games a decided series no longer needs are taken out.
     */
    private static int[][] fixtures;

    /**
     * Fixtures in use; over 0..count - 1 they stay in ascending day-number order.
     */
    private static int count;

    /**
     * Regular-season standings only, rebuilt by tally and never stored.
     */
    private static int[] wins = new int[32];

    private static int[] losses = new int[32];

    /** Series q = (round * 2 + conference) * 4 + series holds its teams at 2q and 2q + 1. */
    private static int[] bracket = new int[64];

    /**
     * Indexed like bracket; a side reaching 4 ends the series.
     */
    private static int[] seriesWins = new int[64];

    /** Bracket slot of the last getRankingTeam call. */
    private static int shown;

    /**
     * One row per player id; null when no season is loaded.
     */
    private static int[][] stats;

    /**
     * Exactly one of input and output is set while serialize runs; io reads when input is
     * non-null.
     */
    private static DataInputStream input;

    private static DataOutputStream output;

    /** Loads the league: lines "name|label|8 team ratings", each followed by its players' lines. */
    public void init(GameView view) {
        String[] lines = MathUtil.readLines(MathUtil.readBytes(1024));
        teams = new TeamInfo[32];
        playerData = new int[lines.length][];
        playerNames = new Level[lines.length * 3];
        int t = -1;
        for (int i = 0; i < lines.length; i++) {
            String s = lines[i];
            int a = s.indexOf('|');
            int b = s.lastIndexOf('|');
            // Team lines have two '|', player lines one; lines without '|' or starting with '#'
            // are skipped. a < 0 is tested first, so an empty line never reaches charAt(0).
            if (a < 0 || s.charAt(0) == '#') {
                continue;
            }
            int[] v = MathUtil.readInts(s.substring(b + 1));
            if (a != b) {
                // Teams get ids in file order, so a player line must follow its team's line; each
                // roster holds at most 16.
                TeamInfo team = teams[++t] = new TeamInfo();
                team.id = t;
                team.name = new Level(s.substring(0, a));
                team.shortName = new Level(s.substring(a + 1, b));
                // Teams 0..14 form conference 0 and 15..29 conference 1; team 30 joins conference
                // 0 and 31 conference 1.
                team.conference = t < 30 ? t / 15 : t - 30;
                team.playerIds = new int[16];
                team.overall = v[0];
                team.shooting = v[1];
                team.passing = v[2];
                team.dribbling = v[3];
                team.stealing = v[4];
                team.speed = v[5];
                team.guarding = v[6];
                team.rebounding = v[7];
            } else {
                // The first space splits first from last name, so the last name keeps any further
                // words.
                int space = s.indexOf(' ');
                playerData[players] = new int[] {t, v[0], v[1], v[2], v[3], v[4], v[5]};
                playerNames[players * 3] = new Level(s.substring(0, a));
                playerNames[players * 3 + 1] = new Level(s.substring(0, space));
                playerNames[players * 3 + 2] = new Level(s.substring(space + 1, a));
                teams[t].playerIds[teams[t].playerCount++] = players++;
            }
        }
        // The all-star rosters need every player loaded first.
        prepareAllStars();
    }

    // ---- teams and players

    public static TeamInfo getTeam(int id) {
        return teams[id];
    }

    /** A new object on every call, since TeamState.setup changes the one it gets. */
    public static PlayerInfo getPlayer(int id) {
        int[] d = playerData[id];
        PlayerInfo p = new PlayerInfo();
        p.id = id;
        p.teamId = d[0];
        p.position = d[1];
        p.preferredSlot = 4 - d[1];
        p.number = d[2];
        p.rating = d[3];
        p.shooting = d[4];
        p.ballControl = d[5];
        // 0.8 at rating 0 up to 1.2 at 99, in 16.16
        p.speed = 52429 + d[6] * 265;
        // Agility comes from ball control (column 5), speed from column 6.
        p.agility = 52429 + d[5] * 265;
        // a 30 degree view cone and a 20 degree pass lane
        p.viewSin = 32768;
        p.viewCos = 56756;
        p.passSin = 22415;
        p.passCos = 61584;
        // The Level names are shared between calls; only the PlayerInfo is new.
        p.name = playerNames[id * 3];
        p.firstName = playerNames[id * 3 + 1];
        p.lastName = playerNames[id * 3 + 2];
        return p;
    }

    /** Every roster player is real, so each may be listed and brought on. */
    public static boolean isPlayerVisible(PlayerInfo player) {
        return true;
    }

    /**
     * Fills the all-star teams 30 and 31 from conference 0 and 1: the best-rated player of each
     * position 0..4 in that order (TeamState gives roster index i the position i for these teams),
     * then the five best of the rest.
     */
    public static void prepareAllStars() {
        for (int c = 0; c < 2; c++) {
            TeamInfo star = teams[30 + c];
            // Resetting the count discards the roster the resource gave these teams.
            star.playerCount = 0;
            for (int k = 0; k < 10; k++) {
                int best = -1;
                for (int p = 0; p < players; p++) {
                    int[] d = playerData[p];
                    // k < 5 takes only position k; later picks take any position not yet chosen.
                    // On equal ratings the lower player id stays, since only a strictly higher
                    // rating replaces best.
                    if (teams[d[0]].conference == c && (k >= 5 || d[1] == k) && indexOf(star.playerIds, p, star.playerCount) < 0
                            && (best < 0 || d[3] > playerData[best][3])) {
                        best = p;
                    }
                }
                star.playerIds[star.playerCount++] = best;
            }
        }
    }

    // ---- statistics

    /** Starts a match row: all zero with the player id in column 17. */
    public static void clearStats(int playerId, int[] row) {
        for (int i = 0; i < 17; i++) {
            row[i] = 0;
        }
        row[17] = playerId;
    }

    /** The player's season row, or an empty one when no season is loaded. */
    public static void getPlayerStats(int playerId, int[] out) {
        if (stats == null) {
            clearStats(playerId, out);
        } else {
            System.arraycopy(stats[playerId], 0, out, 0, 18);
        }
    }

    /** Season totals of a team's players; column 0 is the team's games. */
    public static void getTeamTotals(int teamId, int[] out) {
        TeamInfo team = teams[teamId];
        for (int i = 0; i < 18; i++) {
            out[i] = 0;
        }
        // Column 17 is not summed and stays 0.
        for (int k = 0; stats != null && k < team.playerCount; k++) {
            for (int i = 0; i < 17; i++) {
                out[i] += stats[team.playerIds[k]][i];
            }
        }
        // Every roster player's game count rises with each team game, so the average is the team's
        // games: 12 players with 10 each give 120 / 12 = 10. With no season the result is 0.
        out[0] /= team.playerCount;
    }

    /** Adds up the match rows of one side. */
    public static void collectMatchStats(int[] out, TeamState team) {
        // Adds to out without clearing it and leaves columns 0 and 17 untouched.
        int[][] rows = team.getStats();
        for (int r = 0; r < rows.length; r++) {
            for (int i = 1; i < 17; i++) {
                out[i] += rows[r][i];
            }
        }
    }

    /** Efficiency: points, rebounds, assists, blocks and steals less misses and turnovers. */
    public static int computeRating(int[] s) {
        // Example: 8 of 15 field goals with 2 threes and 3 of 4 free throws make 16 + 2 + 3 = 21
        // points, less 7 and 1 for the misses.
        return (s[2] << 1) + s[4] + s[6] + s[7] + s[8] + s[9] + s[11] + s[13] - (s[1] - s[2]) - (s[5] - s[6]) - s[12];
    }

    /**
     * 16.16 values per game (column 0), or the plain values when column 0 is 0. in may be out.
     * Rounded up, so that sums of them cut to one decimal show the exact value (13 in 5 is 2.6).
     */
    public static void normalizeStats(int[] in, int[] out) {
        // The game count is taken before the loop, so writing into in cannot change the divisor.
        // Column 17 goes through the same division, so out[17] is no longer a plain id.
        int games = in[0] > 0 ? in[0] : 1;
        for (int i = 17; i >= 0; i--) {
            out[i] = (MathUtil.toFixed(in[i]) + games - 1) / games;
        }
    }

    public static void readStats(int[] row, DataInputStream in) throws IOException {
        // 18 ints, 72 bytes, unlike the season record, which stores these columns as shorts.
        for (int i = 0; i < 18; i++) {
            row[i] = in.readInt();
        }
    }

    public static void writeStats(int[] row, DataOutputStream out) throws IOException {
        for (int i = 0; i < 18; i++) {
            out.writeInt(row[i]);
        }
    }

    /** The player with the highest season rating. */
    public static int getTopPlayerId() {
        // Needs a loaded season; on equal ratings the lower id stays.
        int best = 0;
        for (int p = 1; p < players; p++) {
            if (computeRating(stats[p]) > computeRating(stats[best])) {
                best = p;
            }
        }
        return best;
    }

    // ---- suspended matches

    public static String name(int slot) {
        return "match" + slot;
    }

    /** Whether a suspended match of this slot (game mode) is stored. */
    public static boolean hasSavedMatch(int slot) {
        return MathUtil.readRecord(name(slot), 1) != null;
    }

    /** The header GameEngine.save writes first: marker, format, record count, home, away, user side. */
    public static int[] readHeader(DataInputStream in) throws IOException {
        int[] header = new int[6];
        for (int i = 0; i < 6; i++) {
            header[i] = in.readInt();
        }
        return header;
    }

    /** Drops the suspended match of the current slot; a new match replaces it. */
    public static void deleteSavedMatch() {
        MathUtil.deleteRecord(name(GameView.getGameMode()));
    }

    // ---- season life cycle

    /** Whether a season of this mode can be read (and reads it); a damaged record counts as none. */
    public static boolean hasSeason(int gameMode) {
        // A season already in memory is not read again.
        if (gameMode == mode) {
            return true;
        }
        // Resetting first leaves mode 0, so any failure below returns false.
        unloadSchedule();
        byte[] data = MathUtil.readRecord("season" + gameMode, 1);
        if (data == null) {
            return false;
        }
        input = new DataInputStream(new ByteArrayInputStream(data));
        // Any Exception, such as a truncated record or a count beyond MAX_FIXTURES, counts as no
        // season.
        try {
            mode = gameMode;
            fixtures = new int[MAX_FIXTURES][];
            // stats must exist before serialize fills it in place.
            stats = new int[players][18];
            serialize();
            // Standings are not stored, so they are rebuilt from the fixtures.
            tally();
        } catch (Exception e) {
            unloadSchedule();
        }
        input = null;
        return mode != 0;
    }

    /**
     * Starts a season: mode 1 with the season-length option 0..3, or mode 2 (playoffs only) with
     * the playoff start code 4..7. minutes is the period length.
     */
    public static void configureSeason(int team, int gameMode, int value, int length, int unused) {
        // A new season removes the suspended match of this mode; the stored season record is only
        // replaced on the next save.
        MathUtil.deleteRecord(name(gameMode));
        mode = gameMode;
        userTeam = team;
        minutes = length;
        round = 0;
        current = -1;
        flags = 0;
        fixtures = new int[MAX_FIXTURES][];
        count = 0;
        stats = new int[players][18];
        for (int p = 0; p < players; p++) {
            stats[p][17] = p;
        }
        for (int i = 0; i < 64; i++) {
            bracket[i] = -1;
            seriesWins[i] = 0;
        }
        // With no fixtures this zeroes the standings, so getConferenceTeams ranks by overall
        // rating and the mode 2 seeds come from the ratings.
        tally();
        if (mode == 2) {
            setRound(value);
            return;
        }
        // Round robin by the circle method: each game day every team plays once, the user's game
        // first. Days run from 27 October to mid April; the all-star game (30 + the user's
        // conference at home) follows the round nearest 14 February.
        int rounds = SEASON_GAMES[value];
        int conference = teams[userTeam].conference;
        for (int k = 0; k < rounds; k++) {
            // Team 29 stays fixed while 0..28 rotate, so 29 consecutive rounds pair every team
            // with every other once; 58 rounds play each pairing twice.
            int r = k % 29;
            // For 82 rounds the days step by 2 or 3, from day 26 (27 October) to day 191, before
            // day 198 where the playoffs start.
            int day = 26 + k * 168 / rounds;
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < 15; i++) {
                    int a = i == 0 ? 29 : (r + i) % 29;
                    int b = (r + 29 - i) % 29;
                    if ((a == userTeam || b == userTeam) == (pass == 0)) {
                        // k / 29 flips each pairing's home team in the next cycle, so over 58
                        // rounds each pair meets once at each home.
                        boolean flip = ((i + r + k / 29) & 1) == 0;
                        addFixture(0, day, flip ? a : b, flip ? b : a);
                    }
                }
            }
            // Day 26 + 110 is day 136, 14 February. The game on day + 1 keeps date order because
            // rounds are at least two days apart (168 / 82 > 2).
            if (k == rounds * 110 / 168) {
                addFixture(1, day + 1, 30 + conference, 31 - conference);
            }
        }
        // Mode 2 returned above; setRound marks the season dirty itself.
        dirty = true;
    }

    /** Brings the stored season of the current game mode into memory, unless it is there already. */
    public static void loadSeason() {
        hasSeason(GameView.getGameMode());
    }

    /** Writes the loaded season. */
    public static void saveSeason() {
        if (mode == 0) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        output = new DataOutputStream(bytes);
        try {
            // Serialize writes here because output is set; on an IOException dirty stays set, so
            // the next flushSeason tries again.
            serialize();
            MathUtil.writeRecord("season" + mode, 1, bytes.toByteArray());
            dirty = false;
        } catch (IOException e) {
        }
        output = null;
    }

    /** Writes the loaded season if it changed since the last write. */
    public static void flushSeason() {
        if (dirty) {
            saveSeason();
        }
    }

    public static void unloadSchedule() {
        // Keeps stats; unloadStats drops them separately.
        fixtures = null;
        count = 0;
        mode = 0;
    }

    public static void unloadStats() {
        stats = null;
    }

    /** The 30 team badges. */
    public static int[] getSeasonResources(int gameMode) {
        int[] ids = new int[30];
        for (int i = 0; i < 30; i++) {
            // Badges 1792..1821, one per league team; the game mode does not change them.
            ids[i] = 1792 + i;
        }
        return ids;
    }

    public static int getMatchLength() {
        return minutes;
    }

    public static int getUserTeam() {
        return userTeam;
    }

    /**
     * Records the user's match in the selected fixture (home = GameEngine team 0, the fixture's
     * index 5). The rows are the sides' TeamState stat rows. Without a loaded season (a quick
     * match) nothing happens.
     */
    public static void recordResult(int homeScore, int awayScore, int[][] homeRows, int[][] awayRows) {
        if (mode != 0) {
            finish(current, homeScore, awayScore, homeRows, awayRows);
        }
    }

    /** Field order of the season record; reads when input is set, writes otherwise. */
    private static void serialize() throws IOException {
        // Reading and writing share this one routine, so the field order is the same both ways.
        if (io(VERSION) != VERSION) {
            throw new IOException();
        }
        userTeam = io(userTeam);
        minutes = io(minutes);
        round = io(round);
        current = io(current);
        flags = io(flags);
        count = io(count);
        for (int i = 0; i < count; i++) {
            // Months and days are not stored; setDate recomputes them from the day number in
            // column 9, which is why columns 2 and 3 are skipped.
            int[] f = input != null ? (fixtures[i] = new int[10]) : fixtures[i];
            f[0] = i;
            f[1] = io(f[1]);
            for (int k = 4; k < 10; k++) {
                f[k] = io(f[k]);
            }
            setDate(f);
        }
        for (int i = 0; i < 64; i++) {
            bracket[i] = io(bracket[i]);
            seriesWins[i] = io(seriesWins[i]);
        }
        // The record holds no player count; rows are read with the count of the league loaded now.
        for (int p = 0; p < players; p++) {
            for (int k = 0; k < 18; k++) {
                stats[p][k] = io(stats[p][k]);
            }
        }
    }

    /**
     * Every field is a signed short: values must lie in -32768..32767, and larger ones come back
     * cut to 16 bits.
     */
    private static int io(int value) throws IOException {
        if (input != null) {
            return input.readShort();
        }
        output.writeShort(value);
        return value;
    }

    // ---- schedule

    public static int[] getFixture(int idx) {
        return idx >= 0 && idx < count ? fixtures[idx] : null;
    }

    /** 1-based month, 0 past the end of the schedule. */
    public static int getFixtureMonth(int idx) {
        int[] f = getFixture(idx);
        return f == null ? 0 : f[2];
    }

    public static int getFixtureDay(int idx) {
        int[] f = getFixture(idx);
        return f == null ? 0 : f[3];
    }

    /** The user's fixture on a date (1-based month and day), or null. */
    public static int[] getFixtureAt(int month, int day) {
        for (int i = 0; i < count; i++) {
            // Includes the all-star game, which getUserFixture accepts for every user.
            int[] f = getUserFixture(i);
            if (f != null && f[2] == month && f[3] == day) {
                return f;
            }
        }
        return null;
    }

    /** The fixture if the user's team (or the user's all-star team) plays in it, else null. */
    public static int[] getUserFixture(int idx) {
        int[] f = fixtures[idx];
        // Only the all-star fixture has a home team of 30 or more.
        return f[4] == userTeam || f[5] == userTeam || f[5] >= 30 ? f : null;
    }

    public static void selectFixture(int id) {
        current = id;
        // The selection is part of the stored season.
        dirty = true;
    }

    public static boolean isFixturePlayed(int id) {
        return fixtures[id][8] != 0;
    }

    /** The fixture the user selected. */
    public static int getCurrentFixture() {
        return current;
    }

    /** Today: the first open fixture, or the last one once all are played. */
    public static int getCurrentFixtureIndex() {
        int i = getNextFixture(-1);
        // An empty schedule gives 0.
        return i >= 0 ? i : Math.max(count - 1, 0);
    }

    public static int getFirstFixtureOfDay(int idx) {
        // Needs the fixtures of one day to be adjacent, which date order gives.
        while (idx > 0 && fixtures[idx - 1][9] == fixtures[idx][9]) {
            idx--;
        }
        return idx;
    }

    /** The first open fixture after the given index, or -1. */
    public static int getNextFixture(int after) {
        for (int i = after + 1; i < count; i++) {
            if (fixtures[i][8] == 0) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasFixturesBefore(int idx) {
        int i = getNextFixture(-1);
        return i >= 0 && i < idx;
    }

    /**
     * The winner of a played fixture while the user still has a game to play, else -1. So after a
     * user's game that leaves the user nothing to play (series won early, eliminated) the other
     * games are simulated (screen state 14) until the user's next game is scheduled.
     */
    public static int getFixtureWinner(int idx) {
        int[] f = getFixture(idx);
        if (f == null || f[8] == 0) {
            return -1;
        }
        for (int i = getNextFixture(-1); i >= 0; i = getNextFixture(i)) {
            if (getUserFixture(i) != null) {
                // The home team (column 5) wins on a higher home score, otherwise the away team.
                return f[f[6] > f[7] ? 5 : 4];
            }
        }
        return -1;
    }

    /** Unplayed fixtures give 0, 0. */
    public static void getScore(int idx, int[] out) {
        out[0] = fixtures[idx][6];
        out[1] = fixtures[idx][7];
    }

    /** Simulates a fixture from the teams' overall ratings. */
    public static void playFixture(int idx) {
        int[] f = fixtures[idx];
        // Example: 12-minute periods give 108 points; overalls 80 at home and 70 away give diff 5,
        // so home 108 * 108 / 100 = 116 and away 108 * 95 / 100 = 102 before the random spread.
        int points = minutes * 9;
        int diff = (teams[f[5]].overall - teams[f[4]].overall) / 2;
        int home = points * (103 + diff) / 100 + MathUtil.randomInt(points / 3 + 1) - points / 6;
        int away = points * (100 - diff) / 100 + MathUtil.randomInt(points / 3 + 1) - points / 6;
        // overtime until the scores differ
        while (home == away) {
            home += MathUtil.randomInt(3);
            away += MathUtil.randomInt(3);
        }
        finish(idx, home, away, boxScore(f[5], home), boxScore(f[4], away));
    }

    private static void addFixture(int kind, int day, int home, int away) {
        int[] f = fixtures[count] = new int[10];
        f[0] = count++;
        f[1] = kind;
        f[4] = away;
        f[5] = home;
        f[9] = day;
        setDate(f);
    }

    private static void setDate(int[] f) {
        int day = f[9];
        int m = 0;
        while (day >= MONTH_DAYS[m]) {
            day -= MONTH_DAYS[m++];
        }
        f[2] = (m + 9) % 12 + 1;
        f[3] = day + 1;
    }

    /** Stores a result and updates standings, series, statistics and flags. */
    private static void finish(int idx, int homeScore, int awayScore, int[][] homeRows, int[][] awayRows) {
        int[] f = fixtures[idx];
        f[6] = homeScore;
        f[7] = awayScore;
        // Marked played before the all-star return, so that game too counts as played.
        f[8] = 1;
        dirty = true;
        // the all-star game counts for nothing
        if (f[1] == 1) {
            return;
        }
        // Statistics count for every played league and playoff game, even one played after its
        // series was decided.
        addStats(f[5], homeRows);
        addStats(f[4], awayRows);
        if (f[1] == 0) {
            tally();
            if (mode == 1 && isRegularSeasonOver()) {
                flags = MathUtil.setBit(flags, 0, true);
            }
        } else {
            int q = f[1] - 2;
            // the user's selected game stays even when the series ends before it; it then counts for nothing
            if (seriesWins[q * 2] < 4 && seriesWins[q * 2 + 1] < 4) {
                // A tie counts as an away win; side 0 wins when the bracket's first team is the
                // winner.
                winGame(q, bracket[q * 2] == f[homeScore > awayScore ? 5 : 4] ? 0 : 1);
            }
        }
    }

    private static void addStats(int team, int[][] rows) {
        // rows must hold at least the roster's player count, with player ids in column 17; every
        // roster player gets a game in column 0, played or not.
        for (int i = 0; i < teams[team].playerCount; i++) {
            int[] s = stats[rows[i][17]];
            for (int k = 1; k < 17; k++) {
                s[k] += rows[i][k];
            }
            s[0]++;
        }
    }

    /** Regular-season wins and losses from the played fixtures. */
    private static void tally() {
        for (int i = 0; i < 32; i++) {
            wins[i] = losses[i] = 0;
        }
        for (int i = 0; i < count; i++) {
            int[] f = fixtures[i];
            if (f[1] == 0 && f[8] == 1) {
                // A tie counts as an away win.
                wins[f[f[6] > f[7] ? 5 : 4]]++;
                losses[f[f[6] > f[7] ? 4 : 5]]++;
            }
        }
    }

    /** Rows for a simulated game: the points, then the other events, spread by rating and position. */
    private static int[][] boxScore(int teamId, int points) {
        TeamInfo team = teams[teamId];
        int[][] rows = new int[team.playerCount][18];
        for (int i = 0; i < team.playerCount; i++) {
            rows[i][17] = team.playerIds[i];
        }
        for (int left = points; left > 0;) {
            int[] r = rows[pick(team, 0)];
            int k = MathUtil.randomInt(10);
            // left > 2 keeps a three from overshooting; k = 9 then forces the field-goal branch
            // for the other two points, so a three uses 3 points.
            if (k < 2 && left > 2) {
                // a three is a field goal plus one
                r[3]++;
                r[4]++;
                left--;
                k = 9;
            }
            // left < 2 forces a free throw, so the loop ends at exactly 0 and the rows add up to
            // points.
            if (k < 4 || left < 2) {
                r[5]++;
                r[6]++;
                left--;
            } else {
                r[1]++;
                r[2]++;
                left -= 2;
            }
        }
        for (int i = 0; i < team.playerCount; i++) {
            // Misses are added to the attempts only, after the makes.
            rows[i][1] += MathUtil.randomInt(rows[i][1] + 2);
            rows[i][3] += MathUtil.randomInt(rows[i][3] + 2);
            rows[i][5] += MathUtil.randomInt(2);
        }
        for (int e = 0; e < EVENTS.length; e += 3) {
            // Each count is (points + random) / divisor: with divisor 16, 100 points give 6
            // blocks, or 7 when the random part reaches 12.
            for (int n = (points + MathUtil.randomInt(EVENTS[e + 1])) / EVENTS[e + 1]; n-- > 0;) {
                rows[pick(team, EVENTS[e + 2])][EVENTS[e]]++;
            }
        }
        return rows;
    }

    /** A roster index weighted by rating, starters three times; bias 1 favours centres, -1 guards. */
    private static int pick(TeamInfo team, int bias) {
        int total = 0;
        int i;
        for (i = 0; i < team.playerCount; i++) {
            total += weight(team, i, bias);
        }
        total = MathUtil.randomInt(total);
        // Subtracts weights until the draw goes below zero; the index reached is the pick.
        for (i = 0; (total -= weight(team, i, bias)) >= 0; i++) {
        }
        return i;
    }

    private static int weight(TeamInfo team, int i, int bias) {
        int[] d = playerData[team.playerIds[i]];
        // Example with rating 80: a starter weighs 80 * 3 * 3 = 720 at bias 0 and a bench player
        // 240; bias 1 scales by position + 1 (1..5), bias -1 by 5 - position.
        return d[3] * (i < 5 ? 3 : 1) * (bias == 0 ? 3 : bias > 0 ? d[1] + 1 : 5 - d[1]);
    }

    // ---- standings

    public static int getWins(int team, int kind) {
        return wins[team];
    }

    public static int getLosses(int team, int kind) {
        return losses[team];
    }

    /** The 15 teams of a conference, best first. */
    public static int[] getConferenceTeams(int conference) {
        int[] t = new int[15];
        for (int i = 0; i < 15; i++) {
            // Conference c holds team ids 15c..15c + 14.
            int id = conference * 15 + i;
            int j = i;
            // Insertion sort; isAhead is strict, so equal teams keep id order.
            for (; j > 0 && isAhead(id, t[j - 1]); j--) {
                t[j] = t[j - 1];
            }
            t[j] = id;
        }
        return t;
    }

    /** The 5 teams of group 0..5 (groups 0-2 in conference 0), best first. */
    public static int[] getGroupTeams(int group) {
        int[] all = getConferenceTeams(group / 3);
        int[] t = new int[5];
        for (int i = 0, n = 0; i < 15; i++) {
            // id / 5 gives the group, so group g holds ids 5g..5g + 4 in standings order.
            if (all[i] / 5 == group) {
                t[n++] = all[i];
            }
        }
        return t;
    }

    /** Better winning share, then more wins, then the higher overall rating. */
    private static boolean isAhead(int a, int b) {
        // Cross-multiplied shares avoid division: 10-5 against 6-2 gives 10 * 8 - 6 * 15 = -10, so
        // the 6-2 team is ahead. A team with no games ties any team on share.
        int share = wins[a] * (wins[b] + losses[b]) - wins[b] * (wins[a] + losses[a]);
        if (share != 0) {
            return share > 0;
        }
        return wins[a] != wins[b] ? wins[a] > wins[b] : teams[a].overall > teams[b].overall;
    }

    // ---- playoffs

    public static boolean isRegularSeasonOver() {
        for (int i = 0; i < count; i++) {
            // Kind 1 counts too, so the all-star game must be played; an empty schedule counts as
            // over.
            if (fixtures[i][1] < 2 && fixtures[i][8] == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPlayoffs() {
        return round != 0;
    }

    public static boolean isUserQualified() {
        // Only the first eight of the sorted conference are checked.
        return indexOf(getSeeds(teams[userTeam].conference), userTeam, 8) >= 0;
    }

    public static boolean isUserEliminated() {
        return MathUtil.hasFlag(flags, 2);
    }

    public static boolean hasWonTitle() {
        return MathUtil.hasFlag(flags, 1);
    }

    /** True once the title or the elimination has been shown. */
    public static boolean isSeasonComplete() {
        return MathUtil.hasFlag(flags, 3);
    }

    public static void acknowledgeResult() {
        flags = MathUtil.setBit(flags, 3, true);
        dirty = true;
    }

    /** Set when the last regular-season game of a season (mode 1) is played. */
    public static boolean hasAward() {
        return MathUtil.hasFlag(flags, 0);
    }

    public static void clearAward() {
        flags = MathUtil.setBit(flags, 0, false);
        dirty = true;
    }

    /** A title won after a full regular season. */
    public static boolean hasTrophy() {
        return hasWonTitle() && mode == 1;
    }

    /** Without a choice the playoffs start with the first round. */
    public static int getNextRound() {
        return 4;
    }

    /**
     * Starts the playoffs at code 4..7 (first round, conference semifinals, conference finals,
     * final). Rounds before it are decided at once, and the user's team goes through them.
     */
    public static void setRound(int code) {
        round = code;
        for (int c = 0; c < 2; c++) {
            int[] seeds = getSeeds(c);
            for (int i = 0; i < 8; i++) {
                // Side 0 of each first-round series holds the better seed.
                bracket[c * 8 + i] = seeds[SEED_PAIRS[i]];
            }
        }
        if (code == 4) {
            // The first round has no earlier round whose end would schedule it.
            scheduleRound(0);
        }
        // Ascending q decides a round before the next, whose slots its winners fill; winGame
        // schedules the starting round once the round before it is decided.
        for (int q = 0; q < 32; q++) {
            while (q >> 3 < code - 4 && isInRound(q, q >> 3) && seriesWins[q * 2] < 4 && seriesWins[q * 2 + 1] < 4) {
                int a = bracket[q * 2];
                int b = bracket[q * 2 + 1];
                int diff = teams[a].overall - teams[b].overall;
                // The user's team always wins; otherwise side 0 wins with 50 + diff percent.
                winGame(q, a == userTeam || b != userTeam && MathUtil.randomInt(100) < 50 + diff ? 0 : 1);
            }
        }
        dirty = true;
    }

    /** Series per conference in a round: 4, 2, 1 and 1 for the final. */
    public static int getRankingSize(int group) {
        // 4 >> 3 would give 0, hence the final's special case.
        return group == 3 ? 1 : 4 >> group;
    }

    /** Team of one side of a series, -1 while unknown. The final is conference 0. */
    public static int getRankingTeam(int group, int conference, int series, int side) {
        // Also sets shown, which getPoints reads, so call it right before getPoints.
        return bracket[shown = ((group * 2 + conference) * 4 + series) * 2 + side];
    }

    /** Game wins in the series the bracket screen read last with getRankingTeam (that team's). */
    public static int getPoints(int teamId) {
        return seriesWins[shown];
    }

    /** The eight playoff teams of a conference in seed order; in mode 2 the user's team is in. */
    private static int[] getSeeds(int conference) {
        int[] t = getConferenceTeams(conference);
        // Only seed 8 gives way, and only in mode 2.
        if (mode == 2 && teams[userTeam].conference == conference && indexOf(t, userTeam, 8) < 0) {
            t[7] = userTeam;
        }
        return t;
    }

    private static boolean isInRound(int q, int group) {
        // Valid q: round 0 0..7, round 1 8, 9, 12 and 13, round 2 16 and 20, the final 24.
        return q >> 3 == group && (q & 3) < getRankingSize(group) && (group < 3 || q == 24);
    }

    /** Adds a game win to one side of series q; four decide it. */
    private static void winGame(int q, int side) {
        if (++seriesWins[q * 2 + side] < 4) {
            return;
        }
        int winner = bracket[q * 2 + side];
        if (bracket[q * 2 + 1 - side] == userTeam) {
            flags = MathUtil.setBit(flags, 2, true);
        }
        // the series' open games go, except the user's selected one; later indices move down
        int selected = current;
        int n = 0;
        for (int i = 0; i < count; i++) {
            int[] f = fixtures[i];
            // Each removed fixture below the selected one moves it down by one, so current keeps
            // naming the same game.
            if (f[1] == q + 2 && f[8] == 0 && i != selected) {
                if (i < selected) {
                    current--;
                }
            } else {
                // Column 0 follows the new index.
                f[0] = n;
                fixtures[n++] = f;
            }
        }
        count = n;
        int group = q >> 3;
        if (group == 3) {
            if (winner == userTeam) {
                flags = MathUtil.setBit(flags, 1, true);
            }
            return;
        }
        int conference = q >> 2 & 1;
        // Example: q 6 (conference 1, series 2) sends its winner to slot 26, series 13 side 0; the
        // conference winners fill 48 and 49, the final's sides.
        bracket[group == 2 ? 48 + conference : ((group + 1) * 2 + conference) * 8 + (q & 3)] = winner;
        for (int s = 0; s < 32; s++) {
            if (isInRound(s, group) && seriesWins[s * 2] < 4 && seriesWins[s * 2 + 1] < 4) {
                return;
            }
        }
        // Rounds before the starting code were decided by setRound and get no games.
        if (group + 1 >= round - 4) {
            scheduleRound(group + 1);
        }
    }

    /** Seven game days two days apart for every series of the round; the better seed has games 1, 2, 5 and 7 at home. */
    private static void scheduleRound(int group) {
        // Day 198 is 17 April; otherwise play starts three days after the last fixture.
        int day = count > 0 ? fixtures[count - 1][9] + 3 : 198;
        for (int k = 0; k < 7; k++, day += 2) {
            // Game k of every series shares a day, keeping the fixtures in date order.
            for (int q = 0; q < 32; q++) {
                if (isInRound(q, group)) {
                    int side = k < 2 || k == 4 || k == 6 ? 0 : 1;
                    addFixture(q + 2, day, bracket[q * 2 + side], bracket[q * 2 + 1 - side]);
                }
            }
        }
    }

    private static int indexOf(int[] a, int value, int n) {
        for (int i = 0; i < n; i++) {
            if (a[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
