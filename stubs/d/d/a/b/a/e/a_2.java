// Stands in for Play Core's ReviewException (minified d.d.a.b.a.e.a_2).
package d.d.a.b.a.e;

public class a_2 extends Exception {
    public a_2(int errorCode) {
        super("Review Error(" + errorCode + ")");
    }
}
