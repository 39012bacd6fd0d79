package com.lanronia.common.datasource.core.support;

/**
 * A datasource of the program that loads the plug-in
 */
public interface IETDatasource
{
	/**
	 * Key under which ETConfigurationManager registers and finds this datasource.
	 */
	public String getUniqueIdentifier();

	public String getServerType();

	public int getServerVersionNumber();
}
