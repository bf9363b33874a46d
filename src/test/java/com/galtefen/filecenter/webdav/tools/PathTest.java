/*
 * Checks that Path.get drops slashes at both ends, giving the same path as one built from ROOT and
 * steps, and that relativise refuses non-children.
 */
package com.galtefen.filecenter.webdav.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PathTest {

  @Test
  public void getDropsLeadingAndTrailingSlashes() {
    assertEquals(Path.get(Path.ROOT, "a", "b"), Path.get("/a/b/"));
  }

  @Test(expected = IllegalArgumentException.class)
  public void relativiseRefusesNonChild() {
    Path.get("/a").relativise(Path.get("/b/c"));
  }
}
