/*
 * Mixin accessor that exposes the client packet listener's private connection field for reading.
 */
package com.elrifen.transdimensional.client.mixin;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientCommonPacketListenerImpl.class)
public interface ClientCommonPacketListenerImplAccessor {

    @Accessor("connection")
    Connection getConnection();

}
