// Stand-in of the host platform: the rows of a plain SQL query.
package kd.bos.algo;

public interface DataSet extends Iterable<Row> {
    boolean isEmpty();

    // The rows are read into memory when the query runs, so there is nothing left to release.
    default void close() {
    }
}
