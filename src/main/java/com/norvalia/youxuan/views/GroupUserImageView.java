/*
 * Inflates one avatar cell and sets it for a slot type. It is not a View itself; callers add
 * getmViewContainer() to their layout. The leader tag shows only for type 1. Type 0 gets the
 * bundled placeholder, and any other type loads the URL through UILManager.
 */
package com.norvalia.youxuan.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.utils.UILManager;

/**
 * 拼团成员头像：团长头像带“团长”标记，空位显示占位头像
 */
public class GroupUserImageView {
    private View mViewContainer;
    private ImageView mAvatar;
    private TextView mLeaderTag;

    public GroupUserImageView(Context context) {
        // Inflated with a null root, so its layout params come from whichever parent the caller
        // adds it to.
        mViewContainer = LayoutInflater.from(context).inflate(R.layout.view_group_user_image, null);
        mAvatar = (ImageView) mViewContainer.findViewById(R.id.group_user_avatar);
        mLeaderTag = (TextView) mViewContainer.findViewById(R.id.group_user_leader_tag);
    }

    /**
     * @param avatarUrl 头像地址
     * @param type      0：空位，1：团长，2：团员
     */
    public void init(String avatarUrl, int type) {
        mLeaderTag.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        if (type == 0) {
            mAvatar.setImageResource(R.drawable.group_user_empty);
        } else {
            UILManager.display(avatarUrl, mAvatar, UILManager.avatarOptions);
        }
    }

    public View getmViewContainer() {
        return mViewContainer;
    }
}
