/*
 * Gives a statistic its name, as SQLFocusCorePlugin reads from a resource bundle.
 */
package com.lanronia.sqlfocus.core.statistic;

public interface IStatistic
{
	public String getName();
}
