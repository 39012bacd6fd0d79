/*
 * Notification channels an alert uses, saved as email/popup XML flags.
 */
package com.lanronia.sqlfocus.alerts.core.model;

public enum AlertType
{
	EMAIL, POPUP_NOTIFICATION;
}
