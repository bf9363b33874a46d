/*
 * Base of WebDAV folder items: joins the engine's Folder contract to the shared resource
 * behaviour, passing the platform object, context and strategy upward.
 */
package com.galtefen.filecenter.webdav.beans;

import com.galtefen.filecenter.webdav.strategies.BrowseStrategy;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.ithit.webdav.server.Folder;

public abstract class AbstractFolderItem<T> extends AbstractResourceItem<T> implements Folder {

  protected AbstractFolderItem(final T resource,
          final IContext context,
          final BrowseStrategy strategy) {
    super(resource, context, strategy);
  }

}
