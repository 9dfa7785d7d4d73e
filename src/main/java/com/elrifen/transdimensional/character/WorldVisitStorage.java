/*
 * Saves one gzipped NBT file per character and world, holding the last position and an optional
 * respawn config, and reads it back through the vanilla SavedPosition and RespawnConfig codecs.
 * spliceInto rewrites a player's NBT compound. It uses a position chosen by the configured spawn
 * method through getPosition, which may run a vanilla spawn search or a respawn lookup, then
 * writes or removes the respawn entry. stripPosition removes the same keys instead. encodePosition
 * copies only the three position keys, so the rest of the player tag is left alone.
 */
package com.elrifen.transdimensional.character;

import com.elrifen.transdimensional.Transdimensional;
import com.elrifen.transdimensional.TransdimensionalConfig;
import com.mojang.serialization.DataResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Per-character, per-world position storage.
 *
 * Reuses the vanilla helpers rather than reimplementing them from scratch:
 *   - {@link WorldVisitStorage.VisitData} is just {@link
 *     ServerPlayer.SavedPosition} + {@link ServerPlayer.RespawnConfig} --
 *     both already vanilla codecs.
 *   - {@link #getPosition} delegates to vanilla
 *     {@link PlayerSpawnFinder#findSpawn} for the global-position spawn method.
 */
public final class WorldVisitStorage {

    /**
     * The position can be SavedPosition.EMPTY and the respawn config can be absent; save writes a
     * respawn entry only when it is present.
     */
    public record VisitData(ServerPlayer.SavedPosition position, Optional<ServerPlayer.RespawnConfig> respawn) {
        public static final VisitData EMPTY = new VisitData(ServerPlayer.SavedPosition.EMPTY, Optional.empty());
    }

    /**
     * These names must match the fields written by SavedPosition.MAP_CODEC, because encodePosition
     * looks them up in the encoded output. A mismatch would make it remove every position key.
     */
    private static final String KEY_DIMENSION = "Dimension";
    private static final String KEY_POS = "Pos";
    private static final String KEY_ROTATION = "Rotation";
    private static final String KEY_RESPAWN = "respawn";

    /**
     * Layout:
     * <pre>
     *   &lt;characterDir&gt;/
     *       worlds/
     *           &lt;worldFolderName&gt;.dat        (gzipped CompoundTag with Pos/Rotation/Dimension/respawn)
     * </pre>
     */
    private static Path fileFor(Path characterDir, String worldFolderName) {
        // The world folder name is used as the file name unchanged.
        return characterDir.resolve("worlds").resolve(worldFolderName + ".dat");
    }

    public static boolean hasVisited(Path characterDir, String worldFolderName) {
        // Only checks that the file exists; a corrupt file still counts as visited even though
        // load would return empty.
        return Files.isRegularFile(fileFor(characterDir, worldFolderName));
    }

    public static Optional<VisitData> load(Path characterDir, String worldFolderName, HolderLookup.Provider registryAccess) {
        Path file = fileFor(characterDir, worldFolderName);
        // A missing file yields empty without logging, the same result as a read failure.
        if (!Files.isRegularFile(file)) return Optional.empty();
        try {
            // No size limit is applied while reading the compressed tag.
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            try (ProblemReporter.ScopedCollector problems = new ProblemReporter.ScopedCollector(Transdimensional.LOGGER)) {
                ValueInput in = TagValueInput.create(problems, registryAccess, tag);
                // Missing or undecodable position fields fall back to EMPTY instead of failing, so
                // a file holding only a respawn entry still loads.
                ServerPlayer.SavedPosition saved = in.read(ServerPlayer.SavedPosition.MAP_CODEC).orElse(ServerPlayer.SavedPosition.EMPTY);
                Optional<ServerPlayer.RespawnConfig> respawn = in.read(KEY_RESPAWN, ServerPlayer.RespawnConfig.CODEC);
                return Optional.of(new VisitData(saved, respawn));
            }
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions thrown while decoding propagate to
            // the caller.
            Transdimensional.LOGGER.warn("Failed to read saved position for world {}", worldFolderName, e);
            return Optional.empty();
        }
    }

    public static void save(Path characterDir, String worldFolderName, VisitData data) {
        Path file = fileFor(characterDir, worldFolderName);
        try {
            // Creates the worlds directory on the first save for a character.
            Files.createDirectories(file.getParent());
            CompoundTag tag = new CompoundTag();
            // An encoding failure throws IllegalStateException, which this catch does not handle.
            encodePosition(data.position(), tag);
            data.respawn().ifPresent(r -> encodeRespawn(r, tag));
            // Overwrites any earlier file for this world.
            NbtIo.writeCompressed(tag, file);
        } catch (IOException e) {
            Transdimensional.LOGGER.warn("Failed to save position for world {}", worldFolderName, e);
        }
    }

    /**
     * Mutate the player NBT to use the position chosen by the configured spawn
     * method for {@code data} (removing it if none is found), and write or remove
     * the respawn config.
     */
    public static void spliceInto(MinecraftServer server, CompoundTag playerTag, VisitData data) {
        ServerPlayer.SavedPosition position = getPosition(server, playerTag, data);
        if (position == null) {
            // No usable position was found, so all three position keys are removed.
            murderPosition(playerTag);
        } else {
            encodePosition(position, playerTag);
        }
        if (data.respawn().isPresent()) {
            encodeRespawn(data.respawn().get(), playerTag);
        } else {
            // Removing the key keeps a respawn point from the player tag from outliving an absent
            // one in the visit data.
            playerTag.remove(KEY_RESPAWN);
        }
    }

    public static void stripPosition(CompoundTag playerTag) {
        // In GLOBAL_POSITION mode the position keys stay, because getPosition reads its anchor
        // from the player tag itself; the respawn entry is always removed.
        if (TransdimensionalConfig.get().spawnMethod != TransdimensionalConfig.SpawnMethod.GLOBAL_POSITION) murderPosition(playerTag);
        playerTag.remove(KEY_RESPAWN);
    }

    private static void murderPosition(CompoundTag playerTag) {
        playerTag.remove(KEY_DIMENSION);
        playerTag.remove(KEY_POS);
        playerTag.remove(KEY_ROTATION);
    }

    private static ServerPlayer.SavedPosition getPosition(MinecraftServer server, CompoundTag playerTag, VisitData data) {
        // For any other spawn method the stored position is returned unchanged, even when it is
        // EMPTY.
        ServerPlayer.SavedPosition position = data.position();
        ServerPlayer.RespawnConfig respawn = data.respawn().orElse(null);
        TransdimensionalConfig.SpawnMethod spawnMethod = TransdimensionalConfig.get().spawnMethod;
        if (spawnMethod == TransdimensionalConfig.SpawnMethod.GLOBAL_POSITION) {
            // This mode ignores data.position and anchors the search on the position already in
            // the player tag.
            Optional<ServerPlayer.SavedPosition> pos = playerTag.read(ServerPlayer.SavedPosition.MAP_CODEC);
            if (pos.isEmpty() || pos.get().dimension().isEmpty() || pos.get().position().isEmpty()) return null;
            ServerPlayer.SavedPosition p = pos.get();
            ServerLevel level = server.getLevel(p.dimension().get());
            if (level == null) return null;

            Vec3 posVec = p.position().get();
            BlockPos anchor = BlockPos.containing(posVec.x, posVec.y, posVec.z);
            CompletableFuture<Vec3> future = PlayerSpawnFinder.findSpawn(level, anchor);
            // managedBlock keeps the server processing its queued tasks until the search future
            // completes, so the join below returns at once.
            server.managedBlock(future::isDone);
            Vec3 raw = future.join();
            Vec3 adjusted = snapToGround(level, raw);
            // Only the coordinates change; the dimension and rotation come from the player tag.
            position = new ServerPlayer.SavedPosition(p.dimension(), Optional.of(adjusted), p.rotation());
        } else if (spawnMethod == TransdimensionalConfig.SpawnMethod.AT_RESPAWN) {
            // Without a respawn config there is nothing to search from, so the position will be
            // removed.
            if (respawn == null) return null;
            ServerLevel level = server.getLevel(respawn.respawnData().dimension());
            if (level == null) return null;
            Optional<ServerPlayer.RespawnPosAngle> result = ServerPlayer.findRespawnAndUseSpawnBlock(level, respawn, false);
            if (result.isEmpty()) return null;
            ServerPlayer.RespawnPosAngle r = result.get();
            // The dimension comes from the respawn config and the yaw and pitch from the lookup
            // result.
            position = new ServerPlayer.SavedPosition(
                    Optional.of(respawn.respawnData().dimension()),
                    Optional.of(r.position()),
                    Optional.of(new Vec2(r.yaw(), r.pitch()))
            );
        }
        return position;
    }

    /** Scans downward for a two-block air gap above a non-air block; falls back to {@code candidate}. */
    private static Vec3 snapToGround(ServerLevel level, Vec3 candidate) {
        int x = Mth.floor(candidate.x);
        int z = Mth.floor(candidate.z);
        // Capping at one below the top keeps cursor.above() in range. For example, y 70.3 in a
        // level spanning -64 to 320 gives startY 70 and minSearchY max(-64, 70 - 256) = -64.
        int startY = Math.min(Mth.floor(candidate.y), level.getMaxY() - 1);
        int minSearchY = Math.max(level.getMinY(), startY - MAX_GROUND_SEARCH);
        for (int y = startY; y >= minSearchY; y--) {
            BlockPos cursor = new BlockPos(x, y, z);
            if (level.getBlockState(cursor).isAir() && level.getBlockState(cursor.above()).isAir() && !level.getBlockState(cursor.below()).isAir()) {
                // Centres the position in the column, with the feet on top of the solid block at y
                // - 1.
                return new Vec3(x + 0.5, y, z + 0.5);
            }
        }
        // When no gap is found in range, the unadjusted search result is used, fractional
        // coordinates included.
        return candidate;
    }

    /**
     * Caps the downward scan at 256 blocks below the start height.
     */
    private static final int MAX_GROUND_SEARCH = 256;

    private static void encodePosition(ServerPlayer.SavedPosition position, CompoundTag target) {
        // The map codec is wrapped as a full codec so the position encodes into a single compound
        // whose keys can be copied one by one.
        DataResult<Tag> encoded = ServerPlayer.SavedPosition.MAP_CODEC.codec().encodeStart(NbtOps.INSTANCE, position);
        Tag t = encoded.getOrThrow(error -> new IllegalStateException("Failed to encode SavedPosition: " + error));
        // A non-compound result leaves target untouched.
        if (t instanceof CompoundTag compound) {
            // Keys missing from the encoded position are removed, so an old value cannot mix with
            // the new one. Other keys in target are left as they are.
            for (String key : new String[] { KEY_DIMENSION, KEY_POS, KEY_ROTATION }) {
                Tag v = compound.get(key);
                if (v != null) {
                    target.put(key, v);
                } else {
                    target.remove(key);
                }
            }
        }
    }

    private static void encodeRespawn(ServerPlayer.RespawnConfig config, CompoundTag target) {
        DataResult<Tag> encoded = ServerPlayer.RespawnConfig.CODEC.encodeStart(NbtOps.INSTANCE, config);
        Tag t = encoded.getOrThrow(error -> new IllegalStateException("Failed to encode RespawnConfig: " + error));
        // The whole encoded config goes under the respawn key, matching what load reads back.
        target.put(KEY_RESPAWN, t);
    }
}
