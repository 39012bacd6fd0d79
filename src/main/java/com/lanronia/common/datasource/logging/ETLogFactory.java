package com.lanronia.common.datasource.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.Plugin;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
public final class ETLogFactory
{
	private ETLogFactory()
	{
	}

	/**
	 * @param plugin - the plug-in that owns the class, null while it is not started
	 * @param clazz - the class that logs
	 * @return Log - the log of that class
	 */
	public static Log getLog(final Plugin plugin, final Class<?> clazz)
	{
		// The log is chosen by class alone, so a null plug-in still gets one.
		return LogFactory.getLog(clazz);
	}
}
