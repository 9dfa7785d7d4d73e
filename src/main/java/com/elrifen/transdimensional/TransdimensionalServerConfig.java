/*
 * Holds the server's character mode as a single shared instance backed by
 * config/transdimensional-server.json in the game directory. load follows the same
 * parse-or-default pattern as the general config, and get returns fresh defaults if load never
 * ran. The default mode is FORCE_OWN_CHARACTER. A usable file is never rewritten here; the file is
 * only written when defaults had to be created, or when save is called directly.
 */
package com.elrifen.transdimensional;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class TransdimensionalServerConfig {

	public enum CharacterMode {
		CLIENT_CHOICE,
		FORCE_OWN_CHARACTER
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static TransdimensionalServerConfig instance;

	public CharacterMode characterMode = CharacterMode.FORCE_OWN_CHARACTER;

	public static TransdimensionalServerConfig get() {
		if (instance == null) {
			instance = new TransdimensionalServerConfig();
		}
		return instance;
	}

	public static void load(Path gameDir) {
		Path file = gameDir.resolve("config/transdimensional-server.json");
		if (Files.isRegularFile(file)) {
			try {
				// Blank file content makes Gson return null, which sends it to the default branch
				// below.
				instance = GSON.fromJson(Files.readString(file), TransdimensionalServerConfig.class);
			} catch (IOException | JsonParseException ignored) {
			}
		}
		if (instance == null) {
			instance = new TransdimensionalServerConfig();
			// Written only when defaults had to be created: no file, or one that can't be read or
			// parsed. A usable existing file is never rewritten here.
			instance.save(gameDir);
		}
	}

	/**
	 * Creates the config directory first, so writing works on a fresh game directory. Write
	 * failures are dropped silently.
	 */
	public void save(Path gameDir) {
		try {
			Path file = gameDir.resolve("config/transdimensional-server.json");
			Files.createDirectories(file.getParent());
			Files.writeString(file, GSON.toJson(this));
		} catch (IOException ignored) {
		}
	}
}
