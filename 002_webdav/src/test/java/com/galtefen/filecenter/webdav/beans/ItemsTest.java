package com.galtefen.filecenter.webdav.beans;

import static com.galtefen.filecenter.webdav.strategies.LibraryBrowseStrategyTest.libraries;
import static com.galtefen.filecenter.webdav.strategies.LibraryBrowseStrategyTest.strategy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;

import com.galtefen.filecenter.webdav.strategies.BrowseStrategy;
import com.galtefen.filecenter.webdav.tools.Path;
import com.galtefen.vdoc.sdk.modules.ILibraryModule;
import com.ithit.webdav.server.File;
import com.ithit.webdav.server.Folder;
import com.ithit.webdav.server.HierarchyItem;
import com.ithit.webdav.server.exceptions.ServerException;
import com.ithit.webdav.server.exceptions.WebDavStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ItemsTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private ILibraryModule module;

  private java.io.File file;

  @Before
  public void setUp() throws Exception {
    module = libraries(tmp);
    file = tmp.getRoot().toPath().resolve("root/Lib/a b/c+d.txt").toFile();
  }

  private HierarchyItem item(String skipTrash, String path) throws ServerException {
    return strategy(module, skipTrash).getItem(Path.get(path));
  }

  @Test
  public void pathIsEncoded() throws Exception {
    assertEquals("/Lib/a%20b/c%2Bd.txt", item(null, "/Lib/a b/c+d.txt").getPath());
  }

  @Test
  public void deleteMovesToTrashUnlessSkipTrash() throws Exception {
    item(null, "/Lib/a b/c+d.txt").delete();
    assertFalse(file.exists());
    assertEquals(1, new java.io.File(tmp.getRoot(), "root.trash").list().length);
    item("true", "/Lib/a b").delete();
    assertFalse(file.getParentFile().exists());
    assertEquals(1, new java.io.File(tmp.getRoot(), "root.trash").list().length);
  }

  @Test
  public void failedDeleteIsRolledBack() throws Exception {
    new java.io.File(tmp.getRoot(), "root.trash").createNewFile();
    try {
      item(null, "/Lib/a b/c+d.txt").delete();
      fail();
    } catch (ServerException e) {
      assertEquals(WebDavStatus.INTERNAL_ERROR, e.getStatus());
    }
    assertFalse(module.isTransactionActive());
    assertTrue(file.exists());
  }

  @Test
  public void moveIntoFolderOfTheTreeOnly() throws Exception {
    HierarchyItem item = item(null, "/Lib/a b/c+d.txt");
    item.moveTo((Folder) item(null, "/Lib"), "moved.txt");
    assertTrue(new java.io.File(tmp.getRoot(), "root/Lib/moved.txt").exists());
    try {
      item.moveTo(mock(Folder.class), "other.txt");
      fail();
    } catch (ServerException e) {
      assertEquals(WebDavStatus.INTERNAL_ERROR, e.getStatus());
    }
  }

  @Test
  public void createWriteReadAndList() throws Exception {
    Folder library = (Folder) item(null, "/Lib");
    library.createFolder("new");
    File created = ((Folder) item(null, "/Lib/new")).createFile("n.txt");
    assertEquals(11, created.write(new ByteArrayInputStream("hello world".getBytes()), "text/plain", 0, 11));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    created.read(out, 6, 3);
    assertEquals("wor", out.toString());
    Set<String> names = new TreeSet<>();
    for (HierarchyItem child : library.getChildren(null, null, null, null).getPage()) {
      names.add(child.getPath());
    }
    assertArrayEquals(new String[] {"/Lib/a%20b", "/Lib/new"}, names.toArray());
  }
}
