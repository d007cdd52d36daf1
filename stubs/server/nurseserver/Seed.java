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
import java.util.Map;

/** Reads seed/*.json (system property nurse.seed, default stubs/server/seed) into one object keyed by file name; "{server}" becomes the server's URL. */
final class Seed {
    private Seed() {
    }

    static JsonObject load(String url) throws IOException {
        File dir = new File(System.getProperty("nurse.seed", "stubs/server/seed"));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed data in " + dir.getAbsolutePath());
        }
        JsonObject all = new JsonObject();
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            all.add(f.getName().substring(0, f.getName().length() - 5), fill(new JsonParser().parse(text), url));
        }
        return all;
    }

    private static JsonElement fill(JsonElement e, String url) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(fill(m.getValue(), url));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, fill(a.get(i), url));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{server}")) {
            return new JsonPrimitive(e.getAsString().replace("{server}", url));
        }
        return e;
    }
}
