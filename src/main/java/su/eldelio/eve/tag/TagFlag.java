/*
 * Defines bit flags for tags, each a distinct power of two, so several can be packed into one int
 * and tested with checkFlag.
 */
package su.eldelio.eve.tag;

public class TagFlag {
    public enum FLAG {
        FLAG_FILTER (0x01),
        FLAG_MULTI   (0x02),
        FLAG_MUSTHAVE (0x04),
        FLAG_ON_LIST (0x08),
        FLAG_ON_LIST_TITLE (0x10),
        FLAG_ON_MAIN_TOP (0x20),
        FLAG_ON_MAIN_REQUIRES_NEWLINE (0x40),
        FLAG_ON_MAIN_TOP_TITLE (0x80),

        FLAG_ON_MEDIA_PAGE_TOP_OWN_BLOCK (0x100);

        private final int mValue;
        private FLAG (int value) {
            mValue = value;
        }

        public int getValue () {
            return mValue;
        }
    }

    /**
     * A flag counts as set when the bitwise AND is nonzero: a mixed value of 0x0A with FLAG_MULTI
     * (0x02) gives 0x02, so true, while FLAG_FILTER (0x01) gives 0, so false.
     */
    public static boolean checkFlag(int mixedValue, FLAG flag) {
        return (mixedValue & flag.getValue()) != 0;
    }
}
