// A stand-in for the AdMob SDK, which no registry here serves: it serves no ad (see README).
package com.google.android.gms.ads;

import android.os.Bundle;

/** One ad request with its network extras; the stand-in only logs what it asks for. */
public class AdRequest {
    static final String TAG = "Ads";
    private final Bundle extras;

    private AdRequest(Bundle extras) {
        this.extras = extras;
    }

    /** Names what is asked for: the content rating extra of the request. */
    String describe() {
        return "max_ad_content_rating=" + extras.getString("max_ad_content_rating");
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
            extras.putAll(networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
