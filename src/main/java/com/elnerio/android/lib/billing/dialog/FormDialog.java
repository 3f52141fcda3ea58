/*
 * Supplies the common layout and request handling of the billing dialogs; subclasses give a title
 * resource and fill the form in addFields. The base dialog calls createContentView from within the
 * constructor chain, and it calls getTitleId and addFields, so the views a subclass makes there
 * exist before the subclass constructor body runs; PinDialog depends on this. For the same reason,
 * subclass fields set in addFields must not have initializers, which would run afterwards and
 * overwrite them. send runs an ApiRequest in the background and hands the answer to onAnswer,
 * which subclasses override.
 */
package com.elnerio.android.lib.billing.dialog;

import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnerio.android.lib.R;
import com.elnerio.android.lib.card.ApiException;
import com.elnerio.android.lib.card.DensityUtil;
import com.elnerio.android.lib.card.ProcessingTask;
import com.elnerio.android.lib.card.ResourceHelper;
import com.elnerio.android.lib.card.ScreenManager;
import com.elnerio.android.lib.request.ApiRequest;
import com.elnerio.android.lib.ui.widget.BrandedButton;
import com.elnerio.android.lib.ui.widget.DividerView;

/**
 * The frame of the screens written for the flow (2, 3, 4, 5, 7): logo, a padded column with the
 * screen's title and what addFields puts there, and the footer. Its buttons report to onClick.
 */
public abstract class FormDialog extends BaseBillingDialog implements View.OnClickListener {

	protected FormDialog(int widthDp) {
		// The width is given in dp and converted once; the height wraps the content.
		super(ScreenManager.getInstance().getContext(), new LinearLayout.LayoutParams(DensityUtil.dpToPx(widthDp), LayoutParams.WRAP_CONTENT));
	}

	protected abstract int getTitleId();

	protected abstract void addFields(LinearLayout form);

	@Override
	protected final View createContentView() {
		LinearLayout contentView = new LinearLayout(getContext());
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentView.setBackgroundColor(0xffeeeeee);
		contentView.addView(new LogoView(getContext()));
		contentView.addView(new DividerView(getContext(), true));
		int padding = DensityUtil.dpToPx(10);
		LinearLayout form = new LinearLayout(getContext());
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(padding, padding, padding, padding);
		contentView.addView(form, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView title = new TextView(getContext());
		title.setText(ResourceHelper.getString(getTitleId()));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(0xff221f1f);
		form.addView(title, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Called after the title is added, so the subclass's fields appear below it; because this
		// runs before the subclass constructor body, it cannot use values that the body sets.
		addFields(form);
		// The footer, with its divider, is added last so it sits under the form.
		contentView.addView(new FooterView(getContext(), true), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return contentView;
	}

	protected final EditText newField(LinearLayout parent, int hintId, int inputType, int maxLength, int imeAction) {
		EditText field = new EditText(getContext());
		field.setHint(ResourceHelper.getString(hintId));
		field.setInputType(inputType);
		field.setImeOptions(imeAction);
		// maxLength limits typed characters through a LengthFilter; setFilters replaces any
		// earlier filters, so any other filter must be added afterwards.
		field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		// Fields in a row share its width; elsewhere a field takes the form's.
		parent.addView(field, parent.getOrientation() == LinearLayout.HORIZONTAL ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F)
				: new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return field;
	}

	protected final BrandedButton newButton(LinearLayout form, int textId) {
		BrandedButton button = new BrandedButton(getContext());
		button.setText(ResourceHelper.getString(textId));
		// Every button reports to this dialog's onClick, so subclasses tell buttons apart by
		// comparing the clicked view.
		button.setOnClickListener(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtil.dpToPx(10);
		form.addView(button, params);
		return button;
	}

	/**
	 * Sends the request with the button disabled: the server's answer goes to onAnswer; a refusal
	 * is shown and the button enabled again.
	 */
	protected final void send(ApiRequest request, final View button) {
		// The anonymous task captures button and disables it before the request starts; only the
		// error path enables it again, so after a success it stays disabled until onAnswer decides
		// otherwise.
		new ProcessingTask(getContext(), ResourceHelper.getString(R.string.connecting)) {
			@Override
			protected Object runTask(Object... params) throws ApiException {
				return ((ApiRequest) params[0]).execute();
			}

			@Override
			protected void onError() {
				button.setEnabled(true);
				ScreenManager.getInstance().showError(error.getMessage());
			}

			@Override
			protected void onSuccess(Object answer) {
				onAnswer(answer);
			}

			@Override
			protected void onPreExecute() {
				button.setEnabled(false);
				// Kept after the disable so the base class's own pre-execute work still runs.
				super.onPreExecute();
			}
		}.execute(request);
	}

	/**
	 * Does nothing by default; a subclass that sends requests overrides it to act on the answer.
	 */
	protected void onAnswer(Object answer) {
	}
}
