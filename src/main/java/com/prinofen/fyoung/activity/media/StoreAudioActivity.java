/*
 * Lists the user's favorite audios stored through AudioDao in a RecyclerView and opens an audio's
 * detail screen when one is tapped. loadFavorites wires the buttons, reads the stored list and
 * sets a new adapter. It runs from onCreate and again from every onResume, so favorites added
 * elsewhere appear when the user returns. The clear dialog deletes every stored favorite and
 * empties the adapter's data in place. The static addToFavorites inserts a record and shows a
 * toast without needing this screen to be open.
 */
package com.prinofen.fyoung.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.download.core.DownloadManager;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.audio.MusicPlayerActivity;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.adapter.AudioFeedAdapter;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.db.AudioDao;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 用户收藏
 */
public class StoreAudioActivity extends BaseActivity implements
        View.OnClickListener,
        BaseListAdapter.OnItemClickListener<Audio> {
    private TextView emptyView;
    private View clearButton;
    private RecyclerView recyclerView;
    private AudioFeedAdapter adapter;
    private AudioDao store;

    public static void start(Context context, int id) {
        Intent intent = new Intent(context, StoreAudioActivity.class);
        context.startActivity(intent);
    }

    public static void startDetail(Activity activity, Bundle argument,
                                   int id) {
        Intent intent = new Intent(activity, StoreAudioActivity.class);
        intent.putExtras(argument);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeaudio);
        store = new AudioDao();
        loadFavorites();
    }

    /**
     * Each call builds a fresh layout manager and adapter from a new query, replacing the previous
     * ones rather than updating them.
     */
    public void loadFavorites() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_store_clear).setOnClickListener(this);

        List<Audio> list = store.queryAudios();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_store);
        recyclerView.setItemAnimator(null);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        adapter = new AudioFeedAdapter(this, this);
        adapter.setItemClickListener(this);
        adapter.setData(list);
        recyclerView.setAdapter(adapter);

    }

    public static void startWithExtras(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, StoreAudioActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Logs an analytics event after opening the detail screen.
     */
    @Override
    public void onItemClick(int position, Audio item, int what, int
            subPosition, BaseListAdapter.ClickInfo clickInfo) {
        openAudioDetail(position, item);
        MobclickAgent.onEvent(self, "StoreListItemClick");


    }


    /**
     * Copies the audio's id, title, cover, narrator, mp3 url and tip into the bundle for
     * AudioDetailActivity, and passes this activity's hashCode as the id.
     */
    private void openAudioDetail(int position, Audio bean) {
        Bundle bundle = new Bundle();
        bundle.putInt("audioid", bean.getAudioId());
        bundle.putString("audio_title", bean.getTitle());
        bundle.putString("audio_cover", bean.getCoverUrl());
        bundle.putString("audio_narrator", bean.getNarrator());
        bundle.putString("audio_mp3url", bean.getPlayMp3());
        bundle.putString("audio_tip", bean.getTip());

        AudioDetailActivity.startDetailWithBundle(this, bundle, hashCode());

    }


    //播放音乐
    private void playAudio(String url, String title, String cover, String narrator) {
        Bundle bundle = new Bundle();
        bundle.putString("mp3url", url);
        bundle.putString("audioTitle", title);
        bundle.putString("audioCover", cover);
        bundle.putString("audioNarrator", narrator);
        MusicPlayerActivity.start(this, bundle);
    }

    //收藏音乐
    public static void addToFavorites(Audio audio) {

        // A new DAO per call lets other screens add favorites without this activity being open.
        AudioDao store = new AudioDao();
        store.insertAudio(audio);
        ToastUtil.show("已加入收藏");
    }

    public static void removeAudio(Audio audio){

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_store_clear:
                showClearDialog();
                break;
        }
    }


    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("清空收藏");
        builder.setMessage("您确定要清空全部收藏吗");
        builder.setCancelable(true);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Also pauses every download task, then deletes all stored favorites and
                        // clears the adapter's list in place, so the screen empties without a new
                        // query.
                        DownloadManager.getInstance().pauseAll();
                        store.deleteAll();
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();


                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reloads on every return to the screen, which picks up favorites that addToFavorites added
     * from other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFavorites();

    }
}
