/*
 * Displays one topic subject as its name wrapped in hash marks.
 */
package com.prinofen.fyoung.find.topic.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.feed.BaseViewHolder;
import com.prinofen.fyoung.entities.FindResultEntity;

public class TopicHeaderHolder extends BaseViewHolder {
    private TextView topicName;

    public TopicHeaderHolder(Context context, View itemView) {
        super(context, itemView);
        topicName = (TextView)itemView.findViewById(R.id.topicName);
    }

    public void bindSubject(FindResultEntity.Subjects s){
        // A name of "travel" shows as "#travel#". Through string concatenation a null name would
        // show as "#null#".
        topicName.setText("#"+s.getSubject_name()+"#");
    }
}
