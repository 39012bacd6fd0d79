/*
 * Checks that a value flushed to the alerts preference store reads back through a fresh
 * getAlertsPreferenceStore call, then removes and flushes it again so the stored preference does
 * not leak into later runs.
 */
package com.lanronia.sqlfocus.alerts.core.model;

import static org.junit.Assert.assertEquals;

import com.lanronia.sqlfocus.alerts.core.InEquinox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.service.prefs.Preferences;

@RunWith(InEquinox.class)
public class AlertPreferencesTest
{
	@Test
	public void keepsAFlushedValue() throws Exception
	{
		final Preferences store = AlertPreferences.getAlertsPreferenceStore();
		store.put(AlertPreferences.SEND_EMAIL, "false"); //$NON-NLS-1$
		store.flush();
		try
		{
			assertEquals("false", AlertPreferences.getAlertsPreferenceStore().get(AlertPreferences.SEND_EMAIL, AlertPreferences.SEND_EMAIL_DEFAULT)); //$NON-NLS-1$
		}
		finally
		{
			store.remove(AlertPreferences.SEND_EMAIL);
			store.flush();
		}
	}
}
