// Stand-in for Fabric Loader's start-up: a java agent that reads every fabric.mod.json and applies their mixins.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Use: java -javaagent:transdimensional-stubs-1.0.0-agent.jar[=client|server] -cp ... MAIN.
 * Without an argument the side is SERVER for net.minecraft.server.Main and CLIENT otherwise.
 */
public final class StandInLoader {
    /** Mod id to its entrypoints (key to class names), in class path order. */
    public static final Map<String, Map<String, List<String>>> MODS = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Mixin config names of all mods. */
    public static final List<String> MIXIN_CONFIGS = new ArrayList<>();

    public static void premain(String args, Instrumentation inst) throws IOException {
        Enumeration<URL> files = ClassLoader.getSystemResources("fabric.mod.json");
        while (files.hasMoreElements()) {
            JsonObject json;
            try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            Map<String, List<String>> entrypoints = new LinkedHashMap<>();
            if (json.has("entrypoints")) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                    List<String> names = new ArrayList<>();
                    e.getValue().getAsJsonArray().forEach(v -> names.add(v.getAsString()));
                    entrypoints.put(e.getKey(), names);
                }
            }
            if (json.has("mixins")) {
                json.getAsJsonArray("mixins").forEach(v -> MIXIN_CONFIGS.add(v.getAsString()));
            }
            MODS.putIfAbsent(json.get("id").getAsString(), entrypoints);
        }

        boolean server = args != null && !args.isEmpty() ? args.equalsIgnoreCase("server")
                : System.getProperty("sun.java.command", "").startsWith("net.minecraft.server.Main");
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(server ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT);
        MIXIN_CONFIGS.forEach(Mixins::addConfiguration);
        IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        MixinExtrasBootstrap.init();

        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // The JVM ignores a transformer's exception and would load the class unchanged:
                    // answer with a truncated class file (magic and version only), so the load fails.
                    System.err.println("Mixin transform of " + name + " failed:");
                    t.printStackTrace();
                    return Arrays.copyOf(bytes, 8);
                }
            }
        });
    }
}
