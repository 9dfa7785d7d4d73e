package com.elrifen.transdimensional.client.gui;

import java.util.Optional;

/**
 * Per-thread carrier for the portrait bar's horizontal bounds while a drawing call runs inside
 * {@link #run}. Outside of it {@link #active()} is empty.
 */
public final class PortraitBarContext {

    /** Horizontal placement of the portrait bar. */
    public record Bounds(int xLeft, int width) {}

    private static final ThreadLocal<Bounds> ACTIVE = new ThreadLocal<>();

    /** Runs {@code body} with the given bounds active for {@link #active()}, restoring after. */
    public static void run(final int xLeft, final int width, final Runnable body) {
        // The previous bounds are restored afterwards, so nested runs unwind correctly even when
        // body throws.
        Bounds previous = ACTIVE.get();
        ACTIVE.set(new Bounds(xLeft, width));
        try {
            body.run();
        } finally {
            if (previous != null) {
                ACTIVE.set(previous);
            } else {
                // Calling remove rather than setting null leaves no entry behind on long-lived
                // threads.
                ACTIVE.remove();
            }
        }
    }

    public static Optional<Bounds> active() {
        return Optional.ofNullable(ACTIVE.get());
    }
}
