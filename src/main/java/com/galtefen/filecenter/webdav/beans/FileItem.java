/*
 * Serves a platform file's content and metadata to the engine, reading and replacing the content
 * through the strategy's library module.
 */
package com.galtefen.filecenter.webdav.beans;

import com.galtefen.filecenter.webdav.strategies.BrowseStrategy;
import com.galtefen.vdoc.sdk.interfaces.IContext;
import com.galtefen.vdoc.sdk.interfaces.IFile;
import com.ithit.webdav.server.File;
import com.ithit.webdav.server.MimeType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang.StringUtils;

public class FileItem extends AbstractResourceItem<IFile> implements File {

  public FileItem(final IFile file,
          final IContext context,
          final BrowseStrategy strategy) {
    super(file, context, strategy);
  }

  @Override
  public String getContentType() {
    // The type comes from the text after the last dot, so "c+d.txt" gives "txt". A name without a
    // dot gives an empty extension, and a type that is not found falls back to
    // application/octet-stream.
    String type = MimeType.getInstance().getMimeType(StringUtils.substringAfterLast(object.getName(), "."));
    return StringUtils.defaultString(type, "application/octet-stream");
  }

  @Override
  public String getEtag() {
    // The tag changes whenever the modification time or the size does; a file modified at 5000 ms
    // holding 10 bytes gives "5000-10".
    return object.getModificationDate().getTime() + "-" + object.getSize();
  }

  @Override
  public long getContentLength() {
    return object.getSize();
  }

  @Override
  public void read(OutputStream out, long startIndex, long count) throws IOException {
    try (InputStream in = strategy.getLibraryModule().getContent(context, object)) {
      in.skip(startIndex);
      byte[] buffer = new byte[8192];
      int n;
      // Each read asks for at most the bytes still owed, so no more than count bytes are written;
      // the loop also ends at end of stream. Skipping 6 bytes of "hello world" and asking for 3
      // yields "wor".
      while (count > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, count))) > 0) {
        out.write(buffer, 0, n);
        count -= n;
      }
    }
  }

  @Override
  public long write(InputStream in, String contentType, long startIndex, long totalLength) throws IOException {
    return strategy.getLibraryModule().setContent(context, object, in);
  }

}
