package it.melvaro.claim.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import it.melvaro.claim.mobile.utils.Utils;

/**
 * AsyncTask base class that shows an indeterminate progress dialog while the task runs, if a
 * message is set.
 */
public abstract class Task<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    private static final String DEFAULT_TASK_TITLE = "Task";

    protected Context taskContext = null;
    protected ProgressDialog dialog = null;

    private String dialogTitle = null;
    private String dialogMessage = null;

    public Task(Context taskContext) {
        super();
        this.taskContext = taskContext;
    }

    /**
     * @return the taskContext
     */
    public Context getTaskContext() {
        return taskContext;
    }

    public void setDialogLabels(String dialogTitle, String dialogMessage) {
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
    }

    /**
     * @return the dialogTitle
     */
    public String getDialogTitle() {
        return dialogTitle;
    }

    /**
     * @param dialogTitle the dialogTitle to set
     */
    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * @return the dialogMessage
     */
    public String getDialogMessage() {
        return dialogMessage;
    }

    /**
     * @param dialogMessage the dialogMessage to set
     */
    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }


    /**
     * Creates and manages the progress dialog.
     *
     * A progress dialog is displayed only if the {@code Task} message is provided not null.
     *
     * The progress dialog shows the message given to the task, setting an optional task name as title.
     *
     * @see AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {

        // trim message
        dialogMessage = Utils.trimNullify(dialogMessage);

        if (dialogMessage != null) {
            dialogTitle = Utils.trimNullify(dialogTitle);

            // A missing or blank title falls back to "Task".
            if (dialogTitle == null) {
                this.dialog = ProgressDialog.show(taskContext, DEFAULT_TASK_TITLE, dialogMessage, true);
            } else {
                this.dialog = ProgressDialog.show(taskContext, dialogTitle, dialogMessage, true);
            }
        }
    }

    /**
     * If a dialog is shown, it will be closed.
     *
     * @see AsyncTask#onPostExecute(Object)
     */
    @Override
    protected void onPostExecute(Result result) {
        // The dialog is null when no message was set, so there is nothing to close.
        if (dialog != null) {
            dialog.cancel();
        }

    }
}
