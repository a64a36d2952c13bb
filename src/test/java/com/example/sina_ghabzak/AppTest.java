/*
 * Base class for the app's Robolectric tests. start takes MainActivity through its whole start-up.
 * The helpers tap buttons on the first pager page, let the main looper run, read the latest dialog
 * and report what the activity started. Posted work waits on the main looper, so each helper runs
 * idle or idleFor before a test reads the screen. The WATER and MOBILE pairs are bill and pay IDs
 * that the tests treat as valid bills.
 */
package com.example.sina_ghabzak;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives MainActivity the way a user does: taps, waits, and reads dialogs, toasts and dialled codes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Index 11 of each bill ID gives the type, 1 water and 5 mobile. Each pay ID's first eight
	 * characters, 00001250, give 1250 × 1000 = 1,250,000 rials.
	 */
	static final String WATER_BILL = "0123456712317", WATER_PAY = "0000125051241";
	static final String MOBILE_BILL = "0246813586451", MOBILE_PAY = "0000125051249";

	ActivityController<MainActivity> controller;
	MainActivity activity;

	void start() {
		// setup runs create, start and resume and makes the activity visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Fragment page(int position) {
		// Uses the tag FragmentPagerAdapter gives a page's fragment, android:switcher:<pager
		// id>:<position>, so a page is found without going through the adapter.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	/** Taps a main-page button and waits out its 550 ms wobble; returns the dialog it opened. */
	AlertDialog tap(int buttonId) {
		page(0).getView().findViewById(buttonId).performClick();
		// idleFor also moves the looper clock forward, so posts delayed by up to 550 ms run. A
		// shorter wait would return an older dialog or null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The number the app dialled last, or null when it dialled nothing. */
	String dialled() {
		Intent call = shadowOf(activity).getNextStartedActivity();
		// Joins the action and data with a space, e.g. "android.intent.action.CALL tel:*727*3*…",
		// so a test compares one string. getNextStartedActivity removes the intent it returns, so
		// a later call sees only newer starts.
		return call == null ? null : call.getAction() + " " + call.getData();
	}

	/** Registers a barcode scanner app, scans with it and hands its answer back. */
	AlertDialog scan(String contents) {
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
		// The scanner must resolve as a component and through an intent filter on SCAN with the
		// default category, which implicit startActivity intents need in order to match.
		pm.addActivityIfNotPresent(scanner);
		IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(scanner, filter);
		tap(R.id.imgBtnBarcode);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
		// Answers as the scanner would: SCAN_RESULT holds the bill ID and then the pay ID as one
		// string, 26 characters for the constants.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The phone's SMS inbox: serves content://sms with the columns address and body. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Static and shared by every test, so each test that reads the inbox clears it first.
		 */
		static final List<String> bodies = new ArrayList<String>();

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"address", "body"});
			for (String body : bodies) cursor.addRow(new Object[] {"+98990009", body});
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static String sms(String billID, String payID) {
		// The bill ID and pay ID each follow a label line. The sender number is also in the text,
		// so a test can change only that part.
		return "قبض تلفن همراه\nمشترک گرامی\nفرستنده +98990009\n\nشناسه:  " + billID + "\nپرداخت: " + payID;
	}
}
