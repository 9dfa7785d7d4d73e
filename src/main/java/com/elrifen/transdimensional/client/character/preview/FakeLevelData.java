package com.elrifen.transdimensional.client.character.preview;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.storage.LevelData;

/**
 * Placeholder {@link LevelData} for {@link FakeLevel}. Returns fixed defaults;
 * only the hardcore flag can be changed.
 */
public class FakeLevelData implements LevelData {
    /**
     * The only mutable state here; change it with setHardcore.
     */
    private boolean isHardcore = false;

    public LevelData.RespawnData getRespawnData() {
        return null;
    }

    public long getGameTime() {
        // Game time never advances.
        return 0L;
    }

    public boolean isHardcore() {
        return this.isHardcore;
    }

    public void setHardcore(final boolean isHardcore) {
        this.isHardcore = isHardcore;
    }

    @Override
    public Difficulty getDifficulty() {
        return null;
    }

    @Override
    public boolean isDifficultyLocked() {
        return false;
    }
}
