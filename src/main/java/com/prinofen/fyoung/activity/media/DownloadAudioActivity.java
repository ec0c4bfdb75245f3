/*
 * Shows audio downloads in two tabs: a live list of in-progress rows and a RecyclerView of
 * completed audios read from DownloadAudioDao. Rows for tasks held by DownloadManager register
 * this activity as their listener. Its onProgress and onComplete write to the DAO and post
 * messages to a main-thread handler, which updates that row's holder or moves the item to the
 * completed list. Records that exist only in the database get static rows built from their stored
 * sizes. The static downloadAudio, and the listener handed over in onDestroy, keep writing
 * progress to the database while this screen is not showing it.
 */
package com.prinofen.fyoung.activity.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.download.core.DownloadManager;
import com.download.core.listener.DownloadListener;
import com.download.core.task.DownloadTask;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.adapter.DownloadOkAdapter;
import com.prinofen.fyoung.activity.audio.MusicPlayerActivity;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.db.DownloadAudioDao;
import com.prinofen.fyoung.entities.media.DownloadAudio;
import com.prinofen.fyoung.media.view.TextureVideoView;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 用于下载列表页
 */
public class DownloadAudioActivity extends BaseActivity implements View.OnClickListener,
        DownloadListener,
        BaseListAdapter.OnItemClickListener<DownloadAudio> {

    private ScrollView contentScroll;
    private LinearLayout itemListLayout;
    private LinearLayout downokLayout;
    private LinearLayout downingLayout;
    private LinearLayout downingButton;
    private LinearLayout downokButton;
    private RecyclerView okRecyclerView;
    private DownloadOkAdapter okAdapter;

    private View clearButton;
    private View stopButton;
    private TextView stopText;
    /**
     * Only rows built for DownloadManager tasks get a holder here; rows for database-only records
     * are not in the map, so progress messages never reach them.
     */
    private Map<String, DownloadItemHolder> itemViews = new HashMap<>(); //url, holder
    private DownloadAudioDao downloadStore;
    private String currentUrl;

    /**
     * Keeps one in-progress row's views so that a progress message can update them by url without
     * searching the layout.
     */
    class DownloadItemHolder {
        public ProgressBar progressBar;
        public TextView sizeText;
        public TextView percentText;

        DownloadItemHolder() {

        }
    }

    /**
     * Created together with the activity on the main thread, so its callback runs on the UI thread
     * no matter which thread the download callbacks arrive on. what 0 carries progress for one url
     * and what 1 carries a completion; returning false lets the Handler's own handleMessage run as
     * well.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case 0:
                    String taskId = bundle.getString("url");
                    long currentSize = bundle.getLong("currentSize");
                    // The key must be spelled exactly as onProgress puts it into the bundle, or
                    // getLong returns 0 and the size shows as 0.
                    long maxSize = bundle.getLong("maxSIze");

                    // Map keys are unique, so at most one entry matches the task url.
                    for (Map.Entry<String, DownloadItemHolder> entry : itemViews.entrySet()) {
                        if (entry.getKey().equals(taskId)) {
                            // Bytes become megabytes rounded to two places, and Locale.US keeps a
                            // dot as the decimal mark so parseDouble can read the text back. For
                            // 5,242,880 bytes this gives "5", which parses to 5.0 and shows as
                            // "5.0M".
                            String currentSizeText = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US))
                                    .format(currentSize / 1024.0 / 1024.0);
                            double currentSize_p = Double.parseDouble(currentSizeText);

                            String maxSizeText = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(maxSize / 1024.0 / 1024.0);
                            double maxSize_p = Double.parseDouble(maxSizeText);

                            // Integer percent of the two byte counts; a max of 0 shows 0 instead
                            // of dividing by zero. For 5,242,880 of 10,485,760 bytes: 524288000 /
                            // 10485760 = 50.
                            int percent = maxSize > 0 ? (int) (currentSize * 100 / maxSize) : 0;
                            entry.getValue().progressBar.setProgress(percent);
                            entry.getValue().sizeText.setText(currentSize_p + "M" + "/" + maxSize_p + "M");
                            entry.getValue().percentText.setText(percent + "%");
                        }
                    }

                    break;
                case 1: // 完成处理
                    String taskId2 = bundle.getString("url");
                    // Removes the finished row found by its url tag. The break right after the
                    // removal ends the scan, so the index shift caused by removeViewAt is never
                    // seen. The completed list is then reloaded from the DAO rather than patched.
                    int count = itemListLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = itemListLayout.getChildAt(i);
                        if (v.getTag() != null) {
                            String url = (String) v.getTag();
                            if (url.equals(taskId2)) {
                                itemListLayout.removeViewAt(i);
                                itemListLayout.invalidate();
                                List<DownloadAudio> audios = downloadStore.getCompletedAudios();
                                okAdapter.setData(audios);
                                okAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    });


    public static void start(Context context, int id) {
        Intent intent = new Intent(context, DownloadAudioActivity.class);
        context.startActivity(intent);
    }


    public static void startDetail(Activity activity, Bundle argument, int id) {
        Intent intent = new Intent(activity, DownloadAudioActivity.class);
        intent.putExtras(argument);
        intent.putExtra("AudioDetailFragment", true);
        intent.putExtra("audioDetailHashCode", id);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The DAO must exist before initViews reads completed audios, and loadDownloads runs
        // last because it adds rows to itemListLayout, which initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadaudio);
        downloadStore = new DownloadAudioDao();
        initViews();
        loadDownloads();
    }

    /**
     * Starts on the completed tab, with its button drawn pressed and the in-progress layout
     * hidden; onClick swaps the same four properties when the user changes tabs.
     */
    public void initViews() {

        downokLayout = (LinearLayout) findViewById(R.id.layout_2);
        downingLayout = (LinearLayout) findViewById(R.id.layout_1);

        downingLayout.setVisibility(View.INVISIBLE);
        downokLayout.setVisibility(View.VISIBLE);

        contentScroll = (ScrollView) findViewById(R.id.li_countent);
        itemListLayout = (LinearLayout) findViewById(R.id.li_countent_list);
        downingButton = (LinearLayout) findViewById(R.id.btn_downing);
        downokButton = (LinearLayout) findViewById(R.id.btn_downok);


        downokButton.setOnClickListener(this);
        downingButton.setOnClickListener(this);

        downingButton.setBackgroundResource(R.drawable.btn_down_play_right);
        downokButton.setBackgroundResource(R.drawable.btn_down_play_left_pressed);
        findViewById(R.id.back_btn).setOnClickListener(this);

        stopText = (TextView) findViewById(R.id.txt_down_stop);
        clearButton = findViewById(R.id.btn_down_clear);
        stopButton = findViewById(R.id.btn_down_stop);

        clearButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);


        // Completed audios are read once here; after this, only the completion message in the
        // handler refreshes that list.
        List<DownloadAudio> list2 = downloadStore.getCompletedAudios();

        okRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_downok);
        // No item animations run when the adapter's data is replaced.
        okRecyclerView.setItemAnimator(null);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        okRecyclerView.setLayoutManager(llm);
        okAdapter = new DownloadOkAdapter(this, this);
        okAdapter.setItemClickListener(this);
        okAdapter.setData(list2);
        okRecyclerView.setAdapter(okAdapter);

    }

    public static void startWithExtras(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, DownloadAudioActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Plays the downloaded local file path rather than the remote url, passes no cover image, and
     * logs an analytics event.
     */
    @Override
    public void onItemClick(int position, DownloadAudio item, int what, int
            subPosition, BaseListAdapter.ClickInfo clickInfo) {
        playAudio(item.getFilepath(), item.getTitle(), null, item.getNarrator());
        MobclickAgent.onEvent(self, "DownLoadAudioItemClick");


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

    //下载音乐
    public static void downloadAudio(final int id, final String playUrl, final String title, final String narrator) {

        // A null or empty url returns silently, leaving no task, record or toast.
        if (playUrl == null || playUrl.isEmpty()) {
            return;
        }


        // new Handler() binds to the calling thread's Looper, so callers must be on a thread that
        // has one, such as the main thread. The zero delay still defers the work until the current
        // message has finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DownloadAudio d = new DownloadAudio();
                d.setId(id);
                d.setPlayurl(playUrl);
                d.setTitle(title);
                d.setNarrator(narrator);
                // The task is keyed by playUrl, which startTask uses next. It reports through
                // storingListener because no list screen may be open to receive it.
                DownloadManager.getInstance().addTask(title, narrator, "", playUrl, storingListener());

                DownloadManager.getInstance().startTask(playUrl);
                // The record is inserted after the task starts and holds only id, url, title and
                // narrator; sizes arrive later through updateProgress.
                DownloadAudioDao dao = new DownloadAudioDao();
                dao.insertAudio(d);
                ToastUtil.show("已加入下载队列中");
            }
        }, 0);

    }

    /**
     * Restarts every task already in DownloadManager. It then adds and starts a task for each
     * database record returned for those urls, or for every downloading record when the manager
     * holds none. Finally it redraws the in-progress rows from the manager's tasks.
     */
    private void resumeAllDownloads() {
        int count = DownloadManager.getInstance().tasks.size();
        String[] urls = new String[count];
        int index = 0;
        for (Map.Entry<String, DownloadTask> entry : DownloadManager.getInstance().tasks.entrySet()) {
            String currentUrl = entry.getKey();
            urls[index] = currentUrl;
            index++;
        }
        List<DownloadAudio> list = new ArrayList<>();
        if (count == 0) {
            list = downloadStore.getDownloadingAudios();
        } else {
            list = downloadStore.getUnfinishedAudios(urls);
            for (String url : urls) {
                DownloadManager.getInstance().startTask(url);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            DownloadAudio dResult = list.get(i);
            // These records get a listener that only marks completion in the database; it does not
            // store progress.
            DownloadManager.getInstance().addTask(dResult.getTitle(), dResult.getNarrator(), "", dResult.getPlayurl(), new DownloadListener() {
                @Override
                public void onStart(String url) {

                }

                @Override
                public void onPause(String url) {

                }

                @Override
                public void onComplete(String url, String filepath) {

                    DownloadAudioDao dao = new DownloadAudioDao();
                    dao.markComplete(url, filepath);
                }

                @Override
                public void onError(String url, String error) {

                }

                @Override
                public void onProgress(String url, long maxSize, long currentSize) {

                }
            });
            DownloadManager.getInstance().startTask(dResult.getPlayurl());
        }

        // Rows and holders are rebuilt from scratch. Every task then in the manager's map gets
        // this activity as its listener, replacing whatever listener it had before, including one
        // set just above.
        itemListLayout.removeAllViews();
        itemViews.clear();
        for (Map.Entry<String, DownloadTask> entry : DownloadManager.getInstance().tasks.entrySet()) {
            String currentUrl = entry.getKey();
            final DownloadTask task = entry.getValue();
            task.setListener(this);

            View view = View.inflate(this, R.layout.download_audio_item, null);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_download);

            TextView nameText = (TextView) view.findViewById(R.id.audio_name);
            nameText.setText(task.getTitle());
            TextView sizeText = (TextView) view.findViewById(R.id.audio_size);

            TextView percentText = (TextView) view.findViewById(R.id.audio_pr_txt);

            view.setTag(currentUrl);
            itemListLayout.addView(view);

            DownloadItemHolder holder = new DownloadItemHolder();
            holder.sizeText = sizeText;
            holder.progressBar = progressBar;
            holder.percentText = percentText;
            itemViews.put(entry.getKey(), holder);
        }

    }

    /**
     * Builds the in-progress list in two passes. First come live rows for DownloadManager tasks,
     * wired to this activity and tracked in itemViews. Then come static rows for database records
     * chosen by those task urls, or for all downloading records when the manager has no tasks.
     */
    private void loadDownloads() {

        int count = DownloadManager.getInstance().tasks.size();
        String[] urls = new String[count];
        int index = 0;
        for (Map.Entry<String, DownloadTask> entry : DownloadManager.getInstance().tasks.entrySet()) {
            String currentUrl = entry.getKey();
            urls[index] = currentUrl;
            index++;

            final DownloadTask task = entry.getValue();
            task.setListener(this);

            View view = View.inflate(this, R.layout.download_audio_item, null);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_download);

            TextView nameText = (TextView) view.findViewById(R.id.audio_name);
            nameText.setText(task.getTitle());
            TextView sizeText = (TextView) view.findViewById(R.id.audio_size);

            TextView percentText = (TextView) view.findViewById(R.id.audio_pr_txt);

            view.setTag(currentUrl);
            itemListLayout.addView(view);

            DownloadItemHolder holder = new DownloadItemHolder();
            holder.sizeText = sizeText;
            holder.progressBar = progressBar;
            holder.percentText = percentText;
            itemViews.put(entry.getKey(), holder);
        }


        List<DownloadAudio> list = new ArrayList<>();
        if (count == 0) {
            list = downloadStore.getDownloadingAudios();
        } else {
            list = downloadStore.getUnfinishedAudios(urls);
        }

        // These rows have no holder and no url tag, so progress and completion messages never
        // change or remove them.
        for (int i = 0; i < list.size(); i++) {
            DownloadAudio dResult = list.get(i);

            View view = View.inflate(this, R.layout.download_audio_item, null);

            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_download);
            TextView nameText = (TextView) view.findViewById(R.id.audio_name);
            TextView sizeText = (TextView) view.findViewById(R.id.audio_size);

            TextView percentText = (TextView) view.findViewById(R.id.audio_pr_txt);

            nameText.setText(dResult.getTitle());


            String currentSizeText = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(dResult.getDownindex() / 1024.0 / 1024.0);
            double currentSize_p = Double.parseDouble(currentSizeText);

            String maxSizeText = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(dResult.getFilesize() / 1024.0 / 1024.0);
            double maxSize_p = Double.parseDouble(maxSizeText);


            // If either stored size is 0, the row shows 0% and no division happens. For 3,145,728
            // of 12,582,912 stored bytes the row shows 25% and "3.0M/12.0M".
            if (dResult.getFilesize() == 0 || dResult.getDownindex() == 0) {
                progressBar.setProgress(0);
                percentText.setText(0 + "%");
            } else {
                progressBar.setProgress((int) (dResult.getDownindex() * 100 / (dResult.getFilesize())));
                percentText.setText((int) (dResult.getDownindex() * 100 / (dResult.getFilesize())) + "%");
            }
            sizeText.setText(currentSize_p + "M/" + maxSize_p + "M");
            itemListLayout.addView(view);
        }

    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onPause(String url) {

    }

    /**
     * Saves progress before posting it, so a row built later from the database shows the same
     * size. The message moves the view update onto the handler's thread.
     */
    @Override
    public void onProgress(String url, long maxSize, long currentSize) {
        //更新下载状态
        downloadStore.updateProgress(url, currentSize, maxSize);

        if (handler != null) {
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putLong("maxSIze", maxSize);
            bundle.putLong("currentSize", currentSize);
            message.setData(bundle);

            handler.sendMessage(message);
        }
    }

    /**
     * Marks the record complete with its local file path first, so the handler's reload of
     * completed audios already includes it.
     */
    @Override
    public void onComplete(String url, String filepath) {
        //更新数据库
        downloadStore.markComplete(url, filepath);

        if (handler != null) {
            Message message = new Message();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onError(String url, String error) {

    }

    /**
     * Volume keys go to TextureVideoView first; normal key handling runs only when it does not
     * consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return TextureVideoView.dispatchVolumeKeyEvent(keyCode)
                || super.onKeyDown(keyCode, event);
    }


    /**
     * Drops queued messages so that no row is updated after destroy. It then gives each task that
     * had a row one shared storing listener, so progress and completion still reach the database
     * without holding this activity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        DownloadListener detached = storingListener();
        for (String url : itemViews.keySet()) {
            DownloadTask task = DownloadManager.getInstance().tasks.get(url);
            if (task != null) {
                task.setListener(detached);
            }
        }
        super.onDestroy();
    }

    /**
     * Stores progress and completion with no screen to show them: for a task started from another
     * screen, and for this screen's tasks once it is gone. The list page then shows the stored size
     * when it is opened later.
     */
    private static DownloadListener storingListener() {
        // Each callback makes its own DAO because the listener is static and keeps no state.
        return new DownloadListener() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onPause(String url) {
            }

            @Override
            public void onComplete(String url, String filepath) {
                new DownloadAudioDao().markComplete(url, filepath);
            }

            @Override
            public void onError(String url, String error) {
            }

            @Override
            public void onProgress(String url, long maxSize, long currentSize) {
                new DownloadAudioDao().updateProgress(url, currentSize, maxSize);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_downok:
                downingLayout.setVisibility(View.INVISIBLE);
                downokLayout.setVisibility(View.VISIBLE);
                downingButton.setBackgroundResource(R.drawable.btn_down_play_right);
                downokButton.setBackgroundResource(R.drawable.btn_down_play_left_pressed);
                break;
            case R.id.btn_downing:
                downingLayout.setVisibility(View.VISIBLE);
                downokLayout.setVisibility(View.INVISIBLE);
                downingButton.setBackgroundResource(R.drawable.btn_down_play_right_pressed);
                downokButton.setBackgroundResource(R.drawable.btn_down_play_left);
                break;
            case R.id.btn_down_clear:
                showClearDialog();
                break;
            case R.id.btn_down_stop:
                // The stop button's label decides the action: a label containing 开 means start
                // all, and one containing 停 means pause all. showStopDialog writes the opposite
                // label after the user confirms.
                if (this.stopText.getText().toString().contains("开")) {
                    showStopDialog(false);
                } else if (this.stopText.getText().toString().contains("停")) {
                    showStopDialog(true);
                }
                break;
        }
    }


    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("清空下载");
        builder.setMessage("您确定要情况全部下载中音乐吗");
        builder.setCancelable(true);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Pauses all tasks before deleting the in-progress records and clearing
                        // the manager's tasks. Only the in-progress rows are removed; the
                        // completed list is left as it is.
                        DownloadManager.getInstance().pauseAll();
                        downloadStore.deleteDownloading();
                        DownloadManager.getInstance().clearTasks();


                        itemListLayout.removeAllViews();
                        itemListLayout.invalidate();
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

    private void showStopDialog(final boolean pause) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadAudioActivity.this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        if (pause) {
            builder.setTitle("暂停下载");
            builder.setMessage("您确定要暂停下载全部音乐吗");
        } else {
            builder.setTitle("开始下载");
            builder.setMessage("您确定要开始下载全部音乐吗");
        }

        builder.setCancelable(true);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Pausing keeps the tasks in the manager. Resuming goes through
                        // resumeAllDownloads, which redraws the list from the tasks.
                        if (pause) {

                            // Each task is paused by its url key; rows and listeners stay in
                            // place.
                            for (Map.Entry<String, DownloadTask> entry : DownloadManager.getInstance().tasks.entrySet()) {
                                final String currentUrl = entry.getKey();
                                DownloadManager.getInstance().pauseTask(currentUrl);
                            }
                            // The label now contains 开, so the next press of the stop button
                            // offers to start all.
                            DownloadAudioActivity.this.stopText.setText("全部开始");

                        } else {
                            resumeAllDownloads();
                            // The label now contains 停, so the next press of the stop button
                            // offers to pause all.
                            DownloadAudioActivity.this.stopText.setText("全部暂停");

                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
