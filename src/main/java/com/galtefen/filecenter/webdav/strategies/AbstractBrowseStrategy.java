/*
 * Resolves WebDAV paths into library folder or file items for concrete browse strategies, and
 * holds the context and the directory and library modules that they share. init must supply these
 * before any lookup runs. getFileOrFolderItem tries a folder first and falls back to a file only
 * on NOT_FOUND, while module failures become INTERNAL_ERROR. A servlet init parameter decides
 * whether the trash is skipped.
 */
package com.galtefen.filecenter.webdav.strategies;

import com.galtefen.filecenter.webdav.beans.FileItem;
import com.galtefen.filecenter.webdav.beans.FolderItem;
import com.galtefen.filecenter.webdav.beans.LibraryItem;
import com.galtefen.filecenter.webdav.tools.Path;
import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IFile;
import com.galtefen.vdoc.sdk.interfaces.IFolder;
import com.galtefen.vdoc.sdk.interfaces.ILibrary;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;
import com.ithit.webdav.server.HierarchyItem;
import com.ithit.webdav.server.exceptions.ServerException;
import com.ithit.webdav.server.exceptions.WebDavStatus;

import javax.servlet.ServletConfig;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.Validate;

public abstract class AbstractBrowseStrategy implements BrowseStrategy {
	private final ServletConfig servletConfig;
	protected IContext context;
	protected IDirectoryModule directoryModule;
	protected ILibraryModule libraryModule;

	protected AbstractBrowseStrategy(ServletConfig servletConfig) {
		this.servletConfig = servletConfig;
	}

	/**
	 * The three fields stay null until this runs, and every lookup reads them; Validate.notNull
	 * throws IllegalArgumentException on a null argument.
	 */
	public void init(IContext context, IDirectoryModule directoryModule, ILibraryModule libraryModule) {
		Validate.notNull(context);
		Validate.notNull(directoryModule);
		Validate.notNull(libraryModule);

		this.context = context;
		this.directoryModule = directoryModule;
		this.libraryModule = libraryModule;
	}

	/*
	 * Common methods for all implementations
	 */

	protected HierarchyItem getFileOrFolderItem(LibraryItem libraryItem, Path path) throws ServerException {
		try {
			return getFolderItem(libraryItem, path);
		} catch (ServerException e) {
			// Only a missing folder falls through to the file lookup; any other status, such as
			// INTERNAL_ERROR, propagates unchanged.
			if (e.getStatus() != WebDavStatus.NOT_FOUND) {
				throw e;
			}
			return getFileItem(libraryItem, path);
		}
	}

	private FolderItem getFolderItem(LibraryItem parent, Path path) throws ServerException {
		try {
			Path folderFCPath = getFileCenterPath(parent, path);
			IFolder folder = libraryModule.getFolderByPath(context, (ILibrary) parent.getObject(), folderFCPath.toString());
			if (folder == null) {
				throw new ServerException(WebDavStatus.NOT_FOUND);
			}
			return new FolderItem(folder, context, this);
		} catch (ModuleException e) {
			throw new ServerException(e, WebDavStatus.INTERNAL_ERROR);
		}
	}

	/**
	 * Strips one trailing slash, then keeps everything up to and including the last slash, so
	 * "docs/a.txt" gives "docs/" and "docs/sub/" also gives "docs/".
	 */
	private boolean checkIfParentFolderPathExists(ILibrary library, String filePath) {
		if (filePath.endsWith("/")) {
			filePath = filePath.substring(0, filePath.length() - 1);
		}
		int idx = filePath.lastIndexOf('/') + 1;
		String folderPath = filePath.substring(0, idx);

		try {
			IFolder folder = libraryModule.getFolderByPath(context, library, folderPath);
			return folder != null;
		} catch (Exception e) {
			// Any failure here counts as a missing parent, which the caller reports as NOT_FOUND
			// rather than INTERNAL_ERROR.
			return false;
		}
	}

	private FileItem getFileItem(LibraryItem parent, Path path) throws ServerException {
		try {
			Path fileFCPath = getFileCenterPath(parent, path);

			// Checking the parent first means a path under a missing folder yields NOT_FOUND
			// before the file lookup is attempted.
			if (!checkIfParentFolderPathExists((ILibrary) parent.getObject(), fileFCPath.toString())) {
				// if folder does not exist, it's NOT FOUND error
				throw new ServerException(WebDavStatus.NOT_FOUND);
			}
			
			IFile file = libraryModule.getFileByPath(context, (ILibrary) parent.getObject(), fileFCPath.toString());
			if (file == null) {
				throw new ServerException(WebDavStatus.NOT_FOUND);
			}
			return new FileItem(file, context, this);
		} catch (ModuleException e) {
			throw new ServerException(e, WebDavStatus.INTERNAL_ERROR);
		}
	}

	/**
	 * Rethrows every status except NOT_FOUND, so a caller can treat a missing item as a normal
	 * outcome and carry on.
	 */
	protected void checkNotFoundException(ServerException e) throws ServerException {
		if (!e.getStatus().equals(WebDavStatus.NOT_FOUND)) {
			throw e;
		}
	}

	public boolean skipTrash() {
		// BooleanUtils.toBoolean is true for "true", "on" or "yes" in any case, and false for
		// anything else, including an absent parameter.
		return BooleanUtils.toBoolean(servletConfig.getInitParameter("SKIP_TRASH"));
	}

	/*
	 * Getters
	 */

	public IContext getContext() {
		return context;
	}

	public IDirectoryModule getDirectoryModule() {
		return directoryModule;
	}

	public ILibraryModule getLibraryModule() {
		return libraryModule;
	}
}
