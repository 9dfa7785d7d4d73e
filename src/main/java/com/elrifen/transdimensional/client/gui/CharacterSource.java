package com.elrifen.transdimensional.client.gui;

import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.ClientSelectedCharacter;
import com.elrifen.transdimensional.client.character.CustomAppearance;
import com.elrifen.transdimensional.client.character.preview.CharacterPreviewEntity;
import com.elrifen.transdimensional.network.CharacterSummary;
import com.elrifen.transdimensional.network.SubmitCharacterPayload;
import com.elrifen.transdimensional.network.SyncCharactersPayload;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;

import org.jspecify.annotations.Nullable;

/**
 * Everything that differs between the local (save-dir) character lineup and the
 * server-synced one. {@link CharacterSelectScreen} and {@link CreateCharacterScreen} are
 * pure UI against this seam.
 */
public interface CharacterSource {
    /** Current lineup, in display order. */
    List<Row> rows();

    /**
     * When this is false, the Create button is shown but disabled.
     */
    boolean canCreate();

    /** True when characters live in the local save directory; deleting is only offered then. */
    default boolean persistsLocally() {
        return true;
    }

    /** A character was created ({@code wasNewCharacter=true}) or edited ({@code wasNewCharacter=false}). */
    default void onSaved(SavedCharacter saved, boolean wasNewCharacter) {
    }

    /** Take the chosen row. */
    void onSelected(Row row);

    /**
     * Dismiss this screen. Default returns to the fallback screen; sources that are part of
     * an unfinished join override this to also disconnect.
     */
    default void onCancel(Screen fallback) {
        Minecraft.getInstance().gui.setScreen(fallback);
    }

    /** Force creative (true) / survival (false) for the creator, or empty to let the
     * editor toggle it. Server mode pins it to the world's mode (preventCreativeMismatch). */
    default Optional<Boolean> forcedCreative() {
        return Optional.empty();
    }

    /** Full profile for the editor, or empty if the character is unknown. */
    Optional<CharacterProfile> profileForEdit(UUID characterId);

    /** Cape PNG for the character, or empty. */
    byte[] capePngOrEmpty(UUID characterId);

    /** Saved player data for the preview entity; the supplier may yield null. */
    Supplier<@Nullable CompoundTag> playerDataSupplier(UUID characterId);

    /** One character row as the screens see it. skin is display-only. */
    record Row(UUID characterId, String name, @Nullable PlayerSkin skin,
               boolean hardcore, boolean creative, boolean selectable) {
    }

    /** A character coming out of the editor. */
    record SavedCharacter(CharacterProfile profile, byte @Nullable [] skinPngOrNull,
                          boolean slimModel, CharacterProfile.CapeMode capeMode, byte[] capePngOrEmpty) {
    }

    /** Receives a character selection that must be answered over the network. */
    @FunctionalInterface
    interface SelectionResponder {
        void accept(UUID characterId, String name, boolean hardcore);
    }

    /**
     * Shows {@code fallback} (or the parent of a {@link ConnectScreen}) and drops the active
     * server connection, or else the given pending one if it is still open.
     *
     * @param connection the pending server connection, or null if none
     * @param fallback   the screen to return to
     */
    private static void disconnectOrFallback(@Nullable Connection connection, Screen fallback) {
        // The screen is switched before the disconnect. If the fallback is a ConnectScreen, its
        // parent is shown instead, so the user does not return to a connecting screen.
        Minecraft mc = Minecraft.getInstance();
        Component reason = Component.translatable("disconnect.genericReason");
        Screen screen = fallback instanceof ConnectScreen connect ? connect.parent : fallback;
        mc.gui.setScreen(screen);

        // An established connection takes priority. The pending one is closed only if there is no
        // established connection and it is still open.
        if (mc.getConnection() != null) {
            mc.getConnection().getConnection().disconnect(reason);
        } else if (connection != null && connection.isConnected()) {
            connection.disconnect(reason);
        }
    }

    /**
     * Singleplayer / LAN: lineup from the character save directory. Selection records the
     * session and sets the live character; with a {@link SelectionResponder} the choice is
     * sent on to the host, otherwise the world list opens.
     */
    final class Local implements CharacterSource {
        private final Path gameDir;
        private final UUID owner;
        private final @Nullable SelectionResponder networkRespond;
        private final @Nullable Connection connection;
        /** Row→profile lookup, refreshed by every {@link #rows()} call. */
        private final Map<UUID, CharacterProfile> loaded = new HashMap<>();

