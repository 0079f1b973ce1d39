package com.alvevo.divine.mixin;

import com.alvevo.divine.FloatingAccess;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Mixin makes the listener implement FloatingAccess, so callers can cast it to that type.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class FloatingMixin implements FloatingAccess {
    /**
     * Shadow binds by name, so this must match the target class's field exactly.
     */
    @Shadow private int aboveGroundTickCount;

    // Clears the counter the server uses to detect players floating in the air
    @Override
    public void reauthdivine$resetFloating() {
        this.aboveGroundTickCount = 0;
    }
}
