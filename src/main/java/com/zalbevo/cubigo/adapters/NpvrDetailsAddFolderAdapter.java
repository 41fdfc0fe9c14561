/*
 * Shows an add-folder form row with a name field and an OK button that creates a recording folder
 * through npvrManager. An optional cancel button calls back on MainActivity. The row count comes
 * from the ServiceHolder list passed to the superclass, and each row gets the same form, refreshed
 * from its holder on every getView.
 */
package com.zalbevo.cubigo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.activities.MainActivity;
import com.zalbevo.cubigo.application.CubiGO;

import java.util.ArrayList;

import unnamed.ServiceHolder;

public class NpvrDetailsAddFolderAdapter extends InjectedArrayAdapter {
    /**
     * When true, the cancel button is hidden; it is read each time a row is bound.
     */
    public boolean cancelHidden;
    private Context context;
    private int layoutResId;
    /**
     * Obtained once from the context and used to close the soft keyboard after a folder is
     * created.
     */
    private InputMethodManager inputMethodManager;

    public NpvrDetailsAddFolderAdapter(Context context, int resource, ArrayList<ServiceHolder> objects) {
        super(context, resource, objects);
        layoutResId = resource;
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    static class NPVRDetailsAddFolderHolder {
        int position;

        @Bind(R.id.npvrHeaderTitle)
        TextView headerLabel;

        @Bind(R.id.nameInput)
        EditText nameInput;

        @Bind(R.id.okButton)
        Button okButton;

        @Bind(R.id.cancelButton)
        Button cancelButton;

        public NPVRDetailsAddFolderHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        final NPVRDetailsAddFolderHolder holder;

        if (rowView == null) {
            // Inflates with CubiGO.getFirstThemedContext() rather than the adapter's context, so
            // the row takes that context's theme.
            LayoutInflater inflater = LayoutInflater.from(CubiGO.getFirstThemedContext());
            rowView = inflater.inflate(layoutResId, parent, false);
            holder = new NPVRDetailsAddFolderHolder(rowView);

            // The hint is set only at inflation; recycled rows keep it.
            holder.nameInput.setHint(R.string.general_enter_folder_name);
            holder.position = position;

            rowView.setTag(holder);
        } else {
            holder = (NPVRDetailsAddFolderHolder) rowView.getTag();
        }

        holder.headerLabel.setText(R.string.add_folder);

        if (cancelHidden) {
            holder.cancelButton.setVisibility(View.GONE);
        } else {
            // The context must be a MainActivity, since the cancel click casts it to one to go
            // back.
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) context).onBackPressed();
                }
            });
        }

        final NPVRDetailsAddFolderHolder finalHolder = holder;

        holder.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An empty name only shows a short toast, and nothing is created. A name made only
                // of spaces is not empty here and is passed on.
                if (finalHolder.nameInput.getText().toString().equals("")) {
                    Toast.makeText(context, context.getString(R.string.npvr_folder_name_empty), Toast.LENGTH_SHORT).show();
                } else {
                    // The name is read from the field at click time, not when the row was bound.
                    npvrManager.createFolder(finalHolder.nameInput.getText().toString());

                    //close the soft keyboard
                    inputMethodManager.hideSoftInputFromWindow(finalHolder.nameInput.getWindowToken(), 0);
                    // Once the keyboard is hidden, focus is cleared and the field emptied, so the
                    // form is ready for another name.
                    finalHolder.nameInput.clearFocus();
                    finalHolder.nameInput.setText("");
                }
            }
        });

        return rowView;
    }
}