        public Local(Path gameDir, UUID owner) {
            this(gameDir, owner, null, null);
        }

        public Local(Path gameDir, UUID owner, @Nullable SelectionResponder networkRespond) {
            this(gameDir, owner, networkRespond, null);
        }

        public Local(Path gameDir, UUID owner, @Nullable SelectionResponder networkRespond, @Nullable Connection connection) {
            this.gameDir = gameDir;
            this.owner = owner;
            this.networkRespond = networkRespond;
            this.connection = connection;
        }

        @Override
        public List<Row> rows() {
            // The map holds only the characters from the latest listing. onSelected and
            // profileForEdit ignore ids from older lists.
            loaded.clear();
            List<Row> result = new ArrayList<>();
            for (CharacterProfile p : CharacterManager.listCharacters(this.gameDir, this.owner)) {
                loaded.put(p.characterId(), p);
                // Skins and capes are loaded for every character on each listing, so the rows'
                // null skin can be resolved through CustomAppearance.
                CustomAppearance.loadSkin(p.characterId(), p.isSlimModel());
                CustomAppearance.loadCape(p.characterId());
                // Every local character is selectable. The creative-mode check applies only to the
                // server source.
                result.add(new Row(p.characterId(), p.name(), null,
                    p.isHardcore(), p.isCreative(), true));
            }
            return result;
        }

        @Override
        public boolean canCreate() {
            return true;
        }

        @Override
        public void onSelected(Row row) {
            // This is a no-op for an id missing from the latest rows() result.
            CharacterProfile profile = loaded.get(row.characterId());
            if (profile == null) return;
            // The session is recorded and saved before the character goes live. A failed save is
            // ignored, and selection continues with the in-memory profile.
            profile.recordSession(FabricLoader.getInstance().getRawGameVersion());
            try {
                profile.save(CharacterManager.characterDir(this.gameDir, profile.characterId()));
            } catch (IOException ignored) {
            }
            ClientSelectedCharacter.set(profile);
            // LAN: hand the host the choice.
            if (this.networkRespond != null) {
                this.networkRespond.accept(profile.characterId(), profile.name(), profile.isHardcore());
            } else {
                // Singleplayer: continue to the world list.
                if (Minecraft.getInstance().gui.screen() != null)
                    Minecraft.getInstance().gui.setScreen(new SelectWorldScreen(Minecraft.getInstance().gui.screen()));
            }
        }

        @Override
        public void onCancel(Screen fallback) {
            if (this.networkRespond != null) {
                // LAN: backing out aborts the join
                CharacterSource.disconnectOrFallback(connection, fallback);
                return;
            }
            Minecraft.getInstance().gui.setScreen(fallback);
        }

        @Override
        public Optional<CharacterProfile> profileForEdit(UUID characterId) {
            return Optional.ofNullable(loaded.get(characterId));
        }

        @Override
        public byte[] capePngOrEmpty(UUID characterId) {
            return CharacterManager.readCapeOrEmpty(this.gameDir, characterId);
        }

        @Override
        public Supplier<@Nullable CompoundTag> playerDataSupplier(UUID characterId) {
            // The file is read again on every supplier call, not once here.
            Path file = CharacterManager.characterDir(this.gameDir, characterId).resolve("playerdata.dat");
            return () -> CharacterPreviewEntity.readTagFromDisk(file);
        }
    }

    /** Lineup + selection come from a server payload. */
    final class Server implements CharacterSource {
        private final SyncCharactersPayload payload;
        private final SelectionResponder respond;
        private final @Nullable Connection connection;
        /** Row→summary lookup, refreshed by every {@link #rows()} call. */
        private final Map<UUID, CharacterSummary> summaries = new HashMap<>();

        public Server(SyncCharactersPayload payload, SelectionResponder respond) {
            this(payload, respond, null);
        }

        public Server(SyncCharactersPayload payload, SelectionResponder respond, @Nullable Connection connection) {
            this.payload = payload;
            this.respond = respond;
            this.connection = connection;
        }

