/*
 * Packs a character profile and its on-disk files into one record for sending over the network.
 * of() folds the profile's booleans and cape mode into a single flags byte. It loads the skin,
 * cape and player data bytes from the character directory, using empty arrays when a file is
 * absent. STREAM_CODEC then writes the nine components in declaration order and rebuilds the
 * record by reading them back in that same order. The accessor methods below decode the flags byte
 * back into booleans and a cape mode.
 */
package com.elrifen.transdimensional.network;

import com.elrifen.transdimensional.character.CharacterManager;
import com.elrifen.transdimensional.character.CharacterProfile;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record CharacterSummary(
        UUID characterId,
        String name,
        long createdAt,
        long lastPlayedAt,
        byte[] skinPng,
        byte[] playerDataOrEmpty,
        byte flags,
        byte[] capePng,
        String accountCapeIdOrEmpty
) {

    /**
     * Size caps the codec applies to each byte array: 65,536 bytes of skin, 524,288 of player data
     * and 24,576 of cape. An array longer than its cap is rejected by the codec.
     */
    private static final int MAX_SKIN_BYTES = 64 * 1024;
    private static final int MAX_PLAYERDATA_BYTES = 512 * 1024;
    private static final int MAX_CAPE_BYTES = 24 * 1024;

    /**
     * Each flag takes its own bit so they combine with OR; for example, a hardcore, slim character
     * with an account cape encodes as 1 + 4 + 8 = 13.
     */
    private static final byte FLAG_HARDCORE      = 0b00001;
    private static final byte FLAG_CREATIVE      = 0b00010;
    private static final byte FLAG_SLIM          = 0b00100;
    private static final byte FLAG_CAPE_ACCOUNT  = 0b01000;
    private static final byte FLAG_CAPE_CUSTOM   = 0b10000;



    public static final StreamCodec<ByteBuf, CharacterSummary> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC,
            CharacterSummary::characterId,
            ByteBufCodecs.STRING_UTF8,
            CharacterSummary::name,
            ByteBufCodecs.LONG,
            CharacterSummary::createdAt,
            ByteBufCodecs.LONG,
            CharacterSummary::lastPlayedAt,
            ByteBufCodecs.byteArray(MAX_SKIN_BYTES),
            CharacterSummary::skinPng,
            ByteBufCodecs.byteArray(MAX_PLAYERDATA_BYTES),
            CharacterSummary::playerDataOrEmpty,
            ByteBufCodecs.BYTE,
            CharacterSummary::flags,
            ByteBufCodecs.byteArray(MAX_CAPE_BYTES),
            CharacterSummary::capePng,
            ByteBufCodecs.STRING_UTF8,
            CharacterSummary::accountCapeIdOrEmpty,
            CharacterSummary::new
    );

    public static CharacterSummary of(Path gameDir, CharacterProfile profile) {
        byte flags = 0;
        if (profile.isHardcore())        flags |= FLAG_HARDCORE;
        if (profile.isCreative())        flags |= FLAG_CREATIVE;
        if (profile.isSlimModel())       flags |= FLAG_SLIM;
        // At most one of the two cape bits is set here, and NONE sets neither.
        if (profile.capeMode() == CharacterProfile.CapeMode.ACCOUNT) flags |= FLAG_CAPE_ACCOUNT;
        else if (profile.capeMode() == CharacterProfile.CapeMode.CUSTOM) flags |= FLAG_CAPE_CUSTOM;

        // cape_png só é lido quando o mode não é NONE.
        byte[] capePng = profile.capeMode() != CharacterProfile.CapeMode.NONE
                ? CharacterManager.readCapeOrEmpty(gameDir, profile.characterId())
                : new byte[0];

        return new CharacterSummary(
                profile.characterId(),
                profile.name(),
                profile.createdAt(),
                profile.lastPlayedAt(),
                CharacterManager.readSkinOrEmpty(gameDir, profile.characterId()),
                readPlayerDataOrEmpty(gameDir, profile.characterId()),
                flags,
                capePng,
                profile.accountCapeId() != null ? profile.accountCapeId() : ""
        );

    }


    private static byte[] readPlayerDataOrEmpty(Path gameDir, UUID characterId) {
        // Returns an empty array rather than failing when the file is missing, is not a regular
        // file, or cannot be read.
        Path file = CharacterManager.characterDir(gameDir, characterId).resolve("playerdata.dat");
        if (!Files.isRegularFile(file)) return new byte[0];
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            return new byte[0];
        }
    }

    public boolean hardcore()       { return (flags & FLAG_HARDCORE) != 0; }
    public boolean creative()       { return (flags & FLAG_CREATIVE) != 0; }
    public boolean slimModel()      { return (flags & FLAG_SLIM) != 0; }
    /**
     * hasSkin and hasCape rely on the empty-array convention that of() uses for missing files.
     */
    public boolean hasSkin()        { return skinPng.length > 0; }
    public boolean hasCape()        { return capePng.length > 0; }

    public CharacterProfile.CapeMode capeMode() {
        // ACCOUNT is checked first, so a byte carrying both cape bits decodes as ACCOUNT; with
        // neither bit set the mode is NONE.
        if ((flags & FLAG_CAPE_ACCOUNT) != 0) return CharacterProfile.CapeMode.ACCOUNT;
        if ((flags & FLAG_CAPE_CUSTOM)  != 0) return CharacterProfile.CapeMode.CUSTOM;
        return CharacterProfile.CapeMode.NONE;
    }
}
