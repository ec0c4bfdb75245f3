/*
 * Keeps the selected audio category id and a category list, and fetches the category list from the
 * type-list endpoint. Id 0 stands for all categories; the constructor starts from the given
 * default, and resetCategoryId returns to 0. loadCategories delivers results only to its callback,
 * so the categories field changes only through setCategories.
 */
package com.prinofen.fyoung.presenter.media;

import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.media.AudioCategory;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AudioCategoryModel extends ResultHandler {

    /**
     * Protected so subclasses can read or change the selection directly.
     */
    protected int categoryId;
    private ArrayList<AudioCategory> categories = new ArrayList<>();


    public AudioCategoryModel(int defaultCategoryId) {
        this.categoryId = defaultCategoryId;
    }

    /**
     * 0 is the value isAllCategory treats as all categories.
     */
    public void resetCategoryId() {
        this.categoryId = 0;
    };

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isAllCategory() {
        return categoryId == 0;
    }

    public ArrayList<AudioCategory> getCategories() {
        return categories;
    }

    /**
     * Stores the reference given; later changes to that list show through getCategories.
     */
    public void setCategories(ArrayList<AudioCategory> categories) {
        this.categories = categories;
    }

    /**
     * The loaded list goes only to the callback. The local variable shadows the field, so callers
     * must call setCategories to keep it. A reply always reaches onSuccess, with an empty list on
     * a failed result; a failed exchange reaches onFailure.
     */
    public void loadCategories(final HttpCallback<ArrayList<AudioCategory>> callback) {

        String url = ApiUrls.getTypeListUrl();

        HttpRequest.post(url).enqueue(new NetCallback(){
            @Override
            public void onResponse(boolean ok, String rawResult, HttpResponse response) {
                ArrayList<AudioCategory> categories = new ArrayList<AudioCategory>();

                // Parses through the raw Gson instance with an explicit Type; an unparsable body
                // gives a null result, which goes to handleResult.
                RepResult<List<AudioCategory>> result = GsonUtil.getInstance().getGson().fromJson(rawResult,
                        (new TypeToken<RepResult<List<AudioCategory>>>() {}).getType());
                if (result != null && result.getCode() == 0) {
                    categories.addAll(result.getResult());
                } else {
                    handleResult(result);
                }

                // Status 200 and "ok" are fixed values, not the server's.
                callback.onSuccess(categories, 200, "ok");
            }

            @Override
            public void onFailure(boolean isCanceled, HttpResponse info, Exception e) {
                callback.onFailure(new ShuHttpException(), null);
            }
        });
    }


    /**
     * Shares the global ApiUrls.pageSize.
     */
    public int getPageSize() {
        return ApiUrls.pageSize;
    };
}
