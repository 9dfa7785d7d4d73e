/*
 * Keeps one byte array per player UUID in a concurrent map that is shared across threads. stage
 * replaces any earlier entry for that player.
 */
package com.elrifen.transdimensional.character;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RemotePlayerData {

	private static final Map<UUID, byte[]> STAGED = new ConcurrentHashMap<>();

	public static void stage(UUID playerUuid, byte[] playerDataBytes) {
		STAGED.put(playerUuid, playerDataBytes);
	}

	/**
	 * Reads the entry without removing it and returns an empty array when none is staged; only
	 * clearStaged drops the entry.
	 */
	public static byte[] takeStaged(UUID playerUuid) {
		byte[] bytes = STAGED.get(playerUuid);
		return bytes != null ? bytes : new byte[0];
	}

	public static void clearStaged(UUID playerUuid) {
		STAGED.remove(playerUuid);
	}
}
