// Stand-in of the host platform: the rows of a plain SQL query.
package kd.bos.algo;

public interface DataSet extends Iterable<Row> {
    boolean isEmpty();
}
