/*
 * Fills a list preference with the subdirectories of the card root: the stored values are full
 * paths with a trailing slash, and the shown entries drop the leading /mnt.
 */
package com.solvarex;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectoryListPreference extends ListPreference {


	private static CharSequence[] listDirectories() {

		String basedir = "/mnt/sdcard/";
		File f = new File(basedir);
		File[] files = f.listFiles();
		// listFiles() returns null when the directory is not available
		if (files == null) {
			files = new File[0];
		}
		List<String> dirs = new ArrayList<String>();

		for (File inFile : files) {
			if (inFile.isDirectory()) {
				String name = inFile.getName();
				// Folders whose names start with a dot are left out.
				if (!name.substring(0,1).equals(".")) {
					dirs.add(basedir + name + "/");
				}
			}
		}

		CharSequence[] dir_array = new CharSequence[dirs.size()];
		for(int i=0; i < dirs.size(); i++){
			dir_array[i] = dirs.get(i);
		}

		return dir_array;
	}


	private static CharSequence[] stripPrefix (CharSequence[] dirs, String prefix) {
		CharSequence[] trimmed = new CharSequence[dirs.length];
		int i =0;
		for (CharSequence dir: dirs) {
			// Each value must begin with the prefix; with /mnt, /mnt/sdcard/music/ is shown as
			// /sdcard/music/.
			trimmed[i] = dir.toString().substring(prefix.length());
			i++;
		}

		return trimmed;
	}


    public DirectoryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        CharSequence[] dirs = listDirectories();
        // Entries and values share index order, so shown entry i stands for stored path i.
        this.setEntries(stripPrefix(dirs, "/mnt"));
        this.setEntryValues(dirs);

    }


}
