/*
 * A two- or three-button alert dialog built from a shared layout, with a title, a message and a
 * divider next to the first button. The one-argument constructor inflates the layout, looks up its
 * views and routes all three buttons through this class's onClick, which forwards taps to stored
 * DialogInterface listeners with which-values 0, 1 and 2. Callers then use the setters to fill in
 * text and attach their own listeners. A setter given blank text or a null listener hides its
 * button instead.
 */
package com.velnora.teacher.app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.wbteam.mayi.ui.widget.TweetTextView;
import com.wbteam.mayi.utils.StringUtils;

@SuppressLint("InflateParams")
public class BaseDialog extends Dialog implements View.OnClickListener {

    private Context					mContext;

    private TextView				iknow_alert_dialog_title_text;

    private TweetTextView					iknow_alert_dialog_content_message;

    private Button					iknow_alert_dialog_button1, iknow_alert_dialog_button2,
            iknow_alert_dialog_button3;
    private ImageView				btn_group_line;

    private DialogInterface.OnClickListener			mOnClickListener1;
    private DialogInterface.OnClickListener			mOnClickListener2;
    private DialogInterface.OnClickListener			mOnClickListener3;

    /**
     * Only calls the Dialog constructor: no content is inflated and every view field stays null,
     * so the setters below need the one-argument constructor.
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context) {
        super(context, R.style.common_alert_dialog_theme);

        this.mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.common_alert_dialog_custom,
            null);

        // The view must be set as content before initViews, because initEvents dereferences the
        // buttons initViews looks up.
        setContentView(view);

        initViews(view);
        initEvents();
        // Both back-press and outside touches cancel by default; callers such as
        // DialogUtils.showVersionUpdate turn this off afterwards.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews(View view) {
        iknow_alert_dialog_title_text = (TextView) view
            .findViewById(R.id.iknow_alert_dialog_title_text);
        iknow_alert_dialog_content_message = (TweetTextView) view
            .findViewById(R.id.iknow_alert_dialog_content_message);
        btn_group_line = (ImageView) view.findViewById(R.id.btn_group_line);
        iknow_alert_dialog_button1 = (Button) view.findViewById(R.id.iknow_alert_dialog_button1);
        iknow_alert_dialog_button2 = (Button) view.findViewById(R.id.iknow_alert_dialog_button2);
        iknow_alert_dialog_button3 = (Button) view.findViewById(R.id.iknow_alert_dialog_button3);
    }

    /**
     * Sends all three buttons to this dialog's onClick, until a setButton call replaces the
     * listener for that button.
     */
    private void initEvents() {
        iknow_alert_dialog_button1.setOnClickListener(this);
        iknow_alert_dialog_button2.setOnClickListener(this);
        iknow_alert_dialog_button3.setOnClickListener(this);
    }

    /**
     * Replaces the click handler set in initEvents, so taps on button1 go only to the given
     * listener, which must dismiss the dialog itself. Blank text or a null listener hides the
     * button and the divider with it.
     */
    public void setButton1(String text, View.OnClickListener listener) {
        if (StringUtils.notBlank(text) && listener != null) {
            iknow_alert_dialog_button1.setText(text);
            iknow_alert_dialog_button1.setOnClickListener(listener);
        } else {
            iknow_alert_dialog_button1.setVisibility(View.GONE);
            btn_group_line.setVisibility(View.GONE);
        }

    }

    public void setButton2(String text, android.view.View.OnClickListener listener) {
        // Applied before the check, so button2 gets this background even when it is then hidden.
        iknow_alert_dialog_button2.setBackgroundResource(R.drawable.common_alter_dialog_selector_rbt);
        if (StringUtils.notBlank(text) && listener != null) {
            iknow_alert_dialog_button2.setText(text);
            iknow_alert_dialog_button2.setOnClickListener(listener);
        } else {
            // Unlike setButton1, hiding button2 leaves the divider visible.
            iknow_alert_dialog_button2.setVisibility(View.GONE);
        }
    }

    public void setButton3(String text, android.view.View.OnClickListener listener) {
    	
        if (StringUtils.notBlank(text) && listener != null) {
            iknow_alert_dialog_button3.setText(text);
            iknow_alert_dialog_button3.setOnClickListener(listener);
        } else {
            iknow_alert_dialog_button3.setVisibility(View.GONE);
        }
    }

    /**
     * A blank title leaves whatever text the layout gives the title view.
     */
    public void setAlertDialogTitle(String title) {
        if (StringUtils.notBlank(title))
            iknow_alert_dialog_title_text.setText(title);
    }

    public void setAlertDialogMessage(String message) {
        if (StringUtils.notBlank(message))
            iknow_alert_dialog_content_message.setText(message);
        else
            iknow_alert_dialog_content_message.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Maps each button id to its listener and a which-value of 0, 1 or 2 for button1, button2
        // and button3. A null listener means the tap does nothing.
        switch (v.getId()) {
        case R.id.iknow_alert_dialog_button1:
            if (mOnClickListener1 != null)
                mOnClickListener1.onClick(this, 0);
            break;
        case R.id.iknow_alert_dialog_button2:
            if (mOnClickListener2 != null)
                mOnClickListener2.onClick(this, 1);
            break;
        case R.id.iknow_alert_dialog_button3:
            if (mOnClickListener3 != null)
                mOnClickListener3.onClick(this, 2);
            break;
        default:
            break;
        }

    }
}
