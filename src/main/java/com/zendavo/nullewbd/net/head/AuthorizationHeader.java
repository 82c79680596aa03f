/*
 * Holds a watch id and a user id, stored raw by the setters and returned through MyAES.encrypt by
 * the getters.
 */
package com.zendavo.nullewbd.net.head;

import android.content.Context;

import com.zendavo.nullewbd.utils.MyAES;

public class AuthorizationHeader extends HttpHeaderAccess{
    private String watchId;

    public String getWatchId() {
        return MyAES.encrypt(watchId);
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getUserId() {
        return MyAES.encrypt(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;

    /**
     * Takes watchId first but sets userId first; the order has no effect, since both setters only
     * assign a field.
     */
    public AuthorizationHeader(Context context, String watchId, String userId) {
        super(context);
        setUserId(userId);
        setWatchId(watchId);
    }

}
