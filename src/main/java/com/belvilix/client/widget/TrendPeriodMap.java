/*
 * Entry i holds i + 1, so periodCases[period - 1] equals period.
 */
package com.belvilix.client.widget;

/**
 * Maps the trend period 1, 2, 3 (indexed by period - 1) to the day, week and month cases.
 */
final class TrendPeriodMap {
	static final int[] periodCases = {1, 2, 3};
}
