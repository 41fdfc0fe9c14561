/*
 * Wraps one boolean, set at construction and read through getValue, with no setter.
 */
package unnamed;

public class BooleanHolder {

    boolean value;


    public BooleanHolder(boolean value) {
        this.value = value;
    }


    public boolean getValue() {
        return this.value;
    }

}
