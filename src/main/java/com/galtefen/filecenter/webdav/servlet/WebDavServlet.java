/*
 * Answers every HTTP method with a WebDAV engine built afresh for each request. The strategy gets
 * the platform context of the request's remote user and the platform's directory and library
 * modules, and the engine resolves request paths through it. A DavException becomes the response
 * status and a one-line message body; other exceptions propagate.
 */
package com.galtefen.filecenter.webdav.servlet;

import com.galtefen.filecenter.webdav.strategies.LibraryBrowseStrategy;
import com.galtefen.filecenter.webdav.tools.Path;
import com.galtefen.vdoc.sdk.Modules;
import com.galtefen.vdoc.sdk.modules.IDirectoryModule;
import com.galtefen.vdoc.sdk.utils.Logger;
import com.ithit.webdav.integration.servlet.HttpServletDavRequest;
import com.ithit.webdav.integration.servlet.HttpServletDavResponse;
import com.ithit.webdav.server.Engine;
import com.ithit.webdav.server.HierarchyItem;
import com.ithit.webdav.server.exceptions.DavException;
import com.ithit.webdav.server.exceptions.ServerException;

import java.io.IOException;
import java.net.URI;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the libraries: an engine over a LibraryBrowseStrategy for each request.
 */
public class WebDavServlet extends HttpServlet {

  private static final Logger LOG = Logger.getLogger(WebDavServlet.class);

  @Override
  protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
    try {
      getEngine(request).service(new HttpServletDavRequest(request), new HttpServletDavResponse(response));
    } catch (DavException e) {
      response.setStatus(e.getStatus().getCode());
      response.getWriter().println(e.getMessage());
    }
  }

  /**
   * Package-private, and the servlet test calls it directly. It reads getServletConfig, which
   * stays null until init(ServletConfig) has run.
   */
  Engine getEngine(HttpServletRequest request) {
    IDirectoryModule directoryModule = Modules.getDirectoryModule();
    LibraryBrowseStrategy strategy = new LibraryBrowseStrategy(getServletConfig());
    strategy.init(directoryModule.getContext(request.getRemoteUser()), directoryModule, Modules.getLibraryModule());
    return new Engine() {
      // A path such as "/Lib/a%20b/c%2Bd.txt?x=1" is looked up as /Lib/a b/c+d.txt. The "+" stays
      // a plus because URI does no form decoding. A raw space, or another character URI refuses,
      // throws IllegalArgumentException.
      @Override
      public HierarchyItem getHierarchyItem(String path) throws ServerException {
        // URI decodes the path and drops the query string.
        return strategy.getItem(Path.get(URI.create(path).getPath()));
      }

      @Override
      public com.ithit.webdav.server.Logger getLogger() {
        // A new adapter is built on each call and forwards the engine's logging to this servlet's
        // platform logger.
        return new com.ithit.webdav.server.Logger() {
          public void logDebug(String message) {
            LOG.debug(message);
          }

          public void logError(String message, Throwable t) {
            LOG.error(message, t);
          }

          public boolean isDebugEnabled() {
            return LOG.isDebugEnabled();
          }
        };
      }

      @Override
      public String getLicense() {
        // This is null when no LICENSE init parameter is set.
        return getInitParameter("LICENSE");
      }
    };
  }

}
