/*
 * Turns the account profile's packed textures property into downloaded skin and cape bytes.
 * textures() creates one shared lookup future, and fetchSkin and fetchCape each chain their own
 * decode step onto it. All three futures are cached in static fields under the class lock, so
 * repeated calls get the same future and the profile lookup runs at most once. Lookup and decode
 * errors become null or an empty Optional rather than exceptions.
 */
package com.elrifen.transdimensional.client.character;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.authlib.properties.Property;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * Fetches the logged-in account's own skin and cape from the packed textures the session
 * service reports for the account's game profile.
 *
 * <p>Both lookups share one underlying {@code getPackedTextures} call and run on {@link
 * Util#nonCriticalIoPool()} so they never block the client thread; results are memoized for
 * the rest of the session.
 */
public final class AccountTextureService {
	private static final Gson GSON = new Gson();
	/**
	 * Assigned once and never reset, so a failed lookup (completed with null) stays cached for the
	 * session.
	 */
	private static @Nullable CompletableFuture<@Nullable Property> texturesFuture;
	private static @Nullable CompletableFuture<Optional<SkinResult>> skinFuture;
	private static @Nullable CompletableFuture<Optional<byte[]>> capeFuture;

	public record SkinResult(byte[] png, boolean slim) {}

	/** Lazily kicks off, and thereafter shares, the texture lookup. */
	private static synchronized CompletableFuture<@Nullable Property> textures() {
		// Checking null while holding the class lock makes concurrent first callers share one
		// lookup.
		if (texturesFuture == null) {
			Minecraft mc = Minecraft.getInstance();
			texturesFuture =
					CompletableFuture.supplyAsync(
							() -> {
								try {
									return mc.services()
											.sessionService()
											.getPackedTextures(mc.getGameProfile());
								} catch (Exception e) {
									// Any lookup failure completes the future with null, which
									// both decoders read as no texture.
									return null;
								}
							},
							Util.nonCriticalIoPool().forName("transdimensional-account-textures"));
		}
		return texturesFuture;
	}

	public static synchronized CompletableFuture<Optional<SkinResult>> fetchSkin() {
		if (skinFuture == null) {
			skinFuture =
					textures()
							.thenApplyAsync(
									AccountTextureService::decodeSkin,
									Util.nonCriticalIoPool().forName("transdimensional-account-skin"));
		}
		return skinFuture;
	}

	public static synchronized CompletableFuture<Optional<byte[]>> fetchCape() {
		if (capeFuture == null) {
			capeFuture =
					textures()
							.thenApplyAsync(
									AccountTextureService::decodeCape,
									Util.nonCriticalIoPool().forName("transdimensional-account-cape"));
		}
		return capeFuture;
	}

	private static Optional<SkinResult> decodeSkin(@Nullable Property textures) {
		// Covers both a failed lookup and a property with no value.
		if (textures == null || textures.value() == null) return Optional.empty();
		try {
			JsonObject root =
					GSON.fromJson(
							new String(
									Base64.getDecoder().decode(textures.value()), StandardCharsets.UTF_8),
							JsonObject.class);
			// If the decoded JSON has no textures object, getAsJsonObject returns null and the
			// chained call throws; the catch below turns that into empty.
			JsonObject skin = root.getAsJsonObject("textures").getAsJsonObject("SKIN");
			if (skin == null) return Optional.empty();
			// Slim only when metadata.model is exactly "slim"; a skin without metadata is wide.
			boolean slim =
					skin.has("metadata")
							&& "slim"
									.equals(skin.getAsJsonObject("metadata").get("model").getAsString());
			// This download blocks, but it runs on the I/O pool thread given in fetchSkin, not on
			// the client thread.
			try (InputStream in = URI.create(skin.get("url").getAsString()).toURL().openStream()) {
				return Optional.of(new SkinResult(in.readAllBytes(), slim));
			}
		} catch (Exception e) {
			// Bad Base64, malformed JSON, a missing url or a network error all end here as empty.
			return Optional.empty();
		}
	}

	private static Optional<byte[]> decodeCape(@Nullable Property textures) {
		if (textures == null || textures.value() == null) return Optional.empty();
		try {
			JsonObject root =
					GSON.fromJson(
							new String(
									Base64.getDecoder().decode(textures.value()), StandardCharsets.UTF_8),
							JsonObject.class);
			// Same layout as the skin lookup; an account without a CAPE entry yields empty.
			JsonObject cape = root.getAsJsonObject("textures").getAsJsonObject("CAPE");
			if (cape == null) return Optional.empty();
			try (InputStream in = URI.create(cape.get("url").getAsString()).toURL().openStream()) {
				return Optional.of(in.readAllBytes());
			}
		} catch (Exception e) {
			return Optional.empty();
		}
	}
}
