/*
 * Holds the preference keys for alerts and their defaults, and hands out the instance-scope
 * Eclipse preference node they are kept under.
 */
package com.lanronia.sqlfocus.alerts.core.model;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;

public final class AlertPreferences
{
	private AlertPreferences(){}

	public static final String LAST_USED_DATASOURCE = "LAST_USED_DATASOURCE"; //$NON-NLS-1$
	public static final String SEND_EMAIL = "SEND_EMAIL"; //$NON-NLS-1$
	public static final String DISPLAY_NOTIFICATION = "DISPLAY_NOTIFICATION"; //$NON-NLS-1$
	public static final String ALERT_RESET_INTERVAL = "ALERT_RESET_INTERVAL"; //$NON-NLS-1$
	
	public static final String SEND_EMAIL_DEFAULT = "true"; //$NON-NLS-1$
	public static final String DISPLAY_NOTIFICATION_DEFAULT = "true"; //$NON-NLS-1$
	public static final Integer ALERT_RESET_INTERVAL_DEFAULT = 5;
	
	
	public static IEclipsePreferences getAlertsPreferenceStore()
	{
		// Each call asks InstanceScope for the same named node, so these settings are shared
		// across the workspace instance rather than stored per project.
		return InstanceScope.INSTANCE.getNode("ALERTS_PREFERENCE_STORE"); //$NON-NLS-1$
	}
	
}
