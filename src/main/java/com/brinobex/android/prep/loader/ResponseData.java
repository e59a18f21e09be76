/*
 * A plain mutable result holder; both int codes stay at Integer.MIN_VALUE until assigned.
 */
package com.brinobex.android.prep.loader;

public class ResponseData {

    public String token = null;

    public Object status = null;
    public Object uri = null;

    public int code = Integer.MIN_VALUE;
    public int errorCode = Integer.MIN_VALUE;
}
