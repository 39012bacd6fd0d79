/*
 * Implemented by AbstractNotification, which holds the alert, snapshot time and triggering value.
 */
package com.lanronia.sqlfocus.alerts.core.model;

public interface INotification
{
	public void send();
}
