/*
 * Serializes a server player's saved state, written with saveWithoutId, into GZIP-compressed NBT
 * bytes through NbtIo. Problems raised while saving go to a scoped collector tied to the mod
 * logger, which is closed when the try block ends. An IOException is logged with the player's
 * name, and null is returned so callers can send an empty reply instead.
 */
package com.elrifen.transdimensional.character;

import com.elrifen.transdimensional.Transdimensional;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueOutput;

import org.jspecify.annotations.Nullable;

public final class ClientChoiceDataCapture {

	public static byte @Nullable [] capture(ServerPlayer player) {
		try (ProblemReporter.ScopedCollector reporter = new ProblemReporter.ScopedCollector(player.problemPath(), Transdimensional.LOGGER)) {
			TagValueOutput output = TagValueOutput.createWithContext(reporter, player.registryAccess());
			player.saveWithoutId(output);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			NbtIo.writeCompressed(output.buildResult(), bytes);
			return bytes.toByteArray();
		} catch (IOException e) {
			Transdimensional.LOGGER.warn("Failed to capture player data for {}", player.getGameProfile().name(), e);
			return null;
		}
	}
}
