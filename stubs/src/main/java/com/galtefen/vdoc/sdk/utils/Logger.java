// Stands in for the platform SDK's logger; hands on to log4j as the portal's does.
package com.galtefen.vdoc.sdk.utils;

public class Logger extends com.galtefen.vdp.utils.Logger
{
	private Logger(Class<?> clazz)
	{
		super(clazz);
	}

	public static Logger getLogger(Class<?> clazz)
	{
		return new Logger(clazz);
	}

	public void debug(Object message)
	{
		logger.debug(message);
	}

	public boolean isDebugEnabled()
	{
		return logger.isDebugEnabled();
	}
}
