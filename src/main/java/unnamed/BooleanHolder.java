package unnamed;

/**
 * Wraps one boolean. The field is package-visible, so it can still change after construction.
 */
public class BooleanHolder {

    /**
     * property:Value
     */
    boolean value;


    /**
     * @param value
     */
    public BooleanHolder(boolean value) {
        this.value = value;
    }


    /**
     * @return value
     */
    public boolean getValue() {
        return this.value;
    }

}
