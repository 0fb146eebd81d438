/*
 * Fans out websocket commands to weakly held listeners, one broker per translation id kept in a
 * static map, and remembers the last accepted command so each new listener receives it on
 * registration. trigger drops stale and repeated commands by offset.
 */
package ru.selvinor.eve.specialview.app.libRTC.websocket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageBroker {

    private static final HashMap<Long,MessageBroker> instances = new HashMap<>();
    private long lastOffset = Long.MIN_VALUE;

    public interface listener{
        void socketConnectionOnMessage(WSCommand ws);
    }

    private List<WeakReference<listener>> listeners;
    private WSCommand mLastCommand = null;

    private MessageBroker(long translationId){
        instances.put(translationId, this);
        listeners = new ArrayList<>();
    }

    public synchronized MessageBroker on(listener obj){
        // Any earlier registration of the same object is removed first, so a listener is never
        // held twice.
        off(obj);
        listeners.add(new WeakReference<>(obj));
        if(mLastCommand != null) obj.socketConnectionOnMessage(mLastCommand);
        return this;
    }

    public synchronized void off(listener obj) {
        List<WeakReference<listener>> newList = new ArrayList<>();

        for(WeakReference<listener> ref: listeners) {
            listener l = ref.get();
            if (l == null)
                continue;
            if (l == obj)
                continue;

            newList.add(ref);
        }

        listeners = newList;
    }

    public synchronized void trigger(WSCommand ws)
    {
        if(ws.valid) {
            // Offsets must rise strictly: with lastOffset 5, offset 5 is dropped and 6 accepted.
            // An offset of 0 or below is dropped unless it is 0 with command close, finish or
            // stop, in any case.
            if (ws.offset <= lastOffset || ws.offset<=0) {
                if (ws.offset == 0 && ("close".equalsIgnoreCase(ws.command) || "finish".equalsIgnoreCase(ws.command) || "stop".equalsIgnoreCase(ws.command))) {

                } else {
                    return;
                }
            }
        } else {
            return;
        }


        // An accepted offset-0 end command resets tracking so the next offset, even 1, is
        // accepted, and clears the stored command so later listeners get no replay.
        if(ws.offset==0) {
            lastOffset = Long.MIN_VALUE;
            mLastCommand = null;
        }
        else {
            lastOffset = ws.offset;
            mLastCommand = ws;
        }

        for(WeakReference<listener> ref: listeners) {
            listener obj = ref.get();
            if(obj!=null) {
                obj.socketConnectionOnMessage(ws);
            }
        }
    }

    public static MessageBroker F(long translationId){
        if(!instances.containsKey(translationId))
            return new MessageBroker(translationId);

        return instances.get(translationId);
    }
}
