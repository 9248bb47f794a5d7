package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.ea.game.MathUtil;

/**
 * Languages and the active string table. Resource 4 lists one language per line,
 * "code TAB native name TAB table id"; a table has lines "id=text" (\n = line break, # = comment).
 */
public class LevelLoader
{
    public static void init(MIDlet midlet)
    {
        // May be null, which resolveIndex treats as matching no language.
        locale = System.getProperty("microedition.locale");
    }

    /** Reads the language index and returns the number of languages. */
    public static int load(byte[] data)
    {
        String[] lines = MathUtil.readLines(data);
        codes = new String[lines.length];
        names = new String[lines.length];
        tables = new int[lines.length];
        // Only lines with two tabs count as languages. The arrays are sized for all lines, so the
        // entries past languages stay empty.
        languages = 0;
        for(int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            int a = line.indexOf('\t');
            int b = line.indexOf('\t', a + 1);
            if(a < 0 || b < 0)
                continue;
            codes[languages] = line.substring(0, a);
            names[languages] = line.substring(a + 1, b);
            // A table id that is not a number throws out of load.
            tables[languages++] = Integer.parseInt(line.substring(b + 1).trim());
        }
        return languages;
    }

    /**
     * A valid saved index is returned as is; otherwise -1 - n, where n is the language matching
     * the device locale (0 if none), which marks the choice as not confirmed.
     */
    public static int resolveIndex(int saved)
    {
        if(saved >= 0 && saved < languages)
            return saved;
        int guess = 0;
        for(int i = 0; i < languages; i++)
            if(locale != null && locale.startsWith(codes[i]))
                guess = i;
        // For example, guess 0 gives -1 and guess 2 gives -3. The caller recovers n as -1 -
        // result.
        return -1 - guess;
    }

    /** The display name of language lang, in buf when given. */
    public static Level createLevel(int lang, int mode, Level buf)
    {
        // Without buf, each call allocates a new Level. mode is not used.
        if(buf == null)
            return new Level(names[lang]);
        buf.setLength(0);
        return buf.append(names[lang]);
    }

    /** Loads the string table of language lang and makes it the active one. */
    public static boolean select(int lang)
    {
        if(lang < 0 || lang >= languages)
            return false;
        // The new table is filled aside. texts is replaced only after every line parsed, so a
        // failed load keeps the previous language active.
        Hashtable table = new Hashtable();
        try
        {
            String[] lines = MathUtil.readLines(MathUtil.readBytes(tables[lang]));
            for(int i = 0; i < lines.length; i++)
            {
                String line = lines[i];
                int eq = line.indexOf('=');
                // A key is the text before the first '='. Values may contain '=', and lines
                // without one are skipped.
                if(eq < 0 || line.startsWith("#"))
                    continue;
                StringBuffer sb = new StringBuffer();
                for(int j = eq + 1; j < line.length(); j++)
                {
                    char c = line.charAt(j);
                    // Only the two-character sequence \n is turned into a line break; other
                    // backslashes are kept literally.
                    if(c == '\\' && j + 1 < line.length() && line.charAt(j + 1) == 'n')
                    {
                        c = '\n';
                        j++;
                    }
                    sb.append(c);
                }
                // A non-numeric id throws, which fails the whole select. A repeated id keeps the
                // later line.
                table.put(Integer.valueOf(line.substring(0, eq).trim()), new Level(sb.toString()));
            }
        }
        catch(Exception ex)
        {
            return false;
        }
        texts = table;
        // Counts only successful selects, so a changed count means texts was replaced.
        loads++;
        return true;
    }

    /** No effect. */
    public static void setMode(int mode)
    {
    }

    /** Goes up each time a string table is loaded. */
    public static int count()
    {
        return loads;
    }

    /** Hook for language-dependent resources; none are needed. */
    public static void apply(int lang)
    {
    }

    /**
     * Text id of the active table, or null for an unknown id. With buf the text is copied into
     * it; without, the shared table entry is returned.
     */
    public static Level loadLevel(int id, Level buf)
    {
        // texts starts empty, so every id gives null until the first successful select.
        Level level = (Level)texts.get(new Integer(id));
        if(level == null || buf == null)
            return level;
        buf.setLength(0);
        return buf.append(level);
    }

    /** Nothing to bind: the fonts draw straight on the frame's Graphics. */
    public static void present(Graphics g)
    {
    }

    private static String locale;
    private static String[] codes;
    private static String[] names;
    private static int[] tables;
    private static int languages;
    private static int loads;
    private static Hashtable texts = new Hashtable();
}
