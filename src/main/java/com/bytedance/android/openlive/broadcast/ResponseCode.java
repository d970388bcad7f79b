/*
 * Status codes; USER_UNAUTHORIZED fills the synthetic no-token reply.
 */
package com.bytedance.android.openlive.broadcast;

public class ResponseCode {
    public static final int USER_UNAUTHORIZED = 4019002;
    public static final int NOT_AGREEMENT = 20054;
}
