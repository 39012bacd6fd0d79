package com.lanronia.sqlfocus.alerts.core;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the alerts core plug-in
 */
public class AlertsPlugin extends Plugin
{
	private static AlertsPlugin plugin;

	@Override
	public void start(final BundleContext context) throws Exception
	{
		super.start(context);
		// Set only after super.start returns, so getDefault never hands out a half-started
		// plug-in.
		plugin = this;
	}

	@Override
	public void stop(final BundleContext context) throws Exception
	{
		// Cleared before super.stop, so callers stop getting the instance while it shuts down.
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance, or null while the plug-in is not started
	 */
	public static AlertsPlugin getDefault()
	{
		return plugin;
	}
}
