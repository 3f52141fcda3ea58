/*
 * Keeps one shared instance that drives the checkout dialogs. attach puts an empty root layout
 * into the checkout activity. showScreen maps an integer id to a dialog, shows it and pushes the
 * id on a stack. onClose pops that stack to dismiss each recorded dialog, resets AppSession and
 * finishes the activity. attach must run before showScreen, which clears rootLayout without a null
 * check, and DialogDismissListener calls onClose, so a dismiss that reaches it ends the flow.
 */
package com.elnerio.android.lib.card;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnerio.android.lib.AppSession;
import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.model.FundSource;
import com.elnerio.android.lib.model.FundSourceStatus;
import com.elnerio.android.lib.request.RememberMeRequest;
import com.elnerio.android.lib.billing.dialog.SelectPaymentMethodDialog;
import com.elnerio.android.lib.ui.dialog.AddressDialog;
import com.elnerio.android.lib.billing.dialog.BillingInfoDialog;
import com.elnerio.android.lib.billing.dialog.BaseBillingDialog;
import com.elnerio.android.lib.ui.dialog.CardDialog;
import com.elnerio.android.lib.billing.dialog.QiwiDialog;
import com.elnerio.android.lib.ui.dialog.FundingDialog;
import com.elnerio.android.lib.ui.dialog.InfoDialog;
import com.elnerio.android.lib.billing.dialog.PayDialog;
import com.elnerio.android.lib.billing.dialog.QiwiWebPayDialog;
import com.elnerio.android.lib.billing.dialog.SelectPaymentTypeDialog;
import com.elnerio.android.lib.billing.dialog.PinDialog;
import com.elnerio.android.lib.billing.dialog.ShippingInfoDialog;
import com.elnerio.android.lib.ui.dialog.SummaryDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Takes care of all screens in the flow, closes all dialogs and closes the
 * dialog activity.
 */
public final class ScreenManager {
    /**
     * Created by getInstance on first use; all callers share its stack, dialogs and activity.
     */
    private static ScreenManager instance;
    /**
     * Raw stack of Integer ids. showScreen pushes one id per call that passes the FORCE_EXIT
     * check, including 8 and unknown ids, and onClose pops them newest first. Repeated ids stay as
     * separate entries.
     */
    private Stack screenStack = new Stack();
    private CheckoutActivity activity;
    private RelativeLayout rootLayout;
    /**
     * -1 means no screen is shown; onClose sends remember-me only when this is 4.
     */
    private int currentScreen = -1;
    /**
     * Each dialog field is overwritten by a new instance whenever its id is shown again, so
     * onClose can reach only the newest dialog of each type, even when the stack holds that id
     * twice.
     */
    private PinDialog pinDialog;
    private CardDialog cardDialog;
    private AddressDialog addressDialog;
    private FundingDialog fundingDialog;
    private SummaryDialog summaryDialog;
    private SelectPaymentMethodDialog selectPaymentMethodDialog;
    private SelectPaymentTypeDialog selectPaymentTypeDialog;
    private BillingInfoDialog billingInfoDialog;
    private ShippingInfoDialog shippingInfoDialog;
    private QiwiDialog qiwiDialog;
    private PayDialog payDialog;
    /**
     * Built only by showMessage; showScreen(13) shows this instance and never creates one.
     */
    private QiwiWebPayDialog qiwiWebPayDialog;

    private ScreenManager() {
    }

    /**
     * Returns the same instance on every later call; the field is never cleared.
     */
    public static ScreenManager getInstance() {
        if (ScreenManager.instance == null) {
            instance = new ScreenManager();
        }
        return ScreenManager.instance;
    }

