package com.elnerio.android.lib.card;

/**
 * What a dismiss listener closes the flow for: the checkout activity.
 */
public interface DialogHost {
}
