/*
 * Feeds a list of topic subjects into a recycler list in which every row is a topic header.
 * setSubjects supplies the list, and getItemCount reads its size with no null check, so it must be
 * called before the list is laid out. bindItem looks each row up through getSubjectAt, which
 * returns null outside the list range, and passes the subject to the header holder.
 */
package com.prinofen.fyoung.find.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.feed.BaseItemAdapter;
import com.prinofen.fyoung.feed.BaseViewHolder;
import com.prinofen.fyoung.entities.FindResultEntity;
import com.prinofen.fyoung.find.topic.holder.TopicHeaderHolder;

import java.util.List;

public class FindTopicAdapter extends BaseItemAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<FindResultEntity.Subjects> subjects;

    public FindTopicAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    public void setSubjects(List<FindResultEntity.Subjects> subjects){
        this.subjects = subjects;
    }

    /**
     * viewType is not consulted, so every row inflates the same header layout. The parent is used
     * only for layout parameters.
     */
    public TopicHeaderHolder createTopicHolder(ViewGroup group, int viewType) {
        View view = inflater.inflate(R.layout.item_find_header_topic,group,false);
        return new TopicHeaderHolder(context, view);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup group, int viewType) {
        return createTopicHolder(group, viewType);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // A null subject, whether stored as null or out of range, leaves the row unbound.
        FindResultEntity.Subjects s = getSubjectAt(position);
        if(null != s){
            // The cast holds because createItemViewHolder only ever builds TopicHeaderHolder.
            TopicHeaderHolder tHolder = (TopicHeaderHolder)holder;
            tHolder.bindSubject(s);
        }
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public FindResultEntity.Subjects getSubjectAt(int position){
        // Negative positions and positions at or past the end return null, for example 3 in a list
        // of size 3.
        if(position >= 0 && position < subjects.size()){
            return subjects.get(position);
        }
        return null;
    }
}
