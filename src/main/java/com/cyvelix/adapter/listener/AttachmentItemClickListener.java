package com.cyvelix.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valvavia.cyvelix.ImageActivity;
import com.cyvelix.base.BaseItemClickListener;
import com.cyvelix.model.Attachment;
import com.cyvelix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens image attachments in ImageActivity, positioned at the clicked image; a click on a
 * non-image attachment does nothing.
 */
public class AttachmentItemClickListener extends BaseItemClickListener {

    private List<Attachment> attachments;

    public AttachmentItemClickListener(List<Attachment> attachments, Context context) {
        super(context);
        this.attachments = attachments;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The type is taken as the text after the last dot; a name with no dot has an empty type.
        String type = Utils.getFileExtension(attachments.get(position).getFileName());
        boolean isImage = Utils.isImage(type);
        if (isImage) {
            // collect all image attachments so the viewer opens at the clicked one
            List<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);
                if (Utils.isImage(Utils.getFileExtension(attachment.getFileName()))) {
                    imageUrls.add(attachment.getContentUrl());
                }
            }
            Intent intent = new Intent(context, ImageActivity.class);
            // indexOf returns the first match, so if two attachments share a URL the viewer opens
            // at the earlier one.
            intent.putExtra("image_index", imageUrls.indexOf(attachments.get(position).getContentUrl()));
            // This cast holds only because imageUrls was created as an ArrayList.
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) imageUrls);
            context.startActivity(intent);
        }
    }
}
