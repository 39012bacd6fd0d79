/*
 * Looks up the IStatistic, which carries a name, for a given StatisticEnum value.
 */
package com.lanronia.sqlfocus.core.configuration;

import com.lanronia.sqlfocus.core.statistic.IStatistic;
import com.lanronia.sqlfocus.core.statistic.StatisticEnum;

public interface IConfiguration
{
	public IStatistic getStatistic(StatisticEnum statistic);
}
