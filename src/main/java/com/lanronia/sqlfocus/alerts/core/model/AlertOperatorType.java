/*
 * Comparison operators for alert thresholds, each paired with the symbol AlertManager writes to
 * the alerts XML and reads back from it.
 */
package com.lanronia.sqlfocus.alerts.core.model;

public enum AlertOperatorType
{
	GTE(">="), //$NON-NLS-1$
	GT(">"), //$NON-NLS-1$
	EQUALS("="), //$NON-NLS-1$
	LTE("<="), //$NON-NLS-1$
	LT("<"); //$NON-NLS-1$
	
	private String symbol;
	private AlertOperatorType(String symbol)
	{
		this.symbol = symbol;
	}
	public String getSymbol()
	{
		return symbol;
	}
	
	public static AlertOperatorType getOperatorTypeBySymbol(String symbol){
		for (AlertOperatorType operator : AlertOperatorType.values()){
			// Case-sensitive exact match; an unknown or null symbol returns null.
			if (operator.symbol.equals(symbol)){
				return operator;
			}
		}
		return null;
	}
}
