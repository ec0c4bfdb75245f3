/*
 * Shows listener feedback for one radio program in two tabs, all replies and the user's own, each
 * a RecyclerView inside its own pull-to-refresh frame. onCreate reads program and station data
 * from the extras, wires both frames and lists, then posts first-page loads for both tabs. Each
 * tab keeps its page state on its QaReplyAdapter. A refresh or first load resets it to page 1, and
 * scrolling calls loadMore, which appends the next page until pageIndex reaches pageCount. The
 * publish button, after a login check, opens a dialog whose text is posted with HttpRequest, and a
 * successful post reloads both tabs.
 */
package com.prinofen.fyoung.activity.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.adapter.QaReplyAdapter;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.commonbase.ptr.PtrHandler;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.media.QaDetailReply;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.qa.QaPresenter;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.prinofen.fyoung.widget.QaPublishDialog;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;

import java.util.ArrayList;

public class FmQaActivity extends BaseActivity implements View.OnClickListener {

  private static final String TAG = "FmQaActivity";
  /**
   * Created with 0 and shared by both tabs. Each loadReplies call picks the list by its second
   * argument: 0 for all replies and 1 for the user's own.
   */
  private QaPresenter qaPresenter;
  private QaReplyAdapter allAdapter;
  private RecyclerView allRecycler;
  private QaReplyAdapter mineAdapter;
  private RecyclerView mineRecycler;
  private PtrFrameLayout allRefresh;
  private PtrFrameLayout mineRefresh;
  private BaseListAdapter.LoadMoreScrollListener allScrollListener;
  private BaseListAdapter.LoadMoreScrollListener mineScrollListener;
  private View mineTabButton, allTabButton;
  private View publishButton;
  private View allLayout, mineLayout;
  private View footerView;
  private TextView statusText;
  private String fmId = "";
  private int programId;
  private String programTitle = "";
  private String programTime = "";
  /**
   * These hold each tab's first page: the load methods clear and refill them before setData.
   * loadMore hands later pages straight to the adapter's addData instead.
   */
  private ArrayList<QaDetailReply> allReplies = new ArrayList<>();
  private ArrayList<QaDetailReply> mineReplies = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fm_qa);
    Bundle bundle = getIntent().getExtras();
    // The bundle must be non-null. A missing int key reads as 0 and a missing string key as null,
    // which replaces the field's empty-string default.
    programId = bundle.getInt("fmProgramid");
    fmId = bundle.getString("fmid");
    programTitle = bundle.getString("fmProgramTitle");
    programTime = bundle.getString("fmProgramTime");
    qaPresenter = new QaPresenter(0);
    initRefresh();
    initRecyclers();
    // Both first loads are posted on the all frame with the same 200 ms delay. They run on the UI
    // thread after onCreate returns, the all tab's load first.
    allRefresh.postDelayed(new Runnable() {
      @Override
      public void run() {
        refreshAll();
      }
    }, 200);
    allRefresh.postDelayed(new Runnable() {
      @Override
      public void run() {
        // refreshMine only calls loadMineReplies, so this loads the first page of the
        // "mine" tab.
        refreshMine();
      }
    }, 200);
  }

  private void initRefresh() {
    // Both frames are set up the same way. The header serves as both the header view and a UI
    // handler, and the pull handler reloads page 1 of that frame's tab.
    allRefresh = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
    ShuuuuRefreshHeader allRefreshHeader = new ShuuuuRefreshHeader(this);

    allRefresh.setHeaderView(allRefreshHeader);

    try {
      allRefresh.addPtrUIHandler(allRefreshHeader);
    } catch (Exception e) {
      // Any exception from registering the header is rethrown as a ClassCastException that
      // onCreate does not catch, so the screen fails to open.
      throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
    }

    allRefresh.disableWhenHorizontalMove(true);

    allRefresh.setPtrHandler(new PtrHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout ptr) {
        // The all frame calls loadAllReplies directly. refreshAll is used only by onCreate.
        loadAllReplies();
      }
    });

    mineRefresh = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout_mine);
    ShuuuuRefreshHeader mineRefreshHeader = new ShuuuuRefreshHeader(this);

    mineRefresh.setHeaderView(mineRefreshHeader);

    try {
      mineRefresh.addPtrUIHandler(mineRefreshHeader);
    } catch (Exception e) {
      throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
    }

    mineRefresh.disableWhenHorizontalMove(true);

    mineRefresh.setPtrHandler(new PtrHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout ptr) {
        // Pulling the "mine" list reloads its first page through refreshMine.
        refreshMine();
      }

    });
  }

  // Loads the first page of all replies (type 0)
  public void loadAllReplies() {
    // Pages start at 1. On refresh, pageIndex is reset to the page just loaded and pageCount is set
    // to the int in param. More pages exist while pageIndex < pageCount.
    int uid = ShuApplication.getInstance().getUid();
    qaPresenter.loadReplies(uid, 0, 1, new HttpCallback<ArrayList<QaDetailReply>>() {
      @Override
      public void onSuccess(ArrayList<QaDetailReply> qaDetailReplies, int respCode, Object param) {
        // param must be a non-null Integer: the cast unboxes it, and null would throw
        // NullPointerException.
        int pageCount = (int) param;
        FmQaActivity.this.allReplies.clear();
        FmQaActivity.this.allReplies.addAll(qaDetailReplies);
        allAdapter.setData(allReplies);
        allAdapter.pageIndex = 1;
        allAdapter.pageCount = pageCount;
        allAdapter.notifyDataSetChanged();
        // refreshComplete also runs for loads that no pull started, such as those from onCreate
        // and after a submission.
        allRefresh.refreshComplete();
        // Example: page 1 with pageCount 3 keeps loading on. After two loadMore calls pageIndex is 3, 3
        // >= 3, and paging stops.
        if (allAdapter.pageIndex >= allAdapter.pageCount) {
          allScrollListener.setHasMore(false);
        } else {
          allScrollListener.setHasMore(true);
        }
      }

      @Override
      public void onFailure(ShuHttpException e, Object param) {
        // The old list stays on screen, but load-more is turned off until a later refresh
        // succeeds.
        allScrollListener.setHasMore(false);
        allRefresh.refreshComplete();
      }
    });

  }

  // Loads the first page of the user's own replies (type 1)
  public void loadMineReplies() {

    // Same flow as loadAllReplies, with type 1 and the mine adapter, list, frame and scroll
    // listener.
    int uid = ShuApplication.getInstance().getUid();
    qaPresenter.loadReplies(uid, 1, 1, new HttpCallback<ArrayList<QaDetailReply>>() {
      @Override
      public void onSuccess(ArrayList<QaDetailReply> qaDetailReplies, int respCode, Object param) {
        int pageCount = (int) param;
        FmQaActivity.this.mineReplies.clear();
        FmQaActivity.this.mineReplies.addAll(qaDetailReplies);
        // pageIndex is reset before notify, so a refresh always restarts paging from page 1.
        mineAdapter.pageIndex = 1;
        mineAdapter.setData(mineReplies);
        mineAdapter.pageCount = pageCount;
        mineAdapter.notifyDataSetChanged();
        mineRefresh.refreshComplete();
        // Example: a pageCount of 1 or 0 turns load-more off at once, since pageIndex 1 is already
        // >= either.
        if (mineAdapter.pageIndex >= mineAdapter.pageCount) {
          mineScrollListener.setHasMore(false);
        } else {
          mineScrollListener.setHasMore(true);
        }

      }

      @Override
      public void onFailure(ShuHttpException e, Object param) {
        mineScrollListener.setHasMore(false);
        mineRefresh.refreshComplete();
      }
    });
  }

  private void initRecyclers() {
    this.findViewById(R.id.back_btn).setOnClickListener(this);
    allLayout = this.findViewById(R.id.layout_1);
    mineLayout = this.findViewById(R.id.layout_2);
    // The all tab shows first. INVISIBLE keeps the mine layout's space, and onCreate still loads
    // that list in the background.
    mineLayout.setVisibility(View.INVISIBLE);
    mineTabButton = this.findViewById(R.id.btn_qa_mine);
    allTabButton = this.findViewById(R.id.btn_qa_all);
    mineTabButton.setBackgroundResource(R.drawable.btn_down_play_right);
    allTabButton.setBackgroundResource(R.drawable.btn_down_play_left_pressed);
    mineTabButton.setOnClickListener(this);
    allTabButton.setOnClickListener(this);
    allRecycler = (RecyclerView) findViewById(R.id.recycler_view);
    allRecycler.setItemAnimator(null);
    LinearLayoutManager allLayoutManager = new LinearLayoutManager(FmQaActivity.this);
    allLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    allRecycler.setLayoutManager(allLayoutManager);
    allAdapter = new QaReplyAdapter(FmQaActivity.this, null, null);
    allRecycler.setAdapter(allAdapter);
    // Each scroll listener's onLoadMore routes to loadMore, passing false for this list and true
    // for the mine list below.
    allScrollListener = new BaseListAdapter.LoadMoreScrollListener(allLayoutManager, allAdapter) {
      @Override
      public void onLoadMore() {
        loadMore(false);
      }
    };
    allRecycler.addOnScrollListener(allScrollListener);


    mineRecycler = (RecyclerView) findViewById(R.id.recycler_view_mine);
    mineRecycler.setItemAnimator(null);
    LinearLayoutManager mineLayoutManager = new LinearLayoutManager(FmQaActivity.this);
    mineLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mineRecycler.setLayoutManager(mineLayoutManager);
    mineAdapter = new QaReplyAdapter(FmQaActivity.this, null, null);
    mineRecycler.setAdapter(mineAdapter);
    mineScrollListener = new BaseListAdapter.LoadMoreScrollListener(mineLayoutManager, mineAdapter) {
      @Override
      public void onLoadMore() {
        loadMore(true);
      }
    };
    mineRecycler.addOnScrollListener(mineScrollListener);

    publishButton = findViewById(R.id.btn_publish_qa);
    publishButton.setOnClickListener(this);
  }

  public void refreshAll() {

    loadAllReplies();
  }

  public void refreshMine() {

    loadMineReplies();
  }

  /**
   * Requests the next page of one tab and appends it. mine true uses type 1 and the mine adapter,
   * frame and listener; false uses type 0 and the all ones.
   */
  private void loadMore(boolean mine) {
    if (!mine) {
      // No request is made once the last known page is loaded. Otherwise page pageIndex + 1 is
      // requested.
      if (allAdapter.pageIndex >= allAdapter.pageCount) {
        allScrollListener.setHasMore(false);
        return;
      }
      int uid = ShuApplication.getInstance().getUid();
      qaPresenter
          .loadReplies(uid, 0, allAdapter.pageIndex + 1, new HttpCallback<ArrayList<QaDetailReply>>() {
            @Override
            public void onSuccess(ArrayList<QaDetailReply> qaDetailReplies, int respCode, Object param) {
              int pageCount = (int) param;
              allAdapter.addData(qaDetailReplies, -1);
              // pageCount is replaced by each page's response, so the stop check uses the latest
              // count.
              allAdapter.pageCount = pageCount;
              // pageIndex is advanced only on success, so a failed page is asked for again on the next
              // load-more.
              allAdapter.pageIndex++;
              allAdapter.notifyDataSetChanged();
              if (allAdapter.pageIndex >= allAdapter.pageCount) {
                allScrollListener.setHasMore(false);
              } else {
                allScrollListener.setHasMore(true);
              }
              allRefresh.refreshComplete();
            }

            @Override
            public void onFailure(ShuHttpException e, Object param) {
              // A failure only ends the refresh indicator. pageIndex and pageCount stay as they were.
              allRefresh.refreshComplete();
            }
          });

    } else {
      // Same guard and request as the all branch, using the mine adapter and type 1.
      if (mineAdapter.pageIndex >= mineAdapter.pageCount) {
        mineScrollListener.setHasMore(false);
        return;
      }
      int uid = ShuApplication.getInstance().getUid();
      qaPresenter
          .loadReplies(uid, 1, mineAdapter.pageIndex + 1, new HttpCallback<ArrayList<QaDetailReply>>() {
            @Override
            public void onSuccess(ArrayList<QaDetailReply> qaDetailReplies, int respCode, Object param) {
              int pageCount = (int) param;
              mineAdapter.addData(qaDetailReplies, -1);
              mineAdapter.pageCount = pageCount;
              mineAdapter.pageIndex++;
              mineAdapter.notifyDataSetChanged();
              if (mineAdapter.pageIndex >= mineAdapter.pageCount) {
                mineScrollListener.setHasMore(false);
              } else {
                mineScrollListener.setHasMore(true);
              }
              mineRefresh.refreshComplete();
            }

            @Override
            public void onFailure(ShuHttpException e, Object param) {
              mineRefresh.refreshComplete();
            }
          });
    }
  }

  /**
   * The bundle should carry fmid and fmProgramTime as strings, fmProgramid as an int and
   * fmProgramTitle as a string, matching how onCreate reads them.
   */
  public static void start(Activity activity, Bundle bundle) {
    Intent intent = new Intent(activity, FmQaActivity.class);
    intent.putExtras(bundle);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.push_left_in,
        R.anim.push_left_out);
  }

  /**
   * Replaces the all tab's list with one marker reply, hides the load-more footer, ends the
   * refresh and turns paging off. The mine tab is untouched.
   */
  public void showEmptyState(boolean isEmpty) {
    QaDetailReply qaDetailReply = new QaDetailReply();
    qaDetailReply.setId(-999);
    ArrayList<QaDetailReply> replies = new ArrayList<>();
    replies.add(qaDetailReply);
    allAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
    allAdapter.setData(replies);
    allRefresh.refreshComplete();
    allScrollListener.setHasMore(false);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_btn:
        finish();
        break;
      case R.id.btn_qa_mine:
        // The mine tab needs a login. checkLogin decides, and if it returns false the all tab
        // stays shown.
        if (ShuApplication.getInstance().checkLogin(this)) {
          mineTabButton.setBackgroundResource(R.drawable.btn_down_play_right_pressed);
          allTabButton.setBackgroundResource(R.drawable.btn_down_play_left);
          mineLayout.setVisibility(View.VISIBLE);
          allLayout.setVisibility(View.INVISIBLE);
        }
        break;
      case R.id.btn_qa_all:

        // The all tab needs no login. This restores the state that initRecyclers set up.
        mineTabButton.setBackgroundResource(R.drawable.btn_down_play_right);
        allTabButton.setBackgroundResource(R.drawable.btn_down_play_left_pressed);
        allLayout.setVisibility(View.VISIBLE);
        mineLayout.setVisibility(View.INVISIBLE);
        break;

      case R.id.btn_publish_qa:
        if (ShuApplication.getInstance().checkLogin(this)) {
          // programTime is null if the extras lacked fmProgramTime, and concatenation then puts
          // the text "null" into the prompt.
          String message = "您对" + programTime + "日的节目意见:";
          new QaPublishDialog.Builder(this)
              .setTitle("收听反馈")
              .setMessage(message).setNegativeButton("取消", new QaPublishDialog.NegativeListener() {
            @Override
            public void onNegativeClick(QaPublishDialog dialog) {
              dialog.dismiss();
            }
          }).setPositiveButton("提交", new QaPublishDialog.PositiveListener() {
            @Override
            public void onPositiveClick(QaPublishDialog dialog, String content) {
              // The dialog closes right after submitting, before any reply arrives, so the outcome
              // shows only as a toast.
              FmQaActivity.this.submitQuestion(fmId, programId, programTime, content);
              dialog.dismiss();
            }
          }).create().show();

        }
        break;
    }
  }

  private void submitQuestion(String fmId, int programId, String time, String question) {
    HttpRequest.post(ApiUrls.getFeedbackAddUrl())
        .addParam("uid", ShuApplication.getInstance().getUid())
        .addParam("scheduleId", programId)
        .addParam("ymd", time)
        .addParam("fmid", fmId)
        .addParam("question", question)
        .execute(new NetCallback() {
          @Override
          public void onError(boolean isComplete, HttpResponse response, Exception e) {
            // onError covers requests that fail outright. A reply that arrives but is rejected is
            // handled in the else branch of onSuccess.
            ToastUtil.show("反馈失败");
          }

          @Override
          public void onSuccess(boolean isValid, String body, HttpResponse response) {
            // A body that is empty or not valid JSON counts as a failed submission.
            RepResult<Object> repResult = GsonUtil.getInstance().fromJson(body,
                new TypeToken<RepResult<Object>>() {
                });
            // Only code 0 counts as success. Both tabs then reload from page 1 so the new feedback
            // can show.
            if (repResult != null && repResult.getCode() == 0) {
              ToastUtil.show("反馈成功");
              loadAllReplies();
              loadMineReplies();
            } else {
              ToastUtil.show("反馈失败");
            }
          }
        });
  }

}