        private boolean allowed(CharacterSummary c) {
            // With preventCreativeMismatch off, every character is allowed. With it on, for
            // example in a survival world, only non-creative characters are selectable.
            return !this.payload.preventCreativeMismatch() || c.creative() == this.payload.worldIsCreative();
        }

        @Override
        public void onCancel(Screen fallback) {
            CharacterSource.disconnectOrFallback(connection, fallback);
        }

        @Override
        public List<Row> rows() {
            // The lookup is rebuilt on every listing. Selection, editing and cape lookups see only
            // the latest payload entries.
            this.summaries.clear();
            return this.payload.characters().stream().map(c -> {
                this.summaries.put(c.characterId(), c);
                // A synced cape is loaded again from the payload on every listing.
                if (c.hasCape())
                    CustomAppearance.loadArbitraryCape(c.characterId(), c.capePng());
                // only register a synced skin when none is loaded yet
                if (c.hasSkin()
                    && CustomAppearance.getSkinIfLoaded(c.characterId()).isEmpty())
                    CustomAppearance.registerSkinInMemory(c.characterId(), c.skinPng(), c.slimModel());
                return new Row(c.characterId(), c.name(), null,
                    c.hardcore(), c.creative(), allowed(c));
            }).toList();
        }

        @Override
        public boolean canCreate() {
            return true;
        }

        @Override
        public boolean persistsLocally() {
            // Server characters are never deleted from the local save directory, so Delete stays
            // disabled.
            return false;
        }

        @Override
        public void onSaved(SavedCharacter saved, boolean wasNewCharacter) {
            // The same submission is sent for both a create and an edit. A null skin is sent as an
            // empty array.
            ClientConfigurationNetworking.send(new SubmitCharacterPayload(
                saved.profile().characterId(), saved.profile().name(),
                saved.profile().isHardcore(), saved.profile().isCreative(),
                saved.slimModel(),
                saved.skinPngOrNull() != null ? saved.skinPngOrNull() : new byte[0],
                saved.capeMode(), saved.capePngOrEmpty()));
        }

        @Override
        public void onSelected(Row row) {
            // The summary used below comes from the latest rows() call.
            if (!row.selectable()) return;
            this.respond.accept(row.characterId(), row.name(), row.hardcore());
            ClientSelectedCharacter.set(CharacterProfile.fromSummary(
                this.summaries.get(row.characterId()),
                Minecraft.getInstance().getGameProfile().id()));
        }

        @Override
        public Optional<Boolean> forcedCreative() {
            // When the mismatch rule is on, the editor is pinned to the world's mode. Otherwise
            // the user can toggle it.
            return this.payload.preventCreativeMismatch()
                ? Optional.of(this.payload.worldIsCreative()) : Optional.empty();
        }

        @Override
        public Optional<CharacterProfile> profileForEdit(UUID characterId) {
            CharacterSummary s = this.summaries.get(characterId);
            if (s == null) return Optional.empty();
            // rebuild the cape settings from the synced summary
            CharacterProfile profile = CharacterProfile.fromKnownData(
                s.characterId(), Minecraft.getInstance().getGameProfile().id(),
                s.name(), s.slimModel(), s.hardcore(), s.creative());
            switch (s.capeMode()) {
                // An empty account cape id is stored as null.
                case ACCOUNT -> profile.setCapeAccount(s.accountCapeIdOrEmpty().isEmpty() ? null : s.accountCapeIdOrEmpty());
                case CUSTOM -> profile.setCapeCustom();
                case NONE -> profile.setCapeNone();
                default -> {
                }
            }
            return Optional.of(profile);
        }

        @Override
        public byte[] capePngOrEmpty(UUID characterId) {
            CharacterSummary s = this.summaries.get(characterId);
            // An unknown id returns an empty array, never null.
            return s != null ? s.capePng() : new byte[0];
        }

        @Override
        public Supplier<@Nullable CompoundTag> playerDataSupplier(UUID characterId) {
            // The lookup happens at call time, so the supplier sees summaries from a later rows()
            // call. It yields null for an unknown id.
            return () -> {
                CharacterSummary s = this.summaries.get(characterId);
                return s != null ? CharacterPreviewEntity.readTagFromBytes(s.playerDataOrEmpty()) : null;
            };
        }
    }
}
