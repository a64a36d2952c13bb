/*
 * Tests the bill log menu. After one bill is scanned and one is read from the inbox, the log
 * dialog's list holds both in that order. Each row gives the IDs, the amount as a float, the type
 * number, the source and today's Shamsi date. With nothing stored, the menu only shows a toast.
 */
package com.example.sina_ghabzak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BillLogTest extends AppTest {

	@Test
	public void menuListsTheScannedAndInboxBills() {
		SmsInbox.bodies.clear();
		SmsInbox.bodies.add(sms(MOBILE_BILL, MOBILE_PAY));
		// Registers the inbox under the authority sms before start, so the activity can query it.
		Robolectric.buildContentProvider(SmsInbox.class).create("sms");
		start();
		scan(WATER_BILL + WATER_PAY);
		tap(R.id.imgBtnMessages);
		String today = Utilities.getCurrentShamsidate();

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		AlertDialog log = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("آخرین قبض ها", shadowOf(log).getTitle().toString());
		ListView list = (ListView) log.findViewById(R.id.lvBills);
		assertEquals(2, list.getAdapter().getCount());
		// 1250000.0 is the float amount's toString; 1 is the type read from index 11 of the bill
		// ID, and 5 in the next row.
		assertEquals(WATER_BILL + "\n" + WATER_PAY + "\n1250000.0\n1\nBarcode\n" + today, row(list, 0));
		assertEquals(MOBILE_BILL + "\n" + MOBILE_PAY + "\n1250000.0\n5\nInbox\n" + today, row(list, 1));
	}

	static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void emptyLogIsOnlyAToast() {
		start();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals("قبضی برای نمایش وجود ندارد", ShadowToast.getTextOfLatestToast());
		// No dialog at all, not an empty list, when the log is empty.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
