// Stands in for the portal's file manager: deletes a file from its store and its files row.
package com.galtefen.vdocportal.components.ud;

import com.galtefen.vdocportal.components.ud.jdo.beans.UDFile;

import java.io.File;
import java.nio.file.Files;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;

public class UDManager2
{
	public static void deleteUDFile(UDFile udFile, String dsPath) throws Exception
	{
		Files.deleteIfExists(new File(dsPath + udFile.getRelativePath() + File.separator + udFile.getUDname()).toPath());
		PersistenceManager pm = JDOHelper.getPersistenceManager(udFile);
		pm.currentTransaction().begin();
		pm.deletePersistent(udFile);
		pm.currentTransaction().commit();
	}
}
