// Stands in for Play Core's TaskCompletionSource (minified d.d.a.b.a.g.n): holds the task it completes.
package d.d.a.b.a.g;

public class n<T> {
    public final r<T> a = new r<>();
}
