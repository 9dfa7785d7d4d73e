package com.elrifen.transdimensional.client.character;

import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.client.gui.CharacterPortraitRenderer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SkinTextureDownloader;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.jspecify.annotations.Nullable;

/**
 * Client cache of custom skins and capes, keyed by UUID. Each entry is registered as a {@link
 * ClientAsset.Texture}; {@link #getSkinIfLoaded}/{@link #getCapeIfLoaded} return only the entries
 * already registered, so a caller keeps rendering its fallback until the async load finishes.
 */
public final class CustomAppearance {

	/**
	 * A resolved custom skin: the registered texture plus the slim/wide model flag it was loaded
	 * with.
	 */
	public record LoadedSkin(ClientAsset.Texture texture, boolean slim) {
		/**
		 * A null cape gives a skin with no cape; the slim flag picks the SLIM or WIDE model.
		 */
		public PlayerSkin toPlayerSkin(ClientAsset.@Nullable Texture cape) {
			return PlayerSkin.insecure(texture, cape, null, slim ? PlayerModelType.SLIM : PlayerModelType.WIDE);
		}
	}

	/**
	 * Keys are character UUIDs or arbitrary keys from the loadArbitrary methods; a later
	 * registration under the same key replaces the entry once its future completes.
	 */
	private static final Map<UUID, LoadedSkin> SKINS = new HashMap<>();
	private static final Map<UUID, ClientAsset.Texture> CAPES = new HashMap<>();

	public static Optional<LoadedSkin> getSkinIfLoaded(UUID characterId) {
		return Optional.ofNullable(SKINS.get(characterId));
	}

	/** Forgets the cached skin for a character. */
	public static void invalidateSkin(UUID characterId) {
		// Only drops the map entry; the registered texture and the file on disk are left alone.
		SKINS.remove(characterId);
	}

	/** Persists a skin for a character and registers it. Throws if the skin cannot be persisted. */
	public static void storeSkin(UUID characterId, byte[] png, boolean slimModel) throws IOException {
		// Written to disk first, so if persisting throws nothing is registered and the portrait is
		// not invalidated.
		CharacterManager.writeSkin(FabricLoader.getInstance().getGameDir(), characterId, png, slimModel);
		registerSkinFromBytes(characterId, png, slimModel);
		// The portrait is invalidated immediately, while the new skin entry appears only when the
		// async registration finishes.
		CharacterPortraitRenderer.invalidate(characterId);
	}

	/**
	 * Registers skin bytes as a client texture. 64-wide skins go through the legacy-skin processing
	 * pass; wider HD skins register as-is.
	 */
	private static void registerSkinFromBytes(UUID characterId, byte[] png, boolean slimModel) {
		Identifier textureId =
				Identifier.fromNamespaceAndPath("transdimensional", "custom_skin/" + characterId);
		// Undecodable bytes count as standard and take the legacy pass; decoding then fails, the
		// future completes exceptionally and the map is left unchanged.
		boolean standardResolution = SkinResolutionSupport.isStandardResolution(png);
		InMemorySkins.register(textureId, png, standardResolution)
				.thenAccept(texture -> SKINS.put(characterId, new LoadedSkin(texture, slimModel)));
	}

	/** Asynchronously loads a character's stored skin from disk, if it has one. */
	public static void loadSkin(UUID characterId, boolean slimModel) {
		Path gameDir = FabricLoader.getInstance().getGameDir();
		Path skinFile = CharacterManager.skinFile(gameDir, characterId);
		// With no skin file nothing is loaded and any existing cache entry stays.
		if (!Files.isRegularFile(skinFile)) return;
		loadSkinFromDisk(characterId, skinFile, slimModel);
	}

	/**
	 * Registers a skin from an arbitrary file under the given {@code key} rather than a
	 * character's own UUID.
	 */
	public static void loadArbitrarySkin(UUID key, Path pngFile, boolean slimModel) {
		loadSkinFromDisk(key, pngFile, slimModel);
	}

	/** Registers in-memory skin bytes (no disk path) under the given UUID. */
	public static void registerSkinInMemory(UUID characterId, byte[] png, boolean slimModel) {
		registerSkinFromBytes(characterId, png, slimModel);
	}

