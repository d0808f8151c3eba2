/*
 * Handles a long press on an attachment row. If a file with the attachment's base name already
 * exists under FilePath.FILE_DIR, it only shows a toast. Otherwise it shows a confirmation dialog
 * whose confirm button downloads the attachment into that directory through HttpRequestManager.
 * The dialog is built once and reused, so each press stores its row in selectedAttachment, and the
 * confirm handler reads that field when tapped.
 */
package com.cyvelix.adapter.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zaldarix.api.FileDownLoadCallBack;
import com.zaldarix.model.FilePath;
import com.cyvelix.base.BaseItemLongClickListener;
import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.model.Attachment;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.view.ChatDialog;

import java.io.File;
import java.util.List;

public class AttachmentItemLongClickListener extends BaseItemLongClickListener {

    private List<Attachment> attachments;

    public AttachmentItemLongClickListener(List<Attachment> attachments, Context context) {
        super(context);
        this.attachments = attachments;
    }

    /**
     * Created on the first press of a file not yet downloaded, then reused, so its confirm handler
     * is bound only once and must not depend on a single press's values.
     */
    private ChatDialog chatDialog;

    // attachment the reused dialog downloads
    private Attachment selectedAttachment;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        final Attachment attachment = attachments.get(position);
        selectedAttachment = attachment;
        // Uses the same directory and base name that the download writes to, so after a download
        // finishes, later presses on that row take the toast branch.
        boolean result = new File(FilePath.FILE_DIR+localFileName(attachment)).exists();
        if (result) {
            //文件已下载
            Toast.makeText(context, ResourceIDFinder.getResStringID("kf5_downed"), Toast.LENGTH_SHORT).show();
        } else {
            if (chatDialog == null) {
                //提示用户下载操作
                chatDialog = new ChatDialog(context);
                chatDialog.setTitle("温馨提示").setMessage("是否下载当前文件？").setLeftButton("取消", null).setRightButton("确定", new ChatDialog.onClickListener() {
                    @Override
                    public void onClick(ChatDialog dialog) {
                        dialog.dismiss();
                        Toast.makeText(context, context.getResources().getString(ResourceIDFinder.getResStringID("kf5_downing")), Toast.LENGTH_SHORT).show();
                        // Reads selectedAttachment rather than the captured attachment, because
                        // this handler was built during the first press; using attachment would
                        // download that first row every time.
                        HttpRequestManager.getInstance(context).downloadFile(selectedAttachment.getContentUrl(), FilePath.FILE_DIR, localFileName(selectedAttachment), new FileDownLoadCallBack() {
                            @Override
                            public void onDownloadFinished(String path) {
                                if (context != null) {
                                    // The completion toast is posted through runOnUiThread and
                                    // only when the stored context is an Activity; for any other
                                    // context nothing is shown.
                                    if (context instanceof Activity) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, context.getResources().getString(ResourceIDFinder.getResStringID("kf5_downing_ok"), FilePath.FILE_DIR), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                });
            }
            chatDialog.show();
        }
        // Returning true marks the long press as handled in both branches.
        return true;
    }

    /**
     * Keeps only the part after the last path separator, so "docs/a/report.pdf" gives
     * "report.pdf".
     */
    private static String localFileName(Attachment attachment) {
        return new File(attachment.getFileName()).getName();
    }
}
