package com.norrelio.adapi.util;

/**
 * Answer of one ADAPI REST call. Exactly one of the two methods is called per call.
 */
public interface RESTApiCallbackInterface {

    /** status is the HTTP status of the answer, value its body. */
    void onSuccess(int status, String value);

    /** status is the HTTP status of the answer, or -1 when none came; value says why. */
    void onError(int status, String value);
}
