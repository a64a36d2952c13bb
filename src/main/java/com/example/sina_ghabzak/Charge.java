package com.example.sina_ghabzak;

/** A charge card of an operator: card number ChargeIndex (from 1) of that operator's list. */
public class Charge {
	public String OperatorType;
	public int ChargeIndex;
	public float Amount;

	/**
	 * The cards in thousand toman, in the order the lists show them: MTN has all nine, Rightel the
	 * first five, so card n costs the same whichever of them it is.
	 */
	private static final int[] CARDS = {10, 20, 30, 50, 100, 200, 300, 500, 1000};

	/** The price in rials; one toman is ten rials. */
	public float GetChargePrice(String operatorType, int chargeIndex) {
		return CARDS[chargeIndex - 1] * 10000f;
	}
}
