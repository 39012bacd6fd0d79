package com.lanronia.sqlfocus.alerts.core.model;

/**
 * Shared state for notifications: the alert that fired, the snapshot time and the value that
 * triggered it. Subclasses implement send().
 */
public abstract class AbstractNotification implements INotification
{
	protected IAlert alert;
	protected Long snapshotTime;
	protected Float actualValue;
	
	/**
	 * @param alert - alert that fired
	 * @param snapshotTime - current snapshot time
	 * @param actualValue - the value that caused the trigger
	 */
	public AbstractNotification(IAlert alert, Long snapshotTime, Float actualValue)
	{
		this.alert = alert;
		this.snapshotTime = snapshotTime;
		this.actualValue = actualValue;
	}
}
