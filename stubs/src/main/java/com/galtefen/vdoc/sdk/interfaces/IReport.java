// Stands in for the platform SDK's task report.
package com.galtefen.vdoc.sdk.interfaces;

public interface IReport
{
	void addInfo(String message);

	void addError(String message);
}
