package com.example.sina_ghabzak;

/**
 * The type of a bill, from the digit at index 11 of its 13-digit bill ID: 1 water, 2 electricity,
 * 3 gas, 4 telephone, 5 mobile, 6 municipal. Any other digit keeps its number.
 */
public class BillType {
	public int id;

	public static BillType GetValue(int id) {
		BillType type = new BillType();
		type.id = id;
		return type;
	}
}
