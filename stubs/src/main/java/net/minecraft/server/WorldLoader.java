// Stand-in for the game's WorldLoader: loads a world's data packs and registries (the stand-in has none to load).
package net.minecraft.server;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.CloseableResourceManager;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.level.WorldDataConfiguration;

public final class WorldLoader {
    /**
     * Runs on the calling thread and returns a completed future, ignoring both executors and the
     * pack config; the game's loader loads packs and registries asynchronously.
     */
    public static <D, R> CompletableFuture<R> load(InitConfig config, WorldDataSupplier<D> worldDataSupplier,
            ResultFactory<D, R> resultFactory, Executor backgroundExecutor, Executor mainThreadExecutor) {
        DataLoadContext context = new DataLoadContext(RegistryAccess.EMPTY, RegistryAccess.EMPTY);
        DataLoadOutput<D> output = worldDataSupplier.get(context);
        // Closing this resource manager does nothing.
        CloseableResourceManager resources = () -> {
        };
        return CompletableFuture.completedFuture(resultFactory.create(resources, new ReloadableServerResources(),
                new LayeredRegistryAccess(output.finalDimensions()), output.cookie()));
    }

    public record InitConfig(PackConfig packConfig, Commands.CommandSelection commandSelection,
            LevelBasedPermissionSet functionCompilationPermissions) {
    }

    public record PackConfig(PackRepository packRepository, WorldDataConfiguration initialDataConfig, boolean safeMode,
            boolean initMode) {
    }

    public record DataLoadContext(RegistryAccess.Frozen datapackWorldgen, RegistryAccess.Frozen datapackDimensions) {
    }

    public record DataLoadOutput<D>(D cookie, RegistryAccess.Frozen finalDimensions) {
    }

    /** The registries in their load layers; the stand-in has a single layer. */
    public record LayeredRegistryAccess(RegistryAccess.Frozen compositeAccess) {
    }

    @FunctionalInterface
    public interface WorldDataSupplier<D> {
        DataLoadOutput<D> get(DataLoadContext context);
    }

    @FunctionalInterface
    public interface ResultFactory<D, R> {
        R create(CloseableResourceManager resources, ReloadableServerResources managers,
                LayeredRegistryAccess registries, D cookie);
    }
}
