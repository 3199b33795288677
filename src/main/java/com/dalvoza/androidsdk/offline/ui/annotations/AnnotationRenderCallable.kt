/*
 * Bundles every argument of one text-annotation render into a Function0, so the call can be passed
 * around and run later. invoke forwards all stored values unchanged to
 * AnnotationRenderer.showTextAnnotationAction, with the renderer first.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.graphics.Rect

import kotlin.jvm.internal.Ref

/**
 * The callback is stored as the shared Ref.ObjectRef holder, not its element. The action therefore
 * receives the holder and reads whatever listener it contains at that time.
 */
internal class AnnotationRenderCallable (private val renderer: AnnotationRenderer,
                                private val name: String?,
                                private val pageNum: Int,
                                private val required: Boolean,
                                private val type: AnnotationType,
                                private val rect: Rect,
                                private val isFocusedTab: Boolean,
                                private val tabHeight: Int?,
                                private val locked: Boolean,
                                private val tabId: String,
                                private val defaultText: String,
                                private val label: String,
                                private val callback: Ref.ObjectRef<RenderListener>,
                                private val fixedWidth: Boolean?,
                                private val value: String?,
                                private val conceal: Boolean,
                                private val isInvalidTab: Boolean
    ) : Function0<Unit> {

        override fun invoke() {
            // The argument order must match showTextAnnotationAction exactly. Several neighbouring
            // parameters share a type (Boolean, String), so a swap would still compile but pass
            // the wrong values.
            AnnotationRenderer.showTextAnnotationAction(renderer,
                name,
                pageNum,
                required,
                type,
                rect,
                isFocusedTab,
                tabHeight,
                locked,
                tabId,
                defaultText,
                label,
                callback,
                fixedWidth,
                value,
                conceal,
                isInvalidTab
            )
            }

            }
