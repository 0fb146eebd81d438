// Part of stubs/server, the small replacement of the servers the app calls (README names it).
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * The JSON files in stubs/server/data (system property stubserver.data), read on each call so
 * an edited file counts at once. Each file holds an array of objects.
 */
public class data {
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> table(String name) throws IOException {
        Path file = Path.of(System.getProperty("stubserver.data", "stubs/server/data"), name + ".json");
        return (List<Map<String, Object>>) json.parse(Files.readString(file, StandardCharsets.UTF_8));
    }

    public static int integer(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}
