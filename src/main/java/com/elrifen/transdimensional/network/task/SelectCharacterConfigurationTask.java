package com.elrifen.transdimensional.network.task;

import com.elrifen.transdimensional.Transdimensional;
import com.elrifen.transdimensional.TransdimensionalConfig;
import com.elrifen.transdimensional.TransdimensionalServerConfig;
import com.elrifen.transdimensional.TransdimensionalServerConfig.CharacterMode;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.character.RemotePlayerData;
import com.elrifen.transdimensional.character.RemoteSkins;
import com.elrifen.transdimensional.character.SelectedCharacters;
import com.elrifen.transdimensional.mixin.FinishTaskAccessor;
import com.elrifen.transdimensional.network.CharacterSummary;
import com.elrifen.transdimensional.network.SelectCharacterPayload;
import com.elrifen.transdimensional.network.SubmitCharacterPayload;
import com.elrifen.transdimensional.network.SubmitPlayerDataPayload;
import com.elrifen.transdimensional.network.SyncCharactersPayload;
import com.elrifen.transdimensional.network.UploadCharacterSkinPayload;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ConfigurationTask;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.players.NameAndId;

import org.jspecify.annotations.NonNull;

/**
 * Drives the character-selection step for one joining player. It sends the player the
 * configured {@link CharacterMode} plus their character list, stashes their choice into
 * {@link SelectedCharacters}, and only then completes. {@code finishCurTask} is only reached
 * for an accepted selection or submission (a rejected one re-sends the sync and does NOT
 * finish, so the player is held at the selection step until a valid character is accepted).
 */
public final class SelectCharacterConfigurationTask implements ConfigurationTask {

    public static final Type TYPE = new Type(Transdimensional.id("select_character").toString());

    private final ServerConfigurationPacketListenerImpl listener;
    private final MinecraftServer server;
    private List<CharacterProfile> serverCharacters;
    private boolean isHostConnection;

    public SelectCharacterConfigurationTask(ServerConfigurationPacketListenerImpl listener, MinecraftServer server) {
        this.listener = listener;
        this.server = server;
    }

    @Override
    public void start(@NonNull Consumer<Packet<?>> sender) {
        GameProfile profile = this.listener.getOwner();
        this.isHostConnection = this.server.isSingleplayerOwner(new NameAndId(profile.id(), profile.name()));
        this.serverCharacters = CharacterManager.listCharacters(gameDir(), profile.id());
        TransdimensionalServerConfig cfg = TransdimensionalServerConfig.get();
        boolean worldIsCreative = this.server.getDefaultGameType().isCreative();

        this.sendSync(cfg, worldIsCreative);

        // The host's selection is applied as-is; only remote players get the skin upload and
        // player-data receivers (player data is only staged in Client Choice mode).
        ServerConfigurationNetworking.registerReceiver(this.listener, SelectCharacterPayload.TYPE,
                (payload, ctx) -> ctx.server().execute(() -> {
                    boolean ok = this.apply(profile.id(), payload.characterId(), payload.characterName(),
                            payload.hardcore(), cfg.characterMode,
                            TransdimensionalConfig.get().preventCreativeMismatch, worldIsCreative);
                    if (ok) {
                        this.finish();
                    } else {
                        this.sendSync(cfg, worldIsCreative);
                    }
                }));
        if (!this.isHostConnection) {
            // Stage the uploaded skin and cape for the chosen character.
            ServerConfigurationNetworking.registerReceiver(this.listener, UploadCharacterSkinPayload.TYPE,
                    (payload, ctx) -> ctx.server().execute(() -> RemoteSkins.stagePendingUpload(
                            payload.characterId(), payload.pngBytes(), payload.capePngBytes(), payload.slim())));
            ServerConfigurationNetworking.registerReceiver(this.listener, SubmitPlayerDataPayload.TYPE,
                    (payload, ctx) -> ctx.server().execute(() -> {
                        if (cfg.characterMode != CharacterMode.CLIENT_CHOICE) {
                            return;
                        }
                        RemotePlayerData.stage(profile.id(), payload.playerDataBytes());

                        try {
                            Path dir = CharacterManager.characterDir(gameDir(), payload.characterId());
                            Files.createDirectories(dir);

                            if (payload.advancementsBytes().length > 0) {
                                Files.write(dir.resolve("advancements.json"), payload.advancementsBytes());
                            }
                            if (payload.statsBytes().length > 0) {
                                Files.write(dir.resolve("stats.json"), payload.statsBytes());
                            }
                        } catch (IOException e) {
                            Transdimensional.LOGGER.warn("Failed to store submitted data for {}", payload.characterId(), e);
                        }
                    }));
        }
        ServerConfigurationNetworking.registerReceiver(this.listener, SubmitCharacterPayload.TYPE,
                (payload, ctx) -> ctx.server().execute(() -> {
                    if (cfg.characterMode != CharacterMode.FORCE_OWN_CHARACTER) {
                        return;
                    }

                    try {
                        if (submit(profile.id(), payload)) {
                            this.finish();
                        } else {
                            this.sendSync(cfg, worldIsCreative);
                        }
                    } catch (IOException ignored) {
                        this.sendSync(cfg, worldIsCreative);
                    }
                }));
    }

