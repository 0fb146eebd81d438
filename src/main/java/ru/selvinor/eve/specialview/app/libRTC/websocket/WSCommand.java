/*
 * Parses a Centrifuge publication payload as a JSON object and takes its "command" field along
 * with the publication offset; both constructors do the same work, one for a live publication
 * event and one for a history entry.
 */
package ru.selvinor.eve.specialview.app.libRTC.websocket;

import io.github.centrifugal.centrifuge.Publication;
import io.github.centrifugal.centrifuge.ServerPublicationEvent;

import org.json.JSONException;
import org.json.JSONObject;

import su.eldelio.eve.Utils;

public class WSCommand{
    public final boolean valid;
    public final String command;
    public final long offset;
    public final JSONObject data;

    public WSCommand(ServerPublicationEvent p) {
        //Parse JSON
        long t =  p.getOffset();
        JSONObject o = null;
        String s = null;
        try
        {
            // The payload bytes are decoded with the platform default charset; a payload that is
            // not a JSON object leaves data and command null.
            o = new JSONObject(new String(p.getData()));
            s = Utils.NEString(o.optString("command", ""),null);
        }
        catch (JSONException e)
        {
            //Do nothing
        }
        command = s;
        offset = t;
        data = o;
        // valid needs both a parsed object and a non-null command; the offset is kept even when
        // parsing fails.
        valid = data!=null && command!=null;
    }

    public WSCommand(Publication p) {
        //Parse JSON
        long t =  p.getOffset();
        JSONObject o = null;
        String s = null;
        try
        {
            o = new JSONObject(new String(p.getData()));
            s = Utils.NEString(o.optString("command", ""),null);
        }
        catch (JSONException e)
        {
            //Do nothing
        }
        command = s;
        offset = t;
        data = o;
        valid = data!=null && command!=null;
    }
}
