// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * /media/{kind}/{id}/{kind}.SW{w}H{h}CF!default.jpg for kind poster, media_collection or
 * rtc_category: a w x h JPEG of one colour derived from kind and id, with the id written on it.
 * The query (?_=uts) only defeats caches and is ignored.
 */
public class mediaImages implements HttpHandler {
    private static final Pattern PATH = Pattern.compile(
            "/media/(poster|media_collection|rtc_category)/(\\d+)/\\1\\.SW(\\d+)H(\\d+)CF!default\\.jpg");

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Matcher m = PATH.matcher(ex.getRequestURI().getPath());
            if (!m.matches()) {
                server.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            server.send(ex, 200, "image/jpeg", image(m.group(1), m.group(2),
                    Math.max(1, Integer.parseInt(m.group(3))), Math.max(1, Integer.parseInt(m.group(4)))));
        } catch (Exception e) {
            e.printStackTrace();
            server.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] image(String kind, String id, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = ((kind + "/" + id).hashCode() & 0xffff) / 65536f;
        g.setColor(Color.getHSBColor(hue, 0.45f, 0.75f));
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(1, Math.min(w, h) / 3)));
        FontMetrics fm = g.getFontMetrics();
        g.drawString(id, (w - fm.stringWidth(id)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
