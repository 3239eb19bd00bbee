/*
 * Handles the device-status reply requested after a screenshot message. A server error shows the
 * returned message, a failure shows the generic device error, and success loads the screenshot
 * into the preview's image view.
 */
package com.belvilix.client.ui.ring.t91s;

import android.util.Log;
import android.widget.ImageView;

import com.belvilix.client.R;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.bean.DeviceStatusInfo;
import com.belvilix.client.session.AppUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

final class ScreenshotCallback implements ResultCallback {
        private CallStateListener listener;

        ScreenshotCallback(final CallStateListener listener) {
            this.listener = listener;
        }

        /**
         * 请求错误，则给出提示
         * @param object
         */
        @Override
        public final void onServerError(Object object) {
            // The server-error payload is expected to be a DeviceStatusInfo as well; any other
            // type throws ClassCastException here.
            DeviceStatusInfo deviceStatusInfo = (DeviceStatusInfo) object;
            this.listener.activity.showTip(deviceStatusInfo.getError_message());//显示出错的信息
        }

        @Override
        public final void onFailure(String msg) {
            this.listener.activity.showDeviceErrorTip();
        }

        /**
         * 请求成功后拿到截图的http链接，将截图加载到previewView的imageview中
         * @param object
         */
        @Override
        public final void onResult(Object object) {//拿到返回的http链接
            final DeviceStatusInfo deviceStatusInfo = (DeviceStatusInfo) object;
            // The seconds timestamp makes each request URL differ from earlier ones, so a
            // URL-keyed cache does not return an older screenshot. For example, 12,345,678 ms
            // gives e=12345.
            final String url = deviceStatusInfo.getImg_url() + "?query&e=" + String.valueOf(System.currentTimeMillis() / 1000);//在链接后加上时间戳
            Log.d(this.listener.activity.tag, "加载设备截图:" + url);
            //加载图片相关
            AppUtils.loadImage(ImageScaleType.IN_SAMPLE_POWER_OF_2, (ImageView) listener.activity.previewView.findViewById(R.id.load_image_container), url, listener.activity.loadingView,
                    R.drawable.loading_yellow_drawable, R.drawable.photo_bg);
        }
    }
