/*
 * Keeps each player's selected character for the session in a concurrent map keyed by player UUID.
 * Callers store a Selection with set, read it back with get or getCharacterId, and drop it with
 * clear. A Selection is fixed once built except for its cleanup flag, which can only be switched
 * on. Lookups for players with no stored selection return null.
 */
package com.elrifen.transdimensional.character;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Server-side mapping of player UUID to selected character info for the current session. */
public final class SelectedCharacters {
    /**
     * ConcurrentHashMap rejects null keys and values, so set, get and clear throw
     * NullPointerException for a null player UUID, and set does so for a null selection.
     */
    private static final Map<UUID, Selection> SELECTED = new ConcurrentHashMap<>();

    /**
     * Selected character info. {@code serverOwnsData} is true when this server
     * owns the character's data on disk; {@code needsCleanup} starts false unless
     * given and is set by {@link #markForCleanup}.
     */
    public static final class Selection {
        private final UUID characterId;
        private final String characterName;
        private final boolean serverOwnsData;
        private final boolean hardcore;
        /**
         * The only mutable field; nothing shown ever resets it to false once markForCleanup has
         * run.
         */
        private boolean needsCleanup;

        public Selection(UUID characterId, String characterName, boolean serverOwnsData, boolean hardcore, boolean needsCleanup) {
            this.characterId = characterId;
            this.characterName = characterName;
            this.serverOwnsData = serverOwnsData;
            this.hardcore = hardcore;
            this.needsCleanup = needsCleanup;
        }

        public Selection(UUID characterId, String characterName, boolean serverOwnsData, boolean hardcore) {
            // Delegates with needsCleanup false, so a new selection starts with no cleanup
            // pending.
            this(characterId, characterName, serverOwnsData, hardcore, false);
        }

        public void markForCleanup() {
            needsCleanup = true;
        }

        public UUID characterId() {
            return characterId;
        }

        public String characterName() {
            return characterName;
        }

        public boolean serverOwnsData() {
            return serverOwnsData;
        }

        public boolean hardcore() {
            return hardcore;
        }

        public boolean needsCleanup() {
            return needsCleanup;
        }
    }

    public static void set(UUID playerUuid, Selection selection) {
        // Replaces any earlier selection for the same player.
        SELECTED.put(playerUuid, selection);
    }

    public static Selection get(UUID playerUuid) {
        return SELECTED.get(playerUuid);
    }

    public static UUID getCharacterId(UUID playerUuid) {
        Selection sel = SELECTED.get(playerUuid);
        // Returns null when the player has no selection, so callers must null-check before using
        // the id.
        return sel != null ? sel.characterId() : null;
    }

    public static void clear(UUID playerUuid) {
        SELECTED.remove(playerUuid);
    }
}
