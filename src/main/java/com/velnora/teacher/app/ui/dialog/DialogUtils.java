/*
 * Static factories that build a BaseDialog for common cases: exiting the account, generic alerts,
 * messages, deletes and version updates. Each one sets the title and message and wires button1 as
 * cancel, and the caller's listener to button2. The dialog is returned without being shown, so the
 * caller must call show(). The caller's listener must also dismiss the dialog, since no factory
 * wraps it.
 */
package com.velnora.teacher.app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.velnora.teacher.app.R;

public class DialogUtils {
    /**
     * Title, message and both button labels all come from string resources; button1 only
     * dismisses.
     */
    public static BaseDialog showExitAccount(Context context, View.OnClickListener listener) {
        final BaseDialog baseDialog = new BaseDialog(context);

        baseDialog.setAlertDialogTitle(context.getString(R.string.dialog_exit_sure_title));
        baseDialog.setAlertDialogMessage(context.getString(R.string.dialog_exit_account_message));

        baseDialog.setButton1(context.getString(R.string.dialog_btn_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });

        baseDialog.setButton2(context.getString(R.string.dialog_btn_sure), listener);

        return baseDialog;
    }

    /**
     * A blank message hides the message view. A blank btn or a null listener hides the confirm
     * button, leaving only cancel.
     */
    public static BaseDialog showAlertDialog(Context context, String message,
                                             String btn, View.OnClickListener listener) {
        final BaseDialog baseDialog = new BaseDialog(context);

        baseDialog.setAlertDialogTitle(context.getString(R.string.dialog_alter_title));
        baseDialog.setAlertDialogMessage(message);

        baseDialog.setButton1(context.getString(R.string.dialog_btn_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });

        baseDialog.setButton2(btn, listener);

        return baseDialog;
    }

    public static BaseDialog showMessageDialog(Context context, String message,
                                               String btn, View.OnClickListener listener) {
        final BaseDialog baseDialog = new BaseDialog(context);

        baseDialog.setAlertDialogTitle(context.getString(R.string.dialog_alter_message_title));
        baseDialog.setAlertDialogMessage(message);

        baseDialog.setButton1(context.getString(R.string.dialog_btn_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });

        // With no listener, button2 falls back to just dismissing, so it stays visible whenever
        // btn is non-blank.
        if (listener != null) {
            baseDialog.setButton2(btn, listener);
        } else {
            baseDialog.setButton2(btn, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    baseDialog.dismiss();
                }
            });
        }

        return baseDialog;
    }

    /**
     * Same as showAlertDialog except for the title resource. A null listener here hides button2
     * instead of falling back to dismiss.
     */
    public static BaseDialog showDeleteMessageDialog(Context context, String message,
                                                     String btn, View.OnClickListener listener) {
        final BaseDialog baseDialog = new BaseDialog(context);

        baseDialog.setAlertDialogTitle(context.getString(R.string.dialog_alter_message_title));
        baseDialog.setAlertDialogMessage(message);

        baseDialog.setButton1(context.getString(R.string.dialog_btn_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseDialog.dismiss();
            }
        });

        baseDialog.setButton2(btn, listener);
        return baseDialog;
    }

    /**
     * is_update == 1 passes nulls to setButton1, which hides the cancel button and the divider, so
     * only button2 is left. Otherwise cancel and confirm share one listener, which must tell them
     * apart by view id.
     */
    public static BaseDialog showVersionUpdate(Context context, String title, String message, int is_update, String btn, View.OnClickListener listener) {
        final BaseDialog baseDialog = new BaseDialog(context);

        baseDialog.setAlertDialogTitle(title);
        baseDialog.setAlertDialogMessage(message);

        if(is_update == 1){
            baseDialog.setButton1(null, null);
        }else{
            baseDialog.setButton1(context.getString(R.string.dialog_btn_cancel), listener);
        }
        baseDialog.setButton2(btn, listener);
        // Overrides the cancelable default from the constructor, so the back key cannot dismiss
        // the update dialog; only a button listener can close it.
        baseDialog.setCancelable(false);
        return baseDialog;
    }

}
