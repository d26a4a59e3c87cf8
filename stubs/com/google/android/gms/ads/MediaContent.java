// Stand-in for Google Mobile Ads' MediaContent (a native ad's media; nothing is read from it here).
package com.google.android.gms.ads;

public interface MediaContent {
}
