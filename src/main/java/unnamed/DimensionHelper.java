/*
 * Reports the status bar, navigation bar and action bar heights for a given Resources through one
 * static entry point. A class initializer picks a Helper implementation once, by the running SDK
 * level. Each public method forwards to that Helper, so callers never branch on the platform
 * version themselves.
 */
package unnamed;

import android.content.res.Resources;

public final class DimensionHelper {

    /**
     * Contract that each SDK-specific strategy fills; its three methods match the public static
     * ones one for one.
     */
    private interface Helper {

        int getStatusBarHeight(Resources resources);

        int getNavigationBarHeight(Resources resources);

        int getActionBarHeight(Resources resources);

    }

    /**
     * Set only by the static initializer below, which runs before any public method can, so it is
     * never null when read.
     */
    private static Helper helper;

    static {
        final int sdkInt = android.os.Build.VERSION.SDK_INT;
        // Levels are tested newest first; SDK 12 or lower falls through to BaseHelper.
        if (sdkInt >= 17) {
            helper = new Api17Helper();
        } else if (sdkInt >= 13) {
            helper = new Api13Helper();
        } else {
            helper = new BaseHelper();
        }
    }

    private static class BaseHelper implements Helper {

        @Override
        public int getStatusBarHeight(final Resources resources) {
            return DimensionHelperBase.getStatusBarHeight(resources);
        }

        @Override
        public int getNavigationBarHeight(final Resources resources) {
            return DimensionHelperBase.getNavigationBarHeight(resources);
        }

        @Override
        public int getActionBarHeight(final Resources resources) {
            return DimensionHelperBase.getActionBarHeight(resources);
        }

    }

    private static class Api13Helper extends BaseHelper {

        @Override
        public int getStatusBarHeight(final Resources resources) {
            return DimensionHelperApi13.getStatusBarHeight(resources);
        }

        @Override
        public int getNavigationBarHeight(final Resources resources) {
            return DimensionHelperApi13.getNavigationBarHeight(resources);
        }

        @Override
        public int getActionBarHeight(final Resources resources) {
            return DimensionHelperApi13.getActionBarHeight(resources);
        }

    }

    /**
     * Adds no overrides, so on SDK 17 and later every call still ends in DimensionHelperApi13.
     */
    private static class Api17Helper extends Api13Helper {

    }

    public static int getStatusBarHeight(final Resources resources) {
        return helper.getStatusBarHeight(resources);
    }

    public static int getNavigationBarHeight(final Resources resources) {
        return helper.getNavigationBarHeight(resources);
    }

    public static int getActionBarHeight(final Resources resources) {
        return helper.getActionBarHeight(resources);
    }

}
