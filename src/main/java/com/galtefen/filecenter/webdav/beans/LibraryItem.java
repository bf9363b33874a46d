package com.galtefen.filecenter.webdav.beans;

import com.galtefen.filecenter.webdav.strategies.BrowseStrategy;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.ILibrary;

/**
 * A library's root folder: its path is "/", so its FileCenter path is Path.ROOT.
 */
public class LibraryItem extends FolderItem {

  public LibraryItem(final ILibrary library,
          final IContext context,
          final BrowseStrategy strategy) {
    super(library, context, strategy);
  }

}
