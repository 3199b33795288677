package animation.content;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;

import app.animation.BaseKeyframeAnimation;
import app.animation.ShapeKeyframeAnimation;
import layer.BaseLayer;
import model.content.MergePaths;
import model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Path content backed by a shape animation. Trim paths in
 * {@link ShapeTrimPath.Type#SIMULTANEOUSLY} mode are collected and applied
 * to the whole path in {@link #getPath()}.
 */
public class MergePathsContent implements PathContent, BaseKeyframeAnimation.AnimationListener {
    /**
     * Reused on every rebuild. Callers get this same instance, so its contents change after the
     * next invalidation.
     */
    private final Path path = new Path();
    private final MergePathsHelper mergeHelper = new MergePathsHelper();
    private final String name;
    private final boolean hidden;
    private final LottieDrawable drawable;
    private final ShapeKeyframeAnimation shapePath;
    private boolean pathValid;

    public MergePathsContent(LottieDrawable lottieDrawable, BaseLayer layer, MergePaths mergePaths) {
        name = mergePaths.b();
        hidden = mergePaths.d();
        drawable = lottieDrawable;
        shapePath = mergePaths.c().a();
        layer.i(shapePath);
        shapePath.a(this);
    }

    /**
     * Clears the cache before asking for a redraw, so the redraw rebuilds the path instead of
     * returning the stale one.
     */
    private void invalidatePath() {
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Stays null when no shape content comes before this one, and that null is passed on as
        // is.
        List<ShapeContent> pathContents = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            // Only simultaneous trim paths are merged into the whole path here. Other trim modes
            // are skipped.
            if (content instanceof TrimPathContent
                    && ((TrimPathContent) content).j() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                TrimPathContent tp = (TrimPathContent) content;
                mergeHelper.addTrimPath(tp);
                tp.d(this);
            } else if (content instanceof ShapeContent) {
                if (pathContents == null) {
                    pathContents = new ArrayList<>();
                }
                pathContents.add((ShapeContent) content);
            }
        }
        shapePath.q(pathContents);
    }

    @Override
    public Path getPath() {
        // if pathValid true, we assume the rendered path is the same, so just return it.
        if (pathValid) {
            return path;
        }
        // Both hidden content and a missing shape yield this empty path.
        path.reset();
        // a hidden shape contributes an empty path
        if (hidden) {
            pathValid = true;
            return path;
        }
        Path shapePathPath = this.shapePath.h();
        // The empty result is not cached: pathValid stays false, so the next call tries again.
        if (shapePathPath == null) {
            return path;
        }
        path.set(shapePathPath);
        // Set after set(), so it replaces the fill type copied from the source path.
        path.setFillType(Path.FillType.EVEN_ODD);
        // simultaneous trim paths are applied to the whole path
        mergeHelper.apply(path);
        pathValid = true;
        return path;
    }
}
