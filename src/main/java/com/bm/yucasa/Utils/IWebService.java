package com.bm.yucasa.Utils;

/**
 * Receives the replies of {@link WebService#makeWebServiceCall}, on the main thread. requestCode is
 * the HTTP status and tag is the tag the call was made with.
 */
public interface IWebService {
    void processResponse(String response, int requestCode, String tag);

    void processErrorResponse(String message, int requestCode);
}
