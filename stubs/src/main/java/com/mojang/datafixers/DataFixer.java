// Stand-in for DataFixerUpper's DataFixer: only named (the stand-in fixes no data).
package com.mojang.datafixers;

public interface DataFixer {
}
