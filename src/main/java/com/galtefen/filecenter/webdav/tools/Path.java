/*
 * Represents a slash-separated path as a list of name segments, with ROOT as the empty list.
 * Factories and operations such as resolve, parent and relativise build a new Path from a copied
 * list and leave the receiver unchanged. toString joins the raw segments under a leading "/", and
 * toEncodedString URL-encodes each segment first.
 */
package com.galtefen.filecenter.webdav.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

public class Path {

  private static final Logger LOGGER = Logger.getLogger(Path.class);

  /**
   * Zero segments; both string forms yield "/".
   */
  public static final Path ROOT = new Path(new LinkedList<String>());

  private final LinkedList<String> path;

  private Path(LinkedList<String> path) {
    this.path = path;
  }

  public static Path get(Path parent,
          String... subPath) {
    // The parent's list is copied so the parent is unchanged; subPath strings are appended as
    // single segments without splitting on "/".
    Path subFCPath = new Path(new LinkedList<>(parent.path));
    subFCPath.path.addAll(Arrays.asList(subPath));
    return subFCPath;
  }

  public static Path get(String first, String... more) {
    Path firstPath;
    // A blank or "/" first argument means root, so get("/", "a") has the segments [a].
    if (StringUtils.isBlank(first) || "/".equals(first)) {
      firstPath = ROOT;
    } else {
      if (first.startsWith("/")) {
        // Stripping one leading slash keeps split from producing an empty first segment: "/a/b"
        // gives [a, b], while "a//b" still gives [a, "", b].
        first = first.substring(1);
      }
      firstPath = new Path(new LinkedList<>(Arrays.asList(first.split("/"))));
    }
    return firstPath.resolve(more);
  }

  public Path subPath(int fromIndex, int toIndex) {
    // fromIndex is inclusive and toIndex exclusive, as in List.subList.
    return new Path(new LinkedList<>(path.subList(fromIndex, toIndex)));
  }

  public long getNameCount() {
    return path.size();
  }

  public String getName() {
    // On ROOT this throws NoSuchElementException.
    return path.getLast();
  }

  public String getName(int index) {
    return path.get(index);
  }

  public Path parent() {
    // On ROOT, subList(0, -1) throws.
    return new Path(new LinkedList<>(path.subList(0, path.size() - 1)));
  }

  public Path resolve(String... more) {
    LinkedList<String> p = new LinkedList<>(path);
    p.addAll(Arrays.asList(more));
    return new Path(p);
  }

  public Path relativise(Path child) {
    // Index 0 means this path is a prefix of child: [a] relativise [a, b, c] gives [b, c]. ROOT
    // matches any child.
    int index = Collections.indexOfSubList(child.path, path);
    if (index != 0) {
      throw new IllegalArgumentException("This is not a child node!");
    }
    return child.subPath(path.size(), child.path.size());
  }

  public Path removeFirstOccurrence(String name) {
    LinkedList<String> newPath = new LinkedList<>(path);
    // Only the first matching segment is removed, wherever it occurs.
    newPath.removeFirstOccurrence(name);
    return new Path(newPath);
  }

  public Path resolve(Path child) {
    LinkedList<String> p = new LinkedList<>(path);
    p.addAll(child.path);
    return new Path(p);
  }

  public int size() {
    return path.size();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Path that = (Path) o;

    return new EqualsBuilder()
            .append(path, that.path)
            .isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37).append(path).toHashCode();
  }

  public String toEncodedString() {
    LinkedList<String> encodedPath = new LinkedList<>();
    try {
      for (String pathElement : path) {
        if (pathElement != null) {
          // URLEncoder writes spaces as "+", so "my file" becomes "my%20file"; a literal "+" is
          // already "%2B" and is unaffected. Null segments are skipped.
          encodedPath.add(URLEncoder.encode(pathElement, StandardCharsets.UTF_8.name()).replace("+", "%20"));
        }
      }
    } catch (UnsupportedEncodingException e) {
      LOGGER.error(e);
    }
    return "/" + StringUtils.join(encodedPath, '/');
  }

  @Override
  public String toString() {
    // Segments are joined unencoded, so this form is not URL-safe.
    return "/" + StringUtils.join(path, '/');
  }

}
