/*
 * Single-method callback that receives one result of type T.
 */
package unnamed;

public interface ResultCallback<T> {
    void accept(T result);
}
