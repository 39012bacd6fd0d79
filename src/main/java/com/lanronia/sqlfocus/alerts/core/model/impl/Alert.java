/*
 * Holds one alert rule's settings and turns them into readable text or a fire/no-fire decision.
 * getDescription builds "statistic (filter) operator threshold" text. The two verify methods
 * compare a measured value with the threshold, and one of them scales the threshold by an engine
 * count first. Only the GTE operator can fire; every other operator returns false.
 */
package com.lanronia.sqlfocus.alerts.core.model.impl;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.sqlfocus.alerts.core.model.AlertOperatorType;
import com.lanronia.sqlfocus.alerts.core.model.AlertStatisticEnum;
import com.lanronia.sqlfocus.alerts.core.model.AlertType;
import com.lanronia.sqlfocus.alerts.core.model.IAlert;
import com.lanronia.sqlfocus.core.SQLFocusCorePlugin;
import com.lanronia.sqlfocus.core.configuration.IConfiguration;
import com.lanronia.sqlfocus.core.statistic.StatisticEnum;

import java.util.List;

public class Alert implements IAlert {

	private static final String SPACE = " ";
	private static final String LP = "("; //$NON-NLS-1$
	private static final String RP = ")"; //$NON-NLS-1$

	private String name; 
	private IETDatasource context;
	private List<AlertType> alertTypes;
	private Integer thresholdValue; 
	private AlertStatisticEnum statisticType;
	private String statisticFilter;
	private AlertOperatorType operator;
	private boolean isEngineCountUsed;

	public Alert(String name, IETDatasource context, Integer value, boolean isEngineCountUsed, AlertStatisticEnum statisticType, String statisticFilter,
			AlertOperatorType operator, List<AlertType> alertTypes) {
		this.name = name;
		this.context = context;
		this.isEngineCountUsed = isEngineCountUsed;
		this.thresholdValue = value;
		this.statisticType = statisticType;
		this.statisticFilter = statisticFilter;
		this.operator = operator;
		this.alertTypes = alertTypes;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IETDatasource getContext() {
		return context;
	}

	@Override
	public List<AlertType> getAlertTypes() {
		return alertTypes;
	}

	@Override
	public Integer getThreshold() {
		return thresholdValue;
	}

	@Override
	public AlertStatisticEnum getStatisticType() {
		return statisticType;
	}

	@Override
	public String getStatisticFilter() {
		return statisticFilter;
	}

	@Override
	public AlertOperatorType getOperator() {
		return operator;
	}

	@Override
	public boolean isEngineCountUsed() {
		return isEngineCountUsed;
	}

	@Override
	public String getDescription() {
		StringBuilder build = new StringBuilder();
		
		// [stat type] [filter]
		build.append(statisticType.getDisplayName());
		// Only the two wait statistics show their filter in parentheses. For
		// SESSIONS_IN_WAIT_CLASS the filter must be a StatisticEnum constant name, because valueOf
		// throws IllegalArgumentException otherwise. That name is looked up in the provider for
		// the context's server type and version to get the displayed name.
		if (AlertStatisticEnum.SESSIONS_IN_WAIT.equals(statisticType) || AlertStatisticEnum.SESSIONS_IN_WAIT_CLASS.equals(statisticType)) {
			build.append(SPACE).append(LP).append(SPACE);
			IConfiguration provider = SQLFocusCorePlugin.getDefault().getStatisticProvider(context.getServerType(), context.getServerVersionNumber());
			build.append(AlertStatisticEnum.SESSIONS_IN_WAIT.equals(statisticType) ? statisticFilter : 
					provider.getStatistic(StatisticEnum.valueOf(statisticFilter)).getName());
			build.append(SPACE).append(RP);
		}

		// [operator] [threshold]
		build.append(SPACE).append(operator.getSymbol()).append(SPACE);
		
		// The flag only changes the wording here; the caller applies the scaling by calling
		// verify(Integer, Float).
		if (isEngineCountUsed) {
			build.append(thresholdValue).append(" * ").append("CPU/engine count");
		} else {
			build.append(thresholdValue);
		}

		return build.toString();
	}

	@Override
	public boolean verify(Integer engineCountValue, Float value) {
		boolean fire = false;
		switch (operator) {
		case GTE:
			// The threshold is multiplied by the engine count in int arithmetic before the float
			// comparison. For example, threshold 5 with 4 engines fires at 20.0 or more. A null
			// threshold, count or value throws NullPointerException on unboxing.
			fire = value >= (thresholdValue * engineCountValue);
			break;
		default:
			fire = false; 
		}
		return fire;
	}
	
	@Override
	public boolean verify(Float value) {
		boolean fire = false;
		switch (operator) {
		case GTE:
			// Compares against the unscaled threshold, so threshold 5 fires at 5.0 or more.
			fire = value >= thresholdValue;
			break;
		default:
			fire = false; 
		}
		return fire;
	}

}
