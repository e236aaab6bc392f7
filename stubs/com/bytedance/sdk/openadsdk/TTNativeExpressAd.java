// Stand-in for the Pangle express (template) feed ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd).
// The stand-in loader never hands one out.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {

    View getExpressAdView();

    void destroy();
}
