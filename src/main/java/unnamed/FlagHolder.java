package unnamed;

/**
 * The background transition flag: BaseActivity posts true when it pauses and false when it resumes.
 */
public class FlagHolder {

    /**
     * property:enabled
     */
    boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return enabled
     */
    public boolean getEnabled() {
        return this.enabled;
    }

}
