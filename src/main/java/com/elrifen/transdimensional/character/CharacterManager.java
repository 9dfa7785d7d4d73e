/*
 * Maps characters onto folders under transdimensional/characters in the game directory, one per
 * character UUID, each holding profile.json plus optional skin.png and cape.png. The path helpers
 * feed every other method here. Profiles go through CharacterProfile.load and save, and skin and
 * cape bytes go straight to their files. Writing a skin also rewrites the profile's slim flag, so
 * profile.json must already exist in that folder, for example from createCharacter.
 */
package com.elrifen.transdimensional.character;

import com.elrifen.transdimensional.Transdimensional;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

public final class CharacterManager {

	private static final String CHARACTERS_DIR = "transdimensional/characters";
	private static final String SKIN_FILE = "skin.png";
	private static final String CAPE_FILE = "cape.png";

	public static Path charactersRoot(Path gameDir) {
		return gameDir.resolve(CHARACTERS_DIR);
	}

	public static Path characterDir(Path gameDir, UUID characterId) {
		return charactersRoot(gameDir).resolve(characterId.toString());
	}

	/**
	 * Scans each subfolder of the root and loads its profile, keeping only those whose owner
	 * matches. A missing root gives an empty list. A folder whose profile throws IOException is
	 * logged and skipped. If the listing itself fails, whatever was collected so far is still
	 * sorted and returned.
	 */
	public static List<CharacterProfile> listCharacters(Path gameDir, UUID ownerId) {
		Path root = charactersRoot(gameDir);
		List<CharacterProfile> result = new ArrayList<>();
		if (!Files.isDirectory(root)) {
			return result;
		}
		try (Stream<Path> dirs = Files.list(root)) {
			for (Path dir : dirs.filter(Files::isDirectory).toList()) {
				try {
					CharacterProfile profile = CharacterProfile.load(dir);
					if (profile.ownerId().equals(ownerId)) {
						result.add(profile);
					}
				} catch (IOException e) {
					Transdimensional.LOGGER.warn("Skipping unreadable character folder {}", dir, e);
				}
			}
		} catch (IOException e) {
			Transdimensional.LOGGER.warn("Failed to list characters", e);
		}
		// Newest play first: profiles with lastPlayedAt 200 and 100 come back in the order 200,
		// then 100.
		result.sort(Comparator.comparingLong(CharacterProfile::lastPlayedAt).reversed());
		return result;
	}

	/**
	 * Loads profile.json first, so a missing profile throws before any write. Empty pngBytes
	 * leaves skin.png and the slim flag alone but still re-saves the profile. writeSkin itself
	 * also loads and saves the profile.
	 */
	public static void refreshSkin(Path gameDir, UUID characterId, byte[] pngBytes, boolean slim) throws IOException {
		Path dir = characterDir(gameDir, characterId);
		CharacterProfile profile = CharacterProfile.load(dir);
		if (pngBytes.length > 0) {
			writeSkin(gameDir, profile.characterId(), pngBytes, slim);
			// Keep the loaded profile in step so the save below doesn't undo it.
			profile.setSlimModel(slim);
		}
		profile.save(dir);
	}

	public static void deleteCharacter(Path gameDir, UUID characterId) throws IOException {
		Path dir = characterDir(gameDir, characterId);
		if (!Files.isDirectory(dir)) return;
		try (Stream<Path> paths = Files.walk(dir)) {
			// Reverse path order puts children before their parent; for example, dir/skin.png
			// sorts ahead of dir, so each directory is already empty when it is deleted.
			for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) {
				Files.deleteIfExists(p);
			}
		}
	}

	public static Path skinFile(Path gameDir, UUID characterId) {
		return characterDir(gameDir, characterId).resolve(SKIN_FILE);
	}

	public static boolean hasSkin(Path gameDir, UUID characterId) {
		return Files.isRegularFile(skinFile(gameDir, characterId));
	}

	/**
	 * A missing skin yields an empty array quietly. A read failure yields an empty array after
	 * logging a warning.
	 */
	public static byte[] readSkinOrEmpty(Path gameDir, UUID characterId) {
		Path file = skinFile(gameDir, characterId);
		if (!Files.isRegularFile(file)) {
			return new byte[0];
		}
		try {
			return Files.readAllBytes(file);
		} catch (IOException e) {
			Transdimensional.LOGGER.warn("Failed to read skin for {}", characterId, e);
			return new byte[0];
		}
	}

	/**
	 * The PNG bytes are written before the profile is loaded. If profile.json is missing or
	 * unreadable, the skin file is left in place and IOException is thrown.
	 */
	public static void writeSkin(Path gameDir, UUID characterId, byte[] png, boolean slim) throws IOException {
		Files.createDirectories(characterDir(gameDir, characterId));
		Files.write(skinFile(gameDir, characterId), png);
		Path dir = characterDir(gameDir, characterId);
		CharacterProfile profile = CharacterProfile.load(dir);
		profile.setSlimModel(slim);
		profile.save(dir);
	}

	public static void deleteSkin(Path gameDir, UUID characterId) throws IOException {
		Files.deleteIfExists(skinFile(gameDir, characterId));
	}

	public static Path capeFile(Path gameDir, UUID characterId) {
		return characterDir(gameDir, characterId).resolve(CAPE_FILE);
	}

	public static boolean hasCape(Path gameDir, UUID characterId) {
		return Files.isRegularFile(capeFile(gameDir, characterId));
	}

	public static byte[] readCapeOrEmpty(Path gameDir, UUID characterId) {
		Path file = capeFile(gameDir, characterId);
		if (!Files.isRegularFile(file)) {
			return new byte[0];
		}
		try {
			return Files.readAllBytes(file);
		} catch (IOException e) {
			Transdimensional.LOGGER.warn("Failed to read cape for {}", characterId, e);
			return new byte[0];
		}
	}

	/**
	 * Unlike writeSkin, this leaves the profile untouched; the cape mode is switched separately
	 * through the CharacterProfile cape setters.
	 */
	public static void writeCape(Path gameDir, UUID characterId, byte[] png) throws IOException {
		Files.createDirectories(characterDir(gameDir, characterId));
		Files.write(capeFile(gameDir, characterId), png);
	}

	public static void deleteCape(Path gameDir, UUID characterId) throws IOException {
		Files.deleteIfExists(capeFile(gameDir, characterId));
	}

	/**
	 * The new profile gets a random UUID, and save creates its folder before writing profile.json.
	 */
	public static CharacterProfile createCharacter(Path gameDir, String name, UUID ownerId) throws IOException {
		CharacterProfile profile = CharacterProfile.createNew(name, ownerId);
		profile.save(characterDir(gameDir, profile.characterId()));
		return profile;
	}
}
