/*
 * Deletes content-store files and content-node rows that the database no longer references, in two
 * phases driven by run. First, for each data store, the files under its directory are collected
 * and checked one by one: a file is deleted when no UDFile row has its name, or when no content
 * node has that UDFile's OID as its source. Then a SQL query finds content nodes that no snapshot,
 * attached-content or document row points to, and those whose source is a UDFile are removed
 * together with the file. Both phases share the persistence manager opened in run and add to
 * fileCount.
 */
package com.galtefen.filecenter.cleaner;

import com.galtefen.vdoc.agent.classes.CleanerTask;
import com.galtefen.vdoc.sdk.interfaces.IReport;
import com.galtefen.vdocportal.components.ud.UDManager2;
import com.galtefen.vdocportal.components.ud.jdo.beans.UDFile;
import com.galtefen.vdocportal.services.jdo.JdoServiceAccess;
import com.galtefen.vdp.storage.tool.SQL;
import com.galtefen.vdp.utils.Logger;
import com.galtefen.webdrive.jdo.beans.JDOContentNode;
import com.galtefen.webdrive.om.ContentNode;
import com.galtefen.webdrive.om.DataStore;
import com.galtefen.webdrive.services.WebdriveServiceAccess;
import com.triactive.jdo.store.OID;
import com.triactive.jdo.store.ObjectNotFoundException;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

/**
 * Webdrive content store cleaner.
 * Deletes files that are not db referenced anymore.
 *
 */
public class ContentStoreCleaner implements CleanerTask
{
	private static final Logger log = Logger.getLogger(ContentStoreCleaner.class);
	
	/**
	 * Deletion count shared by both phases; run resets it and reports it at the end.
	 */
	int fileCount = 0;
	
	
	/* (non-Javadoc)
	 * @see com.galtefen.vdoc.agent.classes.CleanerTask#getName()
	 */
	public String getName()
	{
		return "FileCenter - ContentStoreCleaner";
	}

	/*
	 * (non-Javadoc)
	 * @see com.galtefen.vdoc.agent.classes.CleanerTask#run(com.galtefen.vdoc.sdk.interfaces.IReport)
	 */
	public void run(IReport reportCollector) throws Exception {
		// Reset so the summary counts only this run's deletions.
		fileCount = 0;
		PersistenceManager pm = null;
		try
		{
			pm = JdoServiceAccess.getPersistenceManager();
			// The same collection is passed to the orphan phase, which uses it to find files in
			// every store.
			Collection datastores = WebdriveServiceAccess.getAllDataStores(pm);
			Iterator dsIterator = datastores.iterator();
			while(dsIterator.hasNext())
			{
				DataStore dataStore = (DataStore) dsIterator.next();
				long start = System.currentTimeMillis();
				reportCollector.addInfo("");
				reportCollector.addInfo("Starting cleaning contentstore : "+dataStore.getName());
				// Failures are caught per store, so one broken store does not stop the other
				// stores or the orphan phase.
				try
				{
					// Clean the given DataStore
					cleanDatastore(reportCollector, pm, dataStore);
					reportCollector.addInfo("Contentstore successfully cleaned : "+dataStore.getName()
							+" in "+(System.currentTimeMillis()-start)+" ms");
				}
				catch (Exception e)
				{
					reportCollector.addError("Contentstore cleaning failed : "+dataStore.getName()+" : "+e.getMessage());
					log.error("Contentstore cleaning failed : "+dataStore.getName()+" : "+e.getMessage(), e);
				}
			}
			reportCollector.addInfo("Searching for orphan content nodes");
			deleteOrphanContentNodes(datastores, reportCollector, pm);
			// No summary line is written when nothing was deleted.
			if(fileCount > 0)
				reportCollector.addInfo("Contentstore Cleaner finished : "+fileCount+" files have been deleted.");
		}
		finally
		{
			// Closed even when listing the stores or the orphan phase throws.
			if(null != pm)
				pm.close();
		}
	}

