/*
 * Orders files by last-modified time, oldest first; equal times compare as zero, so sorting keeps
 * them in place.
 */
package welriro.rio.helper.file;

import java.io.File;
import java.util.Comparator;

public class FileModifiedComparator implements Comparator<File> {

	@Override
	public int compare(File first, File second) {
		long firstModified = first.lastModified(), secondModified = second.lastModified();
		return (firstModified == secondModified) ? 0 : (firstModified < secondModified ? -1 : 1);
	}

}
