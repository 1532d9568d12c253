/*
 * Uploads a local image file to a COS bucket and reports the resulting access URL or a failure
 * through UploadListener. The constructor stores the listener and calls init, which builds the
 * single CosXmlService from the appid, region and key fields. Each upload call then signs and
 * sends one put request with that service. Because the fields feed init during construction,
 * changing them afterwards has no effect on the service already built.
 */
package com.selnetro.wristband.presenter;

import android.util.Log;

import com.selnetro.wristband.client.APP;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import welriro.rio.core.U;

public class UploadPresenter {

    // 初始化appid、地域、CAM的secretId/secretKey
    String appid = "YOUR_APPID";
    String region = "ap-guangzhou";
    String secretId = "YOUR_SECRET_ID";
    String secretKey = "YOUR_SECRET_KEY";
    /**
     * Optional callback; each branch of upload checks it for null before calling it.
     */
    UploadListener mUploadListener;

    public UploadPresenter(UploadListener uploadListener) {
        mUploadListener = uploadListener;
        init();
    }

    /**
     * Built once by init from the constructor and reused by every upload.
     */
    CosXmlService cosXmlService;

    public void init() {
        // HTTPS is on, and the appid and region fields select the endpoint; the credential
        // provider below uses a 600-second key lifetime, the same span upload gives each request
        // signature.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .isHttps(true)
                .setAppidAndRegion(appid, region)
                .setDebuggable(true)
                .builder();

        // 创建获取密钥的实例
        ShortTimeCredentialProvider credentialProvider
                = new ShortTimeCredentialProvider(secretId, secretKey, 600);

        cosXmlService = new CosXmlService(APP.getInstance(), serviceConfig, credentialProvider);
    }

    /**
     * The bucket is "selnetro-" plus appid. The key carries a time stamp so repeated uploads for
     * one mobile do not overwrite each other. For example, mobile "123" at 1700000000000 ms gives
     * "/Portrait/123_1700000000000.jpg".
     */
    public void upload(String path, String mobile) {
        String bucketName = "selnetro-" + appid;
        String cosPath = "/Portrait/" + mobile + "_"  + System.currentTimeMillis() + ".jpg";

        try {
            // 这里设置的是 10 分钟有效
            long signDuration = 600;
            // path is the local file to send, and cosPath is the object key inside the bucket.
            PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, cosPath, path);
            putObjectRequest.setSign(signDuration, null, null);

            // putObject hands back its result directly, so this method blocks until the transfer
            // ends and the listener runs on the calling thread.
            PutObjectResult result = cosXmlService.putObject(putObjectRequest);
            if (U.notNull(mUploadListener)) {
                mUploadListener.onSuccess(result.accessUrl);
            }

            // This log line comes after the callback; if onSuccess throws, the generic catch below
            // runs and onFail is called as well.
            Log.e("lsw", "success: " + result.accessUrl);

        } catch (CosXmlClientException e) {
            // Client-side errors, service errors and any other exception all end in onFail with no
            // detail; only the log keeps the message.
            Log.e("lsw", "CosXmlClientException =" + e.toString());
            if (U.notNull(mUploadListener)) {
                mUploadListener.onFail();
            }
        } catch (CosXmlServiceException e) {
            Log.e("lsw", "CosXmlServiceException =" + e.toString());
            if (U.notNull(mUploadListener)) {
                mUploadListener.onFail();
            }
        } catch (Exception e) {
            Log.e("lsw", "Exception =" + e.toString());
            if (U.notNull(mUploadListener)) {
                mUploadListener.onFail();
            }
        }
    }

    /**
     * onSuccess receives the accessUrl from the put result; onFail receives nothing.
     */
    public interface UploadListener {
        void onSuccess(String path);
        void onFail();
    }

}
