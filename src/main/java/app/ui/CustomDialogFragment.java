package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gradlebuilders.mnews.R;

/**
 * This DialogFragment takes in a title, message, and yes, no parameters, and return a dialog.
 */
public class CustomDialogFragment extends DialogFragment {
    // Use this instance of the interface to deliver action events
    /**
     * This interface will make sure that a calling Activity implements the following method.
     * The point of the interface is to specify to which activities this enhanced dialog may be implemented.
     */

    public interface ConfirmListener {
        /**
         * confirm is true for the positive button and false for the negative one. viewIdText lets
         * one activity tell which dialog answered.
         */
        void onConfirm(Boolean confirm, String viewIdText);
    }

    private ConfirmListener listener;

    private android.app.Activity activity;
    private String title;
    private TextView titleText;
    private String message;
    private TextView messageText;
    private String yesLabel;
    private String noLabel;
    /**
     * Passed back to the listener unchanged.
     */
    private String viewIdText;

    /**
     * A public static method that returns a new instance of this Dialog Fragments.
     *
     * @param title String title
     * @param message String message
     * @param yes String yes
     * @param no String no
     * @param viewIdText Text passed back to the listener on confirm or cancel.
     * @return CustomDialogFragment
     */
    public static CustomDialogFragment newInstance(String title, String message, String yes, String no, String viewIdText) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("yes", yes);
        args.putString("no", no);
        // These keys must match those read in readArguments.
        args.putString("view_id_text", viewIdText);
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This onAttach() method merely verifies that the calling Activity supports this interface.
     *
     * @param activity The activity implementing this interfaces must have the following method.
     *                 onConfirm(Boolean confirm, String viewIdText)
     */
    @Override
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        try{
            // The host activity must implement ConfirmListener. Otherwise attaching throws a
            // ClassCastException carrying the activity's text.
            listener = (CustomDialogFragment.ConfirmListener)activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString());
        }
    }

    /**
     * This method will init the titleTextView and messageTextView vars.
     *
     * @param view View from which to init all the views.
     */
    public void bindViews(View view){
        titleText = (TextView)view.findViewById(R.id.dialog_title);
        messageText = (TextView)view.findViewById(R.id.dialog_text);
    }

    /**
     * This method will populate the title and message fields.
     */
    public void populateViews(){
        titleText.setText(title);
        messageText.setText(message);
    }

    /**
     * This method reads the title, message, and the button labels for this dialog.
     */
    public void readArguments(){
        // If getArguments() returns null, every field stays null, including the viewIdText passed back to the
        // listener.
        if(getArguments() != null) {
            title = getArguments().getString("title");
            message = getArguments().getString("message");
            yesLabel = getArguments().getString("yes");
            noLabel = getArguments().getString("no");
            viewIdText = getArguments().getString("view_id_text");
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
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_custom_dialog, null);

        // Order matters: populateViews needs both the strings read here and the views bound next.
        readArguments();
        bindViews(view);
        populateViews();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setPositiveButton(yesLabel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int id) {
                        // Echoes viewIdText so the host can route the answer.
                        listener.onConfirm(true, viewIdText);
                    }
                });

        builder.setNegativeButton(noLabel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        if(dialog != null){
                            // Only this button reports false; closing the dialog any other way
                            // calls no listener here.
                            listener.onConfirm(false, viewIdText);
                        }
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
