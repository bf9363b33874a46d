// Stands in for the platform SDK's module of the document libraries.
package com.galtefen.vdoc.sdk.modules;

import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IFile;
import com.galtefen.vdoc.sdk.interfaces.IFolder;
import com.galtefen.vdoc.sdk.interfaces.ILibrary;
import com.galtefen.vdoc.sdk.interfaces.IResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface ILibraryModule
{
	ILibrary getLibrary(IContext context, String name);

	// "/" and "" are the library's root; a trailing slash is allowed
	IFolder getFolderByPath(IContext context, ILibrary library, String path) throws ModuleException;

	IFile getFileByPath(IContext context, ILibrary library, String path) throws ModuleException;

	List<? extends IFolder> getFolders(IContext context, IFolder folder) throws ModuleException;

	List<? extends IFile> getFiles(IContext context, IFolder folder) throws ModuleException;

	IFolder createFolder(IContext context, IFolder parent, String name) throws ModuleException;

	IFile createFile(IContext context, IFolder parent, String name) throws ModuleException;

	InputStream getContent(IContext context, IFile file) throws IOException;

	// replaces the content; returns the bytes written
	long setContent(IContext context, IFile file, InputStream content) throws IOException;

	void move(IContext context, IResource resource, IFolder target, String name) throws ModuleException;

	void copy(IContext context, IResource resource, IFolder target, String name, boolean deep) throws ModuleException;

	void delete(IContext context, IResource resource, boolean skipTrash) throws ModuleException;

	void beginTransaction();

	void commitTransaction() throws ModuleException;

	boolean isTransactionActive();

	void rollbackTransaction();
}
