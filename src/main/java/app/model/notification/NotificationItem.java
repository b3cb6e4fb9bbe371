/*
 * Holds one notification row as NotificationDb.query builds it: its id, its texts, its link and
 * whether it is still unread. All fields are set once in the constructor and only read afterwards,
 * so an item does not follow later changes to its row.
 */
package app.model.notification;

/**
 * One stored notification, as read from the notifications table.
 */
public class NotificationItem {
    private int id;
    private String title;
    private String message;
    private String url;
    private boolean unread;

    public NotificationItem(int id, String title, String message, String url, boolean unread) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.url = url;
        this.unread = unread;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUnread() {
        return unread;
    }
}
