// Stands in for the portal's JDO services, over DataNucleus on setting webdrive.db.url.
package com.galtefen.vdocportal.services.jdo;

import com.galtefen.vdocportal.components.ud.jdo.beans.UDFile;
import com.galtefen.vdp.storage.tool.SQL;
import com.galtefen.webdrive.jdo.beans.JDOContentNode;
import com.triactive.jdo.store.OID;
import com.triactive.jdo.store.ObjectNotFoundException;

import java.util.Properties;

import javax.jdo.JDOHelper;
import javax.jdo.JDOObjectNotFoundException;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;
import javax.jdo.identity.SingleFieldIdentity;

public class JdoServiceAccess
{
	private static final Class[] BEANS = {UDFile.class, JDOContentNode.class};

	private static PersistenceManagerFactory pmf;

	public static synchronized PersistenceManager getPersistenceManager()
	{
		if (null == pmf)
		{
			Properties props = new Properties();
			props.setProperty("javax.jdo.option.ConnectionURL", SQL.getUrl());
			pmf = JDOHelper.getPersistenceManagerFactory(props);
		}
		return pmf.getPersistenceManager();
	}

	public static Object getObjectId(Object object)
	{
		return toOID(((Number) ((SingleFieldIdentity) JDOHelper.getObjectId(object)).getKeyAsObject()).longValue());
	}

	public static OID toOID(long id)
	{
		return new OID(id);
	}

	// Ids are unique across tables, so the first bean class that holds the id has the object.
	public static Object getObject(PersistenceManager pm, String oid)
	{
		long id = new OID(oid).longValue();
		for (Class bean : BEANS)
		{
			try
			{
				return pm.getObjectById(bean, id);
			}
			catch (JDOObjectNotFoundException e)
			{
				// not a row of this bean class
			}
		}
		throw new ObjectNotFoundException(oid);
	}
}
