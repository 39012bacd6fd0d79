/*
 * Contract for a threshold alert tied to one datasource, exposing the fields AlertManager persists
 * and two verify overloads that test a measured value.
 */
package com.lanronia.sqlfocus.alerts.core.model;

import com.lanronia.common.datasource.core.support.IETDatasource;

import java.util.List;

public interface IAlert
{
	
	public String getName();
	
	/**
	 * The context's unique identifier is saved per alert and is also what getAlerts(datasource)
	 * matches, ignoring case.
	 */
	public IETDatasource getContext();
	
	public List<AlertType> getAlertTypes();
	
	public String getDescription();
	
	public Integer getThreshold();
	
	public AlertStatisticEnum getStatisticType();
	
	public String getStatisticFilter();
	
	public AlertOperatorType getOperator();
	
	/**
	 * Can this trigger be based off the session count and/or engine count
	 * @return
	 */
	public boolean isEngineCountUsed();

	public boolean verify(Integer engineCount, Float actualValue);
	
	public boolean verify(Float actualValue);
	

}
