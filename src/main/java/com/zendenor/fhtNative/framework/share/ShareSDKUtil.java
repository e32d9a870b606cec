/*
 * Declares an empty class with no fields or methods.
 */
package com.zendenor.fhtNative.framework.share;

public class ShareSDKUtil {
}
