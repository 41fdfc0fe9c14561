/*
 * Turns the user's answers in confirmation and input dialogs into asynchronous GET requests, each
 * built from settings.apiUrl and settings.sessionToken. Public confirm and show methods open an
 * AlertDialog, and its positive button calls a private request method. Each request's OkHttp
 * callback parses the reply with ContentHelper.parseResponse, then either posts an error through
 * errorHandler or asks npvrFolderManager to reload. The dialog methods rebind the ButterKnife
 * fields to a freshly inflated view each time, so those fields always point at the dialog shown
 * most recently. Apart from the folder delete and rename dialogs, the public dialog methods do
 * nothing until settings.prefsLoaded is true.
 */
package com.zalbevo.cubigo.npvr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalbevo.cubigo.R;
import com.zalbevo.cubigo.adapters.ScheduleKeywordAdapter;
import com.zalbevo.cubigo.application.CubiGO;
import com.zalbevo.cubigo.utils.AppSettings;
import com.zalbevo.cubigo.utils.ContentHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.CatchupEvent;
import unnamed.ErrorReporter;
import unnamed.Logger;
import unnamed.NpvrFolderManager;
import unnamed.TreeNode;

/**
 * Drives network PVR actions: it builds API requests for folders, series and keyword recordings,
 * schedules, recordings and margins, shows the confirmation dialogs, reloads npvrFolderManager after
 * success and tells registered listeners.
 */
public class NetworkPVRMgr {

    /**
     * The unannotated fields here, settings, client and npvrFolderManager, are filled by the app
     * component injection in the constructor.
     */
    ErrorReporter errorHandler;

    /**
     * Used by both the rename dialog and the series-recording dialog, because both inflate
     * dialog_rename_npvr_folder. Each bind replaces the previous reference.
     */
    @Bind(R.id.npvr_new_folder_name)
    EditText newFolderName;

    /**
     * This field and the next three are bound only by showKeywordRecordingDialog and stay null
     * until it has run.
     */
    @Bind(R.id.schedule_keyword_button)
    Button scheduleKeywordButton;
    @Bind(R.id.schedule_keyword_edit_text)
    EditText scheduleKeywordEditText;
    @Bind(R.id.schedule_keyword_all_channels_checkbox)
    CheckBox scheduleKeywordAllChannelsCheckbox;
    @Bind(R.id.schedule_keyword_channels_list)
    ListView scheduleKeywordChannelsList;

    /**
     * Supplies the apiUrl and sessionToken put into every request URL, and the prefsLoaded flag
     * that gates most dialogs.
     */
    AppSettings settings;
    OkHttpClient client;
    /**
     * Its folderList is searched for duplicate names, and loadFolders(null, true) is called after
     * most successful changes so the shown folders match the server.
     */
    NpvrFolderManager npvrFolderManager;

    /**
     * Holds the keyword dialog so that the dialog's own schedule button can dismiss it. It is
     * assigned just before show, so it is set before the button can be pressed.
     */
    private AlertDialog dialog;
    /**
     * Written by the rename and series dialogs. The keyword dialog uses a local variable instead
     * and leaves this field unchanged.
     */
    private View dialogView;

    /**
     * Channel id sent with a keyword recording. The value -1 means all channels, which
     * createKeywordRecording turns into a URL without channel_id.
     */
    private int selectedChannelId;
    /**
     * Row checked in the keyword channel list, or -1 while the all-channels box is checked.
     */
    private int selectedIndex;
    /**
     * Must be filled and non-empty before showKeywordRecordingDialog runs, because that method
     * reads entry 0 or the preselected entry and parses each node's "id" attribute as an int.
     */
    public ArrayList<TreeNode> channels;

    private ScheduleKeywordAdapter keywordAdapter;

    /**
     * addListener keeps this list free of equal duplicates. Entries are called from OkHttp
     * callbacks, which run on OkHttp's worker thread rather than the UI thread.
     */
    private ArrayList<NetworkPvrListener> listeners = new ArrayList<>();

    /**
     * All injected fields, errorHandler included, are null until inject returns, so no request can
     * be built before construction has finished.
     */
    public NetworkPVRMgr() {
        CubiGO.getAppComponent().inject(this);
    }

