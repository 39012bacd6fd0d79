package com.lanronia.sqlfocus.alerts.core.model;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.sqlfocus.alerts.core.AlertsPlugin;
import com.lanronia.sqlfocus.alerts.core.model.impl.Alert;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * Single-instance holder of all alerts, kept in memory and persisted to .alerts/alerts.xml under
 * the plugin state location.
 */
public enum AlertManager
{
	INSTANCE;
	
	private static final Log LOG = ETLogFactory.getLog(AlertsPlugin.getDefault(), AlertManager.class);
	private static final String ALERTS_PROJECT_DIR = ".alerts"; //$NON-NLS-1$
	private static final String ALERTS_PROJECT_FILE = "alerts.xml"; //$NON-NLS-1$
	private static final String ALERTS_DOM_ROOT = "Alerts"; //$NON-NLS-1$
	private static final String ALERTS_DOM_CHILD = "Alert"; //$NON-NLS-1$
	private static final String ALERT_DOM_NAME = "name"; //$NON-NLS-1$
	private static final String ALERT_DOM_DATASOURCE_ID = "datasource-id"; //$NON-NLS-1$
	
	private static final String ALERT_DOM_THRESHOLD_ROOT = "threshold"; //$NON-NLS-1$
	private static final String ALERT_DOM_THRESHOLD_VALUE = "value"; //$NON-NLS-1$
	private static final String ALERT_DOM_THRESHOLD_STATISTIC_TYPE = "statistic-type"; //$NON-NLS-1$
	private static final String ALERT_DOM_THRESHOLD_STATISTIC_FILTER = "statistic-filter"; //$NON-NLS-1$
	private static final String ALERT_DOM_THRESHOLD_OPERATOR = "operator"; //$NON-NLS-1$
	private static final String ALERT_DOM_THRESHOLD_USE_ENGINE_COUNT = "use-engine-count"; //$NON-NLS-1$
	
	private static final String ALERT_DOM_ALERT_TYPE_ROOT = "alert-type"; //$NON-NLS-1$
	private static final String ALERT_DOM_EMAIL = "email"; //$NON-NLS-1$
	private static final String ALERT_DOM_POPUP = "popup"; //$NON-NLS-1$
	
	private File projectFile;
	private List<IAlert> alerts;
	
	/**
	 * Held only in memory. storeAlerts does not write it, so it is true again after a restart.
	 */
	private boolean emailEnabled = true; // defaults to true
	
	public boolean isEmailEnabled()
	{
		return emailEnabled;
	}
	public void setEmailEnabled(boolean enable)
	{
		this.emailEnabled = enable;
	}

	/**
	 * Returns all alerts regardless of their associated context 
	 * @return
	 */
	public List<IAlert> getAlerts()
	{
		// The returned list is the live collection. Changes made through it are not written to
		// disk until add or remove triggers storeAlerts.
		if (alerts == null)
		{
			// load alerts lazily from the default alerts file
			alerts = loadAlerts(null);
		}
		return alerts;
	}
	/**
	 * Retrieves the currently defined alerts for the specified user context
	 * @param datasource - the ET_DATASOURCE context to query against
	 * @return List<IAlert> - alerts that are associated with the passed in context
	 */
	public List<IAlert> getAlerts(final IETDatasource datasource)
	{
		// A new list is returned, so callers can change it without touching the stored alerts. The
		// datasource must not be null.
		final List<IAlert> alertList = new ArrayList<IAlert>();
		if (alerts == null)
		{
			alerts = loadAlerts(null);
		}
		for (final IAlert alert : alerts)
		{
			// Alerts match on the context's unique identifier, ignoring case.
			if (alert.getContext().getUniqueIdentifier().equalsIgnoreCase(datasource.getUniqueIdentifier()))
			{
				alertList.add(alert);
			}
		}
		return alertList;
	}

	public void addAlert(final IAlert alert)
	{
		boolean triggerSerialize = false;
		// Alerts already present (by equals) are skipped. The file is rewritten only when the list
		// actually changed.
		if (alert != null && !getAlerts().contains(alert)) triggerSerialize = getAlerts().add(alert);
		if (triggerSerialize) storeAlerts();
	}
	
	public boolean removeAlert(final IAlert alert)
	{
		// The file is rewritten even when the alert was not in the list.
		final boolean removed = getAlerts().remove(alert);
		storeAlerts();
		return removed;
	}
	
	public void removeAlerts(final IAlert... alertsToRemove)
	{
		// Alerts are removed one by one and the file is written once at the end, not once per
		// alert.
		for (final IAlert alert : alertsToRemove)
		{
			getAlerts().remove(alert);
		}
		storeAlerts();
	}
		
