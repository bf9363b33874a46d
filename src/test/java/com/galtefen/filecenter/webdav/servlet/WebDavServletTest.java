/*
 * Checks that the servlet's engine finds the item behind a percent-encoded path that carries a
 * query string, using the library tree that LibraryBrowseStrategyTest.libraries lays out.
 */
package com.galtefen.filecenter.webdav.servlet;

import static com.galtefen.filecenter.webdav.strategies.LibraryBrowseStrategyTest.libraries;
import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebDavServletTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  // behind the licence check, which refuses every request without a key
  @Test
  public void engineResolvesEncodedPathToItsItem() throws Exception {
    libraries(tmp);
    WebDavServlet servlet = new WebDavServlet();
    // init must run first because getEngine reads the servlet config; the mock answers null for
    // every init parameter.
    servlet.init(mock(ServletConfig.class));
    String path = "/Lib/a%20b/c%2Bd.txt";
    assertEquals(path, servlet.getEngine(mock(HttpServletRequest.class)).getHierarchyItem(path + "?x=1").getPath());
  }
}
