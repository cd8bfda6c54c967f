/*
 * Lists a directory as items built by a factory, optionally with an item for the parent directory
 * and optionally sorted. scan adds the parent first, so it leads an unsorted list, then adds one
 * item per child file that the factory accepts. parentAdded reports whether the most recent scan
 * managed to add the parent.
 */
package calbeto.util.dirlist;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DirLister<T extends Comparable<? super T>> {
    DirItemFactory<T> mFactory;
    boolean mAddParent = true;
    boolean mParentAdded = false;
    
    public DirLister(DirItemFactory<T> factory) {
        mFactory = factory;
    }
    
    public boolean addParentEnabled() {
        return mAddParent;
    }
    
    public void enableAddParent(boolean enable) {
        mAddParent = enable;
    }
    
    public boolean parentAdded() {
        return mParentAdded;
    }

    public ArrayList<T> scan(File dir, boolean doSort, Comparator<T> comp) {
        // A null directory gives null rather than an empty list.
        if (dir == null) return null;
        
        ArrayList<T> theList = new ArrayList<T>();
        File[] files = dir.listFiles();

        // The parent is added even when listing fails, because files may be null here and is only
        // checked below.
        mParentAdded = (mAddParent) ? addParent(dir, theList) : false;
        // listFiles returns null when dir is not a directory or cannot be read; the list then
        // holds at most the parent item.
        if (files != null) {
            for (File file : files) {
                T item = mFactory.create(file);
                if (item != null) {
                    theList.add(item);
                }
            }
        }
        
        // With a null comparator, T's own compareTo is used. The parent item is sorted along with
        // the others, so after sorting it need not come first.
        if (doSort && theList.size() > 1) {
            if (comp != null) {
                Collections.sort(theList, comp);
            } else {
                Collections.sort(theList);
            }
        }
            
        return theList;
    }

    public ArrayList<T> scan(File dir) {
        return scan(dir, false, null);
    }

    public ArrayList<T> scan(File dir, Comparator<T> comp) {
        return scan(dir, true, comp);
    }

    protected boolean addParent(File dir, ArrayList<T> list) {
        boolean rc = false;

        File parent = dir.getParentFile();
        if (parent != null) {
            T entry = mFactory.create(parent);
            if (entry != null) {
                list.add(entry);
                rc = true;
            }
        }

        return rc;
    }
}
