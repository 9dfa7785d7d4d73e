// Stand-in for the game's LevelSummary: a singleplayer world as listed in the world list.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameType;

/**
 * Takes id, name, mode and hardcore directly, unlike the game's class, which reads them from
 * stored level settings.
 */
public class LevelSummary {
    private final String levelId;
    private final String levelName;
    private final GameType gameMode;
    private final boolean hardcore;

    public LevelSummary(String levelId, String levelName, GameType gameMode, boolean hardcore) {
        this.levelId = levelId;
        this.levelName = levelName;
        this.gameMode = gameMode;
        this.hardcore = hardcore;
    }

    public String getLevelId() {
        return levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public GameType getGameMode() {
        return gameMode;
    }

    public boolean isHardcore() {
        return hardcore;
    }
}
