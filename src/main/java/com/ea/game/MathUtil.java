package com.ea.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import unnamed.Level;

/**
 * The static utility: clock, random numbers, resources (classpath /res/id), sound slots, record
 * stores, the key map, pools, flags and 16.16 fixed-point arithmetic.
 */
public final class MathUtil
{
    // ---- clock and random numbers

    /** Largest clock step per update, in microseconds. */
    public static void setLimit(int us)
    {
        // The limit is kept in ms. The default of 150 ms means a long stall advances the clock by
        // 150 at most.
        limit = us / 1000;
    }

    /** Minimum frame period in microseconds; update() sleeps for the rest of it. 0 = no sleep. */
    public static void setDelay(int us)
    {
        delay = us / 1000;
    }

    public static void setSeed(int seed)
    {
        random.setSeed(seed);
    }

    /** Uniform in [0, n). */
    public static int randomInt(int n)
    {
        return random.nextInt(n);
    }

    /** Advances the clock by the real time since the last call, capped, and not counting a pause. */
    public static void update()
    {
        long now = System.currentTimeMillis();
        // The sleep fills the rest of the frame period. For example, with a delay of 33 and 20 ms
        // already passed, it sleeps 13.
        if(delay > 0 && now - last < delay)
        {
            try
            {
                Thread.sleep(delay - (now - last));
            }
            catch(InterruptedException ex) { }
            now = System.currentTimeMillis();
        }
        // A paused step adds nothing, but last is still moved on, so the paused time is never
        // counted later.
        if(!paused)
            clock += Math.min(now - last, limit);
        paused = false;
        last = now;
    }

    /** The game clock in ms, starting at 0. */
    public static int getAnimationTime()
    {
        // The clock is a long, but the int result wraps after 2^31 ms.
        return (int)clock;
    }

    /** The time until the next update() is not counted. */
    public static void pause()
    {
        paused = true;
    }

    // ---- resources

