// Stand-in for the ad SDK's ad listener base class (not served here): every callback does nothing.
package com.google.android.gms.ads;

public abstract class u2ca {
    public void ˊ() {}

    public void ˊ(int errorCode) {}

    public void ˊˊ() {}

    public void ˊˊˊ() {}

    public void ˊˋ() {}

    public void ˋˊ() {}
}
