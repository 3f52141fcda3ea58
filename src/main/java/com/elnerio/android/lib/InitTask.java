/*
 * Runs one init request in the background through the card ProcessingTask base, with a connecting
 * message shown while it runs. The request's result, read as whether the user is remembered,
 * decides the first screen together with the fund sources already in AppSession. The fund source
 * list is read only after the request finishes, so whatever fills it must have done so by then.
 * The mode changes only the name of the tracked event.
 */
package com.elnerio.android.lib;

import android.content.Context;

import com.elnerio.android.lib.card.ActivityTracker;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.ProcessingTask;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.request.ApiRequest;

import java.util.List;

/**
 * Runs the init request CheckoutActivity passes (mode 0: InitializationRequest, 1: InitRequest;
 * tracked by name), then shows the first screen: the pay screen with the first remembered fund
 * source selected, else the card form. A server error is shown by the activity, whose dismissal ends the checkout.
 */
final class InitTask extends ProcessingTask {

	private final CheckoutActivity activity;
	private final int mode;

	InitTask(CheckoutActivity activity, Context context, int mode) {
		super(context, ResourceHelper.getString(R.string.connecting));
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	protected Object runTask(Object... params) throws ApiException {
		// params[0] must be an ApiRequest; its result reaches onSuccess, and an ApiException
		// reaches onError through the base class's error field.
		return ((ApiRequest) params[0]).execute();
	}

	@Override
	protected void onSuccess(Object isUserRemembered) {
		ActivityTracker.trackEvent("InitTask", mode == 0 ? "initialize" : "init");
		List fundSources = AppSession.getInstance().getFundSources();
		// Boolean.TRUE.equals treats a null or non-Boolean result as not remembered; for example,
		// true with two sources selects the first source and shows screen 1.
		if (Boolean.TRUE.equals(isUserRemembered) && !fundSources.isEmpty()) {
			AppSession.getInstance().put("SELECTED_FUND_SOURCE", fundSources.get(0));
			ScreenManager.getInstance().showScreen(1, false);
		} else {
			ScreenManager.getInstance().showScreen(2, false);
		}
	}

	@Override
	protected void onError() {
		activity.showError(error.getMessage());
	}
}
