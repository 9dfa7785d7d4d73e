// Stand-in for the game's Vec2: a pair of floats (here a rotation: y rotation, x rotation).
package net.minecraft.world.phys;

import com.mojang.serialization.Codec;
import java.util.List;

public class Vec2 {
    public static final Codec<Vec2> CODEC = Codec.FLOAT.listOf()
            .xmap(list -> new Vec2(list.get(0), list.get(1)), vec -> List.of(vec.x, vec.y));

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec2 v && v.x == x && v.y == y;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(x) * 31 + Float.hashCode(y);
    }
}
