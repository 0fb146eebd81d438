/*
 * Pins the connect window of a translation to the millisecond: from ten minutes before the start
 * to 240 minutes after it, with both ends included. It also checks that the coming/past split for
 * favourites sits where the window ends. Only dates are compared, so no Robolectric runner is
 * used.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

public class TranslationTimeStateTest {
    private static final long MINUTE = 60_000L;

    @Test
    public void connectingIsOpenFromTenMinutesBeforeTheStartToFourHoursAfter() {
        Date start = new Date(1_700_000_000_000L);
        long t = start.getTime();
        // With the start at t, t minus 600000 ms can connect and one millisecond earlier is too
        // early. Likewise t plus 14400000 ms can connect and one millisecond later is too late.
        assertEquals(TranslationTimeState.state.STATE_TOO_EARLY, TranslationTimeState.getStateForTime(new Date(t - 10 * MINUTE - 1), start));
        assertEquals(TranslationTimeState.state.STATE_CAN_CONNECT, TranslationTimeState.getStateForTime(new Date(t - 10 * MINUTE), start));
        assertEquals(TranslationTimeState.state.STATE_CAN_CONNECT, TranslationTimeState.getStateForTime(start, start));
        assertEquals(TranslationTimeState.state.STATE_CAN_CONNECT, TranslationTimeState.getStateForTime(new Date(t + 240 * MINUTE), start));
        assertEquals(TranslationTimeState.state.STATE_TOO_LATE, TranslationTimeState.getStateForTime(new Date(t + 240 * MINUTE + 1), start));
    }

    @Test
    public void favouritesSplitComingAndPastWhereTheWindowEnds() {
        long before = System.currentTimeMillis();
        // Both split dates must lie at now minus 240 minutes. A one-second tolerance covers the
        // time that passes between the readings.
        long split = TranslationTimeState.getDateForFutureComparsion().getTime();
        assertEquals(before - 240 * MINUTE, split, 1000);
        assertEquals(split, TranslationTimeState.getDateForPastComparsion().getTime(), 1000);
    }
}
