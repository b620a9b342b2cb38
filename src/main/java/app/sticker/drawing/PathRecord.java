/*
 * Holds one stroke by copying its path, matrix and paint, so later changes to the live path or
 * paint (reset, size, blur) leave stored strokes unchanged.
 */
package app.sticker.drawing;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class PathRecord {
    public Paint paint;
    public Path path;
    public Matrix matrix;

    public PathRecord(Path path, Matrix matrix, Paint paint) {
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }
}
