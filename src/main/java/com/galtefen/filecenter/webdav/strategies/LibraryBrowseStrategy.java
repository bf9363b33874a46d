/*
 * Resolves WebDAV paths whose first step names a library, and maps items back to such paths. The
 * context and libraryModule fields are inherited and are filled by init, which the servlet and the
 * tests call before getItem.
 */
package com.galtefen.filecenter.webdav.strategies;

import com.galtefen.filecenter.webdav.beans.AbstractItem;
import com.galtefen.filecenter.webdav.beans.LibraryItem;
import com.galtefen.filecenter.webdav.tools.Path;
import com.galtefen.vdoc.sdk.interfaces.ILibrary;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.ithit.webdav.server.HierarchyItem;
import com.ithit.webdav.server.exceptions.ServerException;

import javax.servlet.ServletConfig;

/**
 * A WebDAV path is the library's name, then the path in the library.
 */
public class LibraryBrowseStrategy extends AbstractBrowseStrategy {

	public LibraryBrowseStrategy(ServletConfig servletConfig) {
		super(servletConfig);
	}

	public Path getWebDavPath(AbstractItem<?> item) {
		String libraryName = ((IResource) item.getObject()).getLibrary().getName();
		// Library Lib and FileCenter path /a b/c+d.txt give /Lib/a b/c+d.txt.
		return Path.get(Path.ROOT, libraryName).resolve(item.getFileCenterPath());
	}

	public Path getFileCenterPath(LibraryItem libraryItem, Path path) {
		return getWebDavPath(libraryItem).relativise(path);
	}

	public HierarchyItem getItem(Path path) throws ServerException {
		// The root path "/" has no steps, so it gives null without asking the module.
		ILibrary library = path.size() == 0 ? null : libraryModule.getLibrary(context, path.getName(0));
		if (library == null) {
			return null;
		}
		LibraryItem libraryItem = new LibraryItem(library, context, this);
		if (path.size() == 1) {
			return libraryItem;
		}
		try {
			return getFileOrFolderItem(libraryItem, path);
		} catch (ServerException e) {
			// Only a not-found error becomes null; as the tests show, a module failure still
			// reaches the caller as INTERNAL_ERROR.
			checkNotFoundException(e);
			return null;
		}
	}
}
