/*
 * Mixin invoker interface: casting a ServerConfigurationPacketListenerImpl to this type lets other
 * code end that listener's configuration task of a given type.
 */
package com.elrifen.transdimensional.mixin;

import net.minecraft.server.network.ConfigurationTask;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Makes vanilla's private {@code finishCurrentTask} callable.
 */
@Mixin(ServerConfigurationPacketListenerImpl.class)
public interface FinishTaskAccessor {

    @Invoker("finishCurrentTask")
    void finishCurTask(ConfigurationTask.Type type);
}
