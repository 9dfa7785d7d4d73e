package com.elrifen.transdimensional.client.character.preview;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.WorldLoader;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.ServerPacksSource;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.util.Util;
import net.minecraft.world.level.WorldDataConfiguration;

/**
 * An offline, vanilla-only registry set for rendering character previews
 * while no world is loaded (typically the character picker). Loaded once on
 * first use and cached.
 */
public final class OfflineRegistries {
    /**
     * volatile is required for the double-checked lock, so that a thread reading a non-null value
     * also sees the fully loaded registries.
     */
    private static volatile RegistryAccess.Frozen cached;

    public static RegistryAccess get() {
        // Fast path once loaded, with no locking.
        if (cached != null) return cached;
        synchronized (OfflineRegistries.class) {
            // Re-checked under the lock, so only one thread performs the load.
            if (cached == null) {
                // Load only the vanilla server packs.
                final Minecraft mc = Minecraft.getInstance();
                final PackRepository vanillaOnly = new PackRepository(new ServerPacksSource(mc.directoryValidator()));

                final WorldLoader.InitConfig loadConfig =
                        new WorldLoader.InitConfig(
                                new WorldLoader.PackConfig(vanillaOnly, WorldDataConfiguration.DEFAULT, false, true),
                                Commands.CommandSelection.INTEGRATED,
                                LevelBasedPermissionSet.GAMEMASTER
                        );

                // Only the composite registry access is kept; the resource manager is closed.
                cached = WorldLoader.load(
                        loadConfig,
                        (ctx) -> new WorldLoader.DataLoadOutput<>(ctx.datapackWorldgen(), ctx.datapackDimensions()),
                        (closeable, resourceManager, layered, cookie) -> {
                            // The resource manager is closed right away; only the frozen registry
                            // access outlives the load.
                            closeable.close();
                            return layered.compositeAccess();
                        },
                        Util.backgroundExecutor(),
                        mc).join();
            }
            return cached;
        }
    }
}