	/**
	 * Cleans a data store.
	 *
	 * @param reportCollector the report collector
	 * @param pm the persistence manager
	 * @param dataStore the data store
	 *
	 * @throws Exception the exception
	 */
	private void cleanDatastore(IReport reportCollector, PersistenceManager pm, DataStore dataStore) throws Exception
	{
		// Determine the root folder to clean
		String dsPath = dataStore.getConfiguration().getPhysicalPath();
		// The store directory is the base path, a separator and the physical path, e.g. base
		// "/data" and physical "ds1" give "/data/ds1".
		dsPath = WebdriveServiceAccess.getBasePath().concat(File.separator).concat(dsPath);
		// Gather files into this root folder
		Collection localFiles = new ArrayList();
		// Gathers every regular file below the store directory, at any depth.
		readFiles(new File(dsPath), localFiles);
		
		// Declare a query object
		Query q;
		
		Iterator i = localFiles.iterator();
		reportCollector.addInfo("found "+localFiles.size()+" files in contentstore...");
		while (i.hasNext())
		{
			UDFile udfile = null;
			File localFile = null;
			try
			{
				localFile = (File)i.next();
				if (null != localFile)
				{
					String localFileName = localFile.getName();
					String deleteMessage = null;
					// If local file is not in UDC.Files table, delete it
					q = pm.newQuery(UDFile.class);
					q.setFilter("UDname == pName");
					q.declareParameters(String.class.getName().concat(" pName"));
	
					Collection col = (Collection)q.execute(localFileName);
					if (col.isEmpty())
					{
						deleteMessage = "File "+localFileName+" does not exist in files table. Deleting file...";
					}
					else
					{
						// Else, try to find a reference in the Content table
						udfile = (UDFile)col.iterator().next();
						// The OID's string form is what content nodes hold in sourceId.
						OID oid = (OID)JdoServiceAccess.getObjectId(udfile);
						// query the ContentNodes to see whether this file is referenced
						q = pm.newQuery(JDOContentNode.class);
						q.setFilter("sourceId == pId");
						q.declareParameters(String.class.getName().concat(" pId"));
						col = (Collection)q.execute(oid.toString());
						if (col.isEmpty())
						{
							deleteMessage = "File "+localFileName+" not found in WDR_JDOCONTENT_NODE. Deleting file...";
						}
					}
					// A file whose UDFile is the source of at least one content node gets no
					// message and is kept.
					if(null != deleteMessage)
					{
						try
						{
							reportCollector.addInfo(deleteMessage);
							// Files with a UDFile row are removed through UDManager2 with the
							// store path; files without one are deleted directly from disk.
							if(null != udfile)
							{
								UDManager2.deleteUDFile(udfile, dsPath);
							}
							else
							{
								localFile.delete();
							}
							fileCount++;
						}
						catch (Exception e)
						{
							// A failed deletion is reported and the loop moves on to the next
							// file.
							String errorMessage = "Cannot delete file : "+localFileName+" : "+e.getMessage();
							reportCollector.addError(errorMessage);
							log.error(errorMessage, e);
						}
					}
				}
			}
			catch (Exception e)
			{
				// Also catches query failures, so one bad file does not end the scan of the store.
				String errorMessage = "error occured while checking file !"+(null != localFile ? localFile.getName() : "")+" "+e;
				reportCollector.addError(errorMessage);
				log.error(errorMessage, e);
			}
		}
	}

	/**
	 * Collects the ids of content nodes that no snapshot, attached-content or document row
	 * references. On a failure it reports the error and returns the ids read so far, which may be
	 * none, instead of throwing.
	 */
	public Collection getOrphanContentNodesId(IReport reportCollector) throws Exception
	{
		Collection ret = new ArrayList();
		Connection cn = null;
		Statement st = null;
		ResultSet rs = null;
		try
		{
			cn = SQL.getConnection();
			// get ids of content nodes referenced by no snapshot, attached content or document node
			String sql = "select WDR_JDOCONTENT_NODE_ID from WDR_JDOCONTENT_NODE where "+
			"WDR_JDOCONTENT_NODE_ID NOT IN (SELECT WDR_JDOCONTENT_SNAPSHOT_ID FROM WDR_JDOCONTENT_SNAPSHOT) " +
			"AND WDR_JDOCONTENT_NODE_ID NOT IN (SELECT WDR_JDOATTACHED_CONTENT_NODE_ID FROM WDR_JDOATTACHED_CONTENT_NODE) " +
			"AND WDR_JDOCONTENT_NODE_ID NOT IN (SELECT CONTENT_ID FROM WDR_JDODOCUMENT_NODE)";
			
			// database type 3 stores attached contents in a different table
			if(SQL.getDatabaseType() == 3){
				sql = "select WDR_JDOCONTENT_NODE_ID from WDR_JDOCONTENT_NODE where "+
				"WDR_JDOCONTENT_NODE_ID NOT IN (SELECT WDR_JDOCONTENT_SNAPSHOT_ID FROM WDR_JDOCONTENT_SNAPSHOT) " +
				"AND WDR_JDOCONTENT_NODE_ID NOT IN (SELECT WDR_JDOATTACHED_CONTENT_QI_ID FROM WDR_JDOATTACHED_CONTENT_QI) " +
				"AND WDR_JDOCONTENT_NODE_ID NOT IN (SELECT CONTENT_ID FROM WDR_JDODOCUMENT_NODE)";
			}
			
			st = cn.createStatement();
			rs = st.executeQuery(sql);
			while (rs.next())
			{
				// Each id is boxed as a Long; deleteOrphanContentNodes casts it back.
				ret.add(new Long(rs.getLong("WDR_JDOCONTENT_NODE_ID")));
			}
		}
		catch (Exception e)
		{
			String errorMessage = "Cannot get orphan Content nodes : "+e;
			reportCollector.addError(errorMessage);
			log.error(errorMessage, e);
		}
		finally
		{
			// Closed in reverse order of opening, even after an error.
			SQL.closeResultSet(rs);
			SQL.closeStatement(st);
			SQL.closeConnection(cn);
		}
		return ret;
	}
	
