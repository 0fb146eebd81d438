// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * /assets/json/register_form_description.json: {"status":"ok","fields":[...]}, the commentator's
 * register form from data/register_form.json (the query only defeats caches).
 */
public class registerForm implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            if (!"/assets/json/register_form_description.json".equals(ex.getRequestURI().getPath())) {
                server.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("status", "ok");
            out.put("fields", data.table("register_form"));
            server.send(ex, 200, "application/json; charset=utf-8", json.write(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            server.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
