/*
 * Holds general mod options as a single shared instance backed by config/transdimensional.json in
 * the game directory. load parses the file with Gson and falls back to defaults when it is absent
 * or unparseable, then always writes the result back, so fields missing from the file appear with
 * their defaults. get returns a fresh default instance if load never ran.
 */
package com.elrifen.transdimensional;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class TransdimensionalConfig {

	public enum SpawnMethod {
		SAVE_POSITION,
		AT_RESPAWN,
		GLOBAL_POSITION
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static TransdimensionalConfig instance;

	public boolean allowWorldHardcoreMode = false;
	public boolean preventCreativeMismatch = true;
	public SpawnMethod spawnMethod = SpawnMethod.SAVE_POSITION;

	public static TransdimensionalConfig get() {
		if (instance == null) {
			instance = new TransdimensionalConfig();
		}
		return instance;
	}

	public static void load(Path gameDir) {
		Path file = gameDir.resolve("config/transdimensional.json");
		if (Files.isRegularFile(file)) {
			try {
				// Gson builds the object through the implicit no-arg constructor, so keys absent
				// from the JSON keep the field initializers shown below.
				instance = GSON.fromJson(Files.readString(file), TransdimensionalConfig.class);
			} catch (IOException | JsonParseException ignored) {
			}
		}
		// Gson returns null for blank file content, so an empty file also reaches this default
		// branch.
		if (instance == null) {
			instance = new TransdimensionalConfig();
		}
		// Unlike the server config, this rewrite happens on every load, including when the file
		// parsed fine.
		instance.save(gameDir);
	}

	public void save(Path gameDir) {
		try {
			Path file = gameDir.resolve("config/transdimensional.json");
			Files.createDirectories(file.getParent());
			Files.writeString(file, GSON.toJson(this));
		} catch (IOException ignored) {
		}
	}
}
