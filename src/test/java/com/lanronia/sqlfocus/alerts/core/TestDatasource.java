package com.lanronia.sqlfocus.alerts.core;

import com.lanronia.common.datasource.core.support.IETDatasource;

/**
 * A datasource as the program that loads the plug-in hands it in
 */
public class TestDatasource implements IETDatasource
{
	/**
	 * Two instances with equal identifiers are still distinct objects.
	 */
	private final String id;

	public TestDatasource(final String id)
	{
		this.id = id;
	}

	@Override
	public String getUniqueIdentifier()
	{
		return id;
	}

	@Override
	public String getServerType()
	{
		// Fixed type and version give every test datasource the same configuration.
		return "ASE"; //$NON-NLS-1$
	}

	@Override
	public int getServerVersionNumber()
	{
		return 15;
	}
}