    // Folder

    private void deleteFolder(final TreeNode folder, boolean deleteRecordings) {
        // The folder's "id" value is placed into the URL as is, without URL encoding.
        String folderId = ContentHelper.getStringValue(folder, "id");
        // keep_contents is sent as 0 when deleteRecordings is true and 1 when it is false.
        String url = String.format("%s/npvr_recordings/delete_folder?session_id=%s&npvr_folder_id=%s&keep_contents=%s", settings.apiUrl, settings.sessionToken, folderId, deleteRecordings ? 0 : 1);
        Logger.logRequest(url);
        // Each request is tagged with its own URL, so a tag lookup on the OkHttp client can find
        // it by that string.
        Request request = new Request.Builder().url(url).tag(url).build();
        // enqueue returns at once and the method ends before the server replies. Every outcome is
        // handled in the callbacks below.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                // A transport failure only posts a network error; listeners are not told.
                errorHandler.postNetworkError();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) {
                // A null map counts as a network error, while a map holding an "error" key means
                // the server rejected the request.
                Map<String, Object> data = ContentHelper.parseResponse(httpResponse, NetworkPVRMgr.class.getName());

                if (data != null) {
                    if (data.get("error") != null) {
                        errorHandler.postResponseError(data);
                    } else {
                        // reload items
                        npvrFolderManager.loadFolders(null, true);

                        // Listeners are called only after the reload has been requested, and only
                        // on this success path.
                        for (Iterator<NetworkPvrListener> iter = listeners.iterator(); iter.hasNext(); ) {
                            NetworkPvrListener listener = iter.next();

                            listener.onFolderDeleted();
                        }
                    }
                } else {
                    errorHandler.postNetworkError();
                }
            }
        });
    }

    /**
     * Picks the dialog from the folder's child count. With children, "yes, delete everything"
     * sends keep_contents=0 and "no, keep contents" sends keep_contents=1. With no children, the
     * single OK button sends keep_contents=1, since there is nothing to keep.
     */
    public void confirmDeleteFolder(final TreeNode folder) {
        if (folder.children.size() > 0) {
            new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                    .setTitle(CubiGO.getFirstContext().getString(R.string.confirm))
                    .setMessage(CubiGO.getFirstContext().getString(R.string.are_you_sure_you_want_to_delete_this_dir))
                    .setPositiveButton(CubiGO.getFirstContext().getString(R.string.yes_delete_everything), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteFolder(folder, true);
                        }
                    })
                    .setNegativeButton(CubiGO.getFirstContext().getString(R.string.no_keep_contents), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                            deleteFolder(folder, false);
                        }
                    })
                    .setNeutralButton(CubiGO.getFirstContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        // An empty handler still adds the Cancel button; pressing it only closes
                        // the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            // An empty folder gets a plain OK/Cancel dialog instead of the three-way choice.
            new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                    .setTitle(CubiGO.getFirstContext().getString(R.string.confirm))
                    .setMessage(CubiGO.getFirstContext().getString(R.string.are_you_sure_you_want_to_delete_this_empty_dir))
                    .setPositiveButton(CubiGO.getFirstContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                            deleteFolder(folder, false);
                        }
                    })
                    .setNegativeButton(CubiGO.getFirstContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Prefills the rename field with the folder's current name, and on OK sends the edited text to
     * updateFolder. Cancel sends nothing.
     */
    public void showRenameFolderDialog(final TreeNode folder) {
        LayoutInflater inflater = (LayoutInflater) CubiGO.getFirstThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.dialog_rename_npvr_folder, null);
        // Must run before newFolderName is touched, because it points the field at this dialog's
        // view.
        ButterKnife.bind(this, dialogView);

        newFolderName.setText(ContentHelper.getStringValue(folder, "name"));
        // Puts the cursor after the last character, for example at position 4 for "News", so
        // typing appends.
        newFolderName.setSelection(newFolderName.getText().toString().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(CubiGO.getFirstThemedContext());
        builder.setTitle(R.string.rename_npvrFolder);
        builder.setView(dialogView);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both the id and the typed text are read when OK is pressed, not when the dialog
                // opens.
                String folderId = ContentHelper.getStringValue(folder, "id");
                String folderName = newFolderName.getText().toString();
                updateFolder(folderId, folderName);
            }
        });
        builder.create().show();
    }

    /**
     * URL-encodes the id and the name, for example "My Shows" becomes "My+Shows", then asks the
     * server to rename the folder.
     */
    private void updateFolder(String id, String name) {
        String folderId = null;
        try {
            folderId = URLEncoder.encode(id, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // "utf-8" is a charset every Java platform must support, so this branch is not
            // expected to run.
            e.printStackTrace();
        }

        String folderName = null;
        try {
            folderName = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // If either encoding failed, the method returns without a request and without reporting an
        // error.
        if (folderId == null || folderName == null) return;

        String url = String.format("%s/npvr_recordings/update_folder?session_id=%s&npvr_folder_id=%s&name=%s", settings.apiUrl, settings.sessionToken, folderId, folderName);
        Logger.logRequest(url);
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                errorHandler.postNetworkError();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) {
                Map<String, Object> data = ContentHelper.parseResponse(httpResponse, NetworkPVRMgr.class.getName());

                if (data != null) {
                    if (data.get("error") != null) {
                        errorHandler.postResponseError(data);
                    } else {
                        // reload items
                        npvrFolderManager.loadFolders(null, true);

                        // Listeners learn the new name only from the server's echoed "name".
                        // Without it the folders still reload, but no listener is called.
                        String n = null;
                        if (data != null && data.get("name") != null) {
                            n = data.get("name").toString();
                        }
                        if (n != null) {
                            if (!listeners.isEmpty()) {
                                for (Iterator<NetworkPvrListener> iter = listeners.iterator(); iter.hasNext(); ) {
                                    NetworkPvrListener listener = iter.next();

                                    listener.onFolderRenamed(n);
                                }
                            }
                        }
                    }
                } else {
                    errorHandler.postNetworkError();
                }
            }
        });
    }

    // Series Recording

    private void createSeriesRecording(CatchupEvent cEvent, String name) {
        // The event's "id" value, read with toString, becomes the epg_id parameter.
        String eventId = cEvent.getValue("id").toString();
        String folderName = null;
        try {
            folderName = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returns silently when the encoded folder name is missing.
        if (folderName == null) return;

        String url = String.format("%s/npvr_recordings/create_series_recording?session_id=%s&epg_id=%s&folder_name=%s", settings.apiUrl, settings.sessionToken, eventId, folderName);
        Logger.logRequest(url);
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                errorHandler.postNetworkError();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) {
                Map<String, Object> data = ContentHelper.parseResponse(httpResponse, NetworkPVRMgr.class.getName());

                if (data != null) {
                    // Logs the whole parsed response map.
                    Logger.log("RESPONSE DATA " + data);

                    // Success only reloads the folders; series recordings send no listener
                    // callback.
                    if (data.get("error") != null) {
                        errorHandler.postResponseError(data);
                    } else {
                        // reload items
                        npvrFolderManager.loadFolders(null, true);
                    }
                } else {
                    errorHandler.postNetworkError();
                }
            }
        });
    }

    /**
     * Reuses the rename layout, prefilled with the event's title. On OK the typed name is checked
     * against the existing folders before the series recording is created.
     */
    public void showSeriesRecordingDialog(final CatchupEvent cEvent) {
        if (settings.prefsLoaded) {
            LayoutInflater inflater = (LayoutInflater) CubiGO.getFirstThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Replaces the field dialogView and rebinds newFolderName to this dialog's view.
            dialogView = inflater.inflate(R.layout.dialog_rename_npvr_folder, null);
            ButterKnife.bind(this, dialogView);

            newFolderName.setText(cEvent.getValue("title").toString());
            newFolderName.setSelection(newFolderName.getText().toString().length());

            AlertDialog.Builder builder = new AlertDialog.Builder(CubiGO.getFirstThemedContext());
            builder.setTitle(R.string.series_recording);
            builder.setView(dialogView);
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The check is an exact, case-sensitive equals against each folder's "name" in
                    // the current folderList. "News" blocks "News" but not "news".
                    String folderName = newFolderName.getText().toString();
                    // check for duplicate
                    for (TreeNode folder : npvrFolderManager.folderList) {
                        if (folderName.equals(ContentHelper.getStringValue(folder, "name"))) {
                            // A match opens the duplicate prompt and returns, so no request is
                            // sent for that name.
                            confirmDuplicateFolder(cEvent);
                            return;
                        }
                    }

                    createSeriesRecording(cEvent, folderName);
                }
            });
            builder.create().show();
        }
    }

    /**
     * "Try another" reopens the series dialog prefilled with the event title again, not with the
     * rejected text. The user can loop this way until the name is unique or they cancel.
     */
    private void confirmDuplicateFolder(final CatchupEvent cEvent) {
        new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                .setTitle(CubiGO.getFirstContext().getString(R.string.folder_already_exists))
                .setPositiveButton(CubiGO.getFirstContext().getString(R.string.try_another), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showSeriesRecordingDialog(cEvent);
                    }
                })
                .setNegativeButton(CubiGO.getFirstContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    // Keyword Recording

    private void createKeywordRecording(String keyword, String folderName, int channelId) {
        // Encodes folder name and keyword separately. Unlike the other request builders, a failed
        // encoding here posts a network error before returning.
        String folderNameEncoded = null;
        try {
            folderNameEncoded = URLEncoder.encode(folderName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String keywordEncoded = null;
        try {
            keywordEncoded = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (folderNameEncoded == null || keywordEncoded == null) {
            errorHandler.postNetworkError();
            return;
        }

        String url;
        // A negative id leaves out channel_id to cover all channels. An id of 42 instead appends
        // "&channel_id=42".
        if (channelId < 0) {
            url = String.format("%s/npvr_recordings/create_keyword_recording?session_id=%s&keyword=%s&folder_name=%s", settings.apiUrl, settings.sessionToken, keywordEncoded, folderNameEncoded);
        } else {
            url = String.format("%s/npvr_recordings/create_keyword_recording?session_id=%s&keyword=%s&folder_name=%s&channel_id=%s", settings.apiUrl, settings.sessionToken, keywordEncoded, folderNameEncoded, channelId);
        }
        Logger.logRequest(url);
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                errorHandler.postNetworkError();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) {
                Map<String, Object> data = ContentHelper.parseResponse(httpResponse, NetworkPVRMgr.class.getName());

                if (data != null) {
                    if (data.get("error") != null) {
                        errorHandler.postResponseError(data);
                    } else {
                        // reload items
                        npvrFolderManager.loadFolders(null, true);
                    }
                } else {
                    errorHandler.postNetworkError();
                }
            }
        });
    }

    /**
     * Binds the keyword dialog, fills the channel list from channels, and checks the row whose
     * "id" equals preSelectedChannelId. If no row matches, row 0 is checked. channels must hold at
     * least one entry.
     */
    public void showKeywordRecordingDialog(String keyword, int preSelectedChannelId) {
        if (settings.prefsLoaded) {
            LayoutInflater inflater = (LayoutInflater) CubiGO.getFirstThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A local view, so the field dialogView still refers to the last rename or series
            // dialog.
            View dialogView = inflater.inflate(R.layout.dialog_add_schedule_keyword, null);

            ButterKnife.bind(this, dialogView);

            scheduleKeywordEditText.setText(keyword);
            scheduleKeywordEditText.setSelection(scheduleKeywordEditText.getText().length());

            // The box starts unchecked, so one specific channel is selected when the dialog opens.
            scheduleKeywordAllChannelsCheckbox.setChecked(false);

            //populate list of channels
            keywordAdapter = new ScheduleKeywordAdapter(CubiGO.getFirstContext(), R.layout.list_item_dialog, channels);
            scheduleKeywordChannelsList.setAdapter(keywordAdapter);
            scheduleKeywordChannelsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // Tapping a row first unchecks the all-channels box. If the box was checked, its
            // listener resets the selection to row 0, and the assignments below then overwrite
            // that with the tapped row.
            scheduleKeywordChannelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    scheduleKeywordAllChannelsCheckbox.setChecked(false);

                    selectedIndex = position;
                    scheduleKeywordChannelsList.setItemChecked(position, true);
                    keywordAdapter.notifyDataSetChanged();
                    // The row's "id" attribute is parsed with Integer.valueOf, so a non-numeric id
                    // throws NumberFormatException.
                    selectedChannelId = Integer.valueOf(channels.get(selectedIndex).getAttribute("id").toString());
                }
            });


            // The loop has no break, so if several channels share preSelectedChannelId the last of
            // them is chosen.
            int defaultSelection = 0;
            // use preselected channel id
            for (int i = 0; i < channels.size(); i++) {
                if (ContentHelper.getInt(channels.get(i), "id") == preSelectedChannelId) {
                    defaultSelection = i;
                }
            }

            // The checked row, the scroll position and both selection fields are set together so
            // they agree before any user input.
            scheduleKeywordChannelsList.setItemChecked(defaultSelection, true);
            scheduleKeywordChannelsList.setSelection(defaultSelection);
            selectedIndex = defaultSelection;
            selectedChannelId = Integer.valueOf(channels.get(defaultSelection).getAttribute("id").toString());

            // The keyword text is sent as both keyword and folder name. Typing "football" sends
            // keyword=football&folder_name=football. The dialog is then closed through the dialog
            // field.
            scheduleKeywordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // upload recording
                    createKeywordRecording(
                            scheduleKeywordEditText.getText().toString(),
                            scheduleKeywordEditText.getText().toString(),
                            selectedChannelId
                    );
                    dialog.dismiss();
                }
            });

            // The button is enabled only while the keyword has 3 or more characters, so "ab"
            // disables it and "abc" enables it. The watcher is added after setText, so the
            // prefilled keyword does not pass through it, and the button keeps its inflated state
            // until the first edit.
            scheduleKeywordEditText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (scheduleKeywordEditText.getText().toString().length() >= 3) {
                        scheduleKeywordButton.setEnabled(true);
                    } else {
                        scheduleKeywordButton.setEnabled(false);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Checking the box unchecks the current row and sets both selection fields to -1,
            // which means all channels. Unchecking it always returns to row 0, not to the row
            // chosen earlier.
            scheduleKeywordAllChannelsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        scheduleKeywordChannelsList.setItemChecked(selectedIndex, false);
                        selectedChannelId = -1;
                        selectedIndex = -1;
                    } else {
                        scheduleKeywordChannelsList.setItemChecked(0, true);
                        selectedIndex = 0;
                        selectedChannelId = Integer.valueOf(channels.get(0).getAttribute("id").toString());
                    }
                }
            });

            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(CubiGO.getFirstThemedContext());
            dlgBuilder.setTitle(R.string.top_bar_npvr_addKeyword);
            dlgBuilder.setView(dialogView);
            dlgBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Stored in the field before show so the schedule button's listener can dismiss it
            // later.
            dialog = dlgBuilder.create();
            dialog.show();
        }
    }

    // Schedule

    private void deleteSchedule(int id) {
        // The schedule id is an int, so it needs no URL encoding.
        String url = String.format("%s/npvr_recordings/delete_schedule?session_id=%s&npvr_schedule_id=%s", settings.apiUrl, settings.sessionToken, id);
        Logger.logRequest(url);
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                errorHandler.postNetworkError();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) {
                Map<String, Object> data = ContentHelper.parseResponse(httpResponse, NetworkPVRMgr.class.getName());

                if (data != null) {
                    Logger.log("RESPONSE DATA " + data);

                    if (data.get("error") != null) {
                        errorHandler.postResponseError(data);
                    } else {
                        // reload items
                        npvrFolderManager.loadFolders(null, true);
                    }
                } else {
                    errorHandler.postNetworkError();
                }
            }
        });
    }

    /**
     * Uses the same delete_schedule request as confirmDeleteSchedule; only the dialog message
     * differs.
     */
    public void confirmStopSchedule(final int id) {
        if (settings.prefsLoaded) {
            new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                    .setTitle(CubiGO.getFirstContext().getString(R.string.confirm))
                    .setMessage(CubiGO.getFirstContext().getString(R.string.are_you_sure_you_want_to_stop_this_recording))
                    .setPositiveButton(CubiGO.getFirstContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                            deleteSchedule(id);
                        }
                    })
                    .setNegativeButton(CubiGO.getFirstContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Shares deleteSchedule with confirmStopSchedule and differs only in its message text.
     */
    public void confirmDeleteSchedule(final int id) {
        if (settings.prefsLoaded) {
            new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                    .setTitle(CubiGO.getFirstContext().getString(R.string.confirm))
                    .setMessage(CubiGO.getFirstContext().getString(R.string.are_you_sure_you_want_to_cancel_this_future_recording))
                    .setPositiveButton(CubiGO.getFirstContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                            deleteSchedule(id);
                        }
                    })
                    .setNegativeButton(CubiGO.getFirstContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                        }
                    })
                    .show();
        }
    }

    // Recording

    private void deleteRecording(String id) {
        // The recording id is placed in the URL path without encoding.
        String url = String.format("%s/npvr_recordings/%s/delete_recording?session_id=%s", settings.apiUrl, id, settings.sessionToken);
        Logger.logRequest(url);
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                errorHandler.postNetworkError();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                // peekBody reads a copy without consuming the body, which leaves it available to
                // parseResponse below. A body of exactly "true" counts as success.
                String responseBody = httpResponse.peekBody(Long.MAX_VALUE).string();

                if (responseBody.equals("true")) {
                    // reload items
                    npvrFolderManager.loadFolders(null, true);
                } else {
                    // Only an "error" key triggers a report. A parsed map without one leads to no
                    // reload and no message.
                    Map<String, Object> data = ContentHelper.parseResponse(httpResponse, NetworkPVRMgr.class.getName());

                    if (data != null) {
                        if (data.get("error") != null) {
                            errorHandler.postResponseError(data);
                        }
                    } else {
                        errorHandler.postNetworkError();
                    }
                }
            }
        });
    }

    public void confirmDeleteRecording(final String id) {
        if (settings.prefsLoaded) {
            new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                    .setTitle(CubiGO.getFirstContext().getString(R.string.confirm))
                    .setMessage(CubiGO.getFirstContext().getString(R.string.are_you_sure_you_want_to_delete_this_recording))
                    .setPositiveButton(CubiGO.getFirstContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                            deleteRecording(id);
                        }
                    })
                    .setNegativeButton(CubiGO.getFirstContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Appends one id[] parameter per child node. Children with ids 5 and 9 give "&id[]=5&id[]=9"
     * after the session id, and a node with no children sends no ids at all.
     */
    private void deleteRecordings(TreeNode recordings) {
        Iterator<TreeNode> i = recordings.children.iterator();

        String params = "";
        while (i.hasNext()) {
            params += String.format("&id[]=%s", ContentHelper.getStringValue(i.next(), "id"));
        }

        String url = String.format("%s/npvr_recordings/delete_recordings?session_id=%s%s", settings.apiUrl, settings.sessionToken, params);
        Logger.logRequest(url);
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                errorHandler.postNetworkError();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) throws IOException {
                String responseBody = httpResponse.peekBody(Long.MAX_VALUE).string();

                // Same "true" check as deleteRecording, but here a null parse posts no error.
                if (responseBody.equals("true")) {
                    // reload items
                    npvrFolderManager.loadFolders(null, true);
                } else {
                    Map<String, Object> data = ContentHelper.parseResponse(httpResponse, NetworkPVRMgr.class.getName());

                    if (data != null) {
                        if (data.get("error") != null) {
                            errorHandler.postResponseError(data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Deletes every child of the given node in a single request once the user confirms.
     */
    public void confirmDeleteRecordings(final TreeNode recordings) {
        if (settings.prefsLoaded) {
            new AlertDialog.Builder(CubiGO.getFirstThemedContext())
                    .setTitle(CubiGO.getFirstContext().getString(R.string.confirm))
                    .setMessage(CubiGO.getFirstContext().getString(R.string.are_you_sure_you_want_to_delete_these_recordings))
                    .setPositiveButton(CubiGO.getFirstContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                            deleteRecordings(recordings);
                        }
                    })
                    .setNegativeButton(CubiGO.getFirstContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int the_id) {
                        }
                    })
                    .show();
        }
    }

    /**
     * Either value below 0 stops the method before any request or listener call. Both values are
     * multiplied by 60 before sending, so start 5 and end 10 are sent as 300 and 600.
     */
    public void setMargins(int start, int end) {
        if (start < 0 || end < 0) return;

        String url = String.format("%s/set_customer_info?session_id=%s&start_margin=%s&end_margin=%s", settings.apiUrl, settings.sessionToken, start * 60, end * 60);
        Logger.logRequest(url);
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                // On a transport failure, listeners get onMarginsUpdateFailed first and the
                // network error is posted after them.
                if (!listeners.isEmpty()) {
                    for (Iterator<NetworkPvrListener> iter = listeners.iterator(); iter.hasNext(); ) {
                        NetworkPvrListener listener = iter.next();

                        listener.onMarginsUpdateFailed();
                    }
                }
                errorHandler.postNetworkError();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) {
                Map<String, Object> data = ContentHelper.parseResponse(httpResponse, NetworkPVRMgr.class.getName());

                if (data != null) {

                    if (data.get("error") == null) {
                        // Success reloads the customer info rather than the folders, and no
                        // listener is called.
                        npvrFolderManager.loadCustomerInfo(true);
                    } else {
                        errorHandler.postResponseError(data);
                        if (!listeners.isEmpty()) {
                            for (Iterator<NetworkPvrListener> iter = listeners.iterator(); iter.hasNext(); ) {
                                NetworkPvrListener listener = iter.next();

                                listener.onMarginsUpdateFailed();
                            }
                        }
                    }
                } else {
                    // On this path listeners are not called, unlike the other two failure paths.
                    errorHandler.postNetworkError();
                }

            }
        });
    }

    /**
     * Scans the whole list with equals and adds the listener only when no equal entry exists, so
     * adding twice keeps one entry.
     */
    public void addListener(NetworkPvrListener listener) {
        boolean exists = false;

        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).equals(listener)) {
                exists = true;
            }
        }

        if (!exists) {
            listeners.add(listener);
        }
    }

    /**
     * Removes the first equal entry only. An unknown listener leaves the list unchanged.
     */
    public void removeListener(NetworkPvrListener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).equals(listener)) {
                listeners.remove(i);
                break;
            }
        }
    }

    /**
     * Sends the event id as options[epg_id] right away, with no confirmation dialog and no
     * prefsLoaded check. Success reloads the folders.
     */
    public void scheduleRecording(CatchupEvent cEvent) {
        String eventId = cEvent.getValue("id").toString();

        String url = String.format("%s/npvr_recordings/schedule_recording?session_id=%s&options[epg_id]=%s", settings.apiUrl, settings.sessionToken, eventId);
        Logger.logRequest(url);
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                errorHandler.postNetworkError();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) {
                Map<String, Object> data = ContentHelper.parseResponse(httpResponse, NetworkPVRMgr.class.getName());

                if (data != null) {
                    if (data.get("error") != null) {
                        errorHandler.postResponseError(data);
                    } else {
                        // reload items
                        npvrFolderManager.loadFolders(null, true);
                    }
                } else {
                    errorHandler.postNetworkError();
                }
            }
        });
    }

    /**
     * URL-encodes the name and creates the folder. Success does not reload the folders here;
     * listeners get onFolderCreated with the name the server returns, and only when that name is
     * present.
     */
    public void createFolder(String name) {
        String folderName = null;
        try {
            folderName = URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (folderName == null) return;

        String url = String.format("%s/npvr_recordings/create_folder?session_id=%s&name=%s", settings.apiUrl, settings.sessionToken, folderName);
        Logger.logRequest(url);
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                errorHandler.postNetworkError();
            }

            @Override
            public void onResponse(Call httpCall, Response httpResponse) {
                Map<String, Object> data = ContentHelper.parseResponse(httpResponse, NetworkPVRMgr.class.getName());

                if (data != null) {
                    if (data.get("error") != null) {
                        errorHandler.postResponseError(data);
                    } else if (data.get("name") != null) {
                        String name = data.get("name").toString();

                        if (!listeners.isEmpty()) {
                            for (Iterator<NetworkPvrListener> iter = listeners.iterator(); iter.hasNext(); ) {
                                NetworkPvrListener listener = iter.next();

                                listener.onFolderCreated(name);
                            }
                        }
                    }
                } else {
                    errorHandler.postNetworkError();
                }
            }
        });
    }
}
