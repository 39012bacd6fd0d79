/*
 * Localized strings that NLS loads from the Messages bundle into the static fields by key name;
 * AlertStatisticEnum uses them as display names.
 */
package com.lanronia.sqlfocus.alerts.core.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.lanronia.sqlfocus.alerts.core.model.Messages"; //$NON-NLS-1$
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}

	public static String AlertStatisticEnum_0;
	public static String AlertStatisticEnum_1;
	public static String AlertStatisticEnum_2;
	public static String AlertStatisticEnum_3;
}
