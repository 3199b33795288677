// Stand-in for the scanning SDK's io.gallero.sdk.ui.camera.ShutterButton (a document scanner SDK
// that no registry serves): the round button that takes a picture, a plain button here.
package io.gallero.sdk.ui.camera

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

class ShutterButton(context: Context, attrs: AttributeSet) : ImageButton(context, attrs)
