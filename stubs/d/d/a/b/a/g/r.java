// Stands in for Play Core's task implementation (minified d.d.a.b.a.g.r): a(listener), d(failure), e(result).
package d.d.a.b.a.g;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class r<T> extends Task<T> {
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public void a(OnCompleteListener<T> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
    }

    public void d(Exception ex) {
        exception = ex;
        complete();
    }

    public void e(T value) {
        result = value;
        complete();
    }

    private void complete() {
        complete = true;
        for (OnCompleteListener<T> listener : listeners) {
            listener.onComplete(this);
        }
        listeners.clear();
    }

    @Override
    public boolean isSuccessful() {
        return complete && exception == null;
    }

    @Override
    public T getResult() {
        return result;
    }
}
