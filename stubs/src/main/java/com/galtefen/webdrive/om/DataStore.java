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

	public Configuration getConfiguration()
	{
		return new Configuration(physicalPath);
	}

	public static class Configuration
	{
		private final String physicalPath;

		Configuration(String physicalPath)
		{
			this.physicalPath = physicalPath;
		}

		public String getPhysicalPath()
		{
			return physicalPath;
		}
	}
}
