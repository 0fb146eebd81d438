// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import be.tarsos.dsp.AudioDispatcher;
import su.eldelio.eve.dsp.FingerPrint;
import su.eldelio.eve.dsp.StreamProcessor;
import su.eldelio.eve.dsp.TarsosDspMemoryInputStream;
import su.eldelio.eve.tifManager.PagedStorage.Validator;

/**
 * get_media_package&media_id&uid: the audio-description package of one track, built from the audio
 * held in stubs/server/data/audio: {uid}.wav, the reference soundtrack (8000 Hz mono 16-bit PCM),
 * and {uid}.ogg, the description track. The zip holds _index.ti and _data.tt (the soundtrack's
 * fingerprints, made with the app's own su.eldelio.eve.dsp classes, in PagedStorage's format),
 * _seal.md (as Validator checks it) and _track.ogg. An error answers with Content-Type
 * application/json, as the downloader expects.
 */
public class mediaPackage {
    static final int PAGE_INTS = 16384;
    static final int FILL = -1;

    /** Sends the zip, or the error; returns null, the sign that the answer is sent. */
    public static Map<String, Object> answer(request rq) throws Exception {
        byte[] zip;
        try {
            zip = build(rq.intParam("media_id", 0), rq.param("uid"));
        } catch (apiError e) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("message", e.getMessage());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("status", "error");
            out.put("error_info", info);
            server.send(rq.exchange, 200, "application/json", json.write(out).getBytes(StandardCharsets.UTF_8));
            return null;
        }
        server.send(rq.exchange, 200, "application/zip", zip);
        return null;
    }

    /** The package of the track uid of film mediaId (the film's own track or one of its episodes'). */
    public static byte[] build(int mediaId, String uid) throws Exception {
        if (!trackOf(mediaId, uid)) throw new apiError("T:media-not-found");
        Path wav = audio(uid + ".wav");
        Path ogg = audio(uid + ".ogg");
        if (!Files.isRegularFile(wav) || !Files.isRegularFile(ogg)) throw new apiError("T:no-audio-description");
        byte[][] tables = pages(fingerprints(pcm(Files.readAllBytes(wav))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, "_index.ti", tables[0]);
            entry(zip, "_data.tt", tables[1]);
            entry(zip, "_seal.md", seal(tables[0]).getBytes(StandardCharsets.US_ASCII));
            entry(zip, "_track.ogg", Files.readAllBytes(ogg));
        }
        return out.toByteArray();
    }

    static Path audio(String name) {
        return Path.of(System.getProperty("stubserver.data", "stubs/server/data"), "audio", name);
    }

    @SuppressWarnings("unchecked")
    private static boolean trackOf(int mediaId, String uid) throws IOException {
        if (uid == null) return false;
        for (Map<String, Object> film : data.table("media")) {
            if (data.integer(film, "id") != mediaId) continue;
            if (uid.equals(film.get("media_uid"))) return true;
            for (Map<String, Object> season : (List<Map<String, Object>>) film.getOrDefault("seasons", List.of()))
                for (Map<String, Object> serie : (List<Map<String, Object>>) season.getOrDefault("series", List.of()))
                    if (uid.equals(serie.get("media_uid"))) return true;
        }
        return false;
    }

    private static void entry(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    /** The samples of a wav file: 8000 Hz, mono, 16-bit little-endian PCM. */
    public static byte[] pcm(byte[] wav) throws apiError {
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (b.getShort(22) != 1 || b.getInt(24) != 8000 || b.getShort(34) != 16) throw new apiError("soundtrack is not 8000 Hz mono 16-bit");
        int pos = 12;
        while (b.getInt(pos) != 0x61746164) pos += 8 + b.getInt(pos + 4); // the "data" chunk
        byte[] out = new byte[Math.min(b.getInt(pos + 4), wav.length - pos - 8)];
        System.arraycopy(wav, pos + 8, out, 0, out.length);
        return out;
    }

    /** Hash to the frames (32 ms each) where it starts, as the app fingerprints what it hears. */
    static TreeMap<Integer, TreeSet<Integer>> fingerprints(byte[] pcm) {
        AudioDispatcher d = new AudioDispatcher(new TarsosDspMemoryInputStream(pcm), 512, 256);
        StreamProcessor processor = new StreamProcessor(512, 256, 8000);
        d.addAudioProcessor(processor);
        d.run();
        TreeMap<Integer, TreeSet<Integer>> prints = new TreeMap<>();
        for (FingerPrint fp : processor.getFingerprints())
            prints.computeIfAbsent(fp.hash(), h -> new TreeSet<>()).add(fp.t1);
        return prints;
    }

    /**
     * {.ti, .tt}: records [hash][n][n times] by rising hash in pages of PAGE_INTS big-endian ints,
     * a record never split and the rest of a page filled with -1; the index holds each page's
     * first hash and the page's number.
     */
    static byte[][] pages(TreeMap<Integer, TreeSet<Integer>> prints) throws IOException {
        ByteArrayOutputStream ti = new ByteArrayOutputStream(), tt = new ByteArrayOutputStream();
        DataOutputStream index = new DataOutputStream(ti), data = new DataOutputStream(tt);
        int used = 0, page = 0;
        for (Map.Entry<Integer, TreeSet<Integer>> e : prints.entrySet()) {
            int need = 2 + e.getValue().size();
            if (used > 0 && used + need > PAGE_INTS) {
                for (; used < PAGE_INTS; used++) data.writeInt(FILL);
                used = 0;
                page++;
            }
            if (used == 0) {
                index.writeInt(e.getKey());
                index.writeInt(page);
            }
            data.writeInt(e.getKey());
            data.writeInt(e.getValue().size());
            for (int t : e.getValue()) data.writeInt(t);
            used += need;
        }
        for (; used < PAGE_INTS; used++) data.writeInt(FILL);
        return new byte[][] {ti.toByteArray(), tt.toByteArray()};
    }

    /** MD5 of the index followed by Validator's salt, 32 lowercase hex digits. */
    static String seal(byte[] index) throws Exception {
        java.lang.reflect.Field salt = Validator.class.getDeclaredField("md5_imi");
        salt.setAccessible(true);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(index);
        md5.update(((String) salt.get(null)).getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte x : md5.digest()) hex.append(String.format("%02x", x));
        return hex.toString();
    }
}
