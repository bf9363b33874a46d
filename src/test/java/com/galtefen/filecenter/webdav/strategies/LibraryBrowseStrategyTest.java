/*
 * Each test gets its own temporary folder, looks items up through a new strategy each time and
 * works on the items it gets back. Changes land on disk, where the assertions check them; the
 * trash is the sibling folder root.trash.
 */
package com.galtefen.filecenter.webdav.strategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.galtefen.filecenter.webdav.beans.FileItem;
import com.galtefen.filecenter.webdav.beans.FolderItem;
import com.galtefen.filecenter.webdav.beans.LibraryItem;
import com.galtefen.filecenter.webdav.tools.Path;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;
import com.ithit.webdav.server.Folder;
import com.ithit.webdav.server.HierarchyItem;
import com.ithit.webdav.server.exceptions.ServerException;
import com.ithit.webdav.server.exceptions.WebDavStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.ServletConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The WebDAV tree: the strategy's lookup, and what its items do through the library module.
public class LibraryBrowseStrategyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ILibraryModule module;

	private File file;

	private File trash;

	// library Lib with "a b/c+d.txt", and a module over it that tests can watch
	public static ILibraryModule libraries(TemporaryFolder tmp) throws IOException {
		File folder = new File(tmp.getRoot(), "root/Lib/a b");
		folder.mkdirs();
		Files.write(new File(folder, "c+d.txt").toPath(), "0123456789".getBytes());
		// Set before Modules is built, because Modules reads filecenter.root in its field
		// initialiser. The property is never cleared, so the folder of the last test stays the
		// root.
		System.setProperty("filecenter.root", tmp.getRoot() + "/root");
		// Each real call goes to a new stub Modules, while the mock records the call and lets a
		// test make it throw.
		return mock(ILibraryModule.class, delegatesTo(Modules.getLibraryModule()));
	}

	@Before
	public void setUp() throws Exception {
		module = libraries(tmp);
		file = new File(tmp.getRoot(), "root/Lib/a b/c+d.txt");
		trash = new File(tmp.getRoot(), "root.trash");
	}

	private HierarchyItem item(String skipTrash, String path) throws ServerException {
		ServletConfig config = mock(ServletConfig.class);
		// null keeps the default, which the delete test shows moves items to the trash; "true"
		// deletes them for good.
		when(config.getInitParameter("SKIP_TRASH")).thenReturn(skipTrash);
		LibraryBrowseStrategy strategy = new LibraryBrowseStrategy(config);
		// Every strategy shares the one module, so the calls it records add up across lookups.
		strategy.init(Modules.getDirectoryModule().getContext(null), Modules.getDirectoryModule(), module);
		return strategy.getItem(Path.get(path));
	}

	@Test
	public void getItemFindsLibrariesFoldersAndFiles() throws Exception {
		assertNull(item(null, "/Lib/missing/c+d.txt"));
		// The missing folder ends the lookup before any file is asked for. This is verified right
		// after the first lookup, because the later lookups do call getFileByPath.
		verify(module, never()).getFileByPath(any(), any(), any());
		assertEquals(LibraryItem.class, item(null, "/Lib").getClass());
		assertEquals(FolderItem.class, item(null, "/Lib/a b").getClass());
		assertEquals(FileItem.class, item(null, "/Lib/a b/c+d.txt").getClass());
		assertNull(item(null, "/Other"));
		assertNull(item(null, "/Lib/a b/missing.txt"));
	}

	@Test
	public void moduleFailureIsInternalErrorWithoutFileLookup() throws Exception {
		doThrow(new ModuleException(null)).when(module).getFolderByPath(any(), any(), any());
		// A failure of the folder lookup is not taken as not-found: it surfaces as INTERNAL_ERROR
		// and no file lookup follows.
		assertEquals(WebDavStatus.INTERNAL_ERROR, assertThrows(ServerException.class, () -> item(null, "/Lib/a b/c+d.txt")).getStatus());
		verify(module, never()).getFileByPath(any(), any(), any());
	}

	@Test
	public void deleteMovesToTrashUnlessSkipTrash() throws Exception {
		item(null, "/Lib/a b/c+d.txt").delete();
		assertFalse(file.exists());
		// The stub moves each trashed resource into a new folder of its own inside the trash, so
		// one delete adds one entry.
		assertEquals(1, trash.list().length);
		// With SKIP_TRASH set, "a b" and its content are removed directly, so the trash still
		// holds one entry.
		item("true", "/Lib/a b").delete();
		assertFalse(file.getParentFile().exists());
		assertEquals(1, trash.list().length);
	}

	@Test
	public void failedDeleteIsRolledBack() throws Exception {
		// A plain file where the trash folder belongs makes creating the trash folder fail with an
		// IOException, so the delete fails.
		trash.createNewFile();
		HierarchyItem item = item(null, "/Lib/a b/c+d.txt");
		assertEquals(WebDavStatus.INTERNAL_ERROR, assertThrows(ServerException.class, item::delete).getStatus());
		// No transaction is left open after the failure, whereas the stub's failed commit alone
		// would leave one open.
		assertFalse(module.isTransactionActive());
		assertTrue(file.exists());
	}

	@Test
	public void moveIntoFolderOfTheTreeOnly() throws Exception {
		HierarchyItem item = item(null, "/Lib/a b/c+d.txt");
		item.moveTo((Folder) item(null, "/Lib"), "moved.txt");
		assertTrue(new File(tmp.getRoot(), "root/Lib/moved.txt").exists());
		// item still wraps the old path after the move; a Folder from outside the tree is expected
		// to fail with INTERNAL_ERROR.
		assertEquals(WebDavStatus.INTERNAL_ERROR, assertThrows(ServerException.class, () -> item.moveTo(mock(Folder.class), "x")).getStatus());
	}

	@Test
	public void createWriteReadAndList() throws Exception {
		Folder library = (Folder) item(null, "/Lib");
		library.createFolder("new");
		// createFolder returns no item, so "new" is looked up afresh.
		com.ithit.webdav.server.File created = ((Folder) item(null, "/Lib/new")).createFile("n.txt");
		assertEquals(11, created.write(new ByteArrayInputStream("hello world".getBytes()), null, 0, 11));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		created.read(out, 6, 3);
		assertEquals("wor", out.toString());
		// Lib now holds the folders "a b" and "new" and no files, so the single page has two
		// items.
		assertEquals(2, library.getChildren(null, null, null, null).getPage().size());
	}
}
