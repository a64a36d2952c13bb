package com.example.sina_ghabzak;

/**
 * A utility bill: its 13-digit bill ID and pay ID, its amount in rials and type, and, once stored,
 * how it was read ("Barcode" or "Inbox") and the Shamsi date it was read on.
 */
public class Bill {
	public String BillID;
	public String PayID;
	public String ReadedVia;
	public String Date;
	public float Amount;
	public BillType BillType;

	/**
	 * True when both IDs pass the check digits of Iranian utility bills. The last digit of the bill ID
	 * checks its other digits; the second-last digit of the pay ID checks the digits before it; the last
	 * digit of the pay ID checks the bill ID followed by the pay ID without that digit. Leading zeros
	 * are padding and are dropped first.
	 */
	public Boolean CheckBillValidation(String billID, String payID) {
		String bill = billID.replaceFirst("^0+", "");
		String pay = payID.replaceFirst("^0+", "");
		if (!(bill + pay).matches("[0-9]+") || bill.length() < 2 || pay.length() < 3)
			return false;
		int payLength = pay.length();
		return ControlDigit(bill.substring(0, bill.length() - 1)) == bill.charAt(bill.length() - 1)
				&& ControlDigit(pay.substring(0, payLength - 2)) == pay.charAt(payLength - 2)
				&& ControlDigit(bill + pay.substring(0, payLength - 1)) == pay.charAt(payLength - 1);
	}

	/** Weights 2 to 7 from the rightmost digit, repeated; the sum modulo 11 gives the control digit. */
	private static char ControlDigit(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++)
			sum += (digits.charAt(digits.length() - 1 - i) - '0') * (i % 6 + 2);
		int r = sum % 11;
		return (char) ('0' + (r < 2 ? 0 : 11 - r));
	}

	/** The amount in rials: characters 0 to 7 of the 13-character pay ID are the amount in thousands. */
	public float GetBillPrice(String payID) {
		return Float.parseFloat(payID.substring(0, 8)) * 1000;
	}
}