	/**
	 * Loads an XML file describing a set of alerts. When no input file is given,
	 * the default alerts file (<state location>/.alerts/alerts.xml) is read.
	 * 
	 * 
	 * @param inputFile - the xml file containg alerts structured in the given format. defaults to the plugin's alerts file
	 * @return List<IAlert> - the list of alerts read from the file
	 */
	public List<IAlert> loadAlerts(final File inputFile)
	{
		final List<IAlert> alertsList = new ArrayList<IAlert>();
		
		// A path that does not exist falls through to the exists check below and yields an empty
		// list.
		if (inputFile != null && inputFile.exists() && inputFile.isDirectory()) return alertsList; // directories are not acceptable input files
		File fileToRead = inputFile;
		if (fileToRead == null) // use default
		{
			fileToRead = getProjectFile(); 
		}
		// A missing file is not an error and yields an empty list. This is the case before any
		// alert has been stored.
		if (fileToRead.exists())
		{
			try
			{
				final SAXReader reader = new SAXReader();
				// If the parser does not support this feature, the failure is only logged and
				// parsing continues.
				try
				{
					// reject DOCTYPE declarations so external entities are never resolved
					reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
				}
				catch (final SAXException ex)
				{
					LOG.error(ex.getLocalizedMessage(), ex);
				}
				final Document doc = reader.read(fileToRead);
				final Element root = doc.getRootElement();
				
				// Every child of the root is read as an alert, whatever its element name.
				final Iterator<Element> i = root.elements().iterator();
				while (i.hasNext())
				{
					final Element element = i.next();
					
					// Create the alert object from the document node...
					final String name = element.attributeValue(ALERT_DOM_NAME);
					final IETDatasource context = ETConfigurationManager.getDatasourcebyID(element.attributeValue(ALERT_DOM_DATASOURCE_ID));
					
					final Element thresholdElement = element.element(ALERT_DOM_THRESHOLD_ROOT);			
					// Only DocumentException is caught. A missing or unknown statistic name, a
					// missing threshold element or a non-integer value throws out of loadAlerts.
					final AlertStatisticEnum statisticType = AlertStatisticEnum.valueOf(thresholdElement.attributeValue(ALERT_DOM_THRESHOLD_STATISTIC_TYPE));
					final String statisticFilter = thresholdElement.attributeValue(ALERT_DOM_THRESHOLD_STATISTIC_FILTER);
					// An unrecognised symbol gives a null operator rather than an error.
					final AlertOperatorType operatorType = AlertOperatorType.getOperatorTypeBySymbol(thresholdElement.attributeValue(ALERT_DOM_THRESHOLD_OPERATOR));
					
					// A missing or non-"true" attribute reads as false.
					final Boolean useEngineCount = Boolean.valueOf(thresholdElement.attributeValue(ALERT_DOM_THRESHOLD_USE_ENGINE_COUNT));
					final Integer value = Integer.valueOf(thresholdElement.attributeValue(ALERT_DOM_THRESHOLD_VALUE));	
					
					final List<AlertType> alertTypes = readAlertTypes(element);
					alertsList.add(createAlert(name, context, value, useEngineCount, statisticType, statisticFilter, operatorType, alertTypes)); // create the alert object from the XML
				}
			}
			catch (final DocumentException ex)
			{
				// A malformed file fails in read() before any alert is built, so an empty list is
				// returned.
				LOG.error(ex.getLocalizedMessage(), ex);
			}
		}
		return alertsList;
	}
	
	/**
	 * Creates a fully fledged alert object with all relevant parameters.
	 * 
	 * @param context - the ETDatasource associated with this alert
	 * @return IAlert - the created alert instance
	 */
	public IAlert createAlert(String name, IETDatasource context, Integer value, boolean isEngineCountUsed, AlertStatisticEnum statisticType, String statisticFilter, AlertOperatorType operator, List<AlertType> alertTypes)
	{
		return new Alert(name, context, value, isEngineCountUsed, statisticType, statisticFilter, operator, alertTypes);
	}
	
