package ru.selvinor.eve.specialview.app.libRTC.data;

import java.util.Date;

/*
Логика работы Приложения по времени начал ретрансляции.
 */
public class TranslationTimeState {
    /**
     * 1000*60*60*4 = 14,400,000 ms, which still fits in int arithmetic.
     */
    public static final long CAN_CONNECT_AFTER_MS  = 1000 * 60 * 60 * 4;                          // Время истечения: начало ретрансляции + 4 часа
    /**
     * 1000*60*10 = 600,000 ms.
     */
    public static final long CAN_CONNECT_BEFORE_MS = 1000 * 60 * 10;                              // Время начала: начало ретрансляции -10 минут

/*
 * Возможные состояния времени трансляции
 *
 * */
    public enum state{
        /**
         * Each value is a distinct bit.
         */
        STATE_TOO_EARLY (0x01),
        STATE_TOO_LATE (0x02),
        STATE_CAN_CONNECT (0x04);

        private final int mValue;

        state(int value) {
            mValue = value;
        }

        public int getValue(){
            return mValue;
        }
    }

    public TranslationTimeState() {
    }
/*
* Рассчитываем статус состояния ретрансляции на основе текущего времени и времени старта события.
*
* */
    public static state getStateForTime(Date time, Date start){
        // A positive diff means the start is still ahead. The window is inclusive at both ends:
        // from start minus 10 min to start plus 4 h. For a 12:00 start, 11:50 and 16:00 can
        // connect, but 11:49 is too early and 16:01 is too late.
        long diff = start.getTime() - time.getTime();
        if(0 < diff) {
            if(diff > CAN_CONNECT_BEFORE_MS)
                return state.STATE_TOO_EARLY;
            else
                return state.STATE_CAN_CONNECT;
        } else {
            if(Math.abs(diff) > CAN_CONNECT_AFTER_MS)
                return state.STATE_TOO_LATE;
            else
                return state.STATE_CAN_CONNECT;
        }
    }

    /*
    * Рассчитываем статус состояния ретрансляции относительно текущего времени.
    *
    * */
    public static state getStateForNow(Date start){
        return getStateForTime(new Date(), start);
    }

    /**
     * Returns now minus 4 h. Any start before this date is STATE_TOO_LATE.
     * getDateForPastComparsion returns the same value.
     */
    public static Date getDateForFutureComparsion(){
        Date d = new Date();
        return new Date(d.getTime() - CAN_CONNECT_AFTER_MS);
    }

    public static Date getDateForPastComparsion(){
        return getDateForFutureComparsion();
    }
}
