/*
 * Shows a modal loading dialog in the CustomDialog style with the loading_dialog layout and one
 * line of text. The message can come from the constructor or from setMessage at any time;
 * showMessage copies it into the text view once onCreate has found that view, and does nothing
 * before then.
 */
package com.hw.common.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.hw.sotv.R;

/**
 * 
 * <br>类描述: 加载中的等待框，一个转圈的进度条加一行提示文字
 */
public class LoadingDialog extends Dialog
{

    /** 提示文字 */
    private String message;

    private TextView loading_textview;

    public LoadingDialog(Context context)
    {
        this(context, null);
    }

    public LoadingDialog(Context context, String message)
    {
        super(context, R.style.CustomDialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        loading_textview = (TextView) findViewById(R.id.loading_textview);
        // Applies a message that was stored before the dialog was first created.
        showMessage();
    }

    /**
     * 设置提示文字：已创建时立即显示，否则在创建时显示
     */
    public void setMessage(String message)
    {
        this.message = message;
        showMessage();
    }

    private void showMessage()
    {
        if (loading_textview != null)
        {
            loading_textview.setText(message);
        }
    }
}
