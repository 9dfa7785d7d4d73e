// Stand-in for the game's UUIDUtil: UUID codecs for the network (two longs) and NBT (four ints).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.UUID;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, uuid) -> buf.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits()),
            buf -> new UUID(buf.readLong(), buf.readLong()));
    public static final Codec<UUID> CODEC = Codec.of(uuid -> {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[] { (int) (most >> 32), (int) most, (int) (least >> 32), (int) least });
    }, tag -> {
        // Decoding casts and indexes with no check, so a wrong tag or fewer than four ints throws,
        // where the game's codec returns an error.
        int[] a = ((IntArrayTag) tag).value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    });
}
