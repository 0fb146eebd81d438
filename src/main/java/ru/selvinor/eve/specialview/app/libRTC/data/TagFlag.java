/*
 * Defines tag flag bits and tests them with a bitwise AND; flags 36, which is 4 | 32, passes
 * checkFlag for TAG_FLAG_DISPLAY_ON_CARD and TAG_FLAG_DISPLAY_HEADER only.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

public class TagFlag {
    public static boolean checkFlag(int aMixedValue, Flag aFlagToCheck) {
        return (aMixedValue & aFlagToCheck.getValue()) != 0;
    }

    public enum Flag {
        TAG_FLAG_SINGLE_VALUE(1 << 0),
        TAG_FLAG_REQUIRED(1 << 1),
        TAG_FLAG_DISPLAY_ON_CARD(1 << 2),
        TAG_FLAG_REQUIRE_NEW_LINE(1 << 3),
        TAG_FLAG_PRONOUNCE_HEADER(1 << 4),
        TAG_FLAG_DISPLAY_HEADER(1 << 5),
        ;
        private final int mValue;

        private Flag(int aValue) {
            mValue = aValue;
        }

        public int getValue() {
            return mValue;
        }
    }
}
