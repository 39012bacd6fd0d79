package com.lanronia.sqlfocus.core.statistic;

/**
 * The wait classes of the sessions in wait
 */
public enum StatisticEnum
{
	/**
	 * Constant names double as resource keys for the statistic names.
	 */
	IO, LOCK, NETWORK, MEMORY, OTHER;
}
