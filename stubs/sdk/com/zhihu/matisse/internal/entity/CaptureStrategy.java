/*
 * Stand-in for matisse's com.zhihu.matisse.internal.entity.CaptureStrategy: where
 * MediaStoreCompat puts a captured photo (isPublic) and the FileProvider authority it shares it
 * through. Small real behaviour, see MediaStoreCompat.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
