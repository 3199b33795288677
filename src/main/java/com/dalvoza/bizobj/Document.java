/*
 * Document is an abstract Parcelable base whose identity, content stream, name, type, tabs, order,
 * page count, display mode and update date come from subclasses through abstract accessors. Static
 * sets hold accepted MIME types, image MIME types for scanning and template extensions. getData,
 * getName and getSubjectCompatibleDocName build on those hooks. equals and hashCode both use
 * extension, name, ID, order and MIME type, with the two type fields case-insensitive, and
 * describeSize turns a byte count into a short label.
 */
package com.dalvoza.bizobj;

import android.net.Uri;
import android.os.Parcelable;

import com.dalvoza.common.DSUtil;

import app.envelope.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class Document implements Parcelable {
    private final static String TAG = "Document";
    
    public final static Set<String> UNSUPPORTED_FILE_EXTENSIONS;
    public final static Set<String> SUPPORTED_MIME_TYPES;
    public final static Set<String> SUPPORTED_IMAGE_MIME_TYPES_SCANNING;
    
    static {
        final Set<String> mimeTypes = new HashSet<String>();
        // A wildcard entry; HashSet.contains matches only this literal string, so a concrete type
        // such as image/png is not found here by a plain lookup.
        mimeTypes.add("image/*");        
        mimeTypes.add("application/pdf");                
        mimeTypes.add("application/msword");
        mimeTypes.add("application/vnd.msword");
        mimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");        
        mimeTypes.add("application/vnd.ms-excel");                        
        mimeTypes.add("application/vnd.ms-word");        
        mimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");        
        mimeTypes.add("application/vnd.ms-powerpoint");        
        mimeTypes.add("application/mspowerpoint");
        mimeTypes.add("application/vnd-mspowerpoint");        
        mimeTypes.add("application/ms-powerpoint");
        mimeTypes.add("application/mspowerpnt");        
        mimeTypes.add("application/powerpoint");        
        mimeTypes.add("application/x-powerpoint");                        
        mimeTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");        
        mimeTypes.add("application/rtf");                
        mimeTypes.add("application/octet-stream");                
        mimeTypes.add("text/rtf");        
        mimeTypes.add("text/html");                
        mimeTypes.add("text/plain");        
        
        SUPPORTED_MIME_TYPES = Collections.unmodifiableSet(mimeTypes);
        
        // Template extensions kept apart from the MIME list, since these files can carry a MIME
        // type that the list accepts.
        final Set<String> fileExs = new HashSet<String>();
        
        fileExs.add("dot"); //Word Template File
        fileExs.add("xlt"); //Excel Template File
        fileExs.add("pot"); //Powerpoint Template
        
        
        UNSUPPORTED_FILE_EXTENSIONS = Collections.unmodifiableSet(fileExs);
        
        
        // Exact image types only, with both spellings of the bmp and jpeg types.
        final Set<String> imageTypes = new HashSet<String>();
        
        imageTypes.add("image/png");
        imageTypes.add("image/gif");
        imageTypes.add("image/x-ms-bmp");
        imageTypes.add("image/bmp");
        imageTypes.add("image/jpeg");
        imageTypes.add("image/jpg");
        
        SUPPORTED_IMAGE_MIME_TYPES_SCANNING = Collections.unmodifiableSet(imageTypes);
        
    }
    
	public abstract int getID();

	public abstract void setID(int id);
    
    public abstract Uri getUri();
    
    /**
     * Default deletes nothing and reports false; subclasses that can remove their data override
     * it.
     */
    public boolean delete() {
        return false;
    }
    
    public abstract InputStream getDataStream() throws IOException;
    public abstract long getDataSize();
    public abstract void setName(String name);
    
    /**
     * Returns null rather than throwing whenever opening, reading or closing the stream fails, so
     * callers must check for null.
     */
    public byte[] getData()
    {
		byte[] byteArray = null;
    	try {
    		InputStream raw = null;
    		try{
    			// If getDataStream throws, raw stays null and the finally block skips close.
    			raw = getDataStream();
    			byteArray = DSUtil.slurp(raw);
    		}finally{
    			// Closing in finally releases the stream even when DSUtil.slurp throws.
    			if(raw != null)
    				raw.close();
    		}
    		
		} catch (Exception e) {
			AppLog.logDebugThrowable(TAG,e.getLocalizedMessage(), e);
			// Also clears a result that was already read when only close failed, so a partial
			// success still yields null.
			byteArray = null;
		}
		return byteArray;
    }
    
    protected abstract String _getName();
    
    //replace the special characters to underscore
    public final String getName(){
    	String name = _getName();
    	// Each of & # < > becomes an underscore, so "A&B<C>" becomes "A_B_C_"; the length never
    	// changes.
    	name = name.replaceAll("[&#<>]", "_");    	
    	
        return name;
    }
    
    //truncate the name to at most 100 characters
    public String getSubjectCompatibleDocName()    
    {
    	String name = getName().trim();
    	// The second trim drops spaces left at the cut, so a 120-character name whose 100th
    	// character is a space comes back shorter than 100.
    	if(name.length() > 100)
    		name = name.substring(0, 100).trim();        	
    	
    	return name;
    }
	
	public abstract String getFileExtension();
    public abstract List<Tab> getTabs();
    public abstract void setTabs(List<Tab> tabs);
    
    public abstract String getMimeType();    
    public abstract void setMimeType(String mimeType);
    
    public abstract int getOrder();
    public abstract void setOrder(int order);
    
    public abstract int getPageCount();
    public abstract void setPageCount(int pageCount);
    
    public abstract Display getDisplay();
    public abstract void setDisplay(Display display);
    
    public abstract Date getLastUpdated();
    public abstract void setLastUpdated(Date date);
    
    public enum Display
    {
    	INLINE, MODAL;
        
    	public String toString()
    	{
            // Yields "inline" or "modal"; valueOf still needs the upper-case constant names.
            return this.name().toLowerCase();
    	}
    }

	public static final double ONEKB = 1024;
	public static final double ONEMB = ONEKB * ONEKB;
	public static final double TENMB = 10 * ONEMB;
	/**
	 * Thresholds are in binary units; adding .5 before the int cast rounds halves up for
	 * non-negative sizes, and negative sizes fall through to the byte branch.
	 */
	public static String describeSize(long size)
	{
		if (size >= TENMB)
		{
			// 15,728,640 bytes gives 15.0 + .5, cast to 15, so "15 MB" with no decimal from ten MB
			// up.
			return (int)(size / ONEMB + .5) + " MB";
		}
		else if (size >= ONEMB)
		{
			// One decimal below ten MB: 1,572,864 bytes gives 15.0 + .5, cast to 15, divided by
			// 10.0, so "1.5 MB".
			return (int)(size * 10 / ONEMB + .5) / 10.0 + " MB";
		}
		else if (size >= ONEKB)
		{
			// 1,536 bytes gives 1.5 + .5 = 2.0, so "2 KB".
			return (int)(size / ONEKB + .5) + " KB";
		}
		else
		{
			return size  + " B";
		}
	}
	
	
	@Override
	public boolean equals(Object object) {
		if(this == object)
			return true;
		
		if(object == null)
			return false;
		
		if(!(object instanceof Document))
			return false;
		
		Document doc = (Document) object;
		
		// Extension and MIME type compare ignoring case, while name, ID and order must match
		// exactly.
		if(this.getFileExtension() == null)
		{
			if(doc.getFileExtension() != null)
				return false;
		}
		else if(!this.getFileExtension().equalsIgnoreCase(doc.getFileExtension()))
			return false;
		
		if(this.getName() == null)
		{
			if(doc.getName() != null)
				return false;
		}
			
		else if(!this.getName().equals(doc.getName()))
			return false;
		
		if(this.getID() != doc.getID())
			return false;
		
		if(this.getOrder() != doc.getOrder())
			return false;
		
		if(this.getMimeType() == null)
		{
			if(doc.getMimeType() != null)
				return false;
		}
		else if(!this.getMimeType().equalsIgnoreCase(doc.getMimeType()))
			return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Case is normalised in Locale.ROOT so that variants such as PDF and pdf hash alike, in
		// step with equalsIgnoreCase in equals.
		result = prime *result+((this.getFileExtension() == null) ? 0 : this.getFileExtension().toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode());
		result = prime *result+((this.getName() == null) ? 0 : this.getName().hashCode());
		// ID and order enter the hash directly, matching the exact int comparisons in equals.
		result = prime *result+(this.getID());
		result = prime *result+(this.getOrder());
		result = prime *result+((this.getMimeType() == null) ? 0 : this.getMimeType().toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode());
		return result;
	}
	
}
