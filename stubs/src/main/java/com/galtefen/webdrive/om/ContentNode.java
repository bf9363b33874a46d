// Stands in for the webdrive's content node.
package com.galtefen.webdrive.om;

public interface ContentNode
{
	Object getSourceId();
}
