/*
 * A checked exception whose message the screens that catch it show to the user.
 */
package com.elnerio.android.lib.card;

/**
 * A failed server call: a transport error, an error answer or an unreadable response.
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }
}
