/*
 * Queries the account profile endpoint with the session access token, reads its capes array and
 * downloads each cape image into a CapeOption. fetchOwnedCapes moves this blocking work onto the
 * background executor. Errors are logged or skipped per entry, so the future completes with a list
 * that may be partial or empty.
 */
package com.elrifen.transdimensional.client.character;

import com.elrifen.transdimensional.Transdimensional;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Util;

/**
 * Fetches the capes owned by the logged-in Minecraft account from Mojang's profile API, using the
 * session's access token, and downloads their textures.
 */
public final class MojangCapeService {
	private static final Gson GSON = new Gson();
	private static final URI PROFILE_URI =
			URI.create("https://api.minecraftservices.com/minecraft/profile");
	/**
	 * Shared client with a 10-second connect timeout; each request also sets its own 10-second
	 * overall timeout.
	 */
	private static final HttpClient CLIENT =
			HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	private MojangCapeService() {}

	/** A cape owned by the account: its id, display alias, PNG texture and active state. */
	public record CapeOption(String id, String alias, byte[] png, boolean active) {}

	/** Loads the account's capes asynchronously (empty list on any failure). */
	public static CompletableFuture<List<CapeOption>> fetchOwnedCapes() {
		return CompletableFuture.supplyAsync(MojangCapeService::fetchBlocking, Util.backgroundExecutor());
	}

	private static List<CapeOption> fetchBlocking() {
		List<CapeOption> result = new ArrayList<>();
		try {
			String accessToken = Minecraft.getInstance().getUser().getAccessToken();
			// A blank token sends no request and yields the empty list.
			if (accessToken.isBlank()) return result;

			HttpRequest request =
					HttpRequest.newBuilder(PROFILE_URI)
							.header("Authorization", "Bearer " + accessToken)
							.timeout(Duration.ofSeconds(10))
							.GET()
							.build();
			HttpResponse<String> response =
					CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
			// Integer division keeps only the status class: 204/100 = 2 passes, while 404/100 = 4
			// is logged and returns empty.
			if (response.statusCode() / 100 != 2) {
				Transdimensional.LOGGER.warn(
						"Failed to fetch owned capes: HTTP {}", response.statusCode());
				return result;
			}

			JsonObject body = GSON.fromJson(response.body(), JsonObject.class);
			JsonArray capes = body.getAsJsonArray("capes");
			// getAsJsonArray gives null when the key is absent, so a profile without capes returns
			// an empty list.
			if (capes == null) return result;
			for (int i = 0; i < capes.size(); i++) {
				JsonObject cape = capes.get(i).getAsJsonObject();
				String id = cape.has("id") ? cape.get("id").getAsString() : null;
				// Alias falls back to the id, which itself may be null; such entries are dropped
				// by the check below.
				String alias = cape.has("alias") ? cape.get("alias").getAsString() : id;
				// The state match ignores case; a cape without a state counts as inactive.
				boolean active =
						cape.has("state") && "ACTIVE".equalsIgnoreCase(cape.get("state").getAsString());
				// An entry missing its id or url is skipped without stopping the loop.
				if (id == null || !cape.has("url")) continue;
				byte[] png = downloadTexture(cape.get("url").getAsString());
				// A failed download returns null and drops only that cape.
				if (png != null) {
					result.add(new CapeOption(id, alias, png, active));
				}
			}
		} catch (Exception e) {
			// A parse or network error mid-loop keeps the capes added so far, so the result can be
			// partial.
			Transdimensional.LOGGER.warn("Failed to fetch owned capes", e);
		}
		return result;
	}

	/**
	 * Plain URL stream with no Authorization header; returns null on I/O failure after logging the
	 * URL.
	 */
	private static byte[] downloadTexture(String url) {
		try (InputStream in = URI.create(url).toURL().openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			Transdimensional.LOGGER.warn("Failed to download cape texture from {}", url, e);
			return null;
		}
	}
}
