/*
 * A Runnable that carries a value: setResult stores it, and run passes it to runWithResult (null
 * if never set).
 */
package nl.zaldebex.hardloopkalender.android.api;

public abstract class TypedRunnable<T> implements Runnable { 
    private T t = null;

    public void setResult(T t) { this.t = t; }
    public T getResult() { return this.t; }

    public void run() {
        runWithResult(this.t);
    }

    protected abstract void runWithResult(T result);
}
