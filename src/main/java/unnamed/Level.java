package unnamed;

/**
 * Mutable text buffer that carries every string the UI draws (a thin StringBuffer wrapper).
 */
public class Level
{
    public Level()
    {
        buf = new StringBuffer();
    }

    public Level(String s)
    {
        buf = new StringBuffer(s);
    }

    /** The flag is not used. */
    public Level(int capacity, int flag)
    {
        buf = new StringBuffer(capacity);
    }

    public Level append(int i)
    {
        buf.append(i);
        return this;
    }

    public Level append(String s)
    {
        buf.append(s);
        return this;
    }

    public Level append(Level level)
    {
        // Appending a Level appends its toString, so its text is copied at this moment.
        buf.append(level);
        return this;
    }

    public void setLength(int n)
    {
        buf.setLength(n);
    }

    public int length()
    {
        return buf.length();
    }

    public char charAt(int i)
    {
        return buf.charAt(i);
    }

    public String toString()
    {
        return buf.toString();
    }

    /** A new Level with %0 replaced by s; null counts as empty. This Level is not changed. */
    public Level withArgument(String s)
    {
        // The null is passed on; fill skips null arguments, so %0 then vanishes.
        return fill(new Object[] {s});
    }

    /** A new Level with %0, %1, ... replaced by the arguments in order. */
    public Level withArguments(Level[] args)
    {
        return fill(args);
    }

    private Level fill(Object[] args)
    {
        Level out = new Level();
        int n = buf.length();
        for(int i = 0; i < n; i++)
        {
            char c = buf.charAt(i);
            // Only one digit is read, so placeholders run from %0 to %9, and "%10" is argument 1
            // followed by "0". A '%' without a valid index is copied as is.
            int k = i + 1 < n ? buf.charAt(i + 1) - '0' : -1;
            if(c == '%' && k >= 0 && k < args.length)
            {
                if(args[k] != null)
                    out.buf.append(args[k]);
                // Skips the digit already consumed.
                i++;
            } else
            {
                out.buf.append(c);
            }
        }
        return out;
    }

    private final StringBuffer buf;
}
