/*
 * Holds back leaving a world until the server answers a final-sync request, or until three seconds
 * pass. The wrapper sends the request and starts a thread that waits on the shared response lock.
 * A second thread interrupts that waiter after the timeout. When the wait ends either way, the
 * original disconnect is queued onto the client's own event loop.
 */
package com.elrifen.transdimensional.client.mixin;

import com.elrifen.transdimensional.client.network.ClientCharacterNetworking;
import com.elrifen.transdimensional.network.RequestFinalSyncPayload;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.time.Duration;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.thread.ReentrantBlockableEventLoop;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(Minecraft.class)
public abstract class ClientGracefulDisconnectMixin extends ReentrantBlockableEventLoop<Runnable> {

    @Unique
    private static final long TIMEOUT_MILLIS = Duration.ofSeconds(3).toMillis();

    @Unique
    private volatile boolean transdimensional$alreadyGated;

    public ClientGracefulDisconnectMixin(String name, boolean propagatesCrashes) {
        super(name, propagatesCrashes);
    }

    @WrapMethod(method = "disconnectFromWorld")
    private void transdimensional$awaitFinalSyncBeforeDisconnecting(Component message, Operation<Void> original) {
        if (transdimensional$alreadyGated)
            return;

        transdimensional$alreadyGated = true;

        // nothing to sync without a connection, so disconnect right away
        if (Minecraft.getInstance().getConnection() == null) {
            // The flag is cleared before calling through, so a later disconnect is gated again.
            transdimensional$alreadyGated = false;
            original.call(message);
            return;
        }

        // The disconnect proceeds once responseLock is notified by the reply, or once the timeout
        // thread interrupts this leave's own waiter.
        ClientPlayNetworking.send(new RequestFinalSyncPayload());

        Thread waiter = new Thread(() -> {
            synchronized (ClientCharacterNetworking.responseLock) {
                try {
                    ClientCharacterNetworking.responseLock.wait();
                } catch (InterruptedException ignored) {}
            }

            transdimensional$alreadyGated = false;
            // execute hands the real disconnect back to the client thread, because this runs on
            // the waiter thread.
            execute(() -> original.call(message));
        });
        waiter.start();

        // Timeout failsafe
        new Thread(() -> {
            try {
                Thread.sleep(TIMEOUT_MILLIS);
            } catch (InterruptedException ignored) {}

            // Interrupting the waiter makes wait() throw InterruptedException, which is caught, so
            // the disconnect still runs.
            waiter.interrupt();
        }).start();
    }

}
