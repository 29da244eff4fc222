/*
 * Abstract adapter base for both banner and interstitial interfaces, where the lifecycle and
 * interstitial methods are final and do nothing and no banner view is supplied, so subclasses
 * provide only buildExtras. Two nested forwarders relay callbacks named by single marks to a
 * BannerListener or InterstitialListener, each callback reaching exactly one listener method.
 */
package com.dallario.prankcrackscreen;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

@com.google.android.gms.internal.er
public abstract class MediationAdapterBase
  implements MediationBannerAdapter, MediationInterstitialAdapter
{
  @Override
  public final View getBannerView()
  {
    return null;
  }
  
  /**
   * The one member each concrete subclass must implement; it takes two bundles and returns one.
   */
  protected abstract Bundle buildExtras(Bundle paramBundle1, Bundle paramBundle2);
  
  @Override
  public final void onDestroy() {}
  
  @Override
  public final void onPause() {}
  
  @Override
  public final void onResume() {}
  
  @Override
  public final void requestInterstitialAd(Context context, InterstitialListener listener, Bundle serverParameters, AdRequestParams request, Bundle extras) {}
  
  @Override
  public final void showInterstitial() {}
  
  /**
   * Each callback calls one listener method and nothing else; the owner reference is only stored.
   */
  static final class BannerEventForwarder
    extends com.google.android.gms.ads.u2ca
    implements com.google.android.gms.ads.internal.client.u2ca
  {
    final MediationAdapterBase owner;
    final BannerListener listener;
    
    public BannerEventForwarder(MediationAdapterBase owner, BannerListener listener)
    {
      this.owner = owner;
      this.listener = listener;
    }
    
    /**
     * The error code reaches onAdFailedToLoad unchanged.
     */
    public final void ˊ(int errorCode) { listener.onAdFailedToLoad(errorCode); }
    
    @Override
    public final void ˊ() { listener.onAdLoaded(); }
    
    @Override
    public final void ˊˊˊ() { listener.onAdClicked(); }
    
    public final void ˊˊ() { listener.onAdClosed(); }
    
    public final void ˊˋ() { listener.onAdLeftApplication(); }
    
    public final void ˋˊ() { listener.onAdOpened(); }
  }
  
  /**
   * Same mapping as the banner forwarder, delivering to an InterstitialListener instead.
   */
  static final class InterstitialEventForwarder
    extends com.google.android.gms.ads.u2ca
    implements com.google.android.gms.ads.internal.client.u2ca
  {
    final MediationAdapterBase owner;
    final InterstitialListener listener;
    
    public InterstitialEventForwarder(MediationAdapterBase owner, InterstitialListener listener)
    {
      this.owner = owner;
      this.listener = listener;
    }
    
    public final void ˊ(int errorCode) { listener.onAdFailedToLoad(errorCode); }
    
    @Override
    public final void ˊ() { listener.onAdLoaded(); }
    
    @Override
    public final void ˊˊˊ() { listener.onAdClicked(); }
    
    public final void ˊˊ() { listener.onAdClosed(); }
    
    public final void ˊˋ() { listener.onAdLeftApplication(); }
    
    public final void ˋˊ() { listener.onAdOpened(); }
  }
}
