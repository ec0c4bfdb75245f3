/*
 * Shows a feed item as a cover tile. The first content entry's URL goes into a network image view
 * at 300 by 300, and the entry's type decides whether a video icon and a duration label are
 * visible. A feed with a null or empty content list, or with a null first entry, gets an empty URL
 * with the default background drawable instead.
 */
package com.prinofen.fyoung.find.topic.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.feed.BaseViewHolder;
import com.prinofen.fyoung.entities.Attr;
import com.prinofen.fyoung.entities.Content;
import com.prinofen.fyoung.entities.Feed;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.utilslib.DateAndTimeUtils;

import java.util.List;

public class FeedCoverHolder extends BaseViewHolder<Feed> {
    private ShuImageView photo;
    private ImageView videoIcon;
    private TextView videoTime;
    public FeedCoverHolder(Context context, View itemView, float aspectRatio) {
        super(context, itemView);
        photo = (ShuImageView)itemView.findViewById(R.id.itemPhoto);
        videoIcon = (ImageView)itemView.findViewById(R.id.videoIcon);
        videoTime = (TextView)itemView.findViewById(R.id.videoTime);
    }

    @Override
    public void bind(Feed data) {
        // Only the first content entry is displayed; later entries are ignored.
        List<Content> contents = data.getContent();
        if(null != contents && !contents.isEmpty()){
            Content content = contents.get(0);
            if(null == content){
                // An empty URL with the placeholder drawable stands in when the first entry is
                // null. Returning here skips the icon and label handling.
                photo.setNetImageUrl("",R.drawable.default_image_bg,300,300);
                return;
            }
            photo.setNetImageUrl(content.getUrl(),R.drawable.default_image_bg,300,300);
            //视频
            if(content.getType() == 2){
                // Type 2 hides the icon and the duration with INVISIBLE, so they keep their space
                // in the layout. Every other type shows them.
                videoIcon.setVisibility(View.INVISIBLE);
                videoTime.setVisibility(View.INVISIBLE);
            }else{
                videoIcon.setVisibility(View.VISIBLE);
                videoTime.setVisibility(View.VISIBLE);
                Attr attr = content.getAttr();
                // Without attr the label is made visible, but its text is not set here.
                if(null != attr){
                    // The duration value from attr goes through formatMinutesSeconds before it is
                    // shown.
                    videoTime.setText(DateAndTimeUtils.formatMinutesSeconds(attr.getV_time()));
                }
            }
        }else{
            photo.setNetImageUrl("",R.drawable.default_image_bg,300,300);
        }
    }
}
