/*
 * Turns keypad presses into characters by multi-tap. handleKey maps a key to a pending character
 * and returns 0 when it consumed the key, or the key otherwise. tick, called with the elapsed
 * time, counts the tap timeout down and publishes the pending character and repeat flag for
 * getLastChar and isLastFlag. Only the last character set between two ticks is published.
 */
package unnamed;

public final class T9Input
{
    public int timeout;
    public boolean pendingKey = false;
    private static final String[] keyLetters = {
        "0", "111", "abc2", "def3", "ghi4", "jkl5",
        "mno6", "pqrs7", "tuv8", "wxyz9"
    };
    private volatile boolean enabled = false;
    private char pendingChar;
    private char lastChar;
    private int cycleIndex;
    private int lastKeyCode;
    private int prevKey;
    private boolean pendingFlag;
    private boolean lastFlag;
    private int mode;
    private boolean wasPressed;

    /**
     * Also restores mode 1, upper case, and clears every pending and published value.
     */
    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        wasPressed = false;
        pendingKey = false;
        lastKeyCode = 0;
        cycleIndex = 0;
        prevKey = 0;
        mode = 1;
        pendingChar = 0;
        pendingFlag = false;
        lastChar = 0;
        lastFlag = false;
    }

    public final char getLastChar()
    {
        return lastChar;
    }

    public final boolean isLastFlag()
    {
        return lastFlag;
    }

    public final void tick(int elapsed)
    {
        if (!enabled)
            return;

        if (timeout > 0)
        {
            timeout -= elapsed;
        }

        // A character typed now shows through getLastChar only after this tick, and only until the
        // next one, since pending values are cleared here.
        lastChar = pendingChar;
        pendingChar = 0;
        lastFlag = pendingFlag;
        pendingFlag = false;
        pendingKey = false;
        prevKey = lastKeyCode;
    }

    public final int handleKey(int key)
    {
        if (key == 0 || !enabled)
        {
            return key;
        }
        else
        {
            String letters;
            if (key == 42)
            {
                // '*' switches the letter case mode
                ++mode;
                // mode toggles: from 1 it goes to 2 and wraps to 0, from 0 it goes to 1.
                if (mode > 1)
                {
                    mode = 0;
                }

                wasPressed = false;
                key = 0;
                cycleIndex = 0;
                timeout = 0;

            }
            else if (key == 35)
            {
                // '#' types a space
                key = 32;
                cycleIndex = 0;
                timeout = 0;
            }
            else if (key >= 48 && key <= 57)
            {
                letters = keyLetters[key - 48];

                // repeated presses within the timeout cycle through the key's letters
                if (key == lastKeyCode && timeout > 0)
                {
                    cycleIndex++;
                    if (cycleIndex >= letters.length())
                    {
                        cycleIndex = 0;
                    }

                    if (prevKey == key)
                    {
                        pendingFlag = true;
                    }
                }
                else
                {
                    lastKeyCode = key;
                    cycleIndex = 0;
                    pendingKey = true;
                }

                key = letters.charAt(cycleIndex);
                timeout = 750;
            }
            else {
			cycleIndex = 0;
			timeout = 0;}

            // Printable ASCII plus codes 8 and 10 become the pending character and the key is
            // consumed; in mode 1 lowercase letters drop by 32 to capitals, so a becomes A.
            if (key >= 32 && key <= 127 || key == 8 || key == 10)
            {
                pendingChar = (char)key;
                if (pendingChar >= 97 && pendingChar <= 122 && mode == 1)
                {
                    pendingChar = (char) (pendingChar - 32);
                }

                if (timeout <= 0)
                {
                    wasPressed = false;
                }

                key = 0;
            }

            return key;
        }
    }
}
