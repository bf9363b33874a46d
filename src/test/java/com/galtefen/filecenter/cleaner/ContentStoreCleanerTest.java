/*
 * Runs ContentStoreCleaner against an in-memory H2 database built from schema.sql, with a
 * temporary folder as webdrive.basePath. Both are set as system properties once, before any test
 * runs. The database is shared by every test in the class, so each test removes the content nodes
 * it would otherwise leave for the others. The tests check which files and rows run removes and
 * what it reports, which table the orphan query reads for each webdrive.db.type, and getValue's
 * number format.
 */
package com.galtefen.filecenter.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.galtefen.vdoc.sdk.interfaces.IReport;
import com.galtefen.vdp.storage.tool.SQL;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContentStoreCleanerTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private final IReport report = mock(IReport.class);

	@BeforeClass
	public static void setUpDatabase()
	{
		System.setProperty("webdrive.basePath", tmp.getRoot().getPath());
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections and between
		// tests, and H2 runs the INIT script on every new connection.
		System.setProperty("webdrive.db.url", "jdbc:h2:mem:cleaner;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
	}

	private static void execute(String... sql) throws Exception
	{
		try (Connection cn = SQL.getConnection())
		{
			for (String s : sql)
				cn.createStatement().execute(s);
		}
	}

	private static File file(String path) throws Exception
	{
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void runDeletesWhatNothingReferences() throws Exception
	{
		File kept = file("s1/kept.txt"), noRow = file("s1/norow.txt"), unreferenced = file("s1/sub/unref.txt"), orphan = file("s2/orphan.txt");
		// The node values are getValue of file IDs: 00a is row 10 (kept.txt) and 00c is row 12
		// (orphan.txt). No node carries 00b for row 11 (unref.txt), and norow.txt has no row at
		// all. Only node 20 is referenced by a document.
		execute("INSERT INTO WDR_DATASTORE VALUES (1, 'one', 's1'), (2, 'two', 's2')",
				"INSERT INTO UDC.FILES VALUES (10, 'kept.txt', ''), (11, 'unref.txt', '/sub'), (12, 'orphan.txt', '')",
				"INSERT INTO WDR_JDOCONTENT_NODE VALUES (20, '000-000000-00a'), (21, '000-000000-00c'), (22, NULL)",
				"INSERT INTO WDR_JDODOCUMENT_NODE VALUES (1, 20)");

		new ContentStoreCleaner().run(report);

		assertTrue(kept.exists());
		assertFalse(noRow.exists() || unreferenced.exists() || orphan.exists());
		try (Connection cn = SQL.getConnection())
		{
			ResultSet rs = cn.createStatement().executeQuery("SELECT (SELECT GROUP_CONCAT(ID) FROM UDC.FILES) || '/' || (SELECT GROUP_CONCAT(WDR_JDOCONTENT_NODE_ID) FROM WDR_JDOCONTENT_NODE)");
			rs.next();
			// Rows 11 and 12 and node 21 are gone, while node 22, which has no value, stays.
			assertEquals("10/20,22", rs.getString(1));
		}
		verify(report).addInfo("File norow.txt does not exist in files table. Deleting file...");
		verify(report).addInfo("File unref.txt not found in WDR_JDOCONTENT_NODE. Deleting file...");
		// 00l is getValue(21), since 21 is the base-32 digit l, so the report names the node's own
		// ID rather than its stored value.
		verify(report).addInfo("Content node : 21 (000-000000-00l) is orphan : deleting...");
		verify(report).addInfo("Contentstore Cleaner finished : 3 files have been deleted.");
		// Node 22 is removed by hand so the orphan test sees only its own nodes in the shared
		// database.
		execute("DELETE FROM WDR_JDOCONTENT_NODE WHERE WDR_JDOCONTENT_NODE_ID = 22");
	}

	@Test
	public void orphanQueryReadsAttachedContentsOfDatabaseType3() throws Exception
	{
		execute("INSERT INTO WDR_JDOCONTENT_NODE VALUES (30, NULL), (31, NULL)",
				"INSERT INTO WDR_JDOATTACHED_CONTENT_NODE VALUES (30)",
				"INSERT INTO WDR_JDOATTACHED_CONTENT_QI VALUES (31)");
		try
		{
			// By default node 30, listed in WDR_JDOATTACHED_CONTENT_NODE, counts as attached,
			// which leaves 31. Type 3 reads WDR_JDOATTACHED_CONTENT_QI instead, which leaves 30.
			assertEquals("[31]", new ContentStoreCleaner().getOrphanContentNodesId(report).toString());
			System.setProperty("webdrive.db.type", "3");
			assertEquals("[30]", new ContentStoreCleaner().getOrphanContentNodesId(report).toString());
		}
		finally
		{
			// The property is cleared and nodes 30 and 31 are removed even when an assertion
			// fails, because the database and the system properties outlive this test.
			System.clearProperty("webdrive.db.type");
			execute("DELETE FROM WDR_JDOCONTENT_NODE WHERE WDR_JDOCONTENT_NODE_ID > 29");
		}
	}

	@Test
	public void getValueWritesTwelveBase32Digits()
	{
		// 33 is 1×32+1, so the last two of the twelve digits are 1 and 1.
		assertEquals("000-000000-011", new ContentStoreCleaner().getValue(33));
		assertEquals("000-000000-000", new ContentStoreCleaner().getValue(0));
		assertThrows(IllegalArgumentException.class, () -> new ContentStoreCleaner().getValue(-1));
	}
}
