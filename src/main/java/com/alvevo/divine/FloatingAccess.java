package com.alvevo.divine;

/** Lets the mod reset an object's floating state. */
public interface FloatingAccess {
    /**
     * Resets the floating state of the implementing object.
     */
    void reauthdivine$resetFloating();
}
