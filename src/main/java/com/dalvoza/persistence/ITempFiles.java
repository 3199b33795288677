/*
 * Stores and returns a list of File objects, with clear().
 */
package com.dalvoza.persistence;

import java.io.File;
import java.util.List;

public interface ITempFiles extends ISharedPrefs
{
	void setTempFiles(List<File> tempFiles);

	List<File> getTempFiles();
}