    /** The whole resource /res/id; a missing one throws an unchecked exception. */
    public static byte[] readBytes(int id)
    {
        InputStream in = MathUtil.class.getResourceAsStream("/res/" + id);
        if(in == null)
            throw new IllegalArgumentException("missing /res/" + id);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for(int n; (n = in.read(buf)) > 0;)
                out.write(buf, 0, n);
            return out.toByteArray();
        }
        catch(Exception ex)
        {
            // Checked I/O failures are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(ex.toString());
        }
        finally
        {
            closeStream(in);
        }
    }

    /** UTF-8 text split into lines (a trailing \r is dropped). */
    public static String[] readLines(byte[] data)
    {
        String s;
        try
        {
            s = new String(data, "UTF-8");
        }
        catch(UnsupportedEncodingException ex)
        {
            s = new String(data);
        }
        Vector v = new Vector();
        // The loop ends when i reaches the length, so a trailing newline adds no empty line. Empty
        // data gives an empty array.
        for(int i = 0, j; i < s.length(); i = j + 1)
        {
            if((j = s.indexOf('\n', i)) < 0)
                j = s.length();
            String line = s.substring(i, j);
            v.addElement(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
        }
        String[] lines = new String[v.size()];
        v.copyInto(lines);
        return lines;
    }

    /** Every unsigned decimal number in s, in order (frame and animation tables). */
    static int[] readInts(String s)
    {
        // Every number takes at least one character, so s.length() slots are always enough.
        int[] v = new int[s.length()];
        int n = 0;
        int num = -1;
        for(int i = 0; i <= s.length(); i++)
        {
            // A space past the end flushes a number at the very end. Signs are not read: "-3,12"
            // gives {3, 12}.
            char c = i < s.length() ? s.charAt(i) : ' ';
            if(c >= '0' && c <= '9')
                num = (num < 0 ? 0 : num * 10) + c - '0';
            else
            if(num >= 0)
            {
                v[n++] = num;
                num = -1;
            }
        }
        int[] r = new int[n];
        System.arraycopy(v, 0, r, 0, n);
        return r;
    }

    /** Image resource id; with cache it is kept until flushImages(). */
    public static Image loadImage(int id, boolean cache)
    {
        Integer key = new Integer(id);
        // An image that is already cached is returned even when cache is false. Without cache,
        // every call decodes again.
        Image image = (Image)images.get(key);
        if(image == null)
        {
            byte[] data = readBytes(id);
            image = Image.createImage(data, 0, data.length);
            if(cache)
                images.put(key, image);
        }
        return image;
    }

    /** A sprite sheet with the animation table animId; load() attaches its image and frames. */
    public static SpriteSheet loadSpriteSheet(int animId, boolean flag)
    {
        return new SpriteSheet(animId);
    }

    /** Palette -1 means none; palettes are not used. */
    public static FrameSet loadFrameSet(int imageId, int paletteId, int frameId, boolean cache)
    {
        FrameSet frames = new FrameSet();
        frames.load(imageId, paletteId, frameId, cache);
        return frames;
    }

    public static void preload(int[] ids)
    {
        for(int i = 0; i < ids.length; i++)
            loadImage(ids[i], true);
    }

    public static void flushImages()
    {
        images.clear();
    }

    public static void collectGarbage()
    {
        System.gc();
    }

    // ---- sound slots; a missing resource or audio device means silence

    /** Loads sound resource resId into slot: MThd data as MIDI, anything else as WAV. */
    public static void loadResource(int resId, int slot, int kind)
    {
        // Any player already in the slot is closed first. If loading fails, the slot stays empty.
        stop(slot, true);
        try
        {
            byte[] data = readBytes(resId);
            // A first byte of 'M' (MThd) is taken as MIDI.
            Player p = Manager.createPlayer(new ByteArrayInputStream(data), data[0] == 'M' ? "audio/midi" : "audio/x-wav");
            p.prefetch();
            players[slot] = p;
        }
        catch(Throwable ex) { }
    }

    public static boolean isResourceLoaded(int slot)
    {
        return player(slot) != null;
    }

    /** True while the slot is playing. */
    public static boolean isPlaying(int slot)
    {
        Player p = player(slot);
        return p != null && p.getState() == Player.STARTED;
    }

    /** True when no slot is playing. */
    public static boolean isIdle()
    {
        for(int i = 0; i < players.length; i++)
            if(isPlaying(i))
                return false;
        return true;
    }

    /** Sound output is assumed; a slot that failed to load just stays silent. */
    public static boolean hasAudio()
    {
        return true;
    }

    /** Plays the slot from the start; loops -1 = forever. */
    public static void play(int slot, int loops)
    {
        // An empty or out-of-range slot gives a null p. The exception is swallowed and nothing
        // plays.
        Player p = player(slot);
        try
        {
            p.stop();
            p.setLoopCount(loops);
            p.start();
        }
        catch(Throwable ex) { }
    }

    public static void cancel(int slot)
    {
        stop(slot, false);
    }

    /** Stops every slot. */
    public static void stopAll()
    {
        for(int i = 0; i < players.length; i++)
            stop(i, false);
    }

    /** Stops the sounds of a finished match. */
    public static void clear()
    {
        stopAll();
    }

    /** A match starts: the menu music (slot 0) stops. */
    public static void beginSession()
    {
        stop(0, false);
    }

    /** Closes every slot. */
    public static void release()
    {
        for(int i = 0; i < players.length; i++)
            stop(i, true);
    }

    /** Nothing to do per frame: player states are read when asked. */
    public static void poll()
    {
    }

    public static void setBusy(boolean busy)
    {
    }

    private static Player player(int slot)
    {
        return slot >= 0 && slot < players.length ? players[slot] : null;
    }

    private static void stop(int slot, boolean close)
    {
        Player p = player(slot);
        try
        {
            if(p != null && close)
            {
                players[slot] = null;
                p.close();
            } else
            if(p != null)
            {
                p.stop();
            }
        }
        catch(Throwable ex) { }
    }

    // ---- record stores: one record (id 1) per store

    /** Returns 1 on success. */
    public static int writeRecord(String name, int id, byte[] data)
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(name, true);
            // If id is below the next record id, the record is overwritten in place. Otherwise it
            // is added. In a new store, the add gets id 1.
            if(rs.getNextRecordID() > id)
                rs.setRecord(id, data, 0, data.length);
            else
                rs.addRecord(data, 0, data.length);
            return 1;
        }
        catch(Exception ex)
        {
            return 0;
        }
        finally
        {
            closeStream(rs);
        }
    }

    /** null when the store or record is missing. */
    public static byte[] readRecord(String name, int id)
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(name, false);
            return rs.getRecord(id);
        }
        catch(Exception ex)
        {
            return null;
        }
        finally
        {
            closeStream(rs);
        }
    }

    public static void deleteRecord(String name)
    {
        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch(Exception ex) { }
    }

    /** Closes a stream or record store; null and failures are ignored. */
    public static void closeStream(Object o)
    {
        try
        {
            if(o instanceof InputStream)
                ((InputStream)o).close();
            else
            if(o instanceof OutputStream)
                ((OutputStream)o).close();
            else
            if(o instanceof RecordStore)
                ((RecordStore)o).closeRecordStore();
        }
        catch(Exception ex) { }
    }

    // ---- keys

    /**
     * Key code to event id: 1 fire, 2 up, 3 down, 4 left, 5 right, 6/7 previous/next team ('*', '#'),
     * 8-12 the other digits, 15 left soft key, 16 right soft key; 0 for unknown keys. The trackball
     * codes 1, 2, 5, 6 give the same values as the digits their auto-release sends.
     */
    public static int mapKey(int key)
    {
        switch(key)
        {
        // Negative codes are device game keys. Small positive codes never clash with the digit
        // characters, which are 48 to 57.
        case -5: case '5': case 10:
            return 1;
        case -1: case '2': case 1:
            return 2;
        case -2: case '8': case 6:
            return 3;
        case -3: case '4': case 2:
            return 4;
        case -4: case '6': case 5:
            return 5;
        case '*':
            return 6;
        case '#':
            return 7;
        case '1':
            return 8;
        case '3':
            return 9;
        case '7':
            return 10;
        case '9':
            return 11;
        case '0':
            return 12;
        case -6: case -21:
            return 15;
        case -7: case -22:
            return 16;
        default:
            return 0;
        }
    }

    // ---- pools (UI thread only)

    public static Rect obtainRect()
    {
        Rect r = (Rect)pop(rects);
        // The pool grows without limit. Release a rect once only, because a second release puts it
        // in the pool twice and it is later handed out twice.
        return r != null ? r : new Rect();
    }

    public static Rect createRect(int x, int y, int w, int h)
    {
        Rect r = obtainRect();
        r.set(x, y, w, h);
        return r;
    }

    public static void releaseRect(Rect r)
    {
        rects.addElement(r);
    }

    /** 16 ints; never handed out twice before freeInts. */
    public static int[] allocInts()
    {
        int[] a = (int[])pop(intArrays);
        return a != null ? a : new int[16];
    }

    public static void freeInts(int[] a)
    {
        intArrays.addElement(a);
    }

    /** Contents are undefined. */
    public static Vector3 allocVector()
    {
        Vector3 v = (Vector3)pop(vectors);
        return v != null ? v : new Vector3();
    }

    public static void freeVector(Vector3 v)
    {
        vectors.addElement(v);
    }

    /** Next vector of the scratch stack; popVectors(n) gives back the last n. */
    public static Vector3 pushVector()
    {
        // Stack vectors are reused and keep old contents. popVectors must undo exactly the pushes
        // made, because nothing stops stackTop from going below 0.
        if(stackTop == stack.size())
            stack.addElement(new Vector3());
        return (Vector3)stack.elementAt(stackTop++);
    }

    public static void popVectors(int n)
    {
        stackTop -= n;
    }

    private static Object pop(Vector v)
    {
        if(v.isEmpty())
            return null;
        Object o = v.lastElement();
        v.removeElementAt(v.size() - 1);
        return o;
    }

    // ---- flags and numbers

    /** bit is a bit index. */
    public static int setBit(int flags, int bit, boolean on)
    {
        return on ? flags | 1 << bit : flags & ~(1 << bit);
    }

    public static boolean hasFlag(int flags, int bit)
    {
        return (flags & 1 << bit) != 0;
    }

    public static int clamp(int v, int lo, int hi)
    {
        return v < lo ? lo : v > hi ? hi : v;
    }

    /** 16.16 multiply. */
    public static int multiply(int a, int b)
    {
        // The product is taken in long so it cannot overflow before the shift. For example, 1.5 *
        // 2.0 is 98304 * 131072 >> 16 = 196608, which is 3.0.
        return (int)((long)a * b >> 16);
    }

    /** 16.16 divide; 0 when b is 0. */
    public static int div(int a, int b)
    {
        // Example: 1.0 / 4.0 is (65536 << 16) / 262144 = 16384, which is 0.25.
        return b == 0 ? 0 : (int)(((long)a << 16) / b);
    }

    /** 16.16 square root; 0 for a <= 0. */
    public static int sqrt(int a)
    {
        if(a <= 0)
            return 0;
        // The square root of a * 2^16 is already in 16.16. For example, 4.0 (262144) gives n =
        // 2^34 and x = 131072, which is 2.0.
        long n = (long)a << 16;
        long x = n;
        // Newton steps fall from x = n until they stop decreasing. The result is the integer root
        // rounded down.
        for(long y = (x + 1) / 2; y < x; y = (x + n / x) / 2)
            x = y;
        return (int)x;
    }

    public static int toFixed(int n)
    {
        return n << 16;
    }

    // ---- text

    /** Appends the 16.16 value with the given number of decimals (truncated) after separator. */
    public static void formatNumber(int value, int decimals, Level separator, Level out)
    {
        if(value < 0)
        {
            out.append("-");
            value = -value;
        }
        out.append(value >> 16);
        if(decimals > 0)
            out.append(separator);
        // Each digit moves one decimal of the 16-bit fraction into the integer bits. For example,
        // 1.5 with 2 decimals appends "1", the separator, then 5 and 0.
        for(int i = 0, frac = value & 0xffff; i < decimals; i++)
        {
            frac *= 10;
            out.append(frac >> 16);
            frac &= 0xffff;
        }
    }

    /**
     * Appends src to dst cut to max characters. With name set, a too long "First Last" becomes
     * "F. Last" first.
     */
    public static void fitText(Level src, Level dst, int max, boolean name)
    {
        String s = src == null ? "" : src.toString();
        int space = s.indexOf(' ');
        // The abbreviation keeps the space: "First Last" becomes "F." + " Last". A name starting
        // with a space is not abbreviated.
        if(name && s.length() > max && space > 0)
            s = s.charAt(0) + "." + s.substring(space);
        dst.append(s.length() > max ? s.substring(0, max) : s);
    }

    /** Draws each digit of text as frame digit-'0' of digits, left to right. */
    public static void drawFramedText(Graphics2 g, FrameSet digits, Level text, int x, int y)
    {
        for(int i = 0; i < text.length(); i++)
        {
            // Characters other than digits draw nothing and do not move x.
            int f = text.charAt(i) - '0';
            if(f >= 0 && f <= 9)
            {
                digits.draw(g, f, x, y);
                x += digits.getFrameWidth(f);
            }
        }
    }

    private static final Random random = new Random();
    private static int limit = 150;
    private static int delay;
    private static long last = System.currentTimeMillis();
    private static long clock;
    private static boolean paused;
    private static final Hashtable images = new Hashtable();
    private static final Player[] players = new Player[16];
    private static final Vector rects = new Vector();
    private static final Vector intArrays = new Vector();
    private static final Vector vectors = new Vector();
    private static final Vector stack = new Vector();
    private static int stackTop;
}
