/*
 * Turns a File into a list item; DirLister drops any file for which create returns null.
 */
package calbeto.util.dirlist;

import java.io.File;

public interface DirItemFactory<T> {
    public T create(File file);
}
