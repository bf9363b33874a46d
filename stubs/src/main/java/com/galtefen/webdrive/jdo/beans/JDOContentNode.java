// Stands in for the webdrive's content node row; sourceId is the OID string of its source.
package com.galtefen.webdrive.jdo.beans;

import com.galtefen.webdrive.om.ContentNode;

import javax.jdo.annotations.Column;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.PrimaryKey;

@PersistenceCapable(identityType = IdentityType.APPLICATION, table = "WDR_JDOCONTENT_NODE")
public class JDOContentNode implements ContentNode
{
	@PrimaryKey
	@Column(name = "WDR_JDOCONTENT_NODE_ID")
	private long id;

	private String sourceId;

	public Object getSourceId()
	{
		return sourceId;
	}
}
