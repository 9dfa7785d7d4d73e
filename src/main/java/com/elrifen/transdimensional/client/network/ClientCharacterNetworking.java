/*
 * Handles the client side of choosing a character for a server connection. During configuration, a
 * SyncCharacters payload either answers at once with a preselected character or opens
 * CharacterSelectScreen with a Local or Server source whose callback calls respond. respond
 * records the chosen id in activeCharacterId, uploads skin, cape and (in client-choice mode) saved
 * state to a remote server, then sends SelectCharacterPayload. During play, SyncPlayerData for
 * that same id is written into the character's folder and a waiter on responseLock is woken. On
 * disconnect the selected character is cleared, and none of this is handled until register has
 * been called.
 */
package com.elrifen.transdimensional.client.network;

import com.elrifen.transdimensional.Transdimensional;
import com.elrifen.transdimensional.TransdimensionalServerConfig;
import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;
import com.elrifen.transdimensional.client.character.ClientSelectedCharacter;
import com.elrifen.transdimensional.client.gui.CharacterSelectScreen;
import com.elrifen.transdimensional.client.gui.CharacterSource;
import com.elrifen.transdimensional.client.mixin.ClientCommonPacketListenerImplAccessor;
import com.elrifen.transdimensional.network.SelectCharacterPayload;
import com.elrifen.transdimensional.network.SubmitPlayerDataPayload;
import com.elrifen.transdimensional.network.SyncCharactersPayload;
import com.elrifen.transdimensional.network.SyncPlayerDataPayload;
import com.elrifen.transdimensional.network.UploadCharacterSkinPayload;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;

/**
 * Client-side handlers for character packets: receives {@code SyncCharacters}
 * and prompts the player, and stores character data sent by the server.
 */
public final class ClientCharacterNetworking {

    /** Notified once received character data has been written to disk. */
    public static final Object responseLock = new Object();

    /** The character chosen for the current connection; only its data is stored. */
    private static volatile UUID activeCharacterId;

    public static void register() {
        ClientConfigurationNetworking.registerGlobalReceiver(SyncCharactersPayload.TYPE, (payload, ctx) -> {
            // The character source needs the raw Connection.
            Connection connection = ((ClientCommonPacketListenerImplAccessor) ctx.packetListener()).getConnection();
            // execute moves the work onto the client thread, where screens are set and Minecraft
            // state is read.
            ctx.client().execute(() -> handleSync(payload, connection));
        });
        ClientPlayNetworking.registerGlobalReceiver(SyncPlayerDataPayload.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> {
                    // Store the character data sent by the server, then wake any waiter.
                    UUID expected = activeCharacterId;
                    Path gameDir = Minecraft.getInstance().gameDirectory.toPath();
                    Path dir = CharacterManager.characterDir(gameDir, payload.characterId());
                    // Data is written only when the payload's id equals the character chosen in
                    // respond; data for any other id is dropped.
                    if (expected != null && expected.equals(payload.characterId())) try {
                        Files.createDirectories(dir);
                        // An empty array means no data for that file, so any existing local file
                        // is left as it is rather than truncated.
                        if (payload.playerDataBytes().length > 0) {
                            Files.write(dir.resolve("playerdata.dat"), payload.playerDataBytes());
                        }
                        if (payload.advancementsBytes().length > 0) {
                            Files.write(dir.resolve("advancements.json"), payload.advancementsBytes());
                        }
                        if (payload.statsBytes().length > 0) {
                            Files.write(dir.resolve("stats.json"), payload.statsBytes());
                        }
                    } catch (IOException e) {
                        Transdimensional.LOGGER.warn("Failed to store character data for {}", payload.characterId(), e);
                    }
                    // The notify runs even when the write was skipped or failed, so a woken waiter
                    // cannot assume the files were stored.
                    synchronized (responseLock) {
                        responseLock.notify();
                    }
                }));

