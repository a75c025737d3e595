/*
 * A single-method callback, so a lambda or anonymous class can implement it.
 */
package unnamed;

/**
 * Told the key of the material whose delete button was touched.
 */
public interface SelectionListener {
    void onDeleteView(String path);
}