	private static void loadSkinFromDisk(UUID characterId, Path pngFile, boolean slimModel) {
		// Same id scheme as registerSkinFromBytes, so disk and in-memory loads for one UUID
		// register under the same texture id.
		Identifier textureId =
				Identifier.fromNamespaceAndPath("transdimensional", "custom_skin/" + characterId);
		// 64-wide files go through the vanilla downloader with the file as its cache path and an
		// empty URL; wider HD files are read into memory and registered without the legacy pass.
		if (isStandardResolution(pngFile)) {
			Minecraft mc = Minecraft.getInstance();
			SkinTextureDownloader downloader =
					new SkinTextureDownloader(mc.getProxy(), mc.getTextureManager(), mc);
			downloader
					.downloadAndRegisterSkin(textureId, pngFile, "", true)
					.thenAccept(texture -> SKINS.put(characterId, new LoadedSkin(texture, slimModel)));
		} else {
			try {
				byte[] hdBytes = Files.readAllBytes(pngFile);
				InMemorySkins.register(textureId, hdBytes, false)
						.thenAccept(texture -> SKINS.put(characterId, new LoadedSkin(texture, slimModel)));
			} catch (IOException ignored) {
				// Unreadable skin file — leave the skin unloaded.
			}
		}
	}

	private static boolean isStandardResolution(Path pngFile) {
		try {
			SkinResolutionSupport.Dimensions dims = SkinResolutionSupport.readDimensions(pngFile);
			// Only width is checked: 64×32 and 64×64 both count as standard, 128×128 does not.
			return dims.width() == SkinResolutionSupport.BASE_SIZE;
		} catch (IOException e) {
			// Unreadable dimensions fall back to the standard path.
			return true;
		}
	}

	public static Optional<ClientAsset.Texture> getCapeIfLoaded(UUID characterId) {
		return Optional.ofNullable(CAPES.get(characterId));
	}

	/** Forgets the cached cape for a UUID key. */
	public static void invalidateCape(UUID key) {
		CAPES.remove(key);
	}

	/** Persists an uploaded cape for a character and registers the texture. */
	public static void storeCape(UUID characterId, byte[] png) throws IOException {
		CharacterManager.writeCape(FabricLoader.getInstance().getGameDir(), characterId, png);
		registerCapeFromBytes(characterId, png);
		CharacterPortraitRenderer.invalidate(characterId);
	}

	/** Deletes a character's cape and its cache entry. */
	public static void clearCape(UUID characterId) throws IOException {
		CharacterManager.deleteCape(FabricLoader.getInstance().getGameDir(), characterId);
		// The cache entry is dropped only after the delete succeeds; if it throws, cache and
		// portrait stay unchanged.
		CAPES.remove(characterId);
		CharacterPortraitRenderer.invalidate(characterId);
	}

	/** Registers already-decoded cape bytes as an in-memory texture keyed by the given UUID/key. */
	private static void registerCapeFromBytes(UUID characterId, byte[] png) {
		Identifier textureId =
				Identifier.fromNamespaceAndPath("transdimensional", "custom_cape/" + characterId);
		// Capes never get the legacy skin processing.
		InMemorySkins.register(textureId, png, false)
				.thenAccept(texture -> CAPES.put(characterId, texture));
	}

	/** Loads an already-written cape file from disk under the given UUID/key. */
	public static void loadCape(UUID characterId) {
		Path gameDir = FabricLoader.getInstance().getGameDir();
		Path capeFile = CharacterManager.capeFile(gameDir, characterId);
		// No cape file means no registration and no cache change.
		if (!Files.isRegularFile(capeFile)) return;
		try {
			registerCapeFromBytes(characterId, Files.readAllBytes(capeFile));
		} catch (IOException ignored) {
			// Unreadable cape file — treat as no cape.
		}
	}

	/**
	 * Registers a cape from in-memory bytes under the given {@code key} rather than a character's
	 * own UUID.
	 */
	public static void loadArbitraryCape(UUID key, byte[] png) {
		registerCapeFromBytes(key, png);
	}
}