        // Clear the cached active character on disconnect
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                ClientSelectedCharacter.clear());
    }

    private static void handleSync(SyncCharactersPayload payload, Connection connection) {
        boolean clientChoice = payload.serverMode() == TransdimensionalServerConfig.CharacterMode.CLIENT_CHOICE;

        Optional<CharacterProfile> preselected = ClientSelectedCharacter.get();
        if (preselected.isPresent()) {
            CharacterProfile pre = preselected.get();
            // In client-choice mode a preselected character is answered without checking the
            // server's list.
            if (clientChoice) {
                // CLIENT_CHOICE: a preselected character skips the picker.
                respond(pre.characterId(), pre.name(), clientChoice, pre.isHardcore());
                return;
            }
            // Otherwise only skip the picker if the server knows this character.
            boolean serverKnowsIt = payload.characters().stream()
                    .anyMatch(c -> c.characterId().equals(pre.characterId()));
            // In any other mode the preselected id must appear in the server's character list;
            // otherwise control falls through to the picker.
            if (serverKnowsIt) {
                respond(pre.characterId(), pre.name(), clientChoice, pre.isHardcore());
                return;
            }
        }

        Path gameDir = Minecraft.getInstance().gameDirectory.toPath();
        UUID playerUuid = Minecraft.getInstance().getGameProfile().id();

        // Each callback fixes clientChoice to match the mode, true for the Local source and false
        // for the Server source.
        CharacterSource source = clientChoice
                ? new CharacterSource.Local(gameDir, playerUuid,
                        (cid, cname, hardcore) -> respond(cid, cname, true, hardcore), connection)
                : new CharacterSource.Server(
                        payload, (cid, cname, hardcore) -> respond(cid, cname, false, hardcore), connection);

        Minecraft.getInstance().gui.setScreen(new CharacterSelectScreen(Minecraft.getInstance().gui.screen(), source));
    }

    private static void respond(UUID characterId, String characterName, boolean clientChoice, boolean hardcore) {
        // Set before anything is sent so that the server's later SyncPlayerData for this id passes
        // the check in the play receiver.
        activeCharacterId = characterId;
        Path gameDir = Minecraft.getInstance().gameDirectory.toPath();

        // Only a remote server needs the character's skin and saved state uploaded.
        if (!Minecraft.getInstance().isLocalServer()) {
            boolean hasSkin = CharacterManager.hasSkin(gameDir, characterId);
            boolean hasCape = CharacterManager.hasCape(gameDir, characterId);
            // One upload carries both textures; a missing skin or cape is sent as an empty array.
            if (hasSkin || hasCape) {
                byte[] png = hasSkin
                        ? CharacterManager.readSkinOrEmpty(gameDir, characterId) : new byte[0];
                byte[] cape = hasCape
                        ? CharacterManager.readCapeOrEmpty(gameDir, characterId) : new byte[0];
                ClientConfigurationNetworking.send(new UploadCharacterSkinPayload(
                        characterId, png, cape, readSlimSafely(gameDir, characterId)));
            }

            // In server mode the saved state is not sent.
            if (clientChoice) {
                // In client-choice mode, send the character's locally saved state.
                Path charDir = CharacterManager.characterDir(gameDir, characterId);
                byte[] playerData = readFileOrEmpty(charDir.resolve("playerdata.dat"));
                byte[] advancements = readFileOrEmpty(charDir.resolve("advancements.json"));
                byte[] stats = readFileOrEmpty(charDir.resolve("stats.json"));

                // Only send if there is any saved state
                if (playerData.length > 0 || advancements.length > 0 || stats.length > 0) {
                    ClientConfigurationNetworking.send(new SubmitPlayerDataPayload(
                            characterId, playerData, advancements, stats));
                }
            }
        }
        // This payload is always sent last, after any uploads.
        ClientConfigurationNetworking.send(new SelectCharacterPayload(characterId, characterName, hardcore));
    }

    /**
     * A missing or unreadable file gives an empty array, which respond treats as no saved state.
     */
    private static byte[] readFileOrEmpty(Path path) {
        if (!Files.isRegularFile(path)) return new byte[0];
        try { return Files.readAllBytes(path); }
        catch (IOException e) { return new byte[0]; }
    }

    /**
     * If the profile cannot be loaded, the skin is uploaded as the non-slim model.
     */
    private static boolean readSlimSafely(Path gameDir, UUID characterId) {
        try {
            return CharacterProfile.load(CharacterManager.characterDir(gameDir, characterId)).isSlimModel();
        } catch (IOException e) {
            return false;
        }
    }
}
