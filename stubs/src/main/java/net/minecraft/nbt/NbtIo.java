// Stand-in for the game's NbtIo: reads and writes binary NBT, gzip'd or plain.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in))), accounter);
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return readCompressed(in, accounter);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(gzip));
        write(tag, data);
        data.flush();
        gzip.finish();
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) {
            writeCompressed(tag, out);
        }
    }

    /** Reads a root tag: type byte (compound), an empty name, then the payload. */
    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        if (in.readByte() != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in, accounter);
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    /**
     * The game reads every tag type, byte and long arrays included, and charges each type its own
     * size against the quota. This stub charges a flat 16 bytes per tag, plus the string and array
     * lengths. It throws IOException for any type not listed below.
     */
    private static Tag readPayload(byte type, DataInput in, NbtAccounter accounter) throws IOException {
        accounter.accountBytes(16);
        switch (type) {
            case Tag.TAG_BYTE: return new ByteTag(in.readByte());
            case Tag.TAG_SHORT: return new ShortTag(in.readShort());
            case Tag.TAG_INT: return new IntTag(in.readInt());
            case Tag.TAG_LONG: return new LongTag(in.readLong());
            case Tag.TAG_FLOAT: return new FloatTag(in.readFloat());
            case Tag.TAG_DOUBLE: return new DoubleTag(in.readDouble());
            case Tag.TAG_STRING: {
                String value = in.readUTF();
                accounter.accountBytes(2L * value.length());
                return new StringTag(value);
            }
            case Tag.TAG_INT_ARRAY: {
                int[] value = new int[count(in, accounter, 4)];
                for (int i = 0; i < value.length; i++) {
                    value[i] = in.readInt();
                }
                return new IntArrayTag(value);
            }
            case Tag.TAG_LIST: {
                accounter.pushDepth();
                byte elementType = in.readByte();
                ListTag list = new ListTag();
                for (int i = count(in, accounter, 4); i > 0; i--) {
                    list.add(readPayload(elementType, in, accounter));
                }
                accounter.popDepth();
                return list;
            }
            case Tag.TAG_COMPOUND: {
                accounter.pushDepth();
                CompoundTag tag = new CompoundTag();
                for (byte entryType = in.readByte(); entryType != Tag.TAG_END; entryType = in.readByte()) {
                    String key = in.readUTF();
                    accounter.accountBytes(2L * key.length());
                    tag.put(key, readPayload(entryType, in, accounter));
                }
                accounter.popDepth();
                return tag;
            }
            default:
                throw new IOException("Unsupported NBT tag type " + type);
        }
    }

    private static int count(DataInput in, NbtAccounter accounter, int bytesEach) throws IOException {
        int count = in.readInt();
        if (count < 0) {
            throw new IOException("Negative NBT length " + count);
        }
        accounter.accountBytes((long) bytesEach * count);
        return count;
    }
}
