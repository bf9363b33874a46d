// Stands in for the platform's module registry and its library and directory modules, over a folder on disk
// (setting filecenter.root): each sub-folder of the root is a library; the trash is "<root>.trash" beside it.
package com.galtefen.vdoc.sdk;

import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IFile;
import com.galtefen.vdoc.sdk.interfaces.IFolder;
import com.galtefen.vdoc.sdk.interfaces.ILibrary;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

public class Modules implements ILibraryModule, IDirectoryModule
{
	public static ILibraryModule getLibraryModule()
	{
		return new Modules();
	}

	public static IDirectoryModule getDirectoryModule()
	{
		return new Modules();
	}

	private final Path root = Paths.get(System.getProperty("filecenter.root", "filecenter")).toAbsolutePath();

	// null when no transaction is open
	private List<Change> pending;

	private interface Change
	{
		void apply() throws IOException;
	}

	// sign-in is not rebuilt: any login, none included, gets a context
	public IContext getContext(String login)
	{
		return new IContext()
		{
		};
	}

	public ILibrary getLibrary(IContext context, String name)
	{
		Path library = root.resolve(name);
		return Files.isDirectory(library) ? new Resource(library, null) : null;
	}

	public IFolder getFolderByPath(IContext context, ILibrary library, String path)
	{
		Resource folder = child(library, path);
		return Files.isDirectory(folder.path) ? folder : null;
	}

	public IFile getFileByPath(IContext context, ILibrary library, String path)
	{
		Resource file = child(library, path);
		return Files.isRegularFile(file.path) ? file : null;
	}

	public List<Resource> getFolders(IContext context, IFolder folder) throws ModuleException
	{
		return children(folder, true);
	}

	public List<Resource> getFiles(IContext context, IFolder folder) throws ModuleException
	{
		return children(folder, false);
	}

	private List<Resource> children(IFolder folder, boolean folders) throws ModuleException
	{
		List<Resource> children = new ArrayList<>();
		try (DirectoryStream<Path> paths = Files.newDirectoryStream(((Resource) folder).path))
		{
			for (Path path : paths)
				if (Files.isDirectory(path) == folders)
					children.add(child(folder, path.getFileName().toString()));
		}
		catch (IOException e)
		{
			throw new ModuleException(e);
		}
		return children;
	}

	// a path in the folder, leading slashes left out
	private static Resource child(IFolder folder, String path)
	{
		return new Resource(((Resource) folder).path.resolve(path.replaceFirst("^/+", "")), ((Resource) folder).getLibrary());
	}

	public IFolder createFolder(IContext context, IFolder parent, String name) throws ModuleException
	{
		Resource folder = child(parent, name);
		change(() -> Files.createDirectory(folder.path));
		return folder;
	}

	public IFile createFile(IContext context, IFolder parent, String name) throws ModuleException
	{
		Resource file = child(parent, name);
		change(() -> Files.createFile(file.path));
		return file;
	}

	public InputStream getContent(IContext context, IFile file) throws IOException
	{
		return Files.newInputStream(((Resource) file).path);
	}

	// content is written at once, even in a transaction
	public long setContent(IContext context, IFile file, InputStream content) throws IOException
	{
		return Files.copy(content, ((Resource) file).path, StandardCopyOption.REPLACE_EXISTING);
	}

	public void move(IContext context, IResource resource, IFolder target, String name) throws ModuleException
	{
		change(() -> Files.move(((Resource) resource).path, child(target, name).path));
	}

	public void copy(IContext context, IResource resource, IFolder target, String name, boolean deep) throws ModuleException
	{
		Path from = ((Resource) resource).path;
		Path to = child(target, name).path;
		change(() -> {
			try (Stream<Path> paths = deep ? Files.walk(from) : Stream.of(from))
			{
				for (Path path : (Iterable<Path>) paths::iterator)
					Files.copy(path, to.resolve(from.relativize(path)));
			}
		});
	}

	public void delete(IContext context, IResource resource, boolean skipTrash) throws ModuleException
	{
		Path path = ((Resource) resource).path;
		change(() -> {
			if (skipTrash)
			{
				try (Stream<Path> paths = Files.walk(path))
				{
					paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
			else
			{
				Path trash = Files.createDirectories(root.resolveSibling(root.getFileName() + ".trash"));
				Files.move(path, Files.createTempDirectory(trash, "").resolve(path.getFileName()));
			}
		});
	}

	private void change(Change change) throws ModuleException
	{
		if (null != pending)
			pending.add(change);
		else
			apply(change);
	}

	private static void apply(Change change) throws ModuleException
	{
		try
		{
			change.apply();
		}
		catch (IOException e)
		{
			throw new ModuleException(e);
		}
	}

	public void beginTransaction()
	{
		pending = new ArrayList<>();
	}

	// a failed change leaves the transaction open
	public void commitTransaction() throws ModuleException
	{
		for (Change change : pending)
			apply(change);
		pending = null;
	}

	public boolean isTransactionActive()
	{
		return null != pending;
	}

	public void rollbackTransaction()
	{
		pending = null;
	}

	// a library (library null), or a folder or file in one
	public static class Resource implements ILibrary, IFile
	{
		private final Path path;

		private final Resource library;

		Resource(Path path, Resource library)
		{
			this.path = path;
			this.library = library;
		}

		public String getName()
		{
			return path.getFileName().toString();
		}

		public String getPath()
		{
			return "/" + getLibrary().path.relativize(path);
		}

		public Resource getLibrary()
		{
			return null == library ? this : library;
		}

		// not every disk keeps a creation date
		public Date getCreationDate()
		{
			return getModificationDate();
		}

		public Date getModificationDate()
		{
			return new Date(path.toFile().lastModified());
		}

		public long getSize()
		{
			return path.toFile().length();
		}
	}
}
