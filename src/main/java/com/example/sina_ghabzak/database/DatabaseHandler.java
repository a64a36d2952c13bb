/*
 * Keeps bills in one SQLite table and reads them back. addBill writes a bill's two IDs, how it was
 * read and its date. getAllBills rebuilds Bill objects from those four columns in id order, so the
 * first stored bill comes first. Amount and bill type have no column, and each method opens and
 * closes its own database handle.
 */
package com.example.sina_ghabzak.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.sina_ghabzak.Bill;

import java.util.ArrayList;
import java.util.List;

/** The bills read by barcode or from the SMS inbox, one row each, in the order they were stored. */
public class DatabaseHandler extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "billsManager";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_BILLS = "bills";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_BILLS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "BillID TEXT, PayID TEXT, ReadedVia TEXT, Date TEXT)");
	}

	/**
	 * Left empty: with the version fixed at 1 this does not run, and onCreate's table is the only
	 * schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addBill(Bill bill) {
		ContentValues values = new ContentValues();
		values.put("BillID", bill.BillID);
		values.put("PayID", bill.PayID);
		values.put("ReadedVia", bill.ReadedVia);
		values.put("Date", bill.Date);
		SQLiteDatabase db = getWritableDatabase();
		db.insert(TABLE_BILLS, null, values);
		db.close();
	}

	public List<Bill> getAllBills() {
		List<Bill> bills = new ArrayList<Bill>();
		SQLiteDatabase db = getReadableDatabase();
		// The columns are listed in the order the getString calls read them, 0 to 3; sorting by
		// the autoincrement id returns bills in insertion order.
		Cursor cursor = db.query(TABLE_BILLS, new String[] {"BillID", "PayID", "ReadedVia", "Date"},
				null, null, null, null, "id");
		while (cursor.moveToNext()) {
			Bill bill = new Bill();
			bill.BillID = cursor.getString(0);
			bill.PayID = cursor.getString(1);
			bill.ReadedVia = cursor.getString(2);
			bill.Date = cursor.getString(3);
			bills.add(bill);
		}
		cursor.close();
		db.close();
		return bills;
	}
}
