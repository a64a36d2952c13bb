/*
 * Tests charge cards. Picking a card from an operator's list opens a verify dialog with the price
 * and the operator. Confirming dials *727*4*, then the operator's index and the card number.
 */
package com.example.sina_ghabzak;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChargeTest extends AppTest {

	/** Taps an operator button, picks card number item + 1 and returns the verify dialog. */
	AlertDialog pick(int buttonId, int item) {
		shadowOf(tap(buttonId)).clickOnItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void mtnCardIsVerifiedThenDialled() {
		start();
		// Item 8 is the ninth card: 1000 thousand toman × 10,000 = 10,000,000 rials, dialled as
		// operator 1, card 9.
		AlertDialog verify = pick(R.id.imgBtnmtn, 8);
		assertEquals("10,000,000", text(verify, R.id.txtVerifyAmount));
		assertEquals("ایرانسل", text(verify, R.id.txtVerifyOperator));
		click(verify, AlertDialog.BUTTON_POSITIVE);
		assertEquals("android.intent.action.CALL tel:*727*4*1*9%23", dialled());
	}

	@Test
	public void rightelCardHasItsPriceAndOperatorIndex() {
		start();
		// The operator list's third row opens Rightel's own card list.
		shadowOf(pick(R.id.imgBtnIrancell, 2)).clickOnItem(3);
		assertEquals("رایتل", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.txtVerifyOperator));
		// Item 3 is the fourth card: 50 × 10,000 = 500,000 rials; this operator dials as index 3.
		AlertDialog verify = pick(R.id.imgBtnRightel, 3);
		assertEquals("500,000", text(verify, R.id.txtVerifyPayableAmountValue));
		assertEquals("رایتل", text(verify, R.id.txtVerifyOperator));
		click(verify, AlertDialog.BUTTON_POSITIVE);
		assertEquals("android.intent.action.CALL tel:*727*4*3*4%23", dialled());
	}
}
