/*
 * Maps the engine's item contract onto a platform folder or file. Name, dates and path are read
 * from the wrapped object, and move, copy and delete go to the strategy's library module with this
 * item's context. Dates become milliseconds since the epoch through Date.getTime. Move and copy
 * turn a ModuleException into a ServerException with INTERNAL_ERROR, while doDelete leaves the
 * ModuleException to its caller.
 */
package com.galtefen.filecenter.webdav.beans;

import com.galtefen.filecenter.webdav.strategies.BrowseStrategy;
import com.galtefen.filecenter.webdav.tools.Path;
import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IFolder;
import com.galtefen.vdoc.sdk.interfaces.IResource;
import com.ithit.webdav.server.Folder;
import com.ithit.webdav.server.exceptions.ServerException;
import com.ithit.webdav.server.exceptions.WebDavStatus;

/**
 * What folders and files share; T is the platform's IFolder or IFile.
 */
public abstract class AbstractResourceItem<T> extends AbstractItem<T> {

  protected AbstractResourceItem(final T resource,
          final IContext context,
          final BrowseStrategy strategy) {
    super(resource, context, strategy);
  }

  /**
   * Casts the wrapped object to the view that folders and files share; a T that is neither fails
   * here with ClassCastException.
   */
  private IResource resource() {
    return (IResource) object;
  }

  @Override
  public String getName() {
    return resource().getName();
  }

  @Override
  public long getCreated() {
    return resource().getCreationDate().getTime();
  }

  @Override
  public long getModified() {
    return resource().getModificationDate().getTime();
  }

  @Override
  public Path getFileCenterPath() {
    return Path.get(resource().getPath());
  }

  @Override
  public void moveTo(Folder folder, String name) throws ServerException {
    // The destination's platform object is cast to IFolder because the module's move and copy take
    // an IFolder target.
    Object target = checkFolderCompatibility(folder).getObject();
    try {
      strategy.getLibraryModule().move(context, resource(), (IFolder) target, name);
    } catch (ModuleException e) {
      throw new ServerException(e, WebDavStatus.INTERNAL_ERROR);
    }
  }

  @Override
  public void copyTo(Folder folder, String name, boolean deep) throws ServerException {
    Object target = checkFolderCompatibility(folder).getObject();
    try {
      strategy.getLibraryModule().copy(context, resource(), (IFolder) target, name, deep);
    } catch (ModuleException e) {
      throw new ServerException(e, WebDavStatus.INTERNAL_ERROR);
    }
  }

  @Override
  protected void doDelete() throws ModuleException {
    // Whether the resource goes to the trash is set once for the strategy, not per request.
    strategy.getLibraryModule().delete(context, resource(), strategy.skipTrash());
  }

}
