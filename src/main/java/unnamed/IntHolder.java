/*
 * Wraps one int, set at construction and read back through getValue.
 */
package unnamed;

public class IntHolder {

    int value;


    public IntHolder(int value) {
        this.value = value;
    }


    public int getValue() {
        return this.value;
    }

}
