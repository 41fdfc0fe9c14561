package unnamed;

/**
 * The background transition flag: BaseActivity posts true when it pauses and false when it resumes.
 */
public class FlagHolder {

    boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

}
