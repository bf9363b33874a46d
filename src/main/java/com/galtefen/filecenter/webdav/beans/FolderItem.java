/*
 * Presents a platform folder as a WebDAV folder. Listing and creation go through the strategy's
 * library module. Each child and each new file is wrapped in an item with this folder's context
 * and strategy, so it resolves paths and deletes the same way. Module failures become
 * ServerExceptions with INTERNAL_ERROR.
 */
package com.galtefen.filecenter.webdav.beans;

import com.galtefen.filecenter.webdav.strategies.BrowseStrategy;
import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IFile;
import com.galtefen.vdoc.sdk.interfaces.IFolder;
import com.ithit.webdav.server.File;
import com.ithit.webdav.server.HierarchyItem;
import com.ithit.webdav.server.Property;
import com.ithit.webdav.server.exceptions.ServerException;
import com.ithit.webdav.server.exceptions.WebDavStatus;
import com.ithit.webdav.server.paging.OrderProperty;
import com.ithit.webdav.server.paging.PageResults;

import java.util.ArrayList;
import java.util.List;

public class FolderItem extends AbstractFolderItem<IFolder> {

  public FolderItem(final IFolder folder,
          final IContext context,
          final BrowseStrategy strategy) {
    super(folder, context, strategy);
  }

  @Override
  public PageResults getChildren(List<Property> properties, Long offset, Long nResults, List<OrderProperty> orderProps) throws ServerException {
    // All children in one page: subfolders first, then files.
    List<HierarchyItem> children = new ArrayList<>();
    // A failure in either listing throws away what was gathered, so the engine never gets a
    // partial list.
    try {
      for (IFolder folder : strategy.getLibraryModule().getFolders(context, object)) {
        children.add(new FolderItem(folder, context, strategy));
      }
      for (IFile file : strategy.getLibraryModule().getFiles(context, object)) {
        children.add(new FileItem(file, context, strategy));
      }
    } catch (ModuleException e) {
      throw new ServerException(e, WebDavStatus.INTERNAL_ERROR);
    }
    // The total equals the size of the page: two subfolders and three files give five items and a
    // total of 5.
    return new PageResults(children, (long) children.size());
  }

  @Override
  public File createFile(String name) throws ServerException {
    try {
      // The new file is wrapped at once, so the engine can write its content straight after
      // creating it.
      return new FileItem(strategy.getLibraryModule().createFile(context, object, name), context, strategy);
    } catch (ModuleException e) {
      throw new ServerException(e, WebDavStatus.INTERNAL_ERROR);
    }
  }

  @Override
  public void createFolder(String name) throws ServerException {
    try {
      // The folder the module returns is dropped, as this override returns nothing.
      strategy.getLibraryModule().createFolder(context, object, name);
    } catch (ModuleException e) {
      throw new ServerException(e, WebDavStatus.INTERNAL_ERROR);
    }
  }

}
