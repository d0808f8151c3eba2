/*
 * Shows two choices, taking a picture or picking an image, and reports the tapped one to a
 * listener. The listener comes from the host activity or the parent fragment in onAttach. Choices
 * arrive as 1 for camera and 2 for image.
 */
package com.cyvelix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class ChatByOtherFragment extends BaseFragment implements View.OnClickListener {

    private TextView fromCameraView;
    private TextView fromImageView;
    private onChoiceListener listener;

    @SuppressLint("ValidFragment")
    public ChatByOtherFragment() {

    }

    public static ChatByOtherFragment newInstance() {
        return new ChatByOtherFragment();
    }

    /**
     * The listener is taken from the activity first, then from getParentFragment(). If neither implements
     * onChoiceListener, an IllegalArgumentException is thrown.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof onChoiceListener){
            listener = (onChoiceListener) activity;
        }else if(getParentFragment() instanceof  onChoiceListener){
            listener = (onChoiceListener) getParentFragment();
        }else{
            throw new IllegalArgumentException(activity + " must implement interface " + onChoiceListener.class.getSimpleName());
        }

    }

    @Override
    protected void initView(View rootView) {
        fromCameraView = findView("kf5_textview_choice_from_camera");
        fromCameraView.setOnClickListener(this);
        fromImageView = findView("kf5_textview_choice_from_image");
        fromImageView.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "kf5_layout_chat_by_other";
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity against the two fields set in initView.
        if (v == fromCameraView) {
            if (listener != null) {
                // A camera tap is reported as 1.
                listener.onChoice(1);
            }
        } else if (v == fromImageView) {
            if (listener != null) {
                // An image tap is reported as 2.
                listener.onChoice(2);
            }
        }
    }

    /**
     * Must be implemented by the host activity or by the parent fragment.
     */
    public interface onChoiceListener {
        void onChoice(int choice);
    }
}
