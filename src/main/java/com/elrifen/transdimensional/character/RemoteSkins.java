package com.elrifen.transdimensional.character;

import com.elrifen.transdimensional.network.SyncRemoteSkinPayload;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * Server-side registry of remote characters' skin and cape PNGs, used to sync
 * skins across the server.
 *
 * Two data sources, branched on {@link SelectedCharacters.Selection#serverOwnsData}:
 *   - Server-owned — read live from the character's skin and cape files on disk.
 *     No cache: each new join reads the current on-disk value directly.
 *   - Otherwise — read from {@link #REMOTE_CACHE}, populated via
 *     {@link #stagePendingUpload}.
 */
public final class RemoteSkins {

    /** Cached PNG bytes for a remote character. */
    private record CachedSkin(byte[] skinPng, byte[] capePng, boolean slim) {}

    /**
     * Result of resolve on either path, separate from the cached entry. An empty array means that
     * layer is absent.
     */
    private record SkinAndCape(byte[] skinPng, byte[] capePng, boolean slim) {}

    /**
     * Keyed by character id, not player UUID, so an entry outlives a player's selection until
     * clearRemote removes it. The concurrent map lets staging, clearing and join syncs run without
     * external locking.
     */
    private static final Map<UUID, CachedSkin> REMOTE_CACHE = new ConcurrentHashMap<>();

    /**
     * Stages skin and cape PNG bytes for a remote character, used by any future
     * sync broadcast for that character. Either array may be empty, meaning
     * "no layer present".
     */
    public static void stagePendingUpload(UUID characterId, byte[] pngBytesOrEmpty, byte[] capePngBytesOrEmpty, boolean slim) {
        // A later call for the same character replaces the whole entry, so a cape-only upload
        // drops any earlier skin.
        REMOTE_CACHE.put(characterId, new CachedSkin(pngBytesOrEmpty, capePngBytesOrEmpty, slim));
    }

    /** Forget a cached remote skin. */
    public static void clearRemote(UUID characterId) {
        REMOTE_CACHE.remove(characterId);
    }

    /**
     * Sync skin PNGs (including capes) between {@code joining} and every other player on the server.
     */
    public static void onPlayerJoin(ServerPlayer joining) {
        MinecraftServer server = joining.level().getServer();
        // Null when the player has no selection. The joiner's own skin is then not broadcast, but
        // the joiner still receives everyone else's below.
        UUID joiningCharacterId = SelectedCharacters.getCharacterId(joining.getUUID());

        // Broadcast joiner's skin to everyone, including the joiner.
        if (joiningCharacterId != null) {
            SkinAndCape mine = resolve(joining.getUUID(), joiningCharacterId);
            if (mine != null) {
                SyncRemoteSkinPayload payload = new SyncRemoteSkinPayload(
                        joining.getUUID(), mine.skinPng(), mine.capePng(), mine.slim());
                // The joiner is sent its own payload first. The skip below stops a second copy if
                // the player list already contains the joiner.
                ServerPlayNetworking.send(joining, payload);
                for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                    if (other == joining) continue;
                    ServerPlayNetworking.send(other, payload);
                }
            }
        }

        // Send joiner all existing players' skins.
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            // The joiner's own skin was handled above.
            if (other == joining) continue;
            UUID characterId = SelectedCharacters.getCharacterId(other.getUUID());
            // Players with no selected character have nothing to sync.
            if (characterId == null) continue;
            SkinAndCape data = resolve(other.getUUID(), characterId);
            if (data != null) {
                ServerPlayNetworking.send(joining, new SyncRemoteSkinPayload(
                    other.getUUID(), data.skinPng(), data.capePng(), data.slim()
                ));
            }
        }
    }

    /**
     * Resolve a character's skin PNGs. Branch on the
     * session's serverOwnsData:
     *   - server-owned: read live from disk via {@link CharacterManager#readSkinOrEmpty}
     *                   and {@link CharacterManager#readCapeOrEmpty}.
     *                   Skips the cache entirely.
     *   - otherwise: read from {@link #REMOTE_CACHE}.
     *
     * On either path, returns null if neither a skin nor a cape is available.
     */
    private static @Nullable SkinAndCape resolve(UUID playerUuid, UUID characterId) {
        SelectedCharacters.Selection sel = SelectedCharacters.get(playerUuid);
        // A missing selection falls through to the cache path, as does a non-owned one.
        if (sel != null && sel.serverOwnsData()) {
            // Live disk read of skin then cape.
            byte[] png = CharacterManager.readSkinOrEmpty(gameDir(), characterId);
            byte[] cape = CharacterManager.readCapeOrEmpty(gameDir(), characterId);
            // One empty layer is still sent. Only both empty counts as "nothing to sync".
            if (png.length == 0 && cape.length == 0) return null;
            return new SkinAndCape(png, cape, readSlimFlagOwned(characterId));
        }
        // Cache path.
        CachedSkin cached = REMOTE_CACHE.get(characterId);
        // An entry staged with two empty arrays is treated the same as no entry.
        if (cached != null && (cached.skinPng().length != 0 || cached.capePng().length != 0)) {
            return new SkinAndCape(cached.skinPng(), cached.capePng(), cached.slim());
        }
        return null;
    }

    /** Server-owned-context loader for the {@code slim} flag. */
    private static boolean readSlimFlagOwned(UUID characterId) {
        try {
            Path charDir = CharacterManager.characterDir(gameDir(), characterId);
            return CharacterProfile.load(charDir).isSlimModel();
        } catch (IOException e) {
            // An unreadable profile yields slim=false rather than failing, so the skin still
            // syncs.
            return false;
        }
    }

    private static Path gameDir() {
        return FabricLoader.getInstance().getGameDir();
    }
}
