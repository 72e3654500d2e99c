// Stand-in for Minecraft's Language (stubs/): the en_us strings of the loaded mods, read from
// assets/<mod id>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Map<String, String> STRINGS = new ConcurrentHashMap<>();

    public static void load(String modId) {
        try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject json = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) STRINGS.put(entry.getKey(), entry.getValue().getAsString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Static here, whereas in Minecraft getOrDefault is an instance method reached through
     * Language.getInstance().
     */
    public static String getOrDefault(String key) {
        return STRINGS.getOrDefault(key, key);
    }
}
