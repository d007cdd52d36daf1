// Replacement of the app's backend (stubs/server): compiled for the tests and the start only, never into the app.
package nurseserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

/**
 * Reads seed/*.json (system property nurse.seed, default stubs/server/seed) into one object keyed by file name; "{server}" becomes
 * the server's URL. A file the seed names there is the seed's placeholder of its kind (placeholder.png, .pdf or .apk), if any.
 */
final class Seed {
    private Seed() {
    }

    static JsonObject load(String url, Map<String, byte[]> named) throws IOException {
        File dir = new File(System.getProperty("nurse.seed", "stubs/server/seed"));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed data in " + dir.getAbsolutePath());
        }
        JsonObject all = new JsonObject();
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            all.add(f.getName().substring(0, f.getName().length() - 5), fill(new JsonParser().parse(text), url, dir, named));
        }
        return all;
    }

    /** Fills in the URL; puts the placeholders of the files named (comma-separated lists too) into files by lower-case path. */
    private static JsonElement fill(JsonElement e, String url, File dir, Map<String, byte[]> files) throws IOException {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(fill(m.getValue(), url, dir, files));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, fill(a.get(i), url, dir, files));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{server}")) {
            for (String name : e.getAsString().split(",")) {
                File f = new File(dir, "placeholder." + name.replaceAll(".*\\.", ""));
                if (name.startsWith("{server}/") && f.isFile()) {
                    files.put(name.substring(8).toLowerCase(Locale.ROOT), Files.readAllBytes(f.toPath()));
                }
            }
            return new JsonPrimitive(e.getAsString().replace("{server}", url));
        }
        return e;
    }
}
