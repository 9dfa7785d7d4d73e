// Stand-in for the game's NbtAccounter: the size and depth quota of an NBT read.
package net.minecraft.nbt;

public class NbtAccounter {
    private final long quota;
    private final int maxDepth;
    private long usage;
    private int depth;

    public NbtAccounter(long quota, int maxDepth) {
        this.quota = quota;
        this.maxDepth = maxDepth;
    }

    public static NbtAccounter defaultQuota() {
        return new NbtAccounter(100L * 1024 * 1024, 512);
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE, 512);
    }

    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            throw new NbtAccounterException("NBT is over its quota of " + quota + " bytes");
        }
    }

    public void pushDepth() {
        if (++depth > maxDepth) {
            throw new NbtAccounterException("NBT is nested deeper than " + maxDepth);
        }
    }

    /**
     * The game's popDepth throws when the depth is already zero; this stub just decrements, so an
     * unmatched pop leaves depth negative.
     */
    public void popDepth() {
        depth--;
    }
}
