package com.galtefen.filecenter.webdav.strategies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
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
import com.ithit.webdav.server.exceptions.ServerException;
import com.ithit.webdav.server.exceptions.WebDavStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.ServletConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryBrowseStrategyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// the library Lib holding "a b/c+d.txt" under filecenter.root, and a module over it that tests can watch
	public static ILibraryModule libraries(TemporaryFolder tmp) throws IOException {
		File folder = new File(tmp.getRoot(), "root/Lib/a b");
		folder.mkdirs();
		Files.write(new File(folder, "c+d.txt").toPath(), "0123456789".getBytes());
		System.setProperty("filecenter.root", tmp.getRoot() + "/root");
		return mock(ILibraryModule.class, delegatesTo(Modules.getLibraryModule()));
	}

	public static LibraryBrowseStrategy strategy(ILibraryModule module, String skipTrash) {
		ServletConfig config = mock(ServletConfig.class);
		when(config.getInitParameter("SKIP_TRASH")).thenReturn(skipTrash);
		LibraryBrowseStrategy strategy = new LibraryBrowseStrategy(config);
		strategy.init(Modules.getDirectoryModule().getContext(null), Modules.getDirectoryModule(), module);
		return strategy;
	}

	private ILibraryModule module;

	private LibraryBrowseStrategy strategy;

	@Before
	public void setUp() throws Exception {
		module = libraries(tmp);
		strategy = strategy(module, null);
	}

	@Test
	public void getItemFindsLibrariesFoldersAndFiles() throws Exception {
		assertNull(strategy.getItem(Path.get("/Lib/missing/c+d.txt")));
		verify(module, never()).getFileByPath(any(), any(), any());
		assertEquals(LibraryItem.class, strategy.getItem(Path.get("/Lib")).getClass());
		assertEquals(FolderItem.class, strategy.getItem(Path.get("/Lib/a b")).getClass());
		assertEquals(FileItem.class, strategy.getItem(Path.get("/Lib/a b/c+d.txt")).getClass());
		assertNull(strategy.getItem(Path.get("/Other")));
		assertNull(strategy.getItem(Path.get("/Lib/a b/missing.txt")));
	}

	@Test
	public void moduleFailureIsInternalErrorWithoutFileLookup() throws Exception {
		doThrow(new ModuleException(null)).when(module).getFolderByPath(any(), any(), any());
		try {
			strategy.getItem(Path.get("/Lib/a b/c+d.txt"));
			fail();
		} catch (ServerException e) {
			assertEquals(WebDavStatus.INTERNAL_ERROR, e.getStatus());
		}
		verify(module, never()).getFileByPath(any(), any(), any());
	}
}
