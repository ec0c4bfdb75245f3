/*
 * Shows a single titled group of FM programs in a GroupedRecyclerAdapter. Each program row shows
 * its time span, marks the program that is playing and offers a feedback button. The constructor
 * and setPrograms both hand setGroups a one-key map, so the group header stays the same and only
 * its list changes; the constructor starts with an empty list. A feedback click checks login and
 * opens a dialog whose text uses the public date field. On submit it posts the program ids, that
 * date and the typed text to the feedback endpoint and reports the outcome with a toast.
 */
package com.prinofen.fyoung.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.media.FmProgram;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.netnew.http.NetRequest;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.prinofen.fyoung.widget.QaPublishDialog;
import com.prinofen.fyoung.widget.group.GroupedRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FmProgramAdapter extends GroupedRecyclerAdapter<String, FmProgram> {
    /**
     * Created from the application context, so its lifetime follows the application rather than a
     * single screen.
     */
    private RequestManager glideManager;
    /**
     * Used for colours, dialogs and the login check; the feedback click casts it to Activity, so
     * the adapter must be constructed with an Activity.
     */
    private Context context;
    /**
     * Day label supplied from outside; it is inserted into the feedback prompt and sent as the ymd
     * parameter.
     */
    public   String date="";

    private static class ProgramViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView time;
        private ImageView playIcon;
        private ImageView messageIcon;
        private ProgramViewHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.mytitle);
            time = (TextView)v.findViewById(R.id.fm_time);
            playIcon = (ImageView)v.findViewById(R.id.ic_fmplay);
            messageIcon = (ImageView)v.findViewById(R.id.ic_fmmsg);
        }
    }

    public FmProgramAdapter(Context context) {
        super(context);
        this.context = context;
        glideManager = Glide.with(context.getApplicationContext());

        // A LinkedHashMap keeps its keys in insertion order; here there is one key, so one group
        // header sits above the programs.
        LinkedHashMap<String, List<FmProgram>> dataMap = new LinkedHashMap<>();
        List<String> keyList = new ArrayList<>();

        dataMap.put("节目单:", newProgramsList(0));
        keyList.add("节目单:");
        setGroups(dataMap, keyList);
    }

    /**
     * Replaces the group's children; the header key matches the constructor's, so the header text
     * stays the same.
     */
    public void setPrograms(List<FmProgram>ps){
        LinkedHashMap<String, List<FmProgram>> dataMap = new LinkedHashMap<>();
        List<String> keyList = new ArrayList<>();
        dataMap.put("节目单:", ps);
        keyList.add("节目单:");
        setGroups(dataMap, keyList);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ProgramViewHolder(inflater.inflate(R.layout.fmsong_item, parent, false));
    }

    @Override
    protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, FmProgram program, int position) {
        ProgramViewHolder vh = (ProgramViewHolder) holder;
        vh.title.setText(program.getTitle());

        // A new HH:mm formatter is made on each bind, so a program running from 08:00 to 09:30
        // shows as 08:00-09:30.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        vh.time.setText(dateFormat.format(program.getStartTime()) + "-" + dateFormat.format(program.getEndTime()));
        // Both branches set the background, both text colours and the play icon, so a recycled row
        // never keeps another program's styling. Only the playing program gets the highlight
        // background and a visible play icon; the others get a white background and a lighter time
        // colour.
        if(program.isPlay()){
            vh.itemView.setBackgroundResource(R.color.audio_detail_main_bg);
            vh.title.setTextColor(context.getResources().getColor(R.color.main_txt));
            vh.time.setTextColor(context.getResources().getColor(R.color.main_txt));
            vh.playIcon.setVisibility(View.VISIBLE);
        }else {
            vh.itemView.setBackgroundResource(R.color.white);
            vh.title.setTextColor(context.getResources().getColor(R.color.main_txt));
            vh.time.setTextColor(context.getResources().getColor(R.color.main_lightgary_text));
            vh.playIcon.setVisibility(View.GONE);
        }
        // The tag is rewritten on each bind, so the click handler below reads the program
        // currently shown in this row.
        vh.messageIcon.setTag(program);
        vh.messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless checkLogin returns true for this Activity.
                if( ShuApplication.getInstance().checkLogin((Activity)context)) {
                    final FmProgram tagged=(FmProgram) view.getTag();
                    // The prompt is built from the date field and the program title, with a line
                    // break after the day.
                    String message="您对"+ date +"日\n节目" +  tagged.getTitle() + "的意见:";
                    QaPublishDialog dialog=new QaPublishDialog.Builder(context)
                            .setTitle("收听反馈").setMessage(message)
                            .setNegativeButton("取消", new QaPublishDialog.NegativeListener() {
                                @Override
                                public void onNegativeClick(QaPublishDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("提交", new QaPublishDialog.PositiveListener() {
                                @Override
                                public void onPositiveClick(QaPublishDialog dialog, String question) {
                                   // Sends the program's fmid and id, the current date field and
                                   // the typed text; the dialog closes at once, without waiting
                                   // for the response.
                                   submitFeedback(tagged.getFmid(),tagged.getId(),date,question);
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Creates an FmProgram and sets only its title.
     */
    private static FmProgram newProgram(String title, String id, String cover) {
        FmProgram fmProgram = new FmProgram();
        fmProgram.setTitle(title);
        fmProgram.setTitle(title);

        return fmProgram;
    }

    /**
     * Returns a new empty list whatever size is passed; the constructor uses it so the adapter
     * starts with an empty group.
     */
    private static List<FmProgram> newProgramsList(int size) {
        List<FmProgram> audios = new ArrayList<>();


        return audios;
    }

    /**
     *  提交电台收听反馈
     * @param question 内容
     */
    private void submitFeedback(String fmid,int scheduleId,String ymd,String question){
        // Form parameters are the uid from the application instance, then scheduleId, ymd, fmid
        // and the feedback text.
        NetRequest request= HttpRequest.post(ApiUrls.getFeedbackAddUrl())
                .addParam("uid",ShuApplication.getInstance().getUid()) .addParam("scheduleId",scheduleId)
                .addParam("ymd",ymd).addParam("fmid",fmid).addParam("question",question);
        request.execute(new NetCallback(){

            @Override
            public void onSuccess(boolean succeed, String result, HttpResponse response) {
                // The body is parsed as a RepResult. Code 0 shows the success toast, and any other
                // code shows the failure toast, as does a transport error reported to onError.
                RepResult res = GsonUtil.getInstance().getGson().fromJson(
                        result, new TypeToken<RepResult<Object>>() { }.getType());
                if(res.getCode()==0){
                    ToastUtil.show("反馈成功");
                }else {
                    ToastUtil.show("反馈失败");
                }
            }

            @Override
            public void onError(boolean succeed, HttpResponse response, Exception exception) {
                ToastUtil.show("反馈失败");
            }
        });
    }
}
