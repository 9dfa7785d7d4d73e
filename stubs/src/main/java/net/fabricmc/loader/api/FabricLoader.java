// Stand-in for Fabric Loader's FabricLoader: the loaded mods, their entrypoints and the game folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.StandInLoader;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, Object> instances = new HashMap<>();
    private Path gameDir = Path.of("").toAbsolutePath();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    /** Set by the launcher (the client's --gameDir) or a test before the entrypoints run. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
    }

    public String getRawGameVersion() {
        return "1.0.0";
    }

    public boolean isModLoaded(String id) {
        return StandInLoader.MODS.containsKey(id);
    }

    /** One instance per class, for every mod's entrypoint of this key (main, client, modmenu), in class path order. */
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Map<String, List<String>> entrypoints : StandInLoader.MODS.values()) {
            for (String name : entrypoints.getOrDefault(key, List.of())) {
                result.add(type.cast(instances.computeIfAbsent(name, FabricLoader::create)));
            }
        }
        return result;
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }
}
