/*
 * Moves focus past the CVV once the CVV is complete for the card type detected from the card
 * number: 4 characters for American Express and 3 for any other type except Other, which never
 * moves focus. It runs after each text change of the field it watches and reads the PinDialog's
 * fields directly.
 */
package com.elnerio.android.lib.billing.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.elnerio.android.lib.card.CardValidator;
import com.elnerio.android.lib.model.CardType;

final class CardNumberFocusWatcher implements TextWatcher
{
	CardNumberFocusWatcher(PinDialog owner)
	{
		this.owner = owner;
	}

	final PinDialog owner;
	
	// Moves on once the CVV has the length used by the detected card type.
	@Override
	public final void afterTextChanged(Editable s)
	{
		if ( CardValidator.getCardType(this.owner.cardNumberField.getText().toString()) == CardType.AmericanExpress
				&& this.owner.cvvField.length() == 4 )
		{
			this.owner.fieldAfterCvv.requestFocus();
		}
		else if ( CardValidator.getCardType(
				this.owner.cardNumberField.getText().toString()) != CardType.Other
				&& CardValidator.getCardType(
						this.owner.cardNumberField.getText().toString()) != CardType.AmericanExpress
				&& this.owner.cvvField.length() == 3 )
		{
			this.owner.fieldAfterCvv.requestFocus();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count)
	{
	}

}
