package com.lanronia.sqlfocus.core;

import com.lanronia.sqlfocus.core.configuration.IConfiguration;

import java.util.ResourceBundle;

public final class SQLFocusCorePlugin
{
	/**
	 * Loaded once when the class initialises; a missing bundle makes the class fail to load.
	 */
	private static final ResourceBundle STATISTIC_NAMES = ResourceBundle.getBundle("com.lanronia.sqlfocus.core.statistics"); //$NON-NLS-1$
	private static final SQLFocusCorePlugin INSTANCE = new SQLFocusCorePlugin();

	/**
	 * Each name is looked up by the enum constant's name, so IO reads key "IO". A missing key
	 * throws when getName is called, not here.
	 */
	private final IConfiguration statisticProvider = statistic -> () -> STATISTIC_NAMES.getString(statistic.name());

	private SQLFocusCorePlugin()
	{
	}

	public static SQLFocusCorePlugin getDefault()
	{
		return INSTANCE;
	}

	/**
	 * One configuration serves every server type and version
	 * @return IConfiguration - the statistic configuration, naming each statistic
	 */
	public IConfiguration getStatisticProvider(final String serverType, final int serverVersionNumber)
	{
		return statisticProvider;
	}
}
