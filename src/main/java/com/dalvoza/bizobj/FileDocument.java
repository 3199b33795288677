/*
 * Document backed by a file on disk. It reports the file's length as the data size, streams its
 * bytes from that file, and deletes the document by deleting the file.
 */
package com.dalvoza.bizobj;

import app.envelope.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileDocument extends Document
{
	private static final String TAG = FileDocument.class.getSimpleName();

	/**
	 * Returns the result of File.delete; if getFile or the delete throws, the error is logged and
	 * the superclass delete decides the result instead.
	 */
	@Override
	public boolean delete()
	{
		boolean result = true;
		try
		{
			result = getFile().delete();
		} catch (Exception e)
		{
			AppLog.logErrorThrowable(TAG, "FileDocument: error deleting file", e);
			result = super.delete();
		}
		return result;
	}

	public abstract File getFile();

	@Override
	public abstract int getPageCount();

	// returns filesize
	@Override
	public long getDataSize()
	{
		// Reports 0 when there is no file, and File.length also gives 0 for a file that does not
		// exist.
		return getFile() != null ? getFile().length() : 0;
	}

	@Override
	public InputStream getDataStream() throws IOException
	{
		return new FileInputStream(this.getFile());
	}

	public abstract void setData(File data);

	@Override
	public abstract void setPageCount(int pageCount);
}
