/*
 * Subclass whose two overrides only call the superclass versions.
 */
package com.dallario.prankcrackscreen;

final class DefaultAdListener extends com.google.android.gms.ads.u2ca {
    @Override
    public final void ˊˊˊ() {
        super.ˊˊˊ();
    }

    @Override
    public final void ˊ() {
        super.ˊ();
    }

}
