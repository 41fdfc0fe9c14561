package unnamed;

/**
 * There is no constructor or setter, so enabled stays false unless set within the package.
 */
public class FlagHolder {

    /**
     * property:enabled
     */
    boolean enabled;


    /**
     * @return enabled
     */
    public boolean getEnabled() {
        return this.enabled;
    }

}
