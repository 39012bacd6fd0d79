/*
 * Statistics an alert can watch, each with a localized display name from Messages; the alerts XML
 * stores name() and reads it back with valueOf.
 */
package com.lanronia.sqlfocus.alerts.core.model;

public enum AlertStatisticEnum
{
	ACTIVE_SESSIONS(Messages.AlertStatisticEnum_0),
	SESSIONS_IN_WAIT(Messages.AlertStatisticEnum_1),
	SESSIONS_IN_WAIT_CLASS(Messages.AlertStatisticEnum_2),
	ACTIVE_SESSIONS_NOT_ON_CPU(Messages.AlertStatisticEnum_3);
	
	private String displayName;

	private AlertStatisticEnum(String displayName)
	{
		this.displayName = displayName;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	
	
}
