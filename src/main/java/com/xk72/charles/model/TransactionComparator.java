/*
 * Sorts transactions by ascending start time, comparing the values directly. Equal start times
 * compare as 0, so the sort decides their order.
 */
package com.xk72.charles.model;

import java.util.Comparator;

/**
 * Orders transactions by start time.
 */
public class TransactionComparator implements Comparator<Transaction> {
	public int compare(Transaction a, Transaction b) {
		return a.getStartTime() < b.getStartTime() ? -1 : a.getStartTime() == b.getStartTime() ? 0 : 1;
	}
}
