package com.elrifen.transdimensional.client.character.preview;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.entity.ClientAvatarState;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.animal.parrot.Parrot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.ValueInput;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * A fake {@link Player} used as the render input for the character picker's
 * 3D preview.
 */
public final class CharacterPreviewEntity extends Player implements ClientAvatarEntity {
    private final ClientAvatarState avatarState = new ClientAvatarState();
    private final PlayerSkin skin;
    private @Nullable GameType lastGameType = null;
    /**
     * Stays null when the entity is built without a tag.
     */
    private @Nullable Integer tagHash = null;

    public CharacterPreviewEntity(final Level fakeLevel, final GameProfile profile, final PlayerSkin skin) {
        super(fakeLevel, profile);
        this.skin = skin;
    }

    /**
     * Constructs the preview entity, then loads the saved player tag
     * (inventory, equipment, ...) onto it via {@link
     * Player#readAdditionalSaveData}, and takes its game mode and hash.
     *
     * @param playerDataTag this character's saved player tag, or {@code null}
     *        for a fresh character with no save yet - rendered default from the
     *        given {@link GameProfile}/{@link PlayerSkin}, never an error
     */
    public static CharacterPreviewEntity fromTag(
            final Level fakeLevel,
            final GameProfile profile,
            final PlayerSkin skin,
            final @Nullable CompoundTag playerDataTag,
            final HolderLookup.Provider registries) {
        final CharacterPreviewEntity entity = new CharacterPreviewEntity(fakeLevel, profile, skin);
        if (playerDataTag != null) {
            // The collector gathers problems found while reading the tag and is closed when the
            // try block ends.
            try (final ProblemReporter.ScopedCollector reporter =
                         new ProblemReporter.ScopedCollector(LogUtils.getLogger())) {
                final ValueInput input = TagValueInput.create(reporter, registries, playerDataTag);
                entity.readAdditionalSaveData(input);
            }
            // A missing "playerGameType" key reads as id 0.
            entity.lastGameType = GameType.byId(playerDataTag.getIntOr("playerGameType", 0));
            // Lets callers compare a newer tag against the one this entity was built from; equal
            // hashes do not prove equal tags.
            entity.tagHash = playerDataTag.hashCode();
        }
        return entity;
    }

    /**
     * Reads a character's {@code playerdata.dat}.
     * Returns {@code null} if the file doesn't exist yet (fresh character) or
     * can't be read/parsed - either way the picker should render a default-skin,
     * empty-inventory preview, not error.
     *
     * @param playerDataFile this character's {@code playerdata.dat} path
     *        (typically {@code CharacterManager.characterDir(gameDir, characterId)
     *        .resolve("playerdata.dat")})
     */
    public static @Nullable CompoundTag readTagFromDisk(final Path playerDataFile) {
        // Anything that is not a regular file, such as an absent path or a directory, returns null
        // without attempting a read.
        if (!Files.isRegularFile(playerDataFile)) return null;
        try {
            return NbtIo.readCompressed(playerDataFile, NbtAccounter.unlimitedHeap());
        } catch (final IOException e) {
            // Only IOException maps to null; runtime exceptions from parsing still propagate.
            return null;
        }
    }

    /**
     * Reads a gzip-compressed player tag from bytes. Returns {@code null} for
     * empty/unparseable input, same shape as {@link #readTagFromDisk} so callers
     * can treat both tag sources uniformly.
     *
     * @param playerDataOrEmpty the saved player data bytes (empty means "no save yet")
     */
    public static @Nullable CompoundTag readTagFromBytes(final byte[] playerDataOrEmpty) {
        // Empty means no save yet. A null array is not accepted and throws at the length check.
        if (playerDataOrEmpty.length == 0) return null;
        try {
            // An IOException from reading or from closing the stream falls through to the outer
            // catch.
            try (final ByteArrayInputStream in = new ByteArrayInputStream(playerDataOrEmpty)) {
                return NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap());
            }
        } catch (final IOException e) {
            return null;
        }
    }

    /**
     * Replaces the game mode taken from the tag; gameMode() returns whatever was set last.
     */
    public void setGameMode(final GameType gameMode) {
        this.lastGameType = gameMode;
    }

    /**
     * Hash of the tag this entity was built from, or {@code null} if it was
     * built without one.
     */
    public @Nullable Integer tagHash() {
        return this.tagHash;
    }

    // ---- ClientAvatarEntity ----

    @Override
    public GameType gameMode() {
        // Null when the entity was built without a tag and setGameMode was never called.
        return this.lastGameType;
    }

    @Override
    public @NonNull ClientAvatarState avatarState() {
        return this.avatarState;
    }

    @Override
    public @NonNull PlayerSkin getSkin() {
        return this.skin;
    }

    @Override
    public Parrot.@Nullable Variant getParrotVariantOnShoulder(final boolean left) {
        // The static preview never shows shoulder parrots.
        return null;
    }

    @Override
    public boolean showExtraEars() {
        // Extra ears only when both the local player and the previewed profile are named
        // "deadmau5".
        return "deadmau5".equals(Minecraft.getInstance().getGameProfile().name())
                && "deadmau5".equals(this.getGameProfile().name());
    }

    // ---- LivingEntity ----

    // The static preview always renders a right-handed player.
    @Override
    public @NonNull HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }
}
