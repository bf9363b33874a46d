// Stands in for the portal's JDBC helper: connections on setting webdrive.db.url.
package com.galtefen.vdp.storage.tool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SQL
{
	public static String getUrl()
	{
		return System.getProperty("webdrive.db.url", "jdbc:h2:./webdrive;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
	}

	public static Connection getConnection() throws SQLException
	{
		return DriverManager.getConnection(getUrl());
	}

	public static int getDatabaseType()
	{
		return Integer.getInteger("webdrive.db.type", 0);
	}

	public static void closeResultSet(ResultSet rs) throws SQLException
	{
		if (null != rs)
			rs.close();
	}

	public static void closeStatement(Statement st) throws SQLException
	{
		if (null != st)
			st.close();
	}

	public static void closeConnection(Connection cn) throws SQLException
	{
		if (null != cn)
			cn.close();
	}
}
