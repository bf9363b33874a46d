/*
 * Wraps a backend object of type T as a WebDAV hierarchy item, holding the context and browse
 * strategy that subclasses use. The strategy turns the item into a Path, and getPath
 * percent-encodes it into the WebDAV path. No custom properties are reported and property updates
 * are ignored. delete runs the subclass's doDelete inside a library-module transaction.
 */
package com.galtefen.filecenter.webdav.beans;

import com.galtefen.filecenter.webdav.strategies.BrowseStrategy;
import com.galtefen.filecenter.webdav.tools.Path;
import com.galtefen.vdoc.sdk.exceptions.ModuleException;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.ithit.webdav.server.Folder;
import com.ithit.webdav.server.HierarchyItem;
import com.ithit.webdav.server.Property;
import com.ithit.webdav.server.exceptions.LockedException;
import com.ithit.webdav.server.exceptions.MultistatusException;
import com.ithit.webdav.server.exceptions.ServerException;
import com.ithit.webdav.server.exceptions.WebDavStatus;

import java.util.Collections;
import java.util.List;

public abstract class AbstractItem<T> implements HierarchyItem {

  private static final Logger LOG = Logger.getLogger(AbstractItem.class);

  /**
   * Backend resource this item represents, exposed through getObject.
   */
  protected final T object;

  protected final IContext context;

  protected final BrowseStrategy strategy;

  protected AbstractItem(final T resource,
          final IContext context,
          final BrowseStrategy strategy) {
    this.object = resource;
    this.context = context;
    this.strategy = strategy;
  }

  /**
   * @see HierarchyItem#getPath()
   */
  @Override
  public String getPath() throws ServerException {
    // The strategy decides where this item sits in the WebDAV tree; toEncodedString then encodes
    // each segment so the result can be used as a URL path.
    return strategy.getWebDavPath(this).toEncodedString();
  }

  public abstract Path getFileCenterPath();

  @Override
  public List<Property> getProperties(Property[] properties) throws ServerException {
    // No properties are exposed, so PROPFIND sees an empty list here and in getPropertyNames.
    return Collections.emptyList();
  }

  @Override
  public List<Property> getPropertyNames() throws ServerException {
    return Collections.emptyList();
  }

  /**
   * @see HierarchyItem#updateProperties(com.ithit.webdav.server.Property[],
   * com.ithit.webdav.server.Property[])
   */
  @Override
  public void updateProperties(Property[] propertiesToSet, Property[] propertiesToRemove) throws LockedException, MultistatusException, ServerException {
    //do nothing    
  }

  /**
   * @see HierarchyItem#delete()
   */
  @Override
  public void delete() throws LockedException, MultistatusException, ServerException {
    try {
      // The transaction must be open before doDelete so that every change the subclass makes is
      // committed or discarded as one unit.
      strategy.getLibraryModule().beginTransaction(); //NOSONAR
      doDelete();
      strategy.getLibraryModule().commitTransaction(); //NOSONAR
    } catch (ModuleException e) {
      // Module failures become a 500 status, while LockedException and ServerException from
      // doDelete pass through unchanged.
      throw new ServerException(WebDavStatus.INTERNAL_ERROR);
    } finally {
      // Reached with an active transaction only when commit did not run, for example when doDelete
      // threw, so partial deletions are rolled back.
      if (strategy.getLibraryModule().isTransactionActive()) {//NOSONAR
        strategy.getLibraryModule().rollbackTransaction(); //NOSONAR
      }
    }
  }

  /**
   * Performs the actual deletion inside the transaction opened by {@link #delete()}.
   */
  protected abstract void doDelete() throws LockedException, ModuleException, ServerException;

  public T getObject() {
    return object;
  }

  @SuppressWarnings("unchecked")
  protected AbstractFolderItem<T> checkFolderCompatibility(final Folder folderToMove) throws ServerException {
    // Only AbstractFolderItem targets are supported; any other Folder gives INTERNAL_ERROR, and
    // the cast below does not verify the type argument.
    if (!(folderToMove instanceof AbstractFolderItem)) {
      throw new ServerException(WebDavStatus.INTERNAL_ERROR);
    }
    return (AbstractFolderItem<T>) folderToMove;
  }

  /**
   * Returns WebDavPath when possible.
   */
  @Override
  public String toString() {
    try {
      // getPath can throw, so the default Object representation is used after logging.
      return getPath();
    } catch (ServerException e) {
      LOG.debug(e);
      return super.toString();
    }
  }

}
