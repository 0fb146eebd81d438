/*
 * Tests feed hand-built WSCommand objects into MessageBroker and record what the registered
 * listeners hear. A last test checks how WSOptions reads socket settings from JSON. Each command
 * wraps an anonymous Publication that supplies only a payload and an offset. Listeners are held in
 * local variables and fenced at the end of each test, because the broker does not keep them alive.
 */
package ru.selvinor.eve.specialview.app.libRTC.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.github.centrifugal.centrifuge.Publication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageBrokerTest {
    /** A publication as history gives it. */
    private static WSCommand command(long offset, String data) {
        // Only getData and getOffset are overridden, and the payload is JSON text encoded as
        // UTF-8.
        return new WSCommand(new Publication() {
            @Override
            public byte[] getData() {
                return data.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public long getOffset() {
                return offset;
            }
        });
    }

    private static WSCommand print(long offset, String message) {
        // The message is pasted raw into the JSON, so it must not contain quotes or backslashes.
        return command(offset, "{\"command\":\"print\",\"message\":\"" + message + "\"}");
    }

    @Test
    public void offsetsMustGrowAndOnlyAnEndingCommandMayComeAtZero() {
        List<String> heard = new ArrayList<>();
        MessageBroker.listener l = ws -> heard.add(ws.command + ":" + ws.data.optString("message"));
        MessageBroker broker = MessageBroker.F(990001).on(l);
        // Expected trace: 5 passes; the repeated 5 and the older 3 are dropped because the offset
        // does not grow; a print at 0 is dropped; 6 passes; stop at 0 passes as an ending command;
        // offset 2 then passes again, so a stop restarts the offset check.
        broker.trigger(print(5, "a"));
        broker.trigger(print(5, "again"));
        broker.trigger(print(3, "older"));
        broker.trigger(print(0, "zero"));
        broker.trigger(print(6, "b"));
        broker.trigger(command(0, "{\"command\":\"stop\"}"));
        broker.trigger(print(2, "after the stop"));
        assertEquals(List.of("print:a", "print:b", "stop:", "print:after the stop"), heard);
        Reference.reachabilityFence(l); // the broker holds its listeners weakly
    }

    @Test
    public void aNewListenerHearsTheLastCommandAndInvalidPayloadsAreDropped() {
        MessageBroker broker = MessageBroker.F(990002);
        // Two bad payloads arrive before any listener exists: one that is not JSON, and JSON
        // without a command; neither is later replayed.
        broker.trigger(command(1, "not json"));
        broker.trigger(command(2, "{\"message\":\"no command\"}"));
        List<String> heard = new ArrayList<>();
        MessageBroker.listener first = ws -> heard.add(ws.data.optString("message"));
        broker.on(first);
        broker.trigger(print(7, "hello"));
        List<String> late = new ArrayList<>();
        MessageBroker.listener second = ws -> late.add(ws.data.optString("message"));
        // The second listener is added after "hello" and should receive it at once as the last
        // command.
        broker.on(second);
        assertEquals(List.of("hello"), heard);
        assertEquals(List.of("hello"), late);
        // After off, the first listener hears nothing more, so "bye" stays out of its list.
        broker.off(first);
        broker.trigger(print(8, "bye"));
        assertEquals(List.of("hello"), heard);
        Reference.reachabilityFence(second);
    }

    @Test
    public void socketOptionsAreReadAtTheTopOrUnderWso() throws Exception {
        // The top-level keys t and b map to token and baseURL; the nested case reads the same keys
        // from under wso.
        WSOptions top = WSOptions.loadJSON(new org.json.JSONObject("{\"t\":\"tok\",\"b\":\"wss://h/c\"}"));
        WSOptions nested = WSOptions.loadJSON(new org.json.JSONObject("{\"status\":\"ok\",\"wso\":{\"t\":\"tok2\",\"b\":\"wss://h/d\"}}"));
        assertEquals("wss://h/c", top.baseURL);
        assertEquals("tok2", nested.token);
        // An empty top-level token gives null even though wso holds a full pair, so the nested
        // object does not stand in for it.
        assertNull(WSOptions.loadJSON(new org.json.JSONObject("{\"t\":\"\",\"b\":\"x\",\"wso\":{\"t\":\"a\",\"b\":\"b\"}}")));
        // A null object gives null rather than an exception.
        assertNull(WSOptions.loadJSON(null));
    }
}
