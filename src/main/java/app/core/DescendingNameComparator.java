/*
 * Orders FileItems by path from Z to A, so a path of "b" comes before "a".
 */
package app.core;

import app.model.FileItem;

import java.util.Comparator;

public class DescendingNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        FileItem file1 = (FileItem) o1;
        FileItem file2 = (FileItem) o2;
        // Negating compareTo reverses the order: "b" against "a" gives 1, which becomes -1.
        return -file1.path.compareTo(file2.path);
    }
}
