/*
 * Pairs the doctor QR-code screen's presenter, which is asked for a user's QR code info, with the
 * view that displays the resulting QRCodeInfo.
 */
package com.solrinia.hsdoctor.activity.qrcode;

import com.jy.baselibrary.base.BaseView;
import com.solrinia.hsdoctor.bean.QRCodeInfo;

public class DoctorQRCodeContract {
    
    public interface Presenter {

        /**
         * 获取二维码信息
         */
        void getQRCodeInfo(String userId);

    }
    
    
    public interface View extends BaseView {

        /**
         * 展示二维码信息
         * @param info
         */
        void showQRCode(QRCodeInfo info);
    }
}
