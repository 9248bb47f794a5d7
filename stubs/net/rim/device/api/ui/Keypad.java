// Stand-in for the handset's net.rim device API: a keycode here carries its key in the low 16 bits.
package net.rim.device.api.ui;

public class Keypad
{
    public static int key(int keycode)
    {
        return keycode & 0xffff;
    }
}
