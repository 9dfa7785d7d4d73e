// Stand-in for the game's Player: an avatar owned by an account profile, named after it.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Player extends Avatar {
    private final GameProfile gameProfile;
    protected final FoodData foodData = new FoodData();

    public Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.id();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.store("DataVersion", Codec.INT, 1);
        // Only the food level is saved; the game's food data also writes saturation, exhaustion
        // and its tick timer.
        output.store("foodLevel", Codec.INT, foodData.getFoodLevel());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        foodData.setFoodLevel(input.read("foodLevel", Codec.INT).orElse(20));
    }

    public NameAndId nameAndId() {
        return new NameAndId(gameProfile);
    }

    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public String getPlainTextName() {
        return gameProfile.name();
    }

    public String getScoreboardName() {
        return gameProfile.name();
    }

    public Component getDisplayName() {
        return decorateDisplayNameComponent();
    }

    private Component decorateDisplayNameComponent() {
        // Plain profile name; the game adds team formatting and hover and click events.
        return Component.literal(gameProfile.name());
    }
}