	/**
	 * Needs an open persistence manager; each node is deleted in its own transaction, so one
	 * failure does not undo earlier deletions.
	 */
	public void deleteOrphanContentNodes(Collection datastores, IReport reportCollector, PersistenceManager pm) throws Exception
	{
		// Delete orphan content nodes
		Iterator iterator = getOrphanContentNodesId(reportCollector).iterator();
		while (iterator.hasNext())
		{
			Long id = (Long) iterator.next();
			try
			{
				// The numeric id is turned into an OID, whose string form is used for the lookup.
				OID oid = JdoServiceAccess.toOID(id);
				// Get node
				ContentNode node = (ContentNode) JdoServiceAccess.getObject(pm, oid.toString());
				// delete
				String deleteMessage = "Content node : "+id+" ("+oid.toString()+") is orphan : deleting...";
				// Reported before the source check, so a node whose source is missing or not a
				// UDFile is announced but stays in place.
				reportCollector.addInfo(deleteMessage);
				log.info(deleteMessage);
				Object udf = null;
				Object sourceId = node.getSourceId();
				if (null != sourceId)
				{
					try
					{
						udf = JdoServiceAccess.getObject(pm, sourceId.toString());
					}
					catch (ObjectNotFoundException e)
					{
						// udf is not found, we consider that it is an orphan node
					}
				}
				// only nodes whose source is a UDFile are deleted
				if(null != udf && udf instanceof UDFile)
				{
					// The file's location is not stored with the node, so each data store is tried
					// and the file is deleted in every store where it exists.
					Iterator dsIterator = datastores.iterator();
					while(dsIterator.hasNext())
					{
						DataStore dataStore = (DataStore) dsIterator.next();
						String dsPath = dataStore.getConfiguration().getPhysicalPath();
						dsPath = WebdriveServiceAccess.getBasePath().concat(File.separator).concat(dsPath);
						// The full path is the store path, the UDFile's relative path, a separator
						// and its name.
						String filepath = dsPath + ((UDFile)udf).getRelativePath(); 
						File file = new File(filepath + File.separator + ((UDFile)udf).getUDname());
						// if it exists, it will be delete with the webdrive files
						if(file.exists())
						{
							UDManager2.deleteUDFile((UDFile)udf, dsPath);
						}
					}
					// The node row is removed only after the files; if this transaction fails, the
					// files stay deleted while the row is rolled back.
					pm.currentTransaction().begin();
					pm.deletePersistent(node);
					pm.currentTransaction().commit();
					fileCount++;
				}
			}
			catch (Exception e)
			{
				String errorMessage = "Cannot delete orphan Content node "+id+" : "+e;
				reportCollector.addError(errorMessage);
				log.error(errorMessage, e);
				// Checked because the failure may occur before begin, when no transaction is
				// active.
				if(pm.currentTransaction().isActive())
					pm.currentTransaction().rollback();
			}
		}
	}

	/**
	 * Formats a value from 0 to 0xfffffffffffffff (60 bits, so at most 12 base-32 digits) as base
	 * 32, left-padded with zeros to exactly 12 characters, with dashes inserted after the 3rd and
	 * 9th digit. For example, 32 is "10" in base 32, so it becomes "000000000010" and then
	 * "000-000000-010"; 0 becomes "000-000000-000".
	 */
	public String getValue(long l)
    throws IllegalArgumentException
    {
        long MAX_VALUE = 0xfffffffffffffffL;
        if(l < 0L || l > MAX_VALUE)
            throw new IllegalArgumentException("Invalid OID value: " + l);
        // Eleven zeros plus at least one digit make the buffer at least 12 long, so the delete
        // below keeps exactly the last 12 characters.
        StringBuffer s = new StringBuffer("00000000000").append(Long.toString(l, 32));
        s.delete(0, s.length() - 12).insert(3, '-').insert(10, '-');
        return s.toString();
    }
	
	/**
	 * Walks the tree depth-first, adding regular files and descending into everything else. A null
	 * listFiles result, for example from an unreadable directory, is skipped, so a missing root
	 * yields an empty collection.
	 */
	private void readFiles(File f, Collection files) throws Exception
	{
		if (null != f)
		{
			if (f.isFile())
			{
				files.add(f);
			}
			else
			{
				File[] list = f.listFiles();
				if (null != list)
					for (int i = 0; i < list.length; i++)
					{
						readFiles(list[i], files);
					}
			}
		}
	}
}
