/*
 * Mod entry point that runs once at startup: it loads both config files, registers every custom
 * payload for the network phase and direction it travels in, and wires the server-side hooks. When
 * a player joins play, RemoteSkins is told about them. When a client sends
 * RequestFinalSyncPayload, the server replies with a SyncPlayerDataPayload. During configuration,
 * clients that can receive the character list get a SelectCharacterConfigurationTask queued.
 * Configs are loaded before anything else, so any later get() call returns file values instead of
 * lazily created defaults.
 */
package com.elrifen.transdimensional;

import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.ClientChoiceDataCapture;
import com.elrifen.transdimensional.character.RemotePlayerData;
import com.elrifen.transdimensional.character.RemoteSkins;
import com.elrifen.transdimensional.character.SelectedCharacters;
import com.elrifen.transdimensional.network.RequestFinalSyncPayload;
import com.elrifen.transdimensional.network.SelectCharacterPayload;
import com.elrifen.transdimensional.network.SubmitCharacterPayload;
import com.elrifen.transdimensional.network.SubmitPlayerDataPayload;
import com.elrifen.transdimensional.network.SyncCharactersPayload;
import com.elrifen.transdimensional.network.SyncPlayerDataPayload;
import com.elrifen.transdimensional.network.SyncRemoteSkinPayload;
import com.elrifen.transdimensional.network.UploadCharacterSkinPayload;
import com.elrifen.transdimensional.network.task.SelectCharacterConfigurationTask;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Transdimensional implements ModInitializer {

	public static final String MOD_ID = "transdimensional";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		TransdimensionalConfig.load(FabricLoader.getInstance().getGameDir());
		TransdimensionalServerConfig.load(FabricLoader.getInstance().getGameDir());

		// Character list sync, selection, submission, skin upload and player data submission
		// travel in the configuration phase. Remote skins, player data sync and the final-sync
		// request travel in the play phase. A type has to be registered for its phase and
		// direction before it can be sent or received there.
		PayloadTypeRegistry.clientboundConfiguration().register(SyncCharactersPayload.TYPE, SyncCharactersPayload.CODEC);
		PayloadTypeRegistry.serverboundConfiguration().register(SelectCharacterPayload.TYPE, SelectCharacterPayload.CODEC);
		PayloadTypeRegistry.serverboundConfiguration().register(SubmitCharacterPayload.TYPE, SubmitCharacterPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(SyncRemoteSkinPayload.TYPE, SyncRemoteSkinPayload.CODEC);
		PayloadTypeRegistry.serverboundConfiguration().register(UploadCharacterSkinPayload.TYPE, UploadCharacterSkinPayload.CODEC);
		PayloadTypeRegistry.serverboundConfiguration().register(SubmitPlayerDataPayload.TYPE, SubmitPlayerDataPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(SyncPlayerDataPayload.TYPE, SyncPlayerDataPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(RequestFinalSyncPayload.TYPE, RequestFinalSyncPayload.CODEC);

		// Runs for each player entering the play phase; skin handling itself lives in RemoteSkins.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> RemoteSkins.onPlayerJoin(handler.getPlayer()));

		// The body is handed to the server thread with execute, because it reads and saves live
		// player state.
		ServerPlayNetworking.registerGlobalReceiver(RequestFinalSyncPayload.TYPE, (payload, context) -> context.server().execute(() -> {
			var player = context.player();

			var selection = SelectedCharacters.get(player.getUUID());
			// With no selection on record, the player's own UUID is used as the character id, both
			// in the reply and for the folder lookup.
			var characterId = selection != null ? selection.characterId() : player.getUUID();

			if (selection == null || selection.serverOwnsData()) {
				// Server-owned data: nothing to send back, reply with empty data.
				ServerPlayNetworking.send(player, new SyncPlayerDataPayload(characterId, new byte[0], new byte[0], new byte[0]));
				return;
			}

			var playerData = ClientChoiceDataCapture.capture(player);
			// A failed capture gets the same empty reply as server-owned data, so each of the
			// three paths sends exactly one SyncPlayerDataPayload back.
			if (playerData == null) {
				ServerPlayNetworking.send(player, new SyncPlayerDataPayload(characterId, new byte[0], new byte[0], new byte[0]));
				return;
			}
			// Stats and advancements are saved before the reads below. Those reads take whatever
			// is on disk in the character folder, as empty arrays when a file is missing.
			player.getStats().save();
			player.getAdvancements().save();
			var dir = CharacterManager.characterDir(FabricLoader.getInstance().getGameDir(), characterId);
			byte[] advancements = readOrEmpty(dir.resolve("advancements.json"));
			byte[] stats = readOrEmpty(dir.resolve("stats.json"));

			// Keep the captured data staged for this player.
			RemotePlayerData.stage(player.getUUID(), playerData);
			// The staged array and the array sent to the client are the same captured bytes.
			ServerPlayNetworking.send(player, new SyncPlayerDataPayload(characterId, playerData, advancements, stats));
		}));

		ServerConfigurationConnectionEvents.CONFIGURE.register((listener, server) -> {
			if (ServerConfigurationNetworking.canSend(listener, SyncCharactersPayload.TYPE)) {
				listener.addTask(new SelectCharacterConfigurationTask(listener, server));
			}
		});
	}

	/**
	 * Builds an identifier in this mod's namespace; for example, id("sync") yields
	 * transdimensional:sync.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	/**
	 * A missing file, a non-regular file or a read error all give a zero-length array, so payload
	 * fields are never null; the read error is swallowed without logging.
	 */
	private static byte[] readOrEmpty(Path file) {
		if (!Files.isRegularFile(file)) return new byte[0];
		try {
			return Files.readAllBytes(file);
		} catch (IOException e) {
			return new byte[0];
		}
	}
}
