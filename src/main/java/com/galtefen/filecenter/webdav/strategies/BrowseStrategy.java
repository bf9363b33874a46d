package com.galtefen.filecenter.webdav.strategies;

import com.galtefen.filecenter.webdav.beans.AbstractItem;
import com.galtefen.filecenter.webdav.beans.LibraryItem;
import com.galtefen.filecenter.webdav.tools.Path;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;
import com.ithit.webdav.server.HierarchyItem;
import com.ithit.webdav.server.exceptions.ServerException;

public interface BrowseStrategy {
	Path getWebDavPath(AbstractItem<?> item);

	Path getFileCenterPath(LibraryItem libraryItem, Path path);

	/**
	 * Returns the item at a WebDAV path, or null where there is none.
	 */
	HierarchyItem getItem(Path path) throws ServerException;

	ILibraryModule getLibraryModule();

	boolean skipTrash();
}
