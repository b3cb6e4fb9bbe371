package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gradlebuilders.mnews.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ApiClient;
import app.prefs.AppPrefs;

/**
 * This DialogFragment takes in a title, button labels and a post id, and returns a dialog for posting a comment.
 */
public class CommentDialogFragment extends DialogFragment {
    // Use this instance of the interface to deliver action events
    /**
     * This interface will make sure that a calling Activity implements the following method.
     * The point of the interface is to specify to which activities this enhanced dialog may be implemented.
     */
    public interface CommentDialogListener {
        /**
         * In the shown code this is only called with true, after a successful post; failures do
         * not call it.
         */
        void onCommentPosted(Boolean posted);
    }

    private CommentDialogListener listener;

    /**
     * Kept from onAttach and used for the inflater, the prefs and the toasts shown in the network
     * callback.
     */
    private android.app.Activity activity;
    private String title;
    private TextView titleText;
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText commentEdit;
    private String yesLabel;
    private String noLabel;
    /**
     * Stays 0 if no arguments were given.
     */
    private int postId;

    /**
     * A public static method that returns a new instance of this Dialog Fragments.
     *
     * @param title String title
     * @param yes String yes
     * @param no String no
     * @param postId ID of the post to be commented on.
     * @return CommentDialogFragment
     */
    public static CommentDialogFragment newInstance(String title, String yes, String no, int postId) {
        // These keys must match those read in readArguments.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("yes", yes);
        args.putString("no", no);
        args.putInt("post_id", postId);
        CommentDialogFragment fragment = new CommentDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This onAttach() method merely verifies that the calling Activity supports this interface.
     *
     * @param activity Activity implementing CommentDialogListener.
     */
    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        try{
            // The host activity must implement CommentDialogListener. Otherwise attaching throws a
            // ClassCastException carrying the activity's text.
            listener = (CommentDialogListener)activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString());
        }
    }

    /**
     * This method will init the title, namEdit, emailEdit and commentEdit vars.
     *
     * @param view View from which to init all the views.
     */
    public void bindViews(View view){
        titleText = (TextView)view.findViewById(R.id.dialog_title);
        nameEdit = (EditText)view.findViewById(R.id.edt_name);
        emailEdit = (EditText)view.findViewById(R.id.edt_email);
        commentEdit = (EditText)view.findViewById(R.id.edt_comment);
    }

    /**
     * This method will populate the title, name, and email fields.
     */
    public void populateFields(){
        titleText.setText(title);
        // Prefills the name and email saved from the last comment that was sent.
        nameEdit.setText(AppPrefs.getInstance(activity).getString("name"));
        emailEdit.setText(AppPrefs.getInstance(activity).getString("email"));
    }

    /**
     * This method reads the title, the button labels and the post id for this dialog.
     */
    public void readArguments(){
        // If getArguments() returns null, every field keeps its default: the title and labels stay null and
        // postId stays 0.
        if(getArguments() != null) {
            title = getArguments().getString("title");
            yesLabel = getArguments().getString("yes");
            noLabel = getArguments().getString("no");
            postId = getArguments().getInt("post_id");
        }
    }

    /**
     * This method returns an AlertDialog after converting the passed in variables into usable views for said AlertDialog.
     *
     * @param savedInstanceState Saved state of the fragment.
     * @return Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build the dialog and set up the button click handlers
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_comment_dialog, null);

        // Order matters: populateFields needs both the title read here and the views bound next.
        readArguments();
        bindViews(view);
        populateFields();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setPositiveButton(yesLabel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int id) {
                        // The fields are read at click time, so they hold what the user typed;
                        // empty fields are sent as empty strings without any check.
                        final String nameStr = nameEdit.getText().toString();
                        final String emailStr  = emailEdit.getText().toString();
                        final String commentStr = commentEdit.getText().toString();

                        // Saved before the request, so the name and email are kept even if posting
                        // fails.
                        AppPrefs.getInstance(activity).putString("name", nameStr);
                        AppPrefs.getInstance(activity).putString("email", emailStr);

                        ApiClient.getApi().postComment(nameStr, emailStr, commentStr, postId).enqueue(new retrofit2.Callback<String>() {
                            @Override
                            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                                if(response.isSuccessful()){
                                    listener.onCommentPosted(true);
                                    Toast.makeText(activity, activity.getString(R.string.successful_message), Toast.LENGTH_SHORT).show();
                                }else{
                                    JSONObject jObj;
                                    try {
                                        // On an unsuccessful response, the error body is parsed as
                                        // JSON and its message is shown. If that throws, the
                                        // general error message is shown instead.
                                        jObj = new JSONObject(response.errorBody().string());
                                        Toast.makeText(activity, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException|IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, activity.getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                                t.printStackTrace();
                                // Used when the request produced no response at all.
                                Toast.makeText(activity, activity.getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

        // The negative button only closes the dialog; the listener is not called.
        builder.setNegativeButton(noLabel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
