/*
 * Tests the main screen: the pager's two pages, the six buttons on the first, and the circle
 * indicator following the page. It also checks that taps at the left and right edges turn pages,
 * that Back asks before finishing, and that a landscape change keeps the same activity and working
 * pages. filledCircle draws the indicator onto a Robolectric canvas and reads which circle used
 * the fill paint.
 */
package com.example.sina_ghabzak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.sina_ghabzak.MainActivity.MainFragment;
import com.example.sina_ghabzak.MainActivity.SettingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsTwoPagesAndTheIndicatorAndEdgeTapsFollow() {
		start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(page(0) instanceof MainFragment);
		assertTrue(page(1) instanceof SettingFragment);
		View main = page(0).getView();
		for (int id : new int[] {R.id.imgBtnKeyBoard, R.id.imgBtnBarcode, R.id.imgBtnMessages,
				R.id.imgBtnIrancell, R.id.imgBtnmtn, R.id.imgBtnRightel})
			assertTrue(main.findViewById(id).isShown());
		assertEquals("پیامک ها", ((TextView) main.findViewById(R.id.txtSMS)).getText().toString());
		assertEquals(0, filledCircle());
		// Moving the pager by code also moves the filled circle, so the indicator follows the
		// pager's page events.
		pager.setCurrentItem(1);
		assertEquals(1, filledCircle());

		Display display = activity.getWindowManager().getDefaultDisplay();
		int middle = display.getHeight() / 2;
		// Tap-up events at half height: near the left edge the pager goes to page 0, near the
		// right edge to page 1. The tap at y 5 shows that height matters too.
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, middle, 0));
		assertEquals(0, pager.getCurrentItem());
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, display.getWidth() - 2, 5, 0));
		assertEquals("away from the middle nothing turns", 0, pager.getCurrentItem());
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, display.getWidth() - 2, middle, 0));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, filledCircle());
	}

	/** The index of the indicator's filled circle. */
	private int filledCircle() {
		Canvas canvas = new Canvas();
		activity.findViewById(R.id.indicator).draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// One circle a page, so two are expected.
		assertEquals(2, drawn.getCirclePaintHistoryCount());
		for (int i = 0; i < 2; i++)
			if (drawn.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL) return i;
		return -1;
	}

	@Test
	public void backAsksBeforeLeaving() {
		start();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("آیا مایل به خروج از برنامک هستید؟", shadowOf(exit).getMessage().toString());
		click(exit, AlertDialog.BUTTON_NEGATIVE);
		// Negative keeps the activity open; positive finishes it.
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutPageInHomaAndTurningKeepsBothPagesWorking() {
		start();
		TextView name = (TextView) page(1).getView().findViewById(R.id.txtAPPName);
		assertEquals("پرداخت 727 بانک سينا", name.getText().toString());
		// The name's typeface comes from the homa.TTF font.
		assertEquals("homa.TTF", shadowOf(name.getTypeface()).getFontDescription().getFamilyName());

		RuntimeEnvironment.setQualifiers("+land");
		// assertSame below shows that the activity took the change itself and was not recreated.
		controller.configurationChange();
		idle();
		assertSame(activity, controller.get());
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
		View main = page(0).getView();
		assertSame("the landscape layout puts the three bill buttons in one row",
				main.findViewById(R.id.imgBtnKeyBoard).getParent(), main.findViewById(R.id.imgBtnMessages).getParent());
		// The keyboard dialog still opens after the change, so the first page's buttons still
		// work.
		assertNotNull(tap(R.id.imgBtnKeyBoard).findViewById(R.id.eTxtBillID));
	}
}
