// Stand-in for the game's AvatarRenderState: what a player model is drawn with (skin, pose, angles, visible parts).
package net.minecraft.client.renderer.entity.state;

import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.PlayerSkin;
import org.jspecify.annotations.Nullable;

public class AvatarRenderState {
    public Pose pose = Pose.STANDING;
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float boundingBoxHeight = 1.8F;
    public boolean showHat;
    public boolean showJacket;
    public boolean showLeftPants;
    public boolean showRightPants;
    public boolean showLeftSleeve;
    public boolean showRightSleeve;
    public boolean showCape;
    public PlayerSkin skin;
    public @Nullable Component nameTag;
    public Map<String, String> equipment = Map.of();
}
