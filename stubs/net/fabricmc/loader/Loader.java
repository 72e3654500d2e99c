// Stand-in for Fabric Loader (stubs/): reads every fabric.mod.json on the class path, loads each mod's
// en_us lang file and calls the `main` entrypoints, then on a client the `client` ones, once per process.
package net.fabricmc.loader;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.locale.Language;

public final class Loader {
    private static final Set<String> STARTED = new HashSet<>();

    static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(new Gson().fromJson(reader, JsonObject.class));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    public static synchronized void start(boolean client) {
        List<JsonObject> mods = mods();
        if (STARTED.isEmpty()) mods.forEach(mod -> Language.load(mod.get("id").getAsString()));
        for (String kind : client ? List.of("main", "client") : List.of("main")) {
            if (!STARTED.add(kind)) continue;
            for (JsonObject mod : mods) {
                JsonElement entrypoints = mod.getAsJsonObject("entrypoints").get(kind);
                if (entrypoints == null) continue;
                // Each entry must be a plain class name with a public no-argument constructor;
                // Fabric Loader also accepts adapter objects and Class::member references.
                for (JsonElement name : entrypoints.getAsJsonArray()) {
                    try {
                        Object entrypoint = Class.forName(name.getAsString()).getConstructor().newInstance();
                        // A ModInitializer listed under client runs onInitialize here, while
                        // Fabric Loader requires a ClientModInitializer for that key.
                        if (entrypoint instanceof ModInitializer main) main.onInitialize();
                        else ((ClientModInitializer) entrypoint).onInitializeClient();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Could not run entrypoint " + name, e);
                    }
                }
            }
        }
    }
}
