// Stands in for the platform agent's task interface.
package com.galtefen.vdoc.agent.classes;

import com.galtefen.vdoc.sdk.interfaces.IReport;

public interface CleanerTask
{
	String getName();

	void run(IReport reportCollector) throws Exception;
}
