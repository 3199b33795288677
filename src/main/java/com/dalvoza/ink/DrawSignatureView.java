/*
 * Contract for a drawing surface that holds the drawn bitmap, the ink color and the crop corners
 * used to cut the signature out of that bitmap, and that notifies listeners of changes.
 */
package com.dalvoza.ink;

import android.graphics.Bitmap;

import java.beans.PropertyChangeListener;

public interface DrawSignatureView
{
	void clear();

	boolean isEmpty();

	void addChangeListener(PropertyChangeListener newListener);

	void setColor(int newColorInt);

	Bitmap getBitmap();

	void setBitmap(Bitmap signature);

	CropPoint getCropTopLeft();

	void setCropTopLeft(CropPoint topLeft);

	CropPoint getCropBotRight();

	void setCropBotRight(CropPoint botRight);
}
