package app.sticker.drawing;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Snapshot of one finished stroke; path, matrix and paint are copied so later edits to the live
 * objects do not change stored strokes.
 */
public class PathRecord {
    public Paint paint;
    public Path path;
    public Matrix matrix;

    public PathRecord(Path path1, Matrix matrix1, Paint paint1) {
        path = new Path(path1);
        matrix = new Matrix(matrix1);
        paint = new Paint(paint1);
    }
}
