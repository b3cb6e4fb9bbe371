package app.ui;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import app.model.category.Category;

/**
 * This class handles opening/starting activities to from another.
 */

public class Navigator {
    /**
     * Created on the first getInstance call and then kept in this static field for the life of the
     * process.
     */
    private static Navigator instance;

    /**
     * This method gets the instance of this class, creating it, is it is null.
     *
     * @return Navigator
     */
    public static Navigator getInstance(){
        if (instance == null){
            instance = new Navigator();
        }
        return instance;
    }

    /**
     * This method starts an activity whose UI and functionality is for a category and it's posts.
     *
     * @param fromActivity Activity which will open the intent for next activity.
     * @param toActivity Class of the target activity.
     * @param categoryId ID of the category to be opened.
     * @param categoryName Name of the category to be opened.
     * @param catList List of all categories.
     * @param finishCurrent Finish the current activity so that on back, it will go back with user previously was.
     */
    public void openCategory(Activity fromActivity, Class<?> toActivity, int categoryId, String categoryName, ArrayList<Category> catList, boolean finishCurrent){
        // Each method builds an explicit Intent to toActivity; the extra keys used here must match
        // the keys the target activity reads.
        Intent intent = new Intent(fromActivity, toActivity);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_name", categoryName);
        // The list goes in as a parcelable list extra, read back with getParcelableArrayListExtra
        // by the target activity.
        intent.putParcelableArrayListExtra("category_list", catList);
        fromActivity.startActivity(intent);

        // finish runs after startActivity, so the new activity is already launched; the current
        // one is then removed from the back stack.
        if(finishCurrent)
            fromActivity.finish();
    }

    /**
     * This method starts an activity which displays and handles the submission of comments to a single post.
     *
     * @param fromActivity Activity which will open the intent for next activity.
     * @param toActivity Class of the target activity.
     * @param postId ID of the post to be commented on.
     * @param commentsLink Link to the comments of the post.
     * @param shouldDialogOpen True if the Commments activity should open a comment dialog.
     * @param finishCurrent Finish the current activity so that on back, it will go back with user previously was.
     */
    public void openComments(Activity fromActivity, Class<?> toActivity, int postId, String commentsLink, boolean shouldDialogOpen, boolean finishCurrent){
        Intent intent = new Intent(fromActivity, toActivity);
        // post_id is stored as an int, so the receiver must read it with getIntExtra.
        intent.putExtra("post_id", postId);
        intent.putExtra("comments_link", commentsLink);
        intent.putExtra("should_dialog_open", shouldDialogOpen);
        fromActivity.startActivity(intent);

        if(finishCurrent)
            fromActivity.finish();
    }

    /**
     * This method starts an activity whose UI and content is for a single post.
     *
     * @param fromActivity Activity which will open the intent for next activity.
     * @param toActivity Class of the target activity.
     * @param postId ID of the post to be opened.
     * @param finishCurrent Finish the current activity so that on back, it will go back with user previously was.
     */
    public void openPost(Activity fromActivity, Class<?> toActivity, int postId, boolean finishCurrent){
        Intent intent = new Intent(fromActivity, toActivity);
        // Uses the same post_id key and int type as openComments.
        intent.putExtra("post_id", postId);

        fromActivity.startActivity(intent);

        if(finishCurrent)
            fromActivity.finish();
    }

    /**
     * This method will start an activity that contains a WebView.
     *
     * @param fromActivity Activity which will open the intent for next activity.
     * @param toActivity Class of the target activity.
     * @param title Title of the WebView to be loaded.
     * @param url URL of the page to be loaded in a WebView.
     * @param finishCurrent Finish the current activity so that on back, it will go back with user previously was.
     */
    public void openWebView(Activity fromActivity, Class<?> toActivity, String title, String url, boolean finishCurrent){
        Intent intent = new Intent(fromActivity, toActivity);
        // openUrl uses the same url key but no title, so a target shared by both gets a null title
        // when opened through openUrl.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        fromActivity.startActivity(intent);

        if(finishCurrent)
            fromActivity.finish();
    }

    /**
     * This method will start an activity that contains a WebView.
     *
     * @param fromActivity Activity which will open the intent for next activity.
     * @param toActivity Class of the target activity.
     * @param url URL to be opened in a WebView.
     * @param finishCurrent Finish the current activity so that on back, it will go back with user previously was.
     */
    public void openUrl(Activity fromActivity, Class<?> toActivity, String url, boolean finishCurrent){
        Intent intent = new Intent(fromActivity, toActivity);
        intent.putExtra("url", url);
        fromActivity.startActivity(intent);

        if(finishCurrent)
            fromActivity.finish();
    }

    /**
     * This method starts the given activity.
     *
     * @param fromActivity Activity which will open the intent for next activity.
     * @param toActivity Class of the target activity.
     * @param finishCurrent Finish the current activity so that on back, it will go back with user previously was.
     */
    public void openActivity(Activity fromActivity, Class<?> toActivity, boolean finishCurrent){
        // Plain launch with no extras; the target gets only its class.
        Intent intent = new Intent(fromActivity, toActivity);
        fromActivity.startActivity(intent);

        if(finishCurrent)
            fromActivity.finish();
    }
}
