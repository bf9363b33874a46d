// Stands in for the portal's logger; hands on to log4j.
package com.galtefen.vdp.utils;

public class Logger
{
	protected final org.apache.log4j.Logger logger;

	protected Logger(Class<?> clazz)
	{
		logger = org.apache.log4j.Logger.getLogger(clazz);
	}

	public static Logger getLogger(Class<?> clazz)
	{
		return new Logger(clazz);
	}

	public void info(Object message)
	{
		logger.info(message);
	}

	public void error(Object message, Throwable t)
	{
		logger.error(message, t);
	}
}
