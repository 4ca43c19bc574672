/*
 * Demo screen with two buttons that each fetch data over the network, then show or log the result.
 * The first button requests a user profile through UserProfileApi on an io thread and logs it as
 * JSON on the main thread. The second downloads an image with CronetRequest, decodes the bytes
 * into a Bitmap and passes it through imageHandler. The handler puts each bitmap into the first or
 * second ImageView, chosen by the message's arg1 index, and sizes that view to the bitmap.
 * imageApi is created in onCreate, so the click handlers depend on onCreate having run.
 */
package com.lorrenia.quasato.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.api.UserProfileApi;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.quic.cronet.CronetRequest;
import com.lorrenia.quasato.quic.cronet.ResponseCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * quic pro 拉取quic版图片demo页面
 */
public class QuicTestActivity extends BaseActivity2 {

    /**
     * Message code that marks a decoded image; imageHandler ignores messages with any other what
     * value.
     */
    private static int imageMessageWhat = 1;

    private UserProfileApi imageApi;

    private ApiClient apiClient = QuasaToApplication.getAppComponent().getApiService();

    @BindView(R.id.imageView)
    ImageView mImageView;

    @BindView(R.id.imageView2)
    ImageView mImageView2;

    @BindView(R.id.getImage)
    Button mGetImage;

    @BindView(R.id.getImage2)
    Button mGetImage2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quic_test);
        ButterKnife.bind(this);
        // Created after ButterKnife.bind and before any click can reach getImageByOkHttp, which
        // dereferences it.
        imageApi = new UserProfileApi(CommonUtils.getContext());
    }

    /**
     * 请求用户资料并打印结果
     */
    @OnClick(R.id.getImage)
    public void getImageByOkHttp() {
        // The network work runs on the io scheduler, while the observer callbacks are delivered on
        // the main thread.
        imageApi.fetchUserProfile("6755399442140825")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        // The observer receives the payload as an untyped Object, so it is cast to
                        // UserProfileBean before logging.
                        logProfile((UserProfileBean) o);
                    }

                    public void logProfile(UserProfileBean profile) {
                        AppLog.debug(JsonUtils.toJson(profile));
                    }

                    @Override
                    public void showError(int code, String message) {
                        // Failures are only logged, in the form code:::message; no view changes.
                        AppLog.debug(code + ":::" + message);
                    }

                    @Override
                    public void onDestroy2() {
                        AppLog.debug("getUserProfile netError!!!");
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * 使用自定义的请求实体请求图片资源
     */
    @OnClick(R.id.getImage2)
    public void getImageByConnection() {
        CronetRequest cr = new CronetRequest(this);
        cr.request("https://qzonestyle.gtimg.cn/qzone/space_item/boss_pic/2501_2018_7/1532005052224_356936.jpg", new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Log.i("java_bing", "NormalUrlRequestHandler request success, data:" + data);
                // The callback's data is treated as raw bytes; null or empty bodies are skipped,
                // and index 2 routes the decoded image to mImageView2.
                byte[] bytes = (byte[]) data;
                if (bytes != null && bytes.length > 0) {
                    decodeAndShow(bytes, 2);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e("java_bing", "NormalUrlRequestHandler request failure, code:" + code + ", message:" + message);
            }
        });
    }

    /**
     * Returns silently when the bytes are empty or BitmapFactory cannot decode them, because
     * decodeByteArray yields null then; exceptions are printed, not rethrown.
     */
    private void decodeAndShow(byte[] bytes, int index) {
        try {
            if (bytes != null && bytes.length > 0) {
                //解码图片数据为图片
                Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (image != null) {
                    // The bitmap travels as msg.obj and the target view index as arg1, so the
                    // views are changed only on the handler side.
                    imageHandler.obtainMessage(imageMessageWhat, index, 0, image).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler imageHandler = new Handler() {
        @Override
        public void dispatchMessage(final Message msg) {
            if (msg.what == imageMessageWhat) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //获取拿到的图片数据
                        Bitmap bimage = (Bitmap) msg.obj;
                        Log.i("java_bing", "mHandler dispatchMessage bimage：" + bimage);
                        if (bimage != null) {
                            //重置图片view大小
                            if (msg.arg1 == 1) {
                                mImageView.setImageBitmap(bimage);
                                // The view takes the bitmap's pixel size: a 640x480 bitmap sets
                                // height 480 and width 640.
                                mImageView.getLayoutParams().height = bimage.getHeight();
                                mImageView.getLayoutParams().width = bimage.getWidth();
                            } else if (msg.arg1 == 2) {
                                mImageView2.setImageBitmap(bimage);
                                mImageView2.getLayoutParams().height = bimage.getHeight();
                                mImageView2.getLayoutParams().width = bimage.getWidth();
                            }
                        }
                    }
                });
            }
        }
    };

}
