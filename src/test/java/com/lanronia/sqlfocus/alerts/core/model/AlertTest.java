/*
 * Builds alerts with threshold 4 through AlertManager.INSTANCE.createAlert and checks the text
 * getDescription gives and when verify fires for a value, alone or with a count.
 */
package com.lanronia.sqlfocus.alerts.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.sqlfocus.alerts.core.InEquinox;
import com.lanronia.sqlfocus.alerts.core.TestDatasource;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEquinox.class)
public class AlertTest
{
	private static IAlert alert(final AlertStatisticEnum statisticType, final String statisticFilter, final boolean isEngineCountUsed, final AlertOperatorType operator)
	{
		return AlertManager.INSTANCE.createAlert("alert", new TestDatasource("described"), 4, isEngineCountUsed, statisticType, statisticFilter, operator, //$NON-NLS-1$ //$NON-NLS-2$
				Arrays.asList(AlertType.EMAIL));
	}

	@Test
	public void describesItsThreshold()
	{
		assertEquals("Active sessions >= 4", alert(AlertStatisticEnum.ACTIVE_SESSIONS, null, false, AlertOperatorType.GTE).getDescription()); //$NON-NLS-1$
		// With the engine count used, the description appends "* CPU/engine count" after the
		// threshold.
		assertEquals("Active sessions not on CPU > 4 * CPU/engine count", //$NON-NLS-1$
				alert(AlertStatisticEnum.ACTIVE_SESSIONS_NOT_ON_CPU, null, true, AlertOperatorType.GT).getDescription());
		assertEquals("Sessions in wait ( latch ) >= 4", alert(AlertStatisticEnum.SESSIONS_IN_WAIT, "latch", false, AlertOperatorType.GTE).getDescription()); //$NON-NLS-1$ //$NON-NLS-2$
		// The wait class filter "IO" shows as "I/O", so it is turned into a name, while the wait
		// filter "latch" appears as given.
		assertEquals("Sessions in wait class ( I/O ) >= 4", alert(AlertStatisticEnum.SESSIONS_IN_WAIT_CLASS, "IO", false, AlertOperatorType.GTE).getDescription()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void firesAtAndAboveItsThreshold()
	{
		final IAlert alert = alert(AlertStatisticEnum.ACTIVE_SESSIONS, null, false, AlertOperatorType.GTE);
		// With GTE and threshold 4, a value of exactly 4 fires.
		assertTrue(alert.verify(4f));
		assertTrue(alert.verify(4.5f));
		assertFalse(alert.verify(3.9f));
		// With a count of 2, a value of 8 fires and 7.9 does not, matching 4 × 2 = 8.
		assertTrue(alert.verify(2, 8f));
		assertFalse(alert.verify(2, 7.9f));
		assertFalse(alert(AlertStatisticEnum.ACTIVE_SESSIONS, null, false, AlertOperatorType.GT).verify(9f));
	}
}
