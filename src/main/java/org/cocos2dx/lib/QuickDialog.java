/*
 * Builds a modal two-button message dialog. A Builder collects the title, message, button texts
 * and click handlers, and build copies them into a QuickDialog. show then inflates the layout,
 * wires the buttons, and creates and displays the AlertDialog. Button handlers receive the live
 * dialog, while dismiss closes it and drops the reference.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 带标题、内容以及取消/确定按钮的对话框
 */
public class QuickDialog {
    public ClickListener confirmListener;

    public ClickListener cancelListener;

    public String cancelText;

    public String confirmText;

    public Context context;

    public AlertDialog dialog;

    public String message;

    public String title;

    /**
     * Only the context passed here is used; values are copied from the builder once, so later
     * builder changes do not reach this dialog.
     */
    public QuickDialog(Context context, Builder builder) {
        // 设置参数
        this.context = context;
        // 主标题
        this.title = builder.title;
        // 内容
        this.message = builder.message;
        // 取消文案
        this.cancelText = builder.cancelText;
        // 确认文案
        this.confirmText = builder.confirmText;
        // 取消监听
        this.cancelListener = builder.cancelListener;
        // 确认监听
        this.confirmListener = builder.confirmListener;
    }

    /**
     * Each call inflates a new view and creates a new AlertDialog stored in the dialog field,
     * replacing any earlier reference.
     */
    public void show() {
        View contentView = View.inflate(context, ResUtil.layout("kyzh_dialog_quick"), null);
        TextView tvContent = contentView.findViewById(ResUtil.id("tvContent"));
        TextView tvCancel = contentView.findViewById(ResUtil.id("tv2"));
        TextView tvConfirm = contentView.findViewById(ResUtil.id("tv3"));
        TextView tvTitle = contentView.findViewById(ResUtil.id("title"));
        // The title view is hidden when the title is null or empty; its text is still set either
        // way.
        ViewUtil.setVisible(!TextUtils.isEmpty(this.title),tvTitle);
        tvTitle.setText(this.title);
        tvConfirm.setText(confirmText);
        tvCancel.setText(cancelText);
        tvContent.setText(message);
        // Without a listener a click simply dismisses; with one, the listener gets the dialog and
        // is responsible for closing it, because nothing here dismisses it afterwards.
        tvCancel.setOnClickListener(v -> {
            if (null == this.cancelListener) {
                dismiss();
            } else {
                this.cancelListener.click(this.dialog);
            }
        });
        tvConfirm.setOnClickListener(v -> {
            if (null == this.confirmListener) {
                dismiss();
            } else {
                this.confirmListener.click(this.dialog);
            }
        });
        // Not cancelable, so the back key and outside taps do not close it; only the buttons or
        // dismiss can.
        dialog = new AlertDialog.Builder(context, ResUtil.style("kyzhLoadingDialog"))
                .setView(contentView)
                .setCancelable(false)
                .create();
       dialog.show();

    }

    public void dismiss() {
        // Dismisses only a dialog that is showing; the reference is cleared afterwards, so repeat
        // calls do nothing.
        if (null != this.dialog && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }

    }


    public interface ClickListener {
        void click(AlertDialog dialog);
    }

    public static class Builder {

        public ClickListener confirmListener;
        public ClickListener cancelListener;
        /**
         * Default button texts used when the caller sets none; passing null to a setter replaces
         * them.
         */
        public String cancelText = "取消";
        public String confirmText = "确定";
        public String title;
        public String message;
        public Context context;

        /**
         * The Builder's own context field is not consulted; the argument here is the one the
         * dialog uses.
         */
        public QuickDialog build(Context context) {
            return new QuickDialog(context, this);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelListener(ClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmListener(ClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
