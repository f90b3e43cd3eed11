/*
 * Requests the transition ad settings from the server and stores them in the transition_ad shared
 * preferences, downloading the ad image when one is set. loadTransitionAd sends the
 * TRANSITION_AD_GET_INFO request with this object as listener. onResponse parses the datas object,
 * writes the preferences, and calls loadTransitionAd again when the reply is not a success and
 * ServiceSwitch allows it. A timestamp taken in the constructor makes both methods stop once
 * TimeSource reports a larger value.
 */
package app.api.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.util.TimeSource;
import app.net.ApiResponse;
import app.net.BaseRequest;
import app.net.FileDownloader;
import app.net.ResponseListener;
import app.net.callback.FileCallback;
import app.storage.StorageConfig;
import com.obnovia.lib.xxcnt.service.ServiceSwitch;
import com.obnovia.srv.cntim.config.CntImConfig;

/**
 * 取得过渡广告信息及广告图
 */
public class TransitionAdTask extends BaseRequest implements ResponseListener {
    /**
     * 本地图片缓存目录
     */
    private String photoDir = StorageConfig.getRootPath() + File.separator + "jjsc" + File.separator + "photo" + File.separator;
    /**
     * 创建任务时的时间戳,之后变大表示任务过时
     */
    private int initialStamp;

    /**
     * The stamp is recorded once here; loadTransitionAd and onResponse compare it with
     * TimeSource.now() and do nothing once a larger value comes back.
     */
    public TransitionAdTask(Context context, Handler callback, int id, String action) {
        super(context, callback, id, action);
        initialStamp = TimeSource.now();
    }

    /**
     * Ends by calling sendResult with an empty Bundle and the response, even after a caught
     * exception; only the stale check skips that call.
     */
    @Override
    public void onResponse(String action, Object caller, ApiResponse response) {
        //任务过时,不对结果进行处理
        if (TimeSource.now() > this.initialStamp) return;
        Bundle data = new Bundle();
        try {
            if (response.isSuccess()) {    //返回成功
                // The == test is true when action refers to the same interned constant string.
                if (ApiActions.TRANSITION_AD_GET_INFO == action) {
                    JSONObject datas = response.getJsonObject().getJSONObject("datas");

                    // Mode 0 is Context.MODE_PRIVATE.
                    final SharedPreferences adPreference = context.getSharedPreferences("transition_ad", 0);
                    //如果返回信息中transition_ad_time字段为空,不更新默认sharedpreperty的数据
                    if (!datas.isNull("transition_ad_time")) {
                        final String time = datas.getString("transition_ad_time");
                        // getString throws JSONException when the key is missing, which skips the
                        // writes and falls through to sendResult.
                        final String adUrl = datas.getString("transition_ad_url");
                        // A time of "0" stores only time and url, skips the download and leaves
                        // any earlier transition_ad_img entry in place.
                        if (time.equals("0")) {
                            SharedPreferences.Editor editor = adPreference.edit();
                            editor.putString("transition_ad_time", time);
                            editor.putString("transition_ad_url", adUrl);
                            editor.commit();
                        } else {

                            final String imgUrl = datas.getString("transition_ad_img");

                            String[] urlSplit = imgUrl.split("/");
                            // The stored image path is photoDir plus the last URL segment plus
                            // .temp: an image URL ending in /ad/b.jpg gives photoDir +
                            // "b.jpg.temp".
                            final String imgFile = photoDir + urlSplit[urlSplit.length - 1] + ".temp";

                            //下载新的过渡图片
                            FileDownloader fileDownloader = new FileDownloader();
                            fileDownloader.init(context, CntImConfig.BASE_DIR, "jjsc" + File.separator + "photo");
                            // Both callbacks write the same three keys, so the preferences change
                            // whether the download succeeds or fails; commit writes them
                            // synchronously.
                            fileDownloader.download(imgUrl, imgUrl, null, new FileCallback<File>() {
                                @Override
                                public void onFailure(Throwable t, String strMsg) {
                                    super.onFailure(t, strMsg);
                                    SharedPreferences.Editor editor = adPreference.edit();
                                    editor.putString("transition_ad_time", time);
                                    editor.putString("transition_ad_img", imgFile);
                                    editor.putString("transition_ad_url", adUrl);
                                    editor.commit();
                                }

                                @Override
                                public void onSuccess(File file) {
                                    super.onSuccess(file);
                                    SharedPreferences.Editor editor = adPreference.edit();
                                    editor.putString("transition_ad_time", time);
                                    editor.putString("transition_ad_img", imgFile);
                                    editor.putString("transition_ad_url", adUrl);
                                    editor.commit();
                                }
                            });
                        }
                    }
                }
            } else {
                // A failed reply triggers a new request only when this switch is allowed, and each
                // new request goes through the same stale check in loadTransitionAd.
                if (ApiActions.TRANSITION_AD_GET_INFO == action && ServiceSwitch.isAllowed("HTTP_METHOD_TRANSITION_AD_SYNC")) {
                    loadTransitionAd();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendResult(data, response);
    }

    public void loadTransitionAd() {
        try {
            //任务过时,在任务发送之前不发送请求
            if (TimeSource.now() > this.initialStamp) return;
            AdInfoRequest request = new AdInfoRequest(ApiActions.TRANSITION_AD_GET_INFO, this, null, this.getToken(), false, null);
            request.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否存在已下载的过渡广告图片
     */
    public boolean hasCachedFile(String filename) {
        // Returns true only when the file exists and its stream reports more than zero available
        // bytes; a missing file or any exception while opening it yields false.
        long totalBytes = 0;
        try {
            File file = new File(filename);
            if (!file.exists()) return false;
            FileInputStream inputStream = new FileInputStream(file);
            totalBytes = inputStream.available();
            inputStream.close();
        } catch (Exception e) {
            return false;
        }
        return (totalBytes > 0);
    }
}
