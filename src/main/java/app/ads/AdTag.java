/*
 * Empty base type for the objects that NativeAdContainer stores as a native ad frame's tag.
 */
package app.ads;

public abstract class AdTag {
}
