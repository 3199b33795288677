/*
 * Saves a list of files as one string under the "Paths" key, with each absolute path followed by
 * ':', and rebuilds the list on read. getTempFiles skips empty segments and any path that no
 * longer exists, so it can return fewer files than were saved.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Concrete implementation of ITempFiles
 */
public class SPTempFiles implements ITempFiles
{
	private SharedPreferences m_SharedPrefs;

	public SPTempFiles(SharedPreferences sp)
	{
		m_SharedPrefs = sp;
	}

	@Override
	public void clear()
	{
		SharedPreferences.Editor sp = m_SharedPrefs.edit();
		sp.clear().commit();
	}

	private static final String PATHS = "Paths";
	@Override
	public void setTempFiles(List<File> files)
	{
		SharedPreferences.Editor sp = m_SharedPrefs.edit();
		// Clearing first drops every other key as well, so each call replaces all stored state.
		sp.clear();
		StringBuilder paths = new StringBuilder();
		for(File f : files) {
			paths.append(f.getAbsolutePath());
			paths.append(":");
		}
		sp.putString(PATHS, paths.toString());
		sp.commit();
	}

	@Override
	public List<File> getTempFiles()
	{
		String paths = m_SharedPrefs.getString(PATHS, null);
		List<File> files = new LinkedList<File>();
		if(paths != null) {
			for(String path : paths.split(":")) {
				if(path.length() != 0) {
					File f = new File(path);
					if(f.exists()) {
						files.add(f);
					}
				}
			}
		}
		return files;
	}
}
