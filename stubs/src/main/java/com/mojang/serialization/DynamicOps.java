// Stand-in for DataFixerUpper's DynamicOps: names a data format (only NBT exists here).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
