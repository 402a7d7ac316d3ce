package app.catalog;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

/**
 * A node in a drawing tree. Each group keeps its own scale, rotation and translation about a
 * pivot, and owns child groups, filled paths and clip paths.
 */
public class ShapeGroup {
    public float rotation = 0.0f;
    public float pivotX = 0.0f;
    public float pivotY = 0.0f;

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public float translateX = 0.0f;
    public float translateY = 0.0f;

    public ArrayList<ShapeGroup> children;
    public ArrayList<DrawPath> paths;
    public ArrayList<ClipPath> clipPaths;

    public Matrix parentMatrix;
    public Matrix localMatrix;
    public Matrix globalMatrix;

    public ShapeGroup parent;

    public ShapeGroup() {
        children = new ArrayList<>();
        paths = new ArrayList<>();
        clipPaths = new ArrayList<>();
    }

    public void addClipPath(ClipPath path) {
        clipPaths.add(path);
    }

    public void addChild(ShapeGroup child) {
        children.add(child);
    }

    public void addPath(DrawPath path) {
        paths.add(path);
    }

    /**
     * Rebuilds this group's matrix, then its children's. Post-multiplication applies scale first,
     * then rotation, then translation. Rotation and scale both use the same pivot.
     */
    public void computeLocalMatrix() {
        localMatrix = new Matrix();
        localMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
        localMatrix.postRotate(rotation, pivotX, pivotY);
        localMatrix.postTranslate(translateX, translateY);
        // The parent's local matrix must already be built. Recursing from the root top-down
        // ensures it, so every local matrix already includes all its ancestors.
        if (parent != null)
            localMatrix.postConcat(parent.getLocalMatrix());
        for (ShapeGroup group: children)
            group.computeLocalMatrix();
    }

    /**
     * Clips are applied before anything is drawn, and nothing here saves or restores the canvas.
     * They therefore also constrain the children and stay on the canvas after return.
     */
    public void draw(Canvas canvas) {
        for (ClipPath clipPath : clipPaths) {
            canvas.clipPath(clipPath.getPath());
        }

        for (ShapeGroup group : children) {
            group.draw(canvas);
        }

        for (DrawPath path : paths) {
            // The alternate paint is drawn first, so the normal paint always lands on top of it.
            if (path.hasAlternatePaint()) {
                path.useAlternatePaint();
                canvas.drawPath(path.getPath(), path.getPaint());
                path.restorePaint();
            }
            canvas.drawPath(path.getPath(), path.getPaint());
        }
    }

    public Matrix getLocalMatrix() {
        return localMatrix;
    }

    /**
     * Children get the same parentMatrix, not this group's global matrix, because their local
     * matrices already contain this group's transform.
     */
    public void applyParentMatrix(Matrix parentMatrix) {
        this.parentMatrix = parentMatrix;
        globalMatrix = new Matrix(localMatrix);
        globalMatrix.postConcat(parentMatrix);

        for (ShapeGroup group : children) {
            group.applyParentMatrix(parentMatrix);
        }
        for (DrawPath path : paths) {
            path.transform(globalMatrix);
        }
        for (ClipPath clipPath : clipPaths) {
            clipPath.transform(globalMatrix);
        }
    }

    public void setAlpha(float alpha) {
        for (ShapeGroup group : children)
            group.setAlpha(alpha);
        for (DrawPath path : paths)
            path.setAlpha(alpha);
    }

    /**
     * The name is ignored.
     */
    public void setName(String s) { }

    public void setParent(ShapeGroup parent) {
        this.parent = parent;
    }

    /**
     * Pivot setters do not refresh. A pivot change shows only after another transform setter or
     * refreshMatrices() runs.
     */
    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        refreshMatrices();
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
        refreshMatrices();
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
        refreshMatrices();
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
        refreshMatrices();
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
        refreshMatrices();
    }

    /**
     * Does nothing until applyParentMatrix has been called once, since parentMatrix stays null
     * until then.
     */
    public void refreshMatrices() {
        if (parentMatrix != null) {
            computeLocalMatrix();
            applyParentMatrix(parentMatrix);
        }
    }
}
