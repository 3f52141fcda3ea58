/*
 * Unwraps a server answer into its response object and turns any non-zero status into an
 * ApiException.
 */
package com.elnerio.android.lib.card;

import org.json.JSONObject;

/**
 * The server answers {"status":0,"response":{...}} on success and
 * {"status":n,"errorMessage":"..."} on an error.
 */
public final class ResponseParser {

    private ResponseParser() {
    }

    /**
     * Returns the answer's response object (empty when it has none); a non-zero status throws
     * ApiException with the server's message.
     */
    public static JSONObject parse(JSONObject answer) throws ApiException {
        // A missing or non-numeric status counts as -1 and is treated as an error. A missing
        // errorMessage gives the text Server error.
        if (answer.optInt("status", -1) != 0) {
            throw new ApiException(answer.optString("errorMessage", "Server error"));
        }
        JSONObject response = answer.optJSONObject("response");
        // Status 0 with no response object yields an empty object, so callers need no null check.
        return response == null ? new JSONObject() : response;
    }
}