	/**
	 * Storess the current set of alerts. This should be called whenever an addition/modification has been made to the
	 * collection.
	 */
	private void storeAlerts()
	{
		final File outputFile = getProjectFile(); // store alerts in the plugin's alerts file
		if (alerts == null) 
		{			
			// This loads the file first, so an existing file is rewritten with its own contents
			// rather than emptied.
			alerts = getAlerts();
		}
		final OutputFormat format = OutputFormat.createPrettyPrint();
		
		Document document = DocumentHelper.createDocument();
		Element root = document.addElement(ALERTS_DOM_ROOT);
		
		Element element;
		
		// The whole set is rewritten each time, not appended. Attribute names must stay in step
		// with loadAlerts.
		final Iterator<IAlert> i = alerts.iterator();
		while (i.hasNext())
		{
			final IAlert alert = i.next();
			
			element = root.addElement(ALERTS_DOM_CHILD);
			element.addAttribute(ALERT_DOM_NAME, alert.getName());
			element.addAttribute(ALERT_DOM_DATASOURCE_ID, alert.getContext().getUniqueIdentifier());	
			
			storeThreshold(alert, element);
			storeAlertType(alert, element);	
		}
			
		XMLWriter writer = null;
		
		try
		{
			if (!outputFile.exists()) outputFile.createNewFile();
			// FileOutputStream truncates the existing file before the new document is written.
			writer = new XMLWriter(new FileOutputStream(outputFile), format);
			writer.write(document);
		}
		catch (final IOException ex)
		{
			// Write failures are only logged, so callers are not told that the alerts were not
			// persisted.
			LOG.error(ex.getLocalizedMessage(), ex);
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (final IOException e)
				{
						
				}
			}
		}
	}
	
	/**
	 * Stores the alert type information to the XMLDoc via an Element
	 * 
	 * @param alert
	 * @param parent
	 */
	private void storeAlertType(final IAlert alert, final Element parent)
	{
 		final Element element = parent.addElement(ALERT_DOM_ALERT_TYPE_ROOT);	
 		
 		// Alert types are stored as two boolean attributes, which readAlertTypes turns back into
 		// the list.
 		element.addAttribute(ALERT_DOM_EMAIL, String.valueOf(alert.getAlertTypes().contains(AlertType.EMAIL)));
 		element.addAttribute(ALERT_DOM_POPUP, String.valueOf(alert.getAlertTypes().contains(AlertType.POPUP_NOTIFICATION)));
	}
	
	/**
	 * Stores the threshold information to the XMLDoc via an Element
	 * 
	 * @param alert
	 * @param parent
	 */
	private void storeThreshold(final IAlert alert, final Element parent)
	{
		final Element element = parent.addElement(ALERT_DOM_THRESHOLD_ROOT);	
			
		// Stored as the enum constant name, so renaming a constant makes older files fail to load.
		element.addAttribute(ALERT_DOM_THRESHOLD_STATISTIC_TYPE, alert.getStatisticType().name());
		element.addAttribute(ALERT_DOM_THRESHOLD_STATISTIC_FILTER, alert.getStatisticFilter());
		// Stored as the symbol (e.g. ">=") and read back through getOperatorTypeBySymbol.
		element.addAttribute(ALERT_DOM_THRESHOLD_OPERATOR, alert.getOperator().getSymbol());		
		element.addAttribute(ALERT_DOM_THRESHOLD_USE_ENGINE_COUNT, String.valueOf(alert.isEngineCountUsed()));
		element.addAttribute(ALERT_DOM_THRESHOLD_VALUE, String.valueOf(alert.getThreshold()));
 
	}

	/**
	 * Given an xml node (alert) determines which alert types it contains. Alerts may contain the following: EMAIL, POPUP_NOTIFICATION
	 * 
	 * @param parent - the alert node to read from
	 * @return List<AlertType> - all the alert types this alert contains
	 */
	private List<AlertType> readAlertTypes(final Element parent)
	{
		final List<AlertType> alertTypes = new ArrayList<AlertType>();
		
		// An alert node with no alert-type element makes the attributeValue calls below throw.
		final Element element = parent.element(ALERT_DOM_ALERT_TYPE_ROOT);
		if (Boolean.valueOf(element.attributeValue(ALERT_DOM_EMAIL)))
		{
			alertTypes.add(AlertType.EMAIL);
		}
		if (Boolean.valueOf(element.attributeValue(ALERT_DOM_POPUP)))
		{
			alertTypes.add(AlertType.POPUP_NOTIFICATION);
		}
		
		return alertTypes;
	}
	
	/**
	 * The plugin state location's .alerts/alerts.xml contains all previous alerts, if present
	 * @return
	 */
	private File getProjectFile()
	{
		// The path is resolved once and cached. The .alerts directory is created on first use.
		if (projectFile == null)
		{
			final File rootFile = AlertsPlugin.getDefault().getStateLocation().toFile();
			final File projectDir = new File(rootFile, ALERTS_PROJECT_DIR); // .alerts - contains the alerts file
			if (!projectDir.exists()) projectDir.mkdirs();
			projectFile = new File(projectDir, ALERTS_PROJECT_FILE); // alerts.xml
		}
		
		return projectFile;
	}
}
