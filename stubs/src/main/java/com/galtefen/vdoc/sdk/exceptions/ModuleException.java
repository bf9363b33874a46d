// Stands in for the platform SDK's module failure.
package com.galtefen.vdoc.sdk.exceptions;

public class ModuleException extends Exception
{
	public ModuleException(Throwable cause)
	{
		super(cause);
	}
}
