/*
 * Static, unsynchronized holder of the client's selected character; get wraps it in an Optional,
 * empty before any set and after clear.
 */
package com.elrifen.transdimensional.client.character;

import com.elrifen.transdimensional.character.CharacterProfile;

import java.util.Optional;

/** Client-side holder of the currently selected character. */
public final class ClientSelectedCharacter {
	private static CharacterProfile selected;

	public static void set(CharacterProfile profile) {
		selected = profile;
	}

	public static Optional<CharacterProfile> get() {
		return Optional.ofNullable(selected);
	}

	public static void clear() {
		selected = null;
	}
}
