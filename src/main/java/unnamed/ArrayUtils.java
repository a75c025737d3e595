/*
 * Concatenates two string arrays, treating a null argument as an absent array.
 */
package unnamed;

public final class ArrayUtils {
    public static String[] concat(String array[], String another[]) {
        String result[];
        // If one side is null, the other array itself is returned without a copy, and two nulls
        // give null.
        if(array == null && another == null)
            result = null;
        else
        if(array != null && another == null)
            result = array;
        else
        if(array == null && another != null)
        {
            result = another;
        } else
        {
            // Lengths 2 and 3 give a length-5 array, with the second array starting at index 2.
            result = new String[array.length + another.length];
            System.arraycopy(array, 0, result, 0, array.length);
            System.arraycopy(another, 0, result, array.length, another.length);
        }
        return result;
    }
}
