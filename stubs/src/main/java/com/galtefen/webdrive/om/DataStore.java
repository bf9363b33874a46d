// Stands in for the webdrive's content store: a folder under the base path.
package com.galtefen.webdrive.om;

import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(identityType = IdentityType.APPLICATION, table = "WDR_DATASTORE")
public class DataStore
{
	@PrimaryKey
	private long id;

	private String name;

	private String physicalPath;

	public String getName()
	{
		return name;
	}

	// the store keeps its own configuration
	public DataStore getConfiguration()
	{
		return this;
	}

	public String getPhysicalPath()
	{
		return physicalPath;
	}
}
