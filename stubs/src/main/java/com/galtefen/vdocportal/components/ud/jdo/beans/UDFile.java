// Stands in for the portal's files row; the file lies at store path + relativePath + separator + UDname.
package com.galtefen.vdocportal.components.ud.jdo.beans;

import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(identityType = IdentityType.APPLICATION, schema = "UDC", table = "FILES")
public class UDFile
{
	@PrimaryKey
	private long id;

	private String UDname;

	private String relativePath;

	public String getUDname()
	{
		return UDname;
	}

	public String getRelativePath()
	{
		return relativePath;
	}
}
