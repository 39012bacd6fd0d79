package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.IETDatasource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ETConfigurationManager
{
	/**
	 * Synchronized so datasources can be registered and looked up from different threads. HashMap
	 * keys match the identifier exactly.
	 */
	private static final Map<String, IETDatasource> DATASOURCES = Collections.synchronizedMap(new HashMap<String, IETDatasource>());

	private ETConfigurationManager()
	{
	}

	/**
	 * Registers a datasource of the program that loads the plug-in
	 * @param datasource - the datasource, known by its unique identifier
	 */
	public static void addDatasource(final IETDatasource datasource)
	{
		// A later datasource with the same identifier replaces the earlier one.
		DATASOURCES.put(datasource.getUniqueIdentifier(), datasource);
	}

	/**
	 * @param id - the unique identifier of a datasource
	 * @return IETDatasource - the registered datasource with that identifier, or null
	 */
	public static IETDatasource getDatasourcebyID(final String id)
	{
		return DATASOURCES.get(id);
	}
}
