/*
 * State of the backend stand-in (see Backend): tables of rows kept in memory, ids, SMS codes and the
 * files it stores. Reference data (catalogue, articles, quotes, standards, accounts of the back
 * office...) is seeded from the plain data files stubs/backend/seed.json and seed-<area>.json.
 * Handlers run holding the store's lock (Backend.dispatch); the synchronized look-ups let tests read it too.
 */
package standin;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    public final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    /** A store holding the reference data of seed.json and the seed-*.json beside it (on the class path). */
    public static Store seeded() throws Exception {
        Store s = new Store();
        File dir = new File(Store.class.getResource("/seed.json").toURI()).getParentFile();
        File[] seeds = dir.listFiles((d, name) -> name.matches("seed(-[a-z]+)?\\.json"));
        Arrays.sort(seeds);
        for (File f : seeds) {
            try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                Map<String, List<Map<String, Object>>> seed = Backend.GSON.fromJson(in,
                        new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
                for (Map.Entry<String, List<Map<String, Object>>> e : seed.entrySet()) {
                    for (Map<String, Object> row : e.getValue()) s.insert(e.getKey(), row);
                }
            }
        }
        return s;
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds a row; it gets a fresh id (as a string) unless the row has one. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        Object id = copy.get("id");
        if (id == null) {
            copy.put("id", String.valueOf(nextId++));
        } else {
            copy.put("id", str(id));
            try {
                nextId = Math.max(nextId, Integer.parseInt(str(id)) + 1);
            } catch (NumberFormatException ignored) {
                // ids of the seed may be words
            }
        }
        table(table).add(copy);
        return copy;
    }

    public synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    public synchronized Map<String, Object> first(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (str(value).equals(str(row.get(key)))) return row;
        }
        return null;
    }

    public Map<String, Object> byId(String table, Object id) {
        return first(table, "id", id);
    }

    /** Stores an uploaded file and returns its absolute URL on the given host. */
    public String putFile(String host, String name, byte[] bytes) {
        String path = "/uploads/" + (nextId++) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, bytes);
        return "http://" + (host == null ? "api.example" : host.replaceFirst(":\\d+$", "")) + path;
    }

    /** A stored file, or a small placeholder image for the catalogue's image paths. */
    byte[] file(String path) {
        byte[] f = files.get(path);
        if (f == null && path.matches(".*\\.(png|jpg|jpeg|gif)$")) f = PLACEHOLDER_PNG;
        return f;
    }

    /** Seconds since the epoch, as the app's ts fields carry them. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? "" : String.valueOf(o);
    }

    /** A 1x1 grey PNG. */
    static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");
}
