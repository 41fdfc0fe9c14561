/*
 * Wraps an AlertDialog built by DialogBuilder, which collects a context, a background colour id
 * and a message id and creates the dialog only in build; show then displays it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An information dialog: one text on a coloured background, closed with OK. Made by DialogBuilder.
 */
public class Dialog {

    private AlertDialog alertDialog;

    private Dialog(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public void show() {
        alertDialog.show();
    }

    /**
     * Both ids start at 0 and are passed unchanged to resource lookups in build, so
     * setBackgroundColor and setContent must be called before build.
     */
    public static class DialogBuilder {

        private Context context;
        private int backgroundColor;
        private int content;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * A colour resource id.
         */
        public DialogBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * A string resource id.
         */
        public DialogBuilder setContent(int content) {
            this.content = content;
            return this;
        }

        public Dialog build() {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(content)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            // The window exists once create has run, so its background can be set before the
            // dialog is shown.
            alertDialog.getWindow().setBackgroundDrawableResource(backgroundColor);
            return new Dialog(alertDialog);
        }
    }
}
