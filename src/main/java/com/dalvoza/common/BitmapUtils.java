package com.dalvoza.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BitmapUtils {
  /**
   * Four bytes per pixel, one per ARGB channel.
   */
  public static final int ARGB_CONFIG_BYTE_VAL = 4;
	/**
	 * Determines the number of bytes required to store the ARGB pixel data of the bitmap and compares that to what percentage of the runtime max memory the
	 * bitmap data would occupy to return the scale the bitmap will use to alloc the memory required.
    *
    * @param width width of the bitmap in pixels
    * @param height height of the bitmap in pixels
    * @param allowedPercentage the percentage of available memory that caller wants to use
    * @return -- the scale to use so that the bitmap will not exceed the allowed memory usage
	 */
	public static int getScaleForMemoryRequirement( int width, int height, int allowedPercentage )
	{
      final long MAX_HEAP = Runtime.getRuntime().maxMemory();
      int scale = 1;
      long numberOfAllowedBytesToUseforBitmap = ( MAX_HEAP / 100L ) * allowedPercentage;
      // Both dimensions are halved until the pixel data falls under the budget. For example, a 64
      // MB heap at 15% allows 671,088 * 15 = 10,066,320 bytes. A 4000x3000 image needs 48,000,000
      // bytes at scale 1 and 12,000,000 at scale 2, but 3,000,000 at scale 4, so 4 is returned.
      while( width / scale * ( height / scale ) * ARGB_CONFIG_BYTE_VAL >= numberOfAllowedBytesToUseforBitmap )
      {
         scale *= 2;
      }
		
		return scale;
	}

    /**
     * Utility function for scaling down bitmap to fit into memory requirements so a OOM error won't be thrown when trying to decode the bitmap
     * @param srcFile -- The bitmap source file to scale for fit for memory
     */
    public static void ensureScale(final File srcFile) throws BitmapUtilsException {
      final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
      bitmapOptions.inJustDecodeBounds = true; // don't load whole image into memory just open decode bounds so memory needed can be calculated when not scaling
      Bitmap srcBitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), bitmapOptions);// decode the what bitmap dimensions are
      // The bitmap may take at most 15% of the maximum heap.
      int scale = getScaleForMemoryRequirement(bitmapOptions.outWidth, bitmapOptions.outHeight, 15);// do all the crazy math to determine the scale needed to load into memory
      // reset our options
      bitmapOptions.inJustDecodeBounds = false;
      // The doubling above always yields a power of two, the form inSampleSize works in.
      bitmapOptions.inSampleSize = scale;

      srcBitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath(), bitmapOptions);//load the bitmap with the chosen scale
      if(srcBitmap == null) {
        return;
      }
      FileOutputStream out = null;
      try
      {
         // Opening the stream truncates srcFile, so the rescaled bitmap replaces it as a PNG. When
         // decoding returned null, the method has already returned and the file is left untouched.
         out = new FileOutputStream(srcFile);
         if(srcBitmap != null) {
           // PNG is lossless, so the quality value of 100 has no effect.
           srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
         }
      }
      catch ( FileNotFoundException e )
      {
         e.printStackTrace();
         throw new BitmapUtilsException( e );
      }
      finally
      {
         try
         {
            if ( out != null )
            {
               out.close();
            }
         }
         catch ( IOException e )
         {
            throw new BitmapUtilsException( e );
         }
      }

      // reclaim memory asap
      if(srcBitmap != null) {
        srcBitmap.recycle();
      }
    }

    public static class BitmapUtilsException extends Exception
    {
        public BitmapUtilsException( Exception originalException){
            super(originalException);
        }
    }
}
