// Stand-in for Fabric Loader, written from the mod's calls: it starts the mods on the classpath.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.server.Bootstrap;

/**
 * Reads every fabric.mod.json on the classpath, makes each main entrypoint and calls onInitialize,
 * then does the same for the client entrypoints. It runs once per JVM, as the game starts once.
 */
public final class ModLoader {
    private static final List<String> MOD_IDS = new ArrayList<>();
    private static boolean started;

    private ModLoader() {
    }

    public static synchronized List<String> start() {
        if (started) {
            return MOD_IDS;
        }
        started = true;
        Bootstrap.bootStrap();
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> files = ModLoader.class.getClassLoader().getResources("fabric.mod.json");
            for (URL file : Collections.list(files)) {
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    MOD_IDS.add(mod.get("id").getAsString());
                    mods.add(mod);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
        for (JsonObject mod : mods) {
            for (String type : entrypoints(mod, "main")) {
                create(type, ModInitializer.class).onInitialize();
            }
        }
        // Client entrypoints always run here; Fabric Loader skips them on a dedicated server and
        // runs server entrypoints there instead.
        for (JsonObject mod : mods) {
            for (String type : entrypoints(mod, "client")) {
                create(type, ClientModInitializer.class).onInitializeClient();
            }
        }
        return MOD_IDS;
    }

    private static List<String> entrypoints(JsonObject mod, String side) {
        List<String> types = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints != null && entrypoints.has(side)) {
            for (JsonElement entry : entrypoints.getAsJsonArray(side)) {
                // Only plain class-name strings are read; Fabric Loader also accepts objects
                // naming a value and an adapter, which fail here.
                types.add(entry.getAsString());
            }
        }
        return types;
    }

    private static <T> T create(String type, Class<T> entrypoint) {
        try {
            // Only a no-argument constructor is used; Fabric Loader also accepts a Class::member
            // reference.
            return entrypoint.cast(Class.forName(type).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make entrypoint " + type, e);
        }
    }
}
