/*
 * Pairs making a signature for a query with checking a returned token against that same query.
 */
package com.brinobex.android.prep.loader;

import android.net.Uri;

/**
 * Signs a query and checks the token a response carries. The caller of SignedRequest hands one in.
 */
public interface RequestSigner {

    String sign(Uri query);

    boolean verify(Uri query, String token);
}