    /** The only completion path: removes the selection and submission receivers and signals the configuration runner. */
    private void finish() {
        ServerConfigurationNetworking.unregisterReceiver(this.listener, SelectCharacterPayload.TYPE.id());
        ServerConfigurationNetworking.unregisterReceiver(this.listener, SubmitCharacterPayload.TYPE.id());
        ((FinishTaskAccessor) this.listener).finishCurTask(TYPE);
    }

    private void sendSync(TransdimensionalServerConfig cfg, boolean worldIsCreative) {
        List<CharacterSummary> summaries = this.serverCharacters.stream()
                .map(p -> CharacterSummary.of(gameDir(), p))
                .toList();
        ServerConfigurationNetworking.send(this.listener, new SyncCharactersPayload(
                summaries, cfg.characterMode, worldIsCreative, TransdimensionalConfig.get().preventCreativeMismatch));
    }

    @Override
    public @NonNull Type type() {
        return TYPE;
    }

    /**
     * Validates and stashes a selection. Returns {@code false} on a mismatch (the caller then re-syncs).
     * The host connection always applies. A remote {@link CharacterMode#FORCE_OWN_CHARACTER} selection
     * that isn't in the server's own list, or whose creative flag doesn't match the world while
     * creative mismatches are prevented, is rejected; other modes accept the client's reported identity.
     */
    private boolean apply(UUID playerUuid, UUID characterId, String characterName, boolean hardcore, CharacterMode mode, boolean preventCreativeMismatch, boolean worldIsCreative) {
        if (this.isHostConnection) {
            SelectedCharacters.set(playerUuid, new SelectedCharacters.Selection(characterId, characterName, true, hardcore));
            return true;
        }

        if (mode == CharacterMode.FORCE_OWN_CHARACTER) {
            Optional<CharacterProfile> known = this.serverCharacters.stream()
                    .filter(c -> c.characterId().equals(characterId))
                    .findFirst();
            if (known.isEmpty()) {
                return false;
            }

            CharacterProfile p = known.get();
            if (preventCreativeMismatch && p.isCreative() != worldIsCreative) {
                return false;
            }

            p.recordSession(FabricLoader.getInstance().getRawGameVersion());

            try {
                p.save(CharacterManager.characterDir(gameDir(), p.characterId()));
            } catch (IOException ignored) {}

            SelectedCharacters.set(playerUuid,
                    new SelectedCharacters.Selection(p.characterId(), p.name(), true, p.isHardcore()));
            return true;
        }

        SelectedCharacters.set(playerUuid,
                new SelectedCharacters.Selection(characterId, characterName, false, hardcore));
        return true;
    }

    /**
     * Accepts a client-submitted character (Force Own Character mode), but only when the id is one
     * this owner already has or is new. Returns false (so the caller re-syncs) for a known id owned by
     * a different UUID, or for an id not in this owner's list whose character folder already exists.
     * Writes the metadata, cape and skin, then refreshes the cached list and updates the selection.
     */
    private boolean submit(UUID ownerUuid, SubmitCharacterPayload payload) throws IOException {
        Optional<CharacterProfile> known = this.serverCharacters.stream()
                .filter(c -> c.characterId().equals(payload.characterId()))
                .findFirst();
        if (known.isPresent() && !known.get().ownerId().equals(ownerUuid)) {
            return false;
        }

        Path gameDir = gameDir();
        Path dir = CharacterManager.characterDir(gameDir, payload.characterId());
        if (known.isEmpty() && Files.exists(dir)) {
            return false;
        }
        CharacterProfile profile = known.orElseGet(() -> CharacterProfile.fromKnownData(
                payload.characterId(), ownerUuid, payload.name(), payload.slimModel(),
                payload.hardcore(), payload.creative()));
        profile.setName(payload.name());
        profile.setHardcore(payload.hardcore());
        profile.setCreative(payload.creative());
        profile.setSlimModel(payload.slimModel());
        if (known.isEmpty()) { // only a brand-new character records its session here
            profile.recordSession(FabricLoader.getInstance().getRawGameVersion());
        }

        switch (payload.capeMode()) {
            case NONE -> {
                CharacterManager.deleteCape(gameDir, payload.characterId());
                profile.setCapeNone();
            }
            case ACCOUNT -> {
                if (payload.capePngOrEmpty().length > 0) {
                    CharacterManager.writeCape(gameDir, payload.characterId(), payload.capePngOrEmpty());
                }
                profile.setCapeAccount(null);
            }
            case CUSTOM -> {
                if (payload.capePngOrEmpty().length > 0) {
                    CharacterManager.writeCape(gameDir, payload.characterId(), payload.capePngOrEmpty());
                }
                profile.setCapeCustom();
            }
            default -> {}
        }
        profile.save(dir);
        if (payload.skinPngOrEmpty().length > 0) {
            CharacterManager.writeSkin(gameDir, payload.characterId(), payload.skinPngOrEmpty(), payload.slimModel());
        }

        this.serverCharacters = CharacterManager.listCharacters(gameDir, ownerUuid);
        SelectedCharacters.set(ownerUuid,
                new SelectedCharacters.Selection(profile.characterId(), profile.name(), true, profile.isHardcore()));
        return true;
    }

    private static Path gameDir() {
        return FabricLoader.getInstance().getGameDir();
    }
}
