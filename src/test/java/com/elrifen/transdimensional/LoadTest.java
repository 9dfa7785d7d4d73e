/*
 * Boots the shared test client once, then checks what loading the mod leaves behind: exactly one
 * modmenu entrypoint, every mixin named in the two mixin configs applied, and both config files
 * written with their defaults. The config test also loads a temp folder to show that an existing
 * server file is kept byte for byte and that malformed files do not stop loading. The server
 * config is held globally, so that test reloads it from gameDir at the end.
 */
package com.elrifen.transdimensional;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.StandInMixinService;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.MixinEnvironment;

/** Loads the mod as the client launcher does (main, then client entrypoints) in the shared test game. */
class LoadTest {
    /**
     * Game folder returned by TestGame.boot, the same one every test class in this JVM shares.
     */
    static Path gameDir;

    @BeforeAll
    static void load() {
        gameDir = TestGame.boot();
    }

    @Test
    void everyMixinApplies() throws IOException {
        assertEquals(1, FabricLoader.getInstance().getEntrypoints("modmenu", Object.class).size());
        // Loads every target class still unloaded; a mixin that fails to apply fails that load.
        MixinEnvironment.getCurrentEnvironment().audit();
        // Mixin names come from the config resources themselves, so a mixin added to either list
        // is checked without changing this test.
        for (String config : List.of("transdimensional.mixins.json", "transdimensional.client.mixins.json")) {
            JsonObject json = read(config);
            for (String list : List.of("mixins", "client")) {
                if (json.has(list)) {
                    json.getAsJsonArray(list).forEach(name -> {
                        // The config prefix ties the name to its own file, and the trailing space
                        // keeps a name from matching a longer one it prefixes: "Foo " is not found
                        // in an entry for FooBar.
                        String mixin = config + ":" + name.getAsString() + " ";
                        assertTrue(StandInMixinService.APPLIED.stream().anyMatch(a -> a.contains(mixin)), "not applied: " + mixin);
                    });
                }
            }
        }
    }

    @Test
    void configsAreWrittenWithDefaults(@TempDir Path other) throws IOException {
        JsonObject config = JsonParser.parseString(Files.readString(gameDir.resolve("config/transdimensional.json"))).getAsJsonObject();
        assertEquals(true, config.get("preventCreativeMismatch").getAsBoolean());
        assertEquals(false, config.get("allowWorldHardcoreMode").getAsBoolean());
        assertEquals("SAVE_POSITION", config.get("spawnMethod").getAsString());
        JsonObject server = JsonParser.parseString(Files.readString(gameDir.resolve("config/transdimensional-server.json"))).getAsJsonObject();
        assertEquals("FORCE_OWN_CHARACTER", server.get("characterMode").getAsString());

        // An existing server config is read and never rewritten.

        Path file = other.resolve("config/transdimensional-server.json");
        Files.createDirectories(file.getParent());
        byte[] bytes = "{ \"characterMode\" : \"CLIENT_CHOICE\" }\n".getBytes(StandardCharsets.UTF_8);
        Files.write(file, bytes);
        // The file written just above is the only input; the two assertions after it show that
        // load took CLIENT_CHOICE from it and left its bytes unchanged.
        TransdimensionalServerConfig.load(other);
        assertEquals(TransdimensionalServerConfig.CharacterMode.CLIENT_CHOICE, TransdimensionalServerConfig.get().characterMode);
        assertArrayEquals(bytes, Files.readAllBytes(file));

        // Malformed files do not stop the start: the client file is written back whole.
        Path client = other.resolve("config/transdimensional.json");
        // Both files are cut off mid-value so neither parses, yet both loads below must return
        // normally.
        Files.writeString(client, "{ \"spawnMethod\" : ");
        Files.writeString(file, "{ \"characterMode\" : ");
        TransdimensionalConfig.load(other);
        TransdimensionalServerConfig.load(other);
        // Only the key set is compared: the client file is rewritten with its three settings in
        // place of the broken text.
        assertEquals(Set.of("allowWorldHardcoreMode", "preventCreativeMismatch", "spawnMethod"),
                JsonParser.parseString(Files.readString(client)).getAsJsonObject().keySet());
        // Restores the global server config from the shared game folder, so later tests do not see
        // the temp folder's values.
        TransdimensionalServerConfig.load(gameDir);
    }

    private static JsonObject read(String resource) throws IOException {
        try (var reader = new InputStreamReader(ClassLoader.getSystemResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