    /**
     * Dismisses a dialog from the flow if it is showing.
     */
    private static void dismissDialog(BaseBillingDialog dialog) {
        // Skips null and hidden dialogs, so onClose can pass the fields of screens that were never
        // opened.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Ids: 1 pay, 2 card form, 3 set a PIN, 4 payment done, 5 done after a PIN payment, 6 saved
     * fund sources, 7 PIN entry, 9 payment types, 10 Klarna billing, 11 shipping, 12 Qiwi, 13 Qiwi
     * web page. 8 and unknown ids show nothing. Nothing happens when FORCE_EXIT is set.
     */
    public final void showScreen(int screen, Boolean isRememberMe) {
        // The body runs once per call. A second pass happens only when case 1 continues as screen
        // 2, which rechecks FORCE_EXIT and clears the layout again; the break after the push ends
        // the loop.
        while (!AppSession.getInstance().getBoolean("FORCE_EXIT")) {
            rootLayout.removeAllViews();
            currentScreen = screen;
            switch (screen) {
                case 1:
                    List fundSources = AppSession.getInstance().getFundSources();
                    FundSource selectedFundSource = (FundSource) AppSession.getInstance().get("SELECTED_FUND_SOURCE");
                    // an inactive selection is replaced by the first active fund source
                    if (selectedFundSource != null && selectedFundSource.getStatus() == FundSourceStatus.INACTIVE) {
                        AppSession.getInstance().remove("SELECTED_FUND_SOURCE");
                        selectedFundSource = null;
                        // If the list is empty or every source is INACTIVE, selectedFundSource
                        // stays null and the session key stays removed; with sources [X inactive,
                        // Y, Z], Y is stored and the search stops.
                        if (!fundSources.isEmpty()) {
                            Iterator i = fundSources.iterator();
                            while (i.hasNext()) {
                                FundSource fs = (FundSource) i.next();
                                if (fs.getStatus() != FundSourceStatus.INACTIVE) {
                                    selectedFundSource = fs;
                                    AppSession.getInstance().put("SELECTED_FUND_SOURCE", fs);
                                    break;
                                }
                            }
                        }
                    }
                    // Null here means either that no selection was stored or that no active
                    // replacement was found; both cases lead to the redirect below.
                    if (selectedFundSource != null) {
                        payDialog = new PayDialog();
                        payDialog.refreshState();
                        payDialog.show();
                    } else {
                        // No active fund source remains, so the card form is shown instead with
                        // remember-me off, and the stack records 2, not 1.
                        screen = 2;
                        isRememberMe = false;
                        continue;
                    }
                    break;
                case 2:
                    pinDialog = new PinDialog(isRememberMe);
                    pinDialog.refreshState();
                    pinDialog.show();
                    break;
                case 3:
                    cardDialog = new CardDialog();
                    cardDialog.refreshState();
                    cardDialog.show();
                    break;
                case 4:
                    fundingDialog = new FundingDialog();
                    fundingDialog.show();
                    break;
                case 5:
                    summaryDialog = new SummaryDialog();
                    summaryDialog.show();
                    break;
                case 6:
                    selectPaymentMethodDialog = new SelectPaymentMethodDialog();
                    selectPaymentMethodDialog.show();
                    break;
                case 7:
                    addressDialog = new AddressDialog();
                    addressDialog.refreshState();
                    addressDialog.show();
                // Case 7 has no break and falls into the empty case 8/default, which only breaks.
                case 8:
                default:
                    break;
                case 9:
                    selectPaymentTypeDialog = new SelectPaymentTypeDialog();
                    selectPaymentTypeDialog.show();
                    break;
                case 10:
                    billingInfoDialog = new BillingInfoDialog();
                    billingInfoDialog.show();
                    break;
                case 11:
                    shippingInfoDialog = new ShippingInfoDialog();
                    shippingInfoDialog.show();
                    break;
                case 12:
                    qiwiDialog = new QiwiDialog();
                    qiwiDialog.show();
                    break;
                case 13:
                    // Without an earlier showMessage nothing is shown, yet 13 still becomes
                    // currentScreen and is pushed.
                    if (qiwiWebPayDialog != null) {
                        qiwiWebPayDialog.show();
                    }
                    break;
            }
            // Ids that show nothing (8, unknown ids, and 13 without a dialog) are pushed as well;
            // onClose skips them or finds a null dialog.
            screenStack.push(screen);
            break;
        }
    }

    /**
     * Attaches the checkout activity and sets an empty root layout as its content.
     * @param activity Activity that is used as the Activity for showing dialogs.
     */
    public final void attach(CheckoutActivity activity) {
        this.activity = activity;
        // Each call builds a fresh layout and replaces the activity content; screenStack and the
        // dialog fields are left as they were.
        this.rootLayout = new RelativeLayout(this.activity);
        this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        this.rootLayout.setGravity(Gravity.CENTER);
        activity.setContentView(this.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    public final void showMessage(String message) {
        // Only builds the dialog with the message; it appears when showScreen(13) runs.
        this.qiwiWebPayDialog = new QiwiWebPayDialog(message);
    }

    public final Context getContext() {
        // Null until attach runs.
        return this.activity;
    }

    /**
     * Shows error dialog.
     * @param error Error message.
     */
    public final void showError(String error) {
        // Unlike the flow screens, this dialog is neither pushed on the stack nor dismissed by
        // onClose.
        new InfoDialog(this.activity, ResourceHelper.getString(R.string.error), error, false, null).show();
    }

    public final SelectPaymentTypeDialog getSelectPaymentTypeDialog() {
        return this.selectPaymentTypeDialog;
    }

    public final PinDialog getPinDialog() {
        return this.pinDialog;
    }

    public final FundingDialog getFundingDialog() {
        return this.fundingDialog;
    }

    public final CardDialog getCardDialog() {
        return this.cardDialog;
    }

    public final int getScreenId() {
        // Reports the id last set by showScreen, which is 2 after a redirect from 1, or -1 after
        // onClose.
        return this.currentScreen;
    }

    public final Stack getScreenStack() {
        // Returns the live stack, not a copy, so changes made through it alter what onClose
        // dismisses.
        return this.screenStack;
    }

    /**
     * Sends the remember-me request when needed, dismisses all screens of the
     * flow and finishes the activity.
     */
    public final void onClose() {
        // call remember-me on close if pin not set
        if (currentScreen == 4 && AppSession.getInstance().getBoolean("REMEMBER_USER_DETAILS")
                && AppSession.getInstance().getBoolean("MANDATORY_PATTERN")) {
            if (!AppSession.getInstance().getBoolean("IS_PIN_SET")) {
                try {
                    // An ApiException from the request is dropped so the flow still closes.
                    new RememberMeRequest(activity, false).sendRememberMe();
                } catch (ApiException e) {
                }
            }
        }
        AppSession.getInstance().reset();

        // Pops the newest screen first. Screen 9 also dismisses the billing dialog. Case 13's break
        // leaves only the switch, so the loop continues.
        while (!screenStack.isEmpty()) {
            // The cast relies on the stack holding only Integers; anything else pushed through
            // getScreenStack makes it throw ClassCastException.
            int screenId = ((Integer) screenStack.pop()).intValue();
            switch (screenId) {
                case 1:
                    dismissDialog(payDialog);
                    continue;
                case 2:
                    dismissDialog(pinDialog);
                    continue;
                case 3:
                    dismissDialog(cardDialog);
                    continue;
                case 4:
                    dismissDialog(fundingDialog);
                    continue;
                case 5:
                    dismissDialog(summaryDialog);
                    continue;
                case 6:
                    dismissDialog(selectPaymentMethodDialog);
                    continue;
                case 7:
                    dismissDialog(addressDialog);
                    continue;
                case 8:
                default:
                    continue;
                case 9:
                    dismissDialog(selectPaymentTypeDialog);
                    dismissDialog(billingInfoDialog);
                    continue;
                case 10:
                    dismissDialog(billingInfoDialog);
                    continue;
                case 11:
                    dismissDialog(shippingInfoDialog);
                    continue;
                case 12:
                    dismissDialog(qiwiDialog);
                    continue;
                case 13:
                    dismissDialog(qiwiWebPayDialog);
                    break;
            }
        }

        // With -1, a later onClose skips the remember-me branch; the null checks let onClose run
        // even before attach.
        this.currentScreen = -1;
        if (this.rootLayout != null) {
            this.rootLayout.removeAllViews();
        }
        if (this.activity != null) {
            this.activity.finish();
        }
    }
}
