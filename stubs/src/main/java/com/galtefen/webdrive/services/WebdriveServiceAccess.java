// Stands in for the webdrive's services: its stores, and their base path (setting webdrive.basePath).
package com.galtefen.webdrive.services;

import com.galtefen.webdrive.om.DataStore;

import java.util.Collection;

import javax.jdo.PersistenceManager;

public class WebdriveServiceAccess
{
	public static Collection getAllDataStores(PersistenceManager pm)
	{
		return (Collection) pm.newQuery(DataStore.class).execute();
	}

	public static String getBasePath()
	{
		return System.getProperty("webdrive.basePath", "webdrive");
	}
}
