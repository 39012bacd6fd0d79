/*
 * Exercises AlertManager.INSTANCE inside the framework: alerts added to it are written under the
 * plug-in's state location and read back with loadAlerts(null), an alerts file can be imported
 * from any path, and getAlerts picks out the alerts of one datasource. Each test registers its
 * datasources with ETConfigurationManager first, because alerts read back are expected to carry
 * the registered datasource found by identifier. The manager is a shared singleton, so the first
 * two tests remove the alerts they add.
 */
package com.lanronia.sqlfocus.alerts.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.sqlfocus.alerts.core.AlertsPlugin;
import com.lanronia.sqlfocus.alerts.core.InEquinox;
import com.lanronia.sqlfocus.alerts.core.TestDatasource;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEquinox.class)
public class AlertManagerTest
{
	private static final AlertManager MANAGER = AlertManager.INSTANCE;

	/**
	 * Registration has to happen before loading, or the loaded alerts would have no datasource to
	 * match their identifier.
	 */
	private static IETDatasource register(final String id)
	{
		final IETDatasource datasource = new TestDatasource(id);
		ETConfigurationManager.addDatasource(datasource);
		return datasource;
	}

	/**
	 * Joins every compared property with '|' so one assertEquals compares a whole alert and shows
	 * all fields on failure, e.g.
	 * "cpu|imported|3|GTE|SESSIONS_IN_WAIT|latch|true|[POPUP_NOTIFICATION]".
	 */
	private static String fields(final IAlert alert)
	{
		return alert.getName() + '|' + alert.getContext().getUniqueIdentifier() + '|' + alert.getThreshold() + '|' + alert.getOperator() + '|'
				+ alert.getStatisticType() + '|' + alert.getStatisticFilter() + '|' + alert.isEngineCountUsed() + '|' + alert.getAlertTypes();
	}

	@Test
	public void keepsAlertsInTheStateLocation()
	{
		final IETDatasource datasource = register("keep"); //$NON-NLS-1$
		// The accented name checks that non-ASCII text survives the write and the read.
		final IAlert first = MANAGER.createAlert("first caf\u00e9", datasource, 4, true, AlertStatisticEnum.SESSIONS_IN_WAIT_CLASS, "LOCK", //$NON-NLS-1$ //$NON-NLS-2$
				AlertOperatorType.GTE, Arrays.asList(AlertType.EMAIL, AlertType.POPUP_NOTIFICATION));
		// A null filter is used for a statistic that takes none, and must round-trip as null.
		final IAlert second = MANAGER.createAlert("second", datasource, 7, false, AlertStatisticEnum.ACTIVE_SESSIONS, null, //$NON-NLS-1$
				AlertOperatorType.LT, Arrays.asList(AlertType.POPUP_NOTIFICATION));
		MANAGER.addAlert(first);
		MANAGER.addAlert(second);

		// addAlert is expected to have written .alerts/alerts.xml under the plug-in's state
		// location.
		assertTrue(new File(AlertsPlugin.getDefault().getStateLocation().toFile(), ".alerts/alerts.xml").isFile()); //$NON-NLS-1$
		// A null file reads the stored alerts, in the order they were added.
		final List<IAlert> read = MANAGER.loadAlerts(null);
		assertEquals(2, read.size());
		assertEquals(fields(first), fields(read.get(0)));
		assertEquals(fields(second), fields(read.get(1)));
		// The read alert holds the very datasource object registered, not a new one built from the
		// identifier.
		assertSame(datasource, read.get(0).getContext());

		// removeAlert returns true when it removed an alert, and the stored file then holds only
		// the other.
		assertTrue(MANAGER.removeAlert(first));
		assertEquals(fields(second), fields(MANAGER.loadAlerts(null).get(0)));
		MANAGER.removeAlerts(second);
		assertTrue(MANAGER.loadAlerts(null).isEmpty());
	}

	@Test
	public void getsTheAlertsOfOneDatasource()
	{
		final IETDatasource mine = register("mine"); //$NON-NLS-1$
		final IAlert kept = MANAGER.createAlert("kept", mine, 1, false, AlertStatisticEnum.ACTIVE_SESSIONS, null, AlertOperatorType.GTE, //$NON-NLS-1$
				Arrays.asList(AlertType.EMAIL));
		final IAlert other = MANAGER.createAlert("other", register("other"), 1, false, AlertStatisticEnum.ACTIVE_SESSIONS, null, //$NON-NLS-1$ //$NON-NLS-2$
				AlertOperatorType.GTE, Arrays.asList(AlertType.EMAIL));
		MANAGER.addAlert(kept);
		MANAGER.addAlert(other);
		try
		{
			// A new, unregistered TestDatasource with "MINE" still matches "mine", so getAlerts is
			// expected to compare identifiers ignoring case, not by object.
			assertEquals(Arrays.asList(kept), MANAGER.getAlerts(new TestDatasource("MINE"))); //$NON-NLS-1$
		}
		finally
		{
			// In finally so a failed assertion does not leave alerts in the shared manager for
			// other tests.
			MANAGER.removeAlerts(kept, other);
		}
	}

	@Test
	public void importsAnAlertsFile() throws Exception
	{
		register("imported"); //$NON-NLS-1$
		final File folder = Files.createTempDirectory("alerts").toFile(); //$NON-NLS-1$
		final File file = new File(folder, "import.xml"); //$NON-NLS-1$
		// "&gt;=" is the XML escape for ">=", expected to parse to GTE; email false and popup true
		// give only POPUP_NOTIFICATION.
		Files.writeString(file.toPath(), "<Alerts><Alert name=\"cpu\" datasource-id=\"imported\">" //$NON-NLS-1$
				+ "<threshold statistic-type=\"SESSIONS_IN_WAIT\" statistic-filter=\"latch\" operator=\"&gt;=\" use-engine-count=\"true\" value=\"3\"/>" //$NON-NLS-1$
				+ "<alert-type email=\"false\" popup=\"true\"/></Alert></Alerts>"); //$NON-NLS-1$

		final List<IAlert> imported = MANAGER.loadAlerts(file);
		assertEquals(1, imported.size());
		assertEquals("cpu|imported|3|GTE|SESSIONS_IN_WAIT|latch|true|[POPUP_NOTIFICATION]", fields(imported.get(0))); //$NON-NLS-1$
		// A folder and a missing file both give an empty list rather than an exception.
		assertTrue(MANAGER.loadAlerts(folder).isEmpty());
		assertTrue(MANAGER.loadAlerts(new File(folder, "missing.xml")).isEmpty()); //$NON-NLS-1$
	}
}
