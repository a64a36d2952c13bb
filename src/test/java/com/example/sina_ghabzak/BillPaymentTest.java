/*
 * Tests the three ways a bill reaches the verify dialog: typed, scanned and read from the inbox.
 * Confirming dials a CALL to *727*3* with the bill ID, a star, the pay ID and an encoded #. Other
 * tests pin Bill's check digits and price and the Shamsi dates. A second payment soon after the
 * first shows a warning instead of dialling, until the stored LastSession time is moved back.
 */
package com.example.sina_ghabzak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.sina_ghabzak.database.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class BillPaymentTest extends AppTest {
	/**
	 * In the dialled URI, %23 is # percent-encoded.
	 */
	static final String CALL = "android.intent.action.CALL tel:*727*3*";

	AlertDialog typeIn(String billID, String payID) {
		AlertDialog input = tap(R.id.imgBtnKeyBoard);
		((EditText) input.findViewById(R.id.eTxtBillID)).setText(billID);
		((EditText) input.findViewById(R.id.eTxtPayID)).setText(payID);
		click(input, AlertDialog.BUTTON_POSITIVE);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void typedBillIsVerifiedThenDialled() {
		start();
		// This is WATER_PAY without its last digit, so the checks compare the wrong digits and the
		// input gets a toast instead of a dialog.
		typeIn(WATER_BILL, "000012505124");
		assertEquals(activity.getString(R.string.billInfoIsNotValid), ShadowToast.getTextOfLatestToast());

		AlertDialog verify = typeIn(WATER_BILL, WATER_PAY);
		assertEquals(WATER_BILL, text(verify, R.id.txtVerifyBillIDValue));
		assertEquals("1,250,000", text(verify, R.id.txtVerifyAmountValue));
		assertTrue(text(verify, R.id.txtBillType).endsWith("\nشرکت آب و فاضلاب"));
		click(verify, AlertDialog.BUTTON_POSITIVE);
		assertEquals(CALL + WATER_BILL + "*" + WATER_PAY + "%23", dialled());
	}

	@Test
	public void typedBillOfUnknownTypeOrSmallAmountOpensNoDialog() {
		start();
		// Index 11 of this bill ID is 8, outside the six named types.
		assertNull(typeIn("0123456712384", "0000125051240").findViewById(R.id.txtVerifyAmountValue));
		assertEquals(activity.getString(R.string.billInfoIsNotValid), ShadowToast.getTextOfLatestToast());
		// Clears the toast so the next assertion sees only the toast from the next attempt.
		ShadowToast.reset();
		// The first eight characters, 00000000, make the price 0.
		assertNull(typeIn(WATER_BILL, "0000000051241").findViewById(R.id.txtVerifyAmountValue));
		assertEquals(activity.getString(R.string.billInfoIsNotValid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondPaymentWithinSessionTimeWaits() {
		start();
		click(typeIn(WATER_BILL, WATER_PAY), AlertDialog.BUTTON_POSITIVE);
		assertTrue(dialled().startsWith(CALL));
		click(typeIn(MOBILE_BILL, MOBILE_PAY), AlertDialog.BUTTON_POSITIVE);
		// Nothing was dialled; the warning dialog came instead.
		assertNull(dialled());
		assertEquals("هشدار", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// LastSession is stored in this format. 184000 ms back is 3 min 4 s, a gap the test
		// expects to clear the wait.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		activity.getSharedPreferences("UserInfo", 0).edit()
				.putString("LastSession", df.format(new Date(System.currentTimeMillis() - 184000))).commit();
		click(typeIn(MOBILE_BILL, MOBILE_PAY), AlertDialog.BUTTON_POSITIVE);
		assertEquals(CALL + MOBILE_BILL + "*" + MOBILE_PAY + "%23", dialled());
	}

	@Test
	public void scannedBillIsStoredThenDialled() {
		start();
		AlertDialog verify = scan(WATER_BILL + WATER_PAY);
		assertEquals("1,250,000", text(verify, R.id.txtVerifyAmountValue));
		// Scanning stores the bill with source Barcode before it is confirmed.
		assertEquals("Barcode", new DatabaseHandler(activity).getAllBills().get(0).ReadedVia);
		click(verify, AlertDialog.BUTTON_POSITIVE);
		assertEquals(CALL + WATER_BILL + "*" + WATER_PAY + "%23", dialled());
	}

	@Test
	public void badScansGiveAToast() {
		start();
		// First case: 25 characters, because the pay ID lost a leading zero. Second case: a pay ID
		// whose last control digit is wrong.
		for (String bad : new String[] {WATER_BILL + WATER_PAY.substring(1), WATER_BILL + "0000125051242"}) {
			ShadowToast.reset();
			scan(bad);
			assertEquals(bad, activity.getString(R.string.billInfoIsNotValid), ShadowToast.getTextOfLatestToast());
		}
		// Neither bad scan was stored.
		assertEquals(0, new DatabaseHandler(activity).getAllBills().size());
		// A missing SCAN_RESULT gets a different toast from an invalid one.
		scan(null);
		assertEquals(activity.getString(R.string.NoDataForDisplay), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void inboxBillIsVerifiedThenDialled() {
		SmsInbox.bodies.clear();
		Robolectric.buildContentProvider(SmsInbox.class).create("sms");
		start();
		tap(R.id.imgBtnMessages);
		assertEquals(activity.getString(R.string.SMSNotFound), ShadowToast.getTextOfLatestToast());

		// Read back from its file, a preference is a new string, not the literal "true". An equal
		// value would not replace the stored one, so it is removed first.
		SharedPreferences settings = activity.getSharedPreferences("UserInfo", 0);
		settings.edit().remove("StoreBarcodeData").commit();
		settings.edit().putString("StoreBarcodeData", new String("true")).commit();
		// Three messages: one that is not a bill, the mobile bill, and a water bill whose sender
		// number was changed. The test expects the dialog to show the mobile bill.
		SmsInbox.bodies.add("سلام");
		SmsInbox.bodies.add(sms(MOBILE_BILL, MOBILE_PAY));
		SmsInbox.bodies.add(sms(WATER_BILL, WATER_PAY).replace("+98990009", "+98912"));
		AlertDialog verify = tap(R.id.imgBtnMessages);
		assertEquals(MOBILE_PAY, text(verify, R.id.txtVerifyPayIDValue));
		assertTrue(text(verify, R.id.txtBillType).endsWith("\nتلفن همراه"));
		assertEquals("Inbox", new DatabaseHandler(activity).getAllBills().get(0).ReadedVia);
		click(verify, AlertDialog.BUTTON_POSITIVE);
		assertEquals(CALL + MOBILE_BILL + "*" + MOBILE_PAY + "%23", dialled());
	}

	@Test
	public void checkDigitsOfBothIDs() {
		Bill bill = new Bill();
		assertTrue(bill.CheckBillValidation(WATER_BILL, WATER_PAY));
		// Stripped of leading zeros, these are the same IDs as above, so the checks give the same
		// result.
		assertTrue(bill.CheckBillValidation("123456712317", "125051241"));
		// Each wrong pair fails one check alone: the others hold.
		assertFalse("bill ID's control", bill.CheckBillValidation("0123456712318", "0000125051248"));
		assertFalse("pay ID's own control", bill.CheckBillValidation(WATER_BILL, "0000125051250"));
		assertFalse("control of both", bill.CheckBillValidation(WATER_BILL, "0000125051242"));
		assertFalse("not a digit", bill.CheckBillValidation("01234567123a7", WATER_PAY));
	}

	@Test
	public void priceIsThePayIDsFirstEightDigitsInThousands() {
		// 00001250 × 1000 = 1,250,000.
		assertEquals(1250000f, new Bill().GetBillPrice(WATER_PAY), 0);
	}

	@Test
	public void shamsiDates() {
		// GregorianCalendar months count from 0, so 2 is March; 21 March 2026 opens 1405.
		assertEquals("1405/01/01", Utilities.getShamsidate(new GregorianCalendar(2026, 2, 21)));
		assertEquals("1404/12/29", Utilities.getShamsidate(new GregorianCalendar(2026, 2, 20)));
		assertEquals("1405/09/26", Utilities.getShamsidate(new GregorianCalendar(2026, 11, 17)));
		// The last month of 1403 has 30 days, so 20 March 2025 is its 30th.
		assertEquals("1403/12/30", Utilities.getShamsidate(new GregorianCalendar(2025, 2, 20)));
		assertEquals("1403/07/01", Utilities.getShamsidate(new GregorianCalendar(2024, 8, 22)));
	}
}
